/*
 * Shows six editable fields prefilled from mDeses, lets the user change them, and on confirm saves
 * all six values through DecisionStore.save and then notifies an optional listener. Each field has
 * a TextWatcher that runs isInputComplete after every edit and sets the confirm button's enabled
 * state from the result, so the button follows whether all six fields are non-empty. The dialog
 * uses no show or dismiss animators and a dim amount of 0.8. The confirm handler does not dismiss
 * the dialog itself; only the close icon calls dismiss here.
 */
package unnamed

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView

import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.turntable.view.MyEditText

/**
 * mDeses must hold at least six entries because initView reads indices 0 to 5; any extra entries
 * are ignored.
 */
class ModifyDecidingDialog(mContext: Context, val mDeses: Array<String>): BaseDialog(mContext) {

    var mContext : Context

    init {
        this.mContext = mContext
    }

    override fun getLayoutId(): Int = R.layout.dialog_modify_deciding

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    /**
     * Null unless setOnConfirmListener was called; when null, confirming only saves the values.
     */
    private var onConfirmListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Replaces any earlier listener. The click handler reads the field when tapped, so it can be
     * set before or after initView.
     */
    fun setOnConfirmListener(onClickListener: OnConfirmListener){
        this.onConfirmListener = onClickListener
    }

    override fun initView() {
        // Field one to six map to mDeses[0] to mDeses[5]; with fewer than six entries this line or
        // a later one throws ArrayIndexOutOfBoundsException.
        findViewById<MyEditText>(R.id.et_modify_deciding_one).setText(mDeses[0])
        findViewById<MyEditText>(R.id.et_modify_deciding_two).setText(mDeses[1])
        findViewById<MyEditText>(R.id.et_modify_deciding_three).setText(mDeses[2])
        findViewById<MyEditText>(R.id.et_modify_deciding_four).setText(mDeses[3])
        findViewById<MyEditText>(R.id.et_modify_deciding_five).setText(mDeses[4])
        findViewById<MyEditText>(R.id.et_modify_deciding_six).setText(mDeses[5])

        // The watchers are added after the prefill, so the setText calls above do not trigger
        // them, and the button's starting enabled state comes from the layout until the first
        // edit.
        findViewById<MyEditText>(R.id.et_modify_deciding_one).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: clearing field three disables the button; typing one character back
                // into it enables the button again, provided the other five fields are still
                // non-empty.
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<MyEditText>(R.id.et_modify_deciding_two).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<MyEditText>(R.id.et_modify_deciding_three).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<MyEditText>(R.id.et_modify_deciding_four).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<MyEditText>(R.id.et_modify_deciding_five).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<MyEditText>(R.id.et_modify_deciding_six).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_modify_deciding_determine).isEnabled = isInputComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Closing this way discards the edits, because DecisionStore.save is only called from the
        // confirm handler.
        findViewById<ImageView>(R.id.iv_modify_deciding_close).extClick {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_modify_deciding_determine).extClick {
            // Values are collected in field order, so index i of the saved array corresponds to
            // the field that was prefilled from mDeses[i].
            val strings = arrayOf(findViewById<MyEditText>(R.id.et_modify_deciding_one).text.toString(),
                    findViewById<MyEditText>(R.id.et_modify_deciding_two).text.toString(),
                    findViewById<MyEditText>(R.id.et_modify_deciding_three).text.toString(),
                    findViewById<MyEditText>(R.id.et_modify_deciding_four).text.toString(),
                    findViewById<MyEditText>(R.id.et_modify_deciding_five).text.toString(),
                    findViewById<MyEditText>(R.id.et_modify_deciding_six).text.toString())
            // The values are written to the store before onConfirm runs.
            DecisionStore.save(strings)
            // After this the dialog stays open unless the listener closes it.
            onConfirmListener?.onConfirm()
        }
    }

    // The confirm button is only enabled once all six options are filled in
    private fun isInputComplete(): Boolean{
        // isNotEmpty only checks length, so a field that holds just a space counts as filled.
        if (findViewById<MyEditText>(R.id.et_modify_deciding_one).text.isNotEmpty() && findViewById<MyEditText>(R.id.et_modify_deciding_two).text.isNotEmpty()
                && findViewById<MyEditText>(R.id.et_modify_deciding_three).text.isNotEmpty() && findViewById<MyEditText>(R.id.et_modify_deciding_four).text.isNotEmpty()
                && findViewById<MyEditText>(R.id.et_modify_deciding_five).text.isNotEmpty() && findViewById<MyEditText>(R.id.et_modify_deciding_six).text.isNotEmpty()){
            return true
        }
        return false
    }


}
