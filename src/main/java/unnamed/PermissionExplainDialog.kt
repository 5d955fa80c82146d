package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

/** Says why the phone permissions are needed before they are asked for; confirm asks. */
class PermissionExplainDialog(context: Activity) : BaseActivityDialog(context) {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit): PermissionExplainDialog {
        onConfirm = listener
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_explain

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).extClick {
            dismiss()
            onConfirm?.invoke()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick { dismiss() }
    }
}
