/*
 * Builds a one-field input dialog. Confirm hands the trimmed text to the listener set with
 * setOnResultListener, which returns the dialog so calls can chain before it is shown.
 */
package unnamed

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

/** Asks for the fake caller's name (type 0) or number (type 1); an empty entry is not taken. */
class SelectDialog(context: Activity, private val type: Int) : BaseActivityDialog(context) {

    private var onResult: ((String) -> Unit)? = null

    fun setOnResultListener(listener: (String) -> Unit): SelectDialog {
        onResult = listener
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_select

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_select_content)
        // Only type 1 changes the title, hint and keyboard; any other type keeps the layout's own
        // texts.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_select_title).text = "来电号码"
            input.hint = "请输入来电号码"
            input.inputType = InputType.TYPE_CLASS_PHONE
        }
        findViewById<TextView>(R.id.tv_cancel).extClick { dismiss() }
        findViewById<TextView>(R.id.tv_sure).extClick {
            val text = input.text.toString().trim()
            // A blank or spaces-only entry leaves the dialog open and calls nothing.
            if (text.isNotEmpty()) {
                onResult?.invoke(text)
                dismiss()
            }
        }
    }
}
