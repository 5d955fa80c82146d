/*
 * Dialog that lets the user edit a title, prefilled with the given text, and passes the edited
 * text to a registered listener when the confirm view is clicked. initView fills the edit field,
 * links the confirm view's enabled state to whether the field holds text, and wires the click. The
 * listener is read at click time, so it can be set before or after initView runs.
 */
package unnamed

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.turntable.view.MyEditText

class ModifyTitleDialog(mContext: Context, private val title: String) :
    BaseDialog(mContext) {

    var mContext: Context
    private var listener: TitleConfirmListener? = null

    fun interface TitleConfirmListener {
        fun onConfirm(text: String)
    }
    init {
        this.mContext = mContext
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_modify_title
    }

    private fun hasTitleText() : Boolean{
        return findViewById<MyEditText>(R.id.et_modify_title_content).text.isNotEmpty()
    }

    override fun initView() {
        // setText runs before the watcher is added, so the prefilled title does not update the
        // confirm view's enabled state.
        findViewById<MyEditText>(R.id.et_modify_title_content).setText(title)
        findViewById<MyEditText>(R.id.et_modify_title_content).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated after every edit, so clearing the field disables confirm and typing
                // any character enables it again.
                findViewById<TextView>(R.id.tv_modify_title_determine).isEnabled = hasTitleText()
            }

        })
        findViewById<TextView>(R.id.tv_modify_title_determine).extClick{
            // This click passes the current text but does not dismiss the dialog.
            listener?.onConfirm(findViewById<MyEditText>(R.id.et_modify_title_content).text.toString())
        }
    }

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    fun setOnClickListener(onClickListener: TitleConfirmListener){
        this.listener = onClickListener
    }
}
