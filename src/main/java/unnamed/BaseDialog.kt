/*
 * Gives the app's dialogs one frame: onCreate drops the title, sets the subclass layout, makes the
 * window background transparent, sizes and dims it, and only then calls initView, so subclasses
 * find their views there. show and dismiss wrap the framework calls with the optional animators.
 */
package unnamed

import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog of getLayoutId() at getWidthRatio() of the screen width, dimmed by getDimAmount(). The
 * animators, when given, run on the content as it shows and before it is dismissed.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun getWidthRatio(): Float = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun getShowAnimator(): AnimatorSet? = null

    open fun getDismissAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; the framework throws if a feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // E.g. a 1080 px wide screen at the default 0.8 gives 864 px; the height wraps the
            // content.
            setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(getDimAmount())
        }
        initView()
    }

    override fun show() {
        super.show()
        getShowAnimator()?.apply {
            // android.R.id.content is the frame holding the layout; the animator starts only after
            // super.show() has put it on screen.
            setTarget(findViewById(android.R.id.content))
            start()
        }
    }

    override fun dismiss() {
        // Without a dismiss animator the dialog closes at once.
        val animator = getDismissAnimator() ?: return super.dismiss()
        animator.setTarget(findViewById(android.R.id.content))
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly; calling this class's dismiss() would start the
                // animator again.
                super@BaseDialog.dismiss()
            }
        })
        animator.start()
    }
}
