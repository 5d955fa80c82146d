/*
 * Shows a personal "mine" screen. It is an activity despite its name, and it has a three-column
 * menu grid plus shortcuts to call history, local videos and a record-filing web page. initData
 * binds the views, fills menuList through loadList and hands the list to MenuAdapter. Grid clicks
 * go back to onMenuClick, which opens other activities or dialogs based on the item's title. The
 * account-cancel and agreement-revoke dialogs both post logout on the handler from getHandler()
 * with a 3000 ms delay, and logout then clears that same handler.
 */
package com.evravio.callshow.ydlsdq.mine

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import com.evravio.callshow.ydlsdq.callshow.activity.CallHistoryActivity
import com.evravio.callshow.ydlsdq.callshow.activity.LocalVideoListActivity
import unnamed.ActivityStackManager
import unnamed.ActivityStarter
import unnamed.DeleteUserDialog
import unnamed.dp2px
import unnamed.GridSpacingItemDecoration
import unnamed.ImmersiveHelper
import unnamed.MenuAdapter
import unnamed.UnAccountDialog
import unnamed.checkPermission
import unnamed.extClick
import unnamed.getPermissionExternal
import unnamed.setAgree
import unnamed.showShortToast

open class MineFragment : BaseActivity() {

    /**
     * Only loadList fills this list, and each call appends all six entries again. initData calls
     * it once, before adapter.setData, so the grid shows six items.
     */
    val menuList = mutableListOf<MenuItem>()

    /**
     * The title is both the label the adapter receives and the key onMenuClick matches on.
     * Changing a title string here needs the same change in the matching when branch.
     */
    data class MenuItem(val iconRes: Int, val title: String)

    /**
     * removeCallbacksAndMessages(null) drops every pending callback on the handler. If the confirm
     * button posted two delayed logouts, the first one to run removes the second. The agreement
     * flag is reset before the activity stack is cleared.
     */
    private fun logout() {
        getHandler().removeCallbacksAndMessages(null)
        setAgree(false)
        ActivityStackManager.getInstance().clearAllActivities()
    }

    // Type 0 asks once more with type 1; type 1 logs out and exits after 3 seconds.
    private fun showLogoutDialog(type: Int) {
        // Inside apply, `this` is the dialog, so the toast is qualified with this@MineFragment to
        // run on the activity.
        UnAccountDialog(this, type).apply {
            setSureListener {
                if (type == 0) {
                    showLogoutDialog(1)
                } else {
                    this@MineFragment.showShortToast("已注销，3s后将自动退出应用")
                    val runnable = Runnable {
                        logout()
                    }

                    // Nothing cancels this delayed logout if the user leaves the screen within the
                    // 3000 ms. It still runs on the shared handler.
                    val handler = getHandler()
                    handler.postDelayed(runnable, 3000)
                }
            }
        }.show()

    }

    /**
     * Insertion order is grid order. With a span of 3, the first three titles form the top row and
     * the last three form the second row.
     */
    private fun loadList() {
        menuList.add(MenuItem(R.mipmap.ic_menu_setting, "设置"))
        menuList.add(MenuItem(R.mipmap.ic_menu_protocol, "用户协议"))
        menuList.add(MenuItem(R.mipmap.ic_menu_privacy, "隐私协议"))
        menuList.add(MenuItem(R.mipmap.ic_menu_about, "关于我们"))
        menuList.add(MenuItem(R.mipmap.ic_menu_contact, "联系客服"))
        menuList.add(MenuItem(R.mipmap.ic_menu_feedback, "意见反馈"))
    }

    override fun setContentLayout(): Int = R.layout.fragment_mine
    /**
     * Unlike showLogoutDialog, this asks only once before scheduling the same delayed logout.
     */
    private fun showRevokeDialog() {
        DeleteUserDialog(this).apply {
            setConfirmListener {
                this@MineFragment.showShortToast("已撤销协议，3s后将自动退出应用")
                val runnable = Runnable {
                    logout()
                }

                val handler = getHandler()
                handler.postDelayed(runnable, 3000)
            }
        }.show()

    }

    @SuppressLint("MissingInflatedId")
    override fun initData() {
        // The `!!` requires the layout to contain rl_mine_top. Otherwise initData throws before
        // any other view is bound.
        val topView: RelativeLayout? = findViewById(R.id.rl_mine_top)
        ImmersiveHelper.fitStatusBar(this, topView!!)
        loadList()

        // Assigning the flags replaces every existing paint flag with only the underline flag.
        findViewById<TextView>(R.id.tv_beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_beian).extClick {
            // This entry passes a full web address with type 2. The agreement entries in
            // onMenuClick pass a name with type 0, and WebAgreeActivity receives all three extras.
            ActivityStarter.internalStartActivity(
                this,
                WebAgreeActivity::class.java,
                arrayOf(
                    "url" to "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "title" to "备案",
                    "type" to 2
                )
            )
        }
        // The span count here must match the 3 given to GridSpacingItemDecoration below, or the
        // spacing columns misalign.
        findViewById<RecyclerView>(R.id.rcv_setting).layoutManager = GridLayoutManager(this, 3)

        val adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.rcv_setting).adapter = adapter

        findViewById<RecyclerView>(R.id.rcv_setting).addItemDecoration(
            GridSpacingItemDecoration(
                3, dp2px(9), true
            )
        )

        adapter.setData(menuList)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }
        findViewById<ImageView>(R.id.rl_call_show).extClick {
            ActivityStarter.internalStartActivity(this, CallHistoryActivity::class.java, arrayOf())
        }

        findViewById<ImageView>(R.id.rl_set_local).extClick {

            // The request code is 1. Whether the lambda that opens LocalVideoListActivity runs
            // depends on checkPermission's handling of getPermissionExternal().
            checkPermission(
                1,
                getPermissionExternal()
            ) {
                ActivityStarter.internalStartActivity(this, LocalVideoListActivity::class.java, arrayOf())
            }
        }

        // Clicks are delivered as MenuItem objects, so dispatch depends only on their titles.
        adapter.setOnItemClickListener { item -> onMenuClick(item) }
    }

    // Dispatch is by title string, for this grid and SettingActivity's list. A title with no
    // matching branch does nothing.
    fun onMenuClick(item: MenuItem) {

            // Five of these titles are never added by loadList here, so those branches only serve
            // lists built elsewhere: 个人信息明示清单, 第三方SDK列表, 账号注销, 撤销同意用户协议 and 版本更新.
            when (item.title) {
                "个人信息明示清单" -> {
                    ActivityStarter.internalStartActivity(
                        this,
                        WebAgreeActivity::class.java,
                        arrayOf(
                            "url" to "detailed_list_agreement",
                            "title" to "个人信息明示清单",
                            "type" to 0
                        )
                    )
                }

                "第三方SDK列表" -> {
                    ActivityStarter.internalStartActivity(
                        this,
                        WebAgreeActivity::class.java,
                        arrayOf(
                            "url" to "sdk_list_agreement",
                            "title" to "第三方SDK列表",
                            "type" to 0
                        )
                    )
                }

                "账号注销" -> {
                    // Type 0 begins the two-step confirmation. Only the second confirmation
                    // schedules the logout.
                    showLogoutDialog(0)
                }

                "设置" -> {
                    ActivityStarter.internalStartActivity(this, SettingActivity::class.java, arrayOf())
                }

                "用户协议" -> {
                    ActivityStarter.internalStartActivity(
                        this,
                        WebAgreeActivity::class.java,
                        arrayOf(
                            "url" to "user_agreement",
                            "title" to "用户协议",
                            "type" to 0
                        )
                    )
                }

                "隐私协议" -> {
                    ActivityStarter.internalStartActivity(
                        this,
                        WebAgreeActivity::class.java,
                        arrayOf(
                            "url" to "privacy_agreement",
                            "title" to "隐私协议",
                            "type" to 0
                        )
                    )
                }

                "关于我们" -> {
                    ActivityStarter.internalStartActivity(this, AboutUsActivity::class.java, arrayOf())
                }

                "撤销同意用户协议" -> {
                    showRevokeDialog()
                }

                "联系客服" -> {
                    ActivityStarter.internalStartActivity(this, ContactActivity::class.java, arrayOf())
                }

                "意见反馈" -> {
                    ActivityStarter.internalStartActivity(this, FeedbackActivity::class.java, arrayOf())
                }

                "版本更新" -> {
                    showShortToast("您已是最新版本")
                }
            }

        }

    /**
     * The view argument is unused. Finishing closes only this activity and leaves the rest of the
     * stack intact.
     */
    private fun onBackClick(view: View) {
        finish()
    }

}
