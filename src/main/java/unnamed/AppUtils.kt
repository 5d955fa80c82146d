/*
 * Top-level Android helpers, exposed to Java as AppUtils, for agreement keys, a consent flag kept
 * through the mmkv helpers, runtime permissions, throttled clicks, toasts, and lookups of version,
 * channel and process name. In checkPermission, isGranted first tests every permission against the
 * application context. Only if one is missing does it show a top dialog and start the request. The
 * callback dismisses that dialog, then either runs the action or opens a denied dialog. Toasts and
 * permission checks rely on MyApplication.getContext() being available.
 */
@file:JvmName("AppUtils")

package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evravio.callshow.ydlsdq.app.MyApplication
import com.jakewharton.rxbinding.view.RxView
import com.umeng.analytics.AnalyticsConfig
import org.jetbrains.anko.runOnUiThread
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

//约定同意表示
const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
const val AGREEMENT_PRIVACY = "privacy_agreement"
const val AGREEMENT_USER = "user_agreement"
const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"

const val AGREE_TYPE = "type"
const val AGREE_TITLE = "title"
const val AGREE_URL = "url"

const val IS_AGREE = "app_is_agree"

const val BEIAN_URL="https://beian.miit.gov.cn/#/Integrated/recordQuery"

/**
 * 申请动态权限
 * 参数依次是：请求码，请求的权限数组，然后可以在请求完成之后根据权限结果进行一些业务操作
 */
fun FragmentActivity.checkPermission(
    requestCode:Int = 1,//请求码
    permissions:Array<String>,//请求的权限列表
    action: (() -> Unit)? = null//业务代码，权限结果返回后的下一步操作
) {
    //判断是否已经拥有权限
    if (isGranted(*permissions)) {//已经允许该权限
        // All permissions are already held, so the action runs at once with no dialog.
        action?.invoke()
    } else {//尚未拥有此权限，则需要请求该权限
        // Shown before the request and dismissed only in the callback, so it stays visible until
        // the result arrives.
        val dialog = TopPermissionDialog(this, 1)
        dialog.show()
        PermissionRequester(this).requestPermissions(*permissions).subscribe {
            //回调的代码块在这里
            dialog.dismiss()
            // Any other result skips the action and opens PermissionDeniedDialog with the caller's
            // requestCode.
            if (it.granted) {
                //已授予权限
                action?.invoke()
            } else {
                //拒绝了权限
                PermissionDeniedDialog(this, requestCode).show()
            }
        }
    }
}
/**
 * 将dp转换成px
 */
fun dp2px(dp: Int): Int {
    // Uses system display metrics, and toInt truncates: at density 1.5, 3dp gives 4.5, which
    // becomes 4px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}
/**
 * @param ms 点击时间限制
 * @param action 业务代码在这里
 *防抖动点击事件
 */
@SuppressLint("CheckResult")
fun View.extClick(ms: Long = 2 * 1000, action: (() -> Unit)? = null) {
    // throttleFirst passes the first click and drops any more within ms. With the 2000 ms default,
    // a second tap 1 s later is ignored.
    RxView.clicks(this)
        .throttleFirst(ms, TimeUnit.MILLISECONDS)
        .subscribe {
            action?.invoke()
        }
}
/**
 * 获取App的版本号
 */
fun Context.getAppVersionName(): String? {
    // Stays "" when the package name is blank or the lookup fails. It becomes null only if the
    // package info has no versionName.
    var versionName: String? = ""
    val pn = this.packageName
    if (!pn.isNullOrBlank()) {
        try {
            val pInfo = this.packageManager.getPackageInfo(pn, 0)
            versionName = pInfo?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }
    return versionName
}
/**
 * 获取渠道号
 */
fun Context.getChannel(): String {
    var channel: String? = ""
    try {
        val packageManager = this.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            this.packageName, PackageManager.GET_META_DATA
        )
        if (applicationInfo.metaData != null) {
            // If UMENG_CHANNEL is absent, get returns null and toString yields the text "null",
            // not an exception.
            channel = applicationInfo.metaData.get("UMENG_CHANNEL").toString()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // The analytics SDK's channel is used only when the lookup throws.
        channel = AnalyticsConfig.getChannel(this)
    }

    return channel ?: ""
}
/**
 * 判断字符串不为空
 */
fun String.isNotEmptyOrNull(): Boolean {
    // Only length is checked, so a whitespace-only string counts as non-empty.
    if (this.isNotEmpty()) {
        return true
    }
    return false
}

val EXTERNAL_STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun getPermissionExternal() = EXTERNAL_STORAGE_PERMISSIONS

//获取当前的时间
fun TextView.getTodayTime() {
    val date = Date() //此时date为当前的时间
    val dateFormat = SimpleDateFormat("yyyy/MM/dd") //设置当前时间的格式，为年/月/日
    // Prepends 时间 with no separator and formats in the default locale.
    this.text = "时间" + dateFormat.format(date) //将当前时间格式化为年/月/日
}

/**
 * The consent flag is read and written under IS_AGREE.
 */
fun isAgree(): Boolean =
    getMmkvBoolean(IS_AGREE)


fun setAgree(isAgree: Boolean) =
    setMmkv(IS_AGREE, isAgree)

fun Context.showShortToast(strMsg: String) {
    // Lets callers on any thread post the toast. The application context is used, not the
    // receiver.
    runOnUiThread {
        Toast.makeText(MyApplication.getContext(), strMsg, Toast.LENGTH_SHORT).show()
    }
}
fun Context.showLongToast(strMsg: String) {
    runOnUiThread {
        Toast.makeText(MyApplication.getContext(), strMsg, Toast.LENGTH_LONG).show()
    }
}
fun getMainProcessName(): String? {
    try {
        val buf = BufferedReader(FileReader(File("/proc/self/cmdline")))
        // Trimming chars <= ' ' also strips NUL padding. An empty file makes readLine return null,
        // and the resulting exception returns null.
        return buf.use { it.readLine() }.trim { it <= ' ' }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * 判断权限集合是否全部已授予
 */
fun isGranted(vararg permissions: String?): Boolean {
    for (permission in permissions) {
        // A null element throws here. An empty argument list falls through to true.
        if (!isPermissionGranted(permission!!)) {
            return false
        }
    }
    return true
}
private fun isPermissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        MyApplication.getContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED

}
