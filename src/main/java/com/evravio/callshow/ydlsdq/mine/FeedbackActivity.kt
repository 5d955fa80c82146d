/*
 * Shows a feedback or complaint form, titled from an intent extra, and keeps the category picked
 * in a radio group. The submit handler checks connectivity, then non-empty content, then an
 * 11-character phone number. It stops at the first failure with a toast. When all checks pass, it
 * waits one second, shows a success toast and closes the screen.
 */
package com.evravio.callshow.ydlsdq.mine

import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import unnamed.ContactDialog
import unnamed.ImmersiveHelper
import unnamed.extClick
import unnamed.isInternetAvailable
import unnamed.onCheckedChange
import unnamed.showShortToast
import unnamed.textChangedListener

class FeedbackActivity : BaseActivity() {

    private var type = 1
    private var feedbackType = 1

    override fun setContentLayout(): Int = R.layout.activity_feedback

    override fun initData() {
        ImmersiveHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // A missing intent or extra falls back to 1, and only 2 selects the complaint title, so a
        // value such as 5 shows the feedback title.
        type = intent?.getIntExtra("feedback_type", 1) ?: 1
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = if (type == 2) "投诉举报" else "意见反馈"

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 字数监听
        val etContent = findViewById<EditText>(R.id.etContent)
        etContent.textChangedListener {
            onTextChanged { _, _, _, _ ->
                if (etContent.text.length >= 200) {
                    showShortToast("已达到最大输入限制")
                }
            }
        }

        // 类型选择
        findViewById<RadioGroup>(R.id.rgType).onCheckedChange { _, checkedId -> 
            feedbackType = when (checkedId) {
                // An id outside these four keeps the previous category, which starts at 1.
                R.id.rbBug -> 3
                R.id.rbComplain -> 2
                R.id.rbOther -> 99
                R.id.rbSuggest -> 1
                else -> feedbackType
            }
        }

        // 提交按钮
        findViewById<TextView>(R.id.btnSubmit).extClick {
            if (!isInternetAvailable()) {
                showShortToast("当前网络错误，请检查网络")
                return@extClick
            }
            // Trimming drops every leading and trailing character whose code is at or below a
            // space, control characters included.
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim { it <= ' ' }
            if (content.isEmpty()) {
                showShortToast("反馈内容不能为空")
                return@extClick
            }

            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim { it <= ' ' }
            // Only the length is checked, so any 11 characters, such as "12345678901", pass.
            if (phone.length != 11) {
                showShortToast("请输入正确的手机号码")
                return@extClick
            }

            // 假装提交成功
            val handler = getHandler()
            handler.postDelayed({
                showShortToast("提交成功")
                finish()
            }, 1000)
        }

        // 联系客服
        findViewById<TextView>(R.id.tvContactService).extClick {
            // Each tap builds a new dialog with this activity as its context.
            ContactDialog(this).show()
        }
    }
}
