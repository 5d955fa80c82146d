/*
 * Shows a dialog with a fixed customer-service number. Tapping the close icon only dismisses it.
 * Tapping copy puts that number on the clipboard, shows a short confirmation toast and then
 * dismisses.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

class ContactDialog(
    context: Activity
) : BaseActivityDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_contact
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_kf2).text = "123456789"
        findViewById<ImageView>(R.id.iv_fock).extClick {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_copy).extClick {
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text must match the text set on tv_kf2, so both literals have to change
            // together. The first argument is only the clip's label.
            val clip = ClipData.newPlainText("客服QQ", "123456789")

            clipboard.setPrimaryClip(clip)
            activity?.showShortToast("复制成功")

            // Dismissing comes last, after the clipboard write and the toast.
            dismiss()
        }
    }

}
