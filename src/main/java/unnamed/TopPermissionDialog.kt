package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R

/** Shown at the top of the screen while a system permission request is open, saying what it is for. */
class TopPermissionDialog(context: Activity, private val type: Int) : BaseActivityDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_top_permission

    override fun getWidthRatio(): Float = 0.95f

    override fun getDimAmount(): Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.TOP)
    }

    override fun initView() {
        // Type 1 is storage, which reads and saves the videos.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "存储权限使用说明"
            findViewById<TextView>(R.id.tv_content).text = "用于读取和保存本地视频，以便设置来电秀"
        }
    }
}
