/*
 * Confirmation dialog for a delete action. It has no show or dismiss animators. Confirm calls the
 * registered OnConfirmListener and then dismisses. Cancel only dismisses. The listener is held in
 * one field that both setter pairs read and write.
 */
package unnamed

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

class DeleteCookbookDialog(private val mContext: Context) : BaseDialog(mContext) {
    /**
     * Stays null until a setter runs. With no listener, confirm just closes the dialog.
     */
    private var onClickListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnClickListener(onClickListen: OnConfirmListener) {
        this@DeleteCookbookDialog.onClickListener = onClickListen
    }
    override fun getWidthRatio(): Float {
        return 0.8f
    }


    /**
     * Both animator getters return null instead of an AnimatorSet.
     */
    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_cookbook
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).extClick {
            // The listener runs before dismiss, so its work starts while the dialog is still
            // showing.
            onClickListener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick {
            dismiss()
        }
    }

    fun getClickListener(): OnConfirmListener? {
        return onClickListener
    }

    /**
     * Unlike setOnClickListener, this accepts null, which clears a listener set earlier.
     */
    fun setClickListener(listener: OnConfirmListener?) {
        this.onClickListener = listener
    }
}
