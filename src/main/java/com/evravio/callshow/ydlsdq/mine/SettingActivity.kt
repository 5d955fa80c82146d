/*
 * Builds the settings screen on top of the mine screen's menu code: it fills the inherited
 * menuList, shows it in a vertical RecyclerView through a MenuAdapter and sends each tap to the
 * inherited onMenuClick. The back arrow only finishes the screen.
 */
package com.evravio.callshow.ydlsdq.mine

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.callshow.ydlsdq.R
import unnamed.ImmersiveHelper
import unnamed.MenuAdapter

/**
 * Settings: the items whose branches MineFragment's click handler holds but its grid lacks. Each
 * goes through that same handler.
 */
class SettingActivity : MineFragment() {

    override fun setContentLayout(): Int = R.layout.activity_setting

    override fun initData() {
        ImmersiveHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Appended to the inherited menuList in this order; the adapter is given that same list,
        // so the rows show in this order.
        menuList.add(MenuItem(R.mipmap.ic_menu_list, "个人信息明示清单"))
        menuList.add(MenuItem(R.mipmap.ic_menu_sdk, "第三方SDK列表"))
        menuList.add(MenuItem(R.mipmap.ic_menu_account, "账号注销"))
        menuList.add(MenuItem(R.mipmap.ic_menu_revoke, "撤销同意用户协议"))
        menuList.add(MenuItem(R.mipmap.ic_menu_version, "版本更新"))
        val adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.rcv_setting).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_setting).adapter = adapter
        adapter.setData(menuList)
        // The listener receives the tapped MenuItem itself, so onMenuClick must match on the item
        // it gets.
        adapter.setOnItemClickListener { item -> onMenuClick(item) }
    }
}
