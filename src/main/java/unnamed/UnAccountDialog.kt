/*
 * Two-variant confirmation dialog for deregistering an account, with the wording chosen by type.
 * Type 1 shows the final confirmation wording, and any other value shows the initial warning. Both
 * buttons run their optional callback and then dismiss. The setters return the dialog so calls can
 * be chained.
 */
package unnamed

import android.app.Activity
import android.text.Html
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

class UnAccountDialog(context: Activity, private val type: Int) : BaseActivityDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_un_account
    override fun getWidthRatio(): Float = 0.8f

    override fun initView() {
        // Any type other than 1, including 0 or negative values, falls to the else branch.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_sure).text = "确定"
                findViewById<TextView>(R.id.tv_title).text = "确认注销"
                // Html.fromHtml renders the font tag, so the enclosed phrase appears in red.
                findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
            }

            else -> {
                findViewById<TextView>(R.id.tv_sure).text = "注销"
                findViewById<TextView>(R.id.tv_title).text = "注销提示"
                findViewById<TextView>(R.id.tv_content).text =
                    Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
            }
        }
        findViewById<TextView>(R.id.tv_sure).extClick {
            // The callback runs before dismiss, and the dialog still dismisses when no callback
            // was set.
            sureListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick {
            cancelListener?.invoke()
            dismiss()
        }
    }


    private var sureListener: (() -> Unit)? = null

    fun setSureListener(listener: () -> Unit): UnAccountDialog {
        this.sureListener = listener
        return this
    }

    private var cancelListener: (() -> Unit)? = null

    fun setCancelListener(listener: () -> Unit): UnAccountDialog {
        this.cancelListener = listener
        return this
    }
}
