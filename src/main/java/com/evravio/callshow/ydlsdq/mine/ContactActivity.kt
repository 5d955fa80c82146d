/*
 * Shows a contact screen whose back button closes the activity. Its copy button puts a fixed
 * number on the clipboard and confirms with a short toast.
 */
package com.evravio.callshow.ydlsdq.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity

import unnamed.ImmersiveHelper
import unnamed.extClick
import unnamed.showShortToast

class ContactActivity : BaseActivity() {
    override fun setContentLayout(): Int {
        return R.layout.activity_contact
    }

    override fun initData() {
        //更新頂部高度
        val root = findViewById<RelativeLayout>(R.id.rl_contact_top)
        ImmersiveHelper.fitStatusBar(this, root)

        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
        val copy = findViewById<TextView>(R.id.qqfz)
        copy.extClick {
            val content = "1000000001"
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces the current primary clip with plain text under the label "Label". The toast
            // is shown after this call returns.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
            showShortToast("复制成功")
        }
    }

}
