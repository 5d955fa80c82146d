/*
 * Posts one ongoing notification whose title is the given content and whose text is the current
 * time. checkNotificationPermission is the gate. On Android 13 and later without
 * POST_NOTIFICATIONS it only requests the permission and shows nothing. Otherwise it calls
 * showNotification. Each show replaces the manager and builder stored in this object and posts
 * under one fixed id, so the newest call overwrites the previous notification.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.evravio.callshow.ydlsdq.callshow.service.PhoneCallActivity
import com.evravio.callshow.ydlsdq.R

object NotificationHelper {
    /**
     * Both fields are null until showNotification first runs, and are reassigned on every call.
     */
    var notificationManager: NotificationManager? = null
    var notificationBuilder: NotificationCompat.Builder? = null


    /**
     * 检查通知权限
     */
    fun checkNotificationPermission(activity: Activity,id:Int? = 0,content:String? = null,extra:Int? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Requesting does not show the notification; the result reaches the activity's
                // onRequestPermissionsResult under PhoneCallActivity.permissionRequestCode.
                requestNotificationPermission(activity)
            } else {
                //已授权，直接显示通知
                showNotification(activity,id,content,extra)
            }
        } else {
            // Before Android 13 no permission is needed, so the notification is shown at once.
            showNotification(activity,id,content,extra)
        }
    }

    /**
     * 显示通知
     */
    @JvmStatic
    fun showNotification(activity: Activity,id:Int? = 0,content:String? = null,extra:Int? = null) {
        notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O onward a notification needs a channel. The builder is given the same
        // "Notifa" id as the channel created just before it.
        notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Notifa", activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
            NotificationCompat.Builder(activity,"Notifa")
        } else {
            NotificationCompat.Builder(activity)
        }
        val notification = notificationBuilder!!
            .setSmallIcon(com.evravio.callshow.ydlsdq.R.mipmap.icon_logo)
            .setContentTitle(content)
            .setContentText(DateFormatter.INSTANCE.currentTime.toString())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .build()
        // Because the id is always 1001, repeated calls update one notification instead of
        // stacking new ones.
        notificationManager!!.notify(1001, notification)
    }

    /**
     * 请求通知权限
     */
    private fun requestNotificationPermission(activity: Activity) {
        // The request is only made from Android 13 onward. Below that, this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PhoneCallActivity.permissionRequestCode
            )
        }
    }

}
