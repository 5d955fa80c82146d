package unnamed

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.UUID

/** One permission's result. */
data class Permission(val name: String, val granted: Boolean)

/**
 * Asks for runtime permissions through the activity's own permission request and emits the
 * results once the user has answered.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    /** Emits one result, granted only when every permission is. */
    fun requestPermissions(vararg permissions: String): Observable<Permission> =
        request(permissions).map { results ->
            Permission(permissions.joinToString(), results.all { it.granted })
        }

    private fun request(permissions: Array<out String>): Observable<List<Permission>> =
        Observable.create { emitter ->
            val key = "permission_" + UUID.randomUUID()
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                launcher.unregister()
                emitter.onNext(permissions.map { Permission(it, result[it] == true) })
                emitter.onComplete()
            }
            launcher.launch(arrayOf(*permissions))
        }
}
