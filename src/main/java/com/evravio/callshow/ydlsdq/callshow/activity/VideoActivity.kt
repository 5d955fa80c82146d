/*
 * Plays one call-show video on a loop and lets the user mute it, preview it, download it and make
 * it the active call show. start() stores the item in the companion and the intent, and initData
 * reads it back, builds the ExoPlayer and wires every button. refreshState works out the button
 * layout from two facts: whether the file is on disk, and whether its path equals the stored
 * "callshow_setting" value. download and setCallshow each end by calling refreshState. The pause
 * and resume hooks mute the player and pause it, then restore the play state that was saved.
 */
package com.evravio.callshow.ydlsdq.callshow.activity

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean
import java.io.File
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityStarter
import unnamed.ConfirmDialog
import unnamed.CallHistoryRepository
import unnamed.ImmersiveHelper
import unnamed.downloadVideoWithProgress
import unnamed.extClick
import unnamed.getLocalVideoFile
import unnamed.getMmkvString
import unnamed.PermissionHelperKt.isCanDrawOverlays
import unnamed.PermissionHelperKt.isCanWrite
import unnamed.PermissionHelperKt.isCheckPermission
import unnamed.PermissionHelperKt.isDefaultTelecom
import unnamed.isLocalVideoExists
import unnamed.setMmkv
import unnamed.showShortToast

class VideoActivity : BaseActivity() {

    companion object {
        /**
         * Set by start() and kept in the companion, so it outlives this screen. start() also puts
         * it in the intent, and initData takes it back from there when the process was restarted.
         */
        private var videoBean: VideoListBean.DataDTO? = null

        /**
         * The bean is stored in the companion before launching, so initData finds it without
         * reading the intent. The "video" key must match the one initData reads, and the bean must
         * be Serializable for getSerializableExtra to return it.
         */
        fun start(context: Context, bean: VideoListBean.DataDTO) {
            videoBean = bean
            ActivityStarter.internalStartActivity(context, VideoActivity::class.java, arrayOf("video" to bean))
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_video
    }

    /**
     * This is assigned only in initData. onPause, onResume and onDestroy all touch it, so they
     * rely on initData having run first.
     */
    lateinit var player: ExoPlayer

    override fun initData() {
        if (videoBean == null) videoBean = intent.getSerializableExtra("video") as VideoListBean.DataDTO?
        ImmersiveHelper.fitStatusBar(this, findViewById(R.id.rl_video_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // 初始化ExoPlayer
        player = ExoPlayer.Builder(this).build()
        val playerView = findViewById<PlayerView>(R.id.player_view)
        playerView.player = player
        // 加载视频源
        val mediaItem = MediaItem.fromUri(videoBean?.url!!)
        player.setMediaItem(mediaItem)
        // This loops the single item, so the preview keeps playing with no end-of-media state to
        // handle.
        player.repeatMode = Player.REPEAT_MODE_ONE
        // 准备播放
        player.prepare()
        // 自动播放
        player.play()
        findViewById<ImageView>(R.id.iv_voice).extClick(500L) {
            // Any volume above zero counts as sound on. For example, 0.5 drops to 0, and 0 goes
            // back to full volume 1.
            if (player.volume > 0) {
                player.volume = 0f
                findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.callshow_voice_close)
            } else {
                player.volume = 1f
                findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.callshow_voice)
            }
        }
        findViewById<TextView>(R.id.tv_preview).extClick {
            // ll_back is used as a "no download running" flag: download() disables it until the
            // transfer ends. This blocks the switch to the preview layout mid-download.
            if (findViewById<LinearLayout>(R.id.ll_back).isEnabled) {
                findViewById<RelativeLayout>(R.id.ll_set).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_preview).visibility = View.VISIBLE
            }
        }
        findViewById<RelativeLayout>(R.id.rl_preview).extClick {
            findViewById<RelativeLayout>(R.id.ll_set).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_preview).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_download).extClick {
            download()
        }
        findViewById<TextView>(R.id.tv_set).extClick {
            // The text is compared with the label that refreshState sets when this video is
            // already the active one. Tapping again then does nothing.
            if (findViewById<TextView>(R.id.tv_set).text == "已设定") return@extClick
            if (!isLocalVideoExists(this, videoBean?.url!!)) {
                showShortToast("还没有下载")
                return@extClick
            }
            // If any one of the four checks fails, the user goes to the permission screen and this
            // tap is dropped. The user must tap again after granting.
            if (!isDefaultTelecom(this) || !isCanDrawOverlays(this) || !isCanWrite(this) || !isCheckPermission(this)) {
                ActivityStarter.internalStartActivity(this, CallshowPermissionActivity::class.java)
                return@extClick
            }
            setCallshow()
        }
        refreshState()
    }

    private fun download() {
        findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        // Both onSuccess and onFail re-enable this and hide the progress bar.
        findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
        //下载视频并显示进度百分比
        val videoUrl: String = videoBean?.url!!
        downloadVideoWithProgress(this, videoUrl, // 进度回调
            onProgress = { progress ->
                findViewById<TextView>(R.id.tv_load_percent).text = "" + progress + "%"
            }, onSuccess = { file ->
                findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                refreshState()
            }, onFail = {
                findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                showShortToast("下载失败,请重新再试")
                Log.e("123::", "msg=" + it?.message)
            })
    }

    /**
     * There are three outcomes. If the file is on disk and its path equals the stored setting, the
     * preview and download buttons are hidden and the "already set" label is shown. If the file is
     * only on disk, just preview shows. If there is no file, both preview and download show.
     */
    private fun refreshState() {
        val videoUrl: String = videoBean?.url!!
        if (isLocalVideoExists(this, videoUrl)) {
            val localFile: File = getLocalVideoFile(this, videoUrl)
            if (localFile.absolutePath == getMmkvString("callshow_setting")) {
                findViewById<TextView>(R.id.tv_preview).visibility = View.GONE
                findViewById<TextView>(R.id.tv_download).visibility = View.GONE
                findViewById<TextView>(R.id.tv_set).text = "已设定"
                return
            }
        }
        val hasLocal = isLocalVideoExists(this, videoUrl)
        if (hasLocal) {
            findViewById<TextView>(R.id.tv_preview).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_download).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_preview).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_download).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_set).text = "设为来电秀"
    }

    private fun setCallshow() {
        ConfirmDialog(this).onConfirm {
            var exit = false
            // The whole history is scanned for a matching id, so repeated settings never insert
            // the same video twice.
            CallHistoryRepository.getHistoryList().forEach {
                if (it.id == videoBean?.id) {
                    exit = true
                }
            }
            if (!exit) {
                videoBean?.selected = false
                CallHistoryRepository.insertHistory(videoBean!!)
            }
            val path = getLocalVideoFile(this, videoBean?.url!!).absolutePath
            // refreshState compares against this same key. Writing the path here is what makes the
            // button switch to its "already set" state.
            setMmkv("callshow_setting", path)
            refreshState()
            // The event is posted only after the setting is saved, so any subscriber that reacts
            // to it reads the new path.
            EventBus.getDefault().post(CallshowMessage.getInstance("callshow"))
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here and must not be used after this call.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // Pausing also mutes and resets the icon. After resume, sound stays off until the user
        // taps the voice button.
        player.volume = 0f
        findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.callshow_voice_close)
        // The current playWhenReady is saved before it is forced to false, so onResume brings back
        // whatever state the user left.
        playWhenReady = player.playWhenReady
        player.playWhenReady = false
    }

    /**
     * This starts true, so the first onResume keeps autoplay going.
     */
    private var playWhenReady = true
    override fun onResume() {
        super.onResume()
        player.playWhenReady = playWhenReady
    }
}
