/*
 * Lists five delay choices in seconds by inflating one row per value into a container, with a
 * filled dot on the value that matches the "mulcall_time" extra. Tapping a row at once returns its
 * value under "mulcall_selectTime" with RESULT_OK and closes the screen, so there is no separate
 * save step. Back closes without a result.
 */
package com.evravio.callshow.ydlsdq.mulcall.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import unnamed.extClick

class StartTimeActivity : BaseActivity() {
    data class TimeItem(val time: Int, val isCheck: Boolean)

    private var timeItems: MutableList<TimeItem>? = null

    override fun initData() {
        initView()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        // When the extra is missing or is not 5, 10, 20, 30 or 40, no row gets the filled dot.
        val checked = intent.getIntExtra("mulcall_time", 0)

        timeItems = mutableListOf(
            TimeItem(5, checked == 5),
            TimeItem(10, checked == 10),
            TimeItem(20, checked == 20),
            TimeItem(30, checked == 30),
            TimeItem(40, checked == 40)
        )

        val container = findViewById<LinearLayout>(R.id.timesContainer)
        // Old rows are cleared first so that each value appears only once.
        container.removeAllViews()
        for (item in timeItems!!) {
            val timeItemView = LayoutInflater.from(this)
                .inflate(R.layout.item_time, container, false)
            // The label is the number followed by "秒后", so 20 shows "20秒后".
            timeItemView.findViewById<TextView>(R.id.tv_time).text = "${item.time}秒后"
            if (item.isCheck) {
                timeItemView.findViewById<ImageView>(R.id.iv_selected)
                    .setImageResource(R.mipmap.mulcall_dot_select)
            } else {
                timeItemView.findViewById<ImageView>(R.id.iv_selected)
                    .setImageResource(R.mipmap.mulcall_dot_unselect)
            }

            // Each listener keeps the item from its own loop pass, so tapping the 30 row returns
            // 30.
            timeItemView.extClick {
                val resultIntent = Intent()
                resultIntent.putExtra("mulcall_selectTime", item.time)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            findViewById<LinearLayout>(R.id.timesContainer).addView(timeItemView)
        }
    }

    override fun setContentLayout(): Int = R.layout.activity_select_time

    private fun onBackClicked(view: View) {
        finish()
    }
}
