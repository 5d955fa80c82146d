/*
 * Shows a screen that lists four call-display permissions: default call handling, drawing
 * overlays, writing system settings, and a group of runtime phone, contact and storage
 * permissions. Each row reads "已开启" and is disabled when granted, or "去开启" and stays clickable
 * when not. onResume re-checks every state and recomputes the pending count, so changes made on
 * system screens show up when the user returns. Clicking a row calls its helper, and the one-touch
 * button calls all four in turn.
 */
package com.evravio.callshow.ydlsdq.callshow.activity

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import android.widget.TextView
import unnamed.ImmersiveHelper
import unnamed.PermissionDeniedDialog
import unnamed.PermissionExplainDialog
import unnamed.PermissionRequester
import unnamed.extClick
import unnamed.PermissionHelperKt.isCanDrawOverlays
import unnamed.PermissionHelperKt.isCanWrite
import unnamed.PermissionHelperKt.isCheckPermission
import unnamed.PermissionHelperKt.isDefaultTelecom
import unnamed.PermissionHelperKt.requestOverlayPermission
import unnamed.PermissionHelperKt.settingCallShow
import unnamed.PermissionHelperKt.writeSetting

/**
 *  权限开启界面
 */
class CallshowPermissionActivity : BaseActivity(){
    /**
     * Count of permissions still pending; setPermissionTotal restarts it from 4 and subtracts each
     * granted one on every call.
     */
    private var permissionTotal =5

    /**
     * These getters call findViewById on every access instead of caching, so they only return
     * views once the content layout is set.
     */
    private val iv_set_permission_back: View get() = findViewById(R.id.iv_set_permission_back)
    private val replace_incoming_call_interface: View get() = findViewById(R.id.replace_incoming_call_interface)
    private val display_incoming_call_video: View get() = findViewById(R.id.display_incoming_call_video)
    private val modify_incoming_call_ring: View get() = findViewById(R.id.modify_incoming_call_ring)
    private val running_keep_call_normally: View get() = findViewById(R.id.running_keep_call_normally)
    private val tv_replace_incoming_call_interface: TextView get() = findViewById(R.id.tv_replace_incoming_call_interface)
    private val tv_display_incoming_call_video: TextView get() = findViewById(R.id.tv_display_incoming_call_video)
    private val tv_modify_incoming_call_ring: TextView get() = findViewById(R.id.tv_modify_incoming_call_ring)
    private val tv_running_keep_call_normally: TextView get() = findViewById(R.id.tv_running_keep_call_normally)
    private val tv_one_touch_permission: TextView get() = findViewById(R.id.tv_one_touch_permission)
    private val set_permission_total: TextView get() = findViewById(R.id.set_permission_total)
    private val set_permission_total_state: TextView get() = findViewById(R.id.set_permission_total_state)
    override fun setContentLayout(): Int {
        return R.layout.activity_callshow_permission
    }


    //替换来电界面
    private fun replaceIncomingCallInterface() {
        // Every row follows this pattern: a granted row is disabled so clicking it cannot request
        // again, and its label is marked selected; a pending row is re-enabled and deselected,
        // since the state can be revoked between visits.
        if (isDefaultTelecom(this)) {
            tv_replace_incoming_call_interface.text = "已开启"
            replace_incoming_call_interface.isEnabled = false
            tv_replace_incoming_call_interface.isSelected = true
        } else {
            tv_replace_incoming_call_interface.text = "去开启"
            replace_incoming_call_interface.isEnabled = true
            tv_replace_incoming_call_interface.isSelected = false
        }
    }

    //显示来电视频
    private fun displayIncomingCallVideo() {
        if (isCanDrawOverlays(this)) {
                tv_display_incoming_call_video.text = "已开启"
                display_incoming_call_video.isEnabled = false
                tv_display_incoming_call_video.isSelected = true
        } else {
            tv_display_incoming_call_video.text = "去开启"
            display_incoming_call_video.isEnabled = true
            tv_display_incoming_call_video.isSelected = false
        }
    }
    //修改来电铃声
    private fun modifyIncomingCallRing() {
        if (isCanWrite(this)) {
                tv_modify_incoming_call_ring.text = "已开启"
                modify_incoming_call_ring.isEnabled = false
                tv_modify_incoming_call_ring.isSelected = true
        } else {
            tv_modify_incoming_call_ring.text = "去开启"
            modify_incoming_call_ring.isEnabled = true
            tv_modify_incoming_call_ring.isSelected = false
        }
    }

    //保持通话正常运行
    private fun runningKeepCallNormally() {
        if (isCheckPermission(this)) {
            tv_running_keep_call_normally.text = "已开启"
            running_keep_call_normally.isEnabled = false
            tv_running_keep_call_normally.isSelected = true
        } else {
            tv_running_keep_call_normally.text = "去开启"
            running_keep_call_normally.isEnabled = true
            tv_running_keep_call_normally.isSelected = false
        }
    }
    /**
     * Settings screens return here without a result callback, so every row and the total are
     * re-read on each resume.
     */
    override fun onResume() {
        super.onResume()
        replaceIncomingCallInterface()
        displayIncomingCallVideo()
        modifyIncomingCallRing()
        runningKeepCallNormally()
        setPermissionTotal()
    }

    override fun initData() {
        initStatusBar()
        ImmersiveHelper.fitStatusBar(this,iv_set_permission_back)
        iv_set_permission_back.setOnClickListener {
            finish()
        }
        replace_incoming_call_interface.extClick {
          settingCallShow(this)
        }
        display_incoming_call_video.extClick {
            requestOverlayPermission(this)
        }
        modify_incoming_call_ring.extClick {
           writeSetting(this)
        }
        running_keep_call_normally.extClick {
         checkAndRequestPermission()
        }
        // Only checkAndRequestPermission skips itself when already granted. The other three
        // helpers are called here regardless of the current state, one right after another,
        // without waiting for each other.
        tv_one_touch_permission.extClick {
            settingCallShow(this)
            requestOverlayPermission(this)
            writeSetting(this)
            checkAndRequestPermission()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Returning early means an already-granted group never shows the explain dialog.
        val isPermission = isCheckPermission(this)
        if (isPermission) {
            return
        }
        // All six permissions are requested together in one call, and isCheckPermission decides
        // whether this row counts as granted.
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS)

       // The system request only starts after the user confirms the explain dialog. Dismissing the
       // dialog any other way requests nothing and leaves the row as it was.
       PermissionExplainDialog(this).setOnConfirmListener {
           PermissionRequester(this).requestPermissions(*permissions).subscribe {
               // One result for the whole request: when all are granted the row and the count are
               // refreshed at once instead of waiting for onResume; otherwise one denied dialog is
               // shown.
               if (it.granted) {
                   runningKeepCallNormally()
                   setPermissionTotal()
               } else {
                   PermissionDeniedDialog(this, 1).show()
               }
           }
       }.show()
    }

    @SuppressLint("SetTextI18n")
    private fun setPermissionTotal() {
        // Starts from the number of rows and removes one per granted check. For example, if
        // default calling and overlays are granted but writing settings and the runtime group are
        // not, 4 - 1 - 1 = 2, which shows "2项" and "权限待开启".
        permissionTotal = 4
        if (isDefaultTelecom(this)) {
          permissionTotal--
        }
        if (isCanDrawOverlays(this)) {
          permissionTotal--
        }
        if (isCanWrite(this)) {
          permissionTotal--
        }
        if (isCheckPermission(this)) {
          permissionTotal--
        }
        // Reaching zero clears the count text and hides the one-touch button, since nothing is
        // left to request; any pending permission brings the button back on the next refresh.
        if (permissionTotal<=0){
            set_permission_total.text = ""
            set_permission_total_state.text = "权限已全部开启"
            tv_one_touch_permission.visibility=View.GONE
        }else{
            set_permission_total.text = "$permissionTotal" + "项"
            set_permission_total_state.text = "权限待开启"
            tv_one_touch_permission.visibility=View.VISIBLE
        }

    }
}
