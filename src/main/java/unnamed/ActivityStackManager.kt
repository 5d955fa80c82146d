/*
 * Keeps one process-wide stack of activities so callers can look up, finish or close the app's
 * screens. pushActivity adds to the top, which is the last element. removeActivity drops an entry
 * without finishing it. The finish methods drop the entry first and then call finish. The single
 * instance is created lazily under a lock on the companion.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

class ActivityStackManager {
    companion object {
        const val TAG = "ActivityUtil"

        @Volatile
        @JvmField
        var instance: ActivityStackManager? = null
        /**
         * The second null check inside the lock stops two threads that both saw null from creating
         * separate instances.
         */
        fun getInstance(): ActivityStackManager {
            return instance ?: synchronized(this) {
                instance ?: ActivityStackManager().also { instance = it }
            }
        }
    }

    private val activityStack = Stack<Activity>()

    private fun finishAndRemove(activity: Activity?) {
        if (activity == null) return

        // Only activities held in the stack are finished; one never pushed is left running.
        if (activityStack.contains(activity)) {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    fun removeActivity(activity: Activity?) {
        if (activity == null) return

        // Drops the reference without calling finish, so the activity's own lifecycle is left
        // alone.
        if (activityStack.contains(activity)) {
            activityStack.remove(activity)
        }
    }

    fun finishAdActivities() {
        // Finishes from the top down while the top's class name contains either listed package
        // string, and stops at the first other activity. Example: stack [Main, AdA, AdB] finishes
        // AdB, then AdA, then stops at Main.
        while (true) {
            val topActivity = getTopActivity() ?: break
            val className = topActivity.javaClass.name
            if (className.contains("com.kwad.sdk") || className.contains("com.qq.e")) {
                finishActivity(topActivity)
            } else {
                break
            }
        }
    }

    fun exitApp() {
        try {
            finishAllActivities()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The exit runs even when finishing throws.
            System.exit(0)
        }
    }

    fun getTopActivity(): Activity? {
        return if (activityStack.isNotEmpty()) {
            activityStack.lastElement()
        } else {
            null
        }
    }

    fun isTopActivity(context: Context?, activityClassName: String?): Boolean {
        if (context == null || activityClassName.isNullOrEmpty()) {
            return false
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = activityManager.getRunningTasks(1)

        // Only the first running task is checked; if it or its top activity is absent, the result
        // is false.
        val topActivityClassName = runningTasks?.firstOrNull()?.topActivity?.className
        return topActivityClassName == activityClassName
    }

    fun findActivity(clazz: Class<*>): Activity? {
        for (activity in activityStack) {
            // The match is on the exact class, so subclasses don't match, and the oldest matching
            // entry is returned.
            if (activity.javaClass == clazz) {
                return activity
            }
        }
        return null
    }

    fun peekTopActivity(): Activity? {
        return if (activityStack.isEmpty()) null else activityStack.lastElement()
    }

    fun finishAllExcept(clazz: Class<*>) {
        // Iterate over a copy, since finishing removes from the stack
        for (activity in activityStack.toList()) {
            if (activity.javaClass != clazz) {
                finishActivity(activity)
            }
        }
    }

    fun popAllActivities(until: Class<*>?) {
        while (true) {
            // Each pass removes the top, so the loop ends once the stack is empty.
            val top = getTopActivity() ?: break
            finishAndRemove(top)
        }
        activityStack.clear()
    }

    fun finishTopActivity() {
        val activity = getTopActivity()
        if (activity != null) {
            finishActivity(activity)
        }
    }

    fun finishActivity(activity: Activity?) {
        if (activity == null) return

        if (activityStack.contains(activity)) {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    fun finishAllActivities() {
        // Iterate over a copy, since finishing removes from the stack
        for (activity in activityStack.toList()) {
            if (activity == null) continue

            finishActivity(activity)
        }
        activityStack.clear()
    }

    fun pushActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishFirstActivityOf(clazz: Class<*>) {
        // Only the oldest entry of exactly that class is finished; later instances remain.
        val activity = activityStack.firstOrNull { it.javaClass == clazz }
        if (activity != null) {
            finishActivity(activity)
        }
    }

    fun clearAllActivities() {
        popAllActivities(null)
    }
}
