/*
 * Shows a confirmation dialog for withdrawing consent to the privacy policy and user agreement,
 * with the app name built into the notice text. Callers can chain setConfirmListener and
 * setCancelListener on the returned instance. initView wires the two buttons so each one runs its
 * listener, if set, and then dismisses the dialog.
 */
package unnamed

import android.app.Activity
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.evravio.callshow.ydlsdq.R

class DeleteUserDialog(context: Activity) : BaseActivityDialog(context) {

    private val layoutId = R.layout.dialog_delete_user
    /**
     * Null unless setConfirmListener was called; when null, tapping confirm only dismisses the
     * dialog.
     */
    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Returns this so both listeners can be set in one chained expression.
     */
    fun setCancelListener(listener: () -> Unit): DeleteUserDialog {
        cancelListener = listener
        return this
    }

    fun setConfirmListener(listener: () -> Unit): DeleteUserDialog {
        confirmListener = listener
        return this
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).extClick {
            // The listener is read when the tap happens, so a listener set after initView still
            // takes effect; it runs before dismiss().
            confirmListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick {
            cancelListener?.invoke()

            dismiss()
        }

        // The app name from R.string.app_name is put into the notice three times,
        // each time between fixed text segments.
        findViewById<TextView>(R.id.tv_content).text = SpannableStringBuilder()
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(context.getString(R.string.app_name))
                .append("的服务。确定撤销?")
    }
}
