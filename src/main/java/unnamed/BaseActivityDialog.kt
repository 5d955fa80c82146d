package unnamed

import android.app.Activity

/** A BaseDialog that keeps the activity it was opened from. */
abstract class BaseActivityDialog(val activity: Activity?) : BaseDialog(activity!!)
