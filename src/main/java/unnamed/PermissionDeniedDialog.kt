/*
 * Shows the refused-permission dialog. Confirm opens this app's system settings page through the
 * hosting activity with requestCode, so the result returns to that activity; cancel only
 * dismisses.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

/** Tells that a permission was refused and opens this app's settings page with requestCode. */
class PermissionDeniedDialog(context: Activity, private val requestCode: Int) : BaseActivityDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_permission_denied

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).text = "去设置"
        findViewById<TextView>(R.id.tv_sure).extClick {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: scheme URI selects this app's details page.
            intent.data = Uri.parse("package:" + context.packageName)
            activity!!.startActivityForResult(intent, requestCode)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).extClick {
            dismiss()
        }
    }
}
