/*
 * Reports whether the active network is connected, using the application context; with no active
 * network it gives false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.evravio.callshow.ydlsdq.app.MyApplication

/** True when the active network is connected. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
