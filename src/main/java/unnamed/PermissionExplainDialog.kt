package unnamed

import android.app.Activity
import com.evravio.callshow.ydlsdq.R

/** Says why the phone permissions are needed before they are asked for; confirm asks. */
class PermissionExplainDialog(context: Activity) : ConfirmDialog(context) {

    fun setOnConfirmListener(listener: () -> Unit): PermissionExplainDialog {
        onConfirm(listener)
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_explain
}
