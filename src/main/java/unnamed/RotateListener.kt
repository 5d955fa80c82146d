package unnamed

import android.animation.ValueAnimator
import android.widget.ImageView

/** What the wheel tells as it turns: start, the sector it stops on and its text, and end. */
interface RotateListener {
    fun onRotateEnd(position: Int)
    fun onDecision(position: Int, des: String)
    fun onAnimationStart(animator: ValueAnimator?)
    fun onAnimationEnd(view: ImageView?)
}
