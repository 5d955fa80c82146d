/*
 * Shows the saved call-show videos in a two-column grid and lets the user delete some of them.
 * initData builds the list and runs refreshHistory, which copies the repository list into
 * historyList for the adapter. The first tap on the edit button turns on checkboxes; later taps
 * delete the selected items after a confirm dialog, then reload. EventBus is registered in
 * initData and unregistered in onDestroy, and a "callshow" message makes the grid redraw.
 */
package com.evravio.callshow.ydlsdq.callshow.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.app.MyApplication
import com.evravio.callshow.ydlsdq.base.BaseActivity
import unnamed.CallHistoryAdapter
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CallHistoryRepository
import unnamed.ConfirmDialog
import unnamed.ImmersiveHelper
import unnamed.getLocalVideoFile
import unnamed.extClick
import unnamed.getMmkvString
import unnamed.setMmkv

class CallHistoryActivity : BaseActivity() {
    var historyAdapter: CallHistoryAdapter? = null
    /**
     * Holds the items the adapter shows; deleteSelected reads the selection flags from these same
     * objects.
     */
    private val historyList = mutableListOf<VideoListBean.DataDTO>()
    /**
     * Starts true and becomes false on the first edit tap, after which the button deletes. Nothing
     * here sets it back to true.
     */
    private var canEdit = true
    /**
     * Each view property calls findViewById on every access, so it works only after the layout
     * from setContentLayout is in place.
     */
    private val rl_call_history_top: RelativeLayout get() = findViewById(R.id.rl_call_history_top)
    private val rcv_call_history: RecyclerView get() = findViewById(R.id.rcv_call_history)
    private val iv_back: ImageView get() = findViewById(R.id.iv_back)
    private val tv_edit: TextView get() = findViewById(R.id.tv_edit)
    private val ll_no_video: LinearLayout get() = findViewById(R.id.ll_no_video)
    override fun setContentLayout(): Int {
        return R.layout.activity_call_history
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        ImmersiveHelper.fitStatusBar(this, rl_call_history_top)
        initStatusBar()
        rcv_call_history.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        historyAdapter = CallHistoryAdapter()
        rcv_call_history.adapter = historyAdapter
        historyAdapter?.onItemClickListener = { item ->
            VideoActivity.start(this, item)
        }
        iv_back.setOnClickListener { finish() }
        tv_edit.extClick {
            if (canEdit) {
                canEdit = false
                showDeleteMode()
            } else {
                deleteSelected()
            }
        }
        refreshHistory()
    }

    private fun deleteSelected() {
        // isSelected is nullable, so a null flag counts as not selected. With nothing selected, no
        // dialog opens.
        val selected = historyList.filter { it.isSelected == true }
        if (selected.isEmpty()) return
        ConfirmDialog(this)
            .onConfirm {
                selected.forEach {
                    val videoFile = getLocalVideoFile(MyApplication.getContext(), it.url!!)
                    // Clear the current call show if it uses the deleted video
                    if (videoFile.absolutePath.equals(getMmkvString("callshow_setting"))) {
                        setMmkv("callshow_setting", "")
                        // Posted once per matching item; this activity's own onEvent also gets it
                        // and redraws the grid.
                        EventBus.getDefault().post(
                            CallshowMessage.getInstance("callshow")
                        )
                    }
                    CallHistoryRepository.deleteHistory(it)
                }
                refreshHistory()
            }
            .show()
    }

    fun refreshHistory() {
        val list = CallHistoryRepository.getHistoryList()
        // With no items, the edit button and grid are hidden and the empty view is shown instead.
        if (list.size <= 0) {
            tv_edit.visibility = View.GONE
            rcv_call_history.visibility = View.GONE
            ll_no_video.visibility = View.VISIBLE
        } else {
            tv_edit.visibility = View.VISIBLE
            // Reverses in place, so the repository list [a, b, c] is shown as c, b, a.
            list.reverse()
            historyList.clear()
            historyList.addAll(list)
            historyAdapter?.setList(historyList)
            historyAdapter?.notifyDataSetChanged()
        }
    }

    private fun showDeleteMode() {
        tv_edit.text = "删除"
        // canEdit is already false when this runs, so hideCheckBox becomes false and the
        // checkboxes appear.
        historyAdapter?.hideCheckBox = canEdit
        historyAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CallshowMessage) {
        when (event.message) {
            "callshow"->{
                // Redraws the cards so they reflect the changed call-show setting.
                historyAdapter?.notifyDataSetChanged()
            }
        }
    }
}
