/*
 * A confirm dialog: onConfirm stores an action and returns the dialog for chaining, and initView
 * binds the two buttons once the layout exists.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

/** Asks before an action; the action runs on confirm. */
open class ConfirmDialog(context: Activity) : BaseActivityDialog(context) {

    private var confirmAction: (() -> Unit)? = null

    fun onConfirm(action: () -> Unit): ConfirmDialog {
        confirmAction = action
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).extClick {
            // The dialog closes first, then the action runs; with no action set, confirm only
            // closes it.
            dismiss()
            confirmAction?.invoke()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick { dismiss() }
    }
}
