/*
 * Builds and starts explicit intents: createIntent copies each key and value pair into the extras,
 * choosing the putExtra overload by the value's runtime type, and internalStartActivity starts the
 * result from any Context.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/** Starts an activity with the given pairs as intent extras. */
object ActivityStarter {

    @JvmStatic
    fun createIntent(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            // Int, Long, Boolean and String are also Serializable, so they are matched first to
            // keep their own extra types; any other non-Serializable value throws.
            when (value) {
                // The key is still put into the extras, holding null.
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    @JvmStatic
    @JvmOverloads
    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>> = emptyArray()) {
        val intent = createIntent(context, activity, params)
        // A non-Activity context has no task of its own, so the new screen needs NEW_TASK; from an
        // Activity it joins the caller's task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
