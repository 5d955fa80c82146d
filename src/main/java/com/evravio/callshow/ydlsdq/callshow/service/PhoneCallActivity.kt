/*
 * Full-screen call screen that shows one phone call in one of four modes chosen from the launch
 * intent: ringing, calling out, already active, or a dial request from a tel: URI. initData reads
 * the intent, sets lock-screen and immersive window flags, wires the hang-up, pick-up and mute
 * buttons, then picks the layout by call type. Later changes arrive as CallshowMessage events on
 * the main thread: pickUp switches to the talking layout and starts the one-second timer, and
 * hangUp stops it. Call actions go through CallManager, and onDestroy unregisters from EventBus,
 * stops the timer and releases the player.
 */
package com.evravio.callshow.ydlsdq.callshow.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage
import com.evravio.callshow.ydlsdq.callshow.service.PhoneCallService.CallType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CallManager
import unnamed.NotificationHelper
import unnamed.extClick
import unnamed.getMmkvString
import unnamed.isNotEmptyOrNull

@RequiresApi(Build.VERSION_CODES.M)
class PhoneCallActivity : BaseActivity() {

    private var phoneNumber: String? = null
    /**
     * Stays null when the intent has neither data nor a "type" extra; then no mode branch in
     * initData runs.
     */
    private var callType: CallType? = null
    private var phoneCallManager: CallManager? = null
    private var player: ExoPlayer? = null
    /**
     * Elapsed call seconds; seeded from the intent's "time" extra, raised once per timer tick and
     * reset to 0 by stopTimer.
     */
    private var callingTime = 0
    /**
     * Set to 1 for CALL_IN and 3 for CALL_OUT in initData and left at 0 otherwise; kept so the
     * permission callback can pass NotificationHelper the same value.
     */
    private var type = 0

    companion object {

        val permissionRequestCode = 101

        @JvmStatic
        fun actionStart(context: Context, phone: String? = null, type: CallType? = null) {
            val intent = Intent(context, PhoneCallActivity::class.java)
            // NEW_TASK lets a non-Activity context such as a service start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", type)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    private fun toPickUp() {
        // The non-null assertion relies on initData having created the manager before any button
        // can be clicked.
        phoneCallManager!!.answerCall()
    }

    private fun toHangUp() {
        phoneCallManager!!.hangUp()
    }

    private fun showOnLockScreen() {
        // Passing the same value as flags and mask sets exactly these four bits and leaves the
        // other window flags as they were.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
    /**
     * Only an 11-character number is split 3-4-4, e.g. "12345678901" becomes "123-4567-8901"; any
     * other length, empty or null comes back unchanged.
     */
    private fun formatPhoneNumber(phoneNum: String?): String? {
        if (!TextUtils.isEmpty(phoneNum) && phoneNum!!.length == 11) {
            val firstPart = phoneNum.substring(0, 3)
            val middlePart = phoneNum.substring(3, 7)
            val lastPart = phoneNum.substring(7)

            return "$firstPart-$middlePart-$lastPart"
        }
        return phoneNum
    }
    /**
     * Each run adds one second, redraws the label and reschedules itself after 1000 ms, so it
     * loops until the handler is cleared. Because the count rises before display, a first
     * immediate post from 0 shows 00:01.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            callingTime++
            val tv = findViewById<TextView?>(R.id.tv_call_number_label)
            tv?.text = "通话中：" + getCallingTime(callingTime)
            handler.postDelayed(this, 1000)
        }
    }

    private fun stopTimer() {
        // Clears every pending callback and message on this handler, not only the timer.
        handler.removeCallbacksAndMessages(null)
        callingTime = 0
    }
    /**
     * Layout for the dial-request mode: hides the video area, the mute button and ll_call_1.
     */
    private fun initStatus() {
        findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_voice).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_call_1).visibility = View.GONE
    }
    private fun initRingingStatus() {
        // Video appears only when a non-empty value is stored under "callshow_setting"; that value
        // is used as the media URI.
        if(getMmkvString("callshow_setting").isNotEmptyOrNull()) {
            findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.VISIBLE
            player = ExoPlayer.Builder(this).build()
            var playerView = findViewById<PlayerView>(R.id.player_view)
            playerView.player = player
            val mediaItem = MediaItem.fromUri(getMmkvString("callshow_setting"))
            player!!.setMediaItem(mediaItem)
            // Loops the single item for as long as the ringing layout is shown.
            player!!.repeatMode = Player.REPEAT_MODE_ONE;
            player!!.prepare()
            player!!.play()
        }else {
            findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE
        }
        // ll_call_3 is shown in both branches and hidden again by initTalkingStatus.
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.VISIBLE
    }
    private fun initTalkingStatus() {
        // Only pauses playback; the player is kept and released in onDestroy.
        player?.playWhenReady = false
        findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Only the active-call mode releases the CallManager here.
        if (callType == CallType.CALL_ACTIVE) {
            setIntent(null)
            callType = null
            phoneCallManager!!.release()
        }
        // Runs in every mode so the self-rescheduling runnable stops when the screen is destroyed.
        stopTimer()
        player?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CallshowMessage) {
        Log.e("call show", "event value " + event.message)
        // Messages other than "pickUp" and "hangUp" are logged and otherwise ignored.
        if(event.message == "pickUp") {
            initTalkingStatus();
            // Removing first keeps a single loop; a second post without it would run two loops and
            // count two seconds per second.
            handler.removeCallbacks(timerRunnable)
            handler.post(timerRunnable)
        }else if(event.message == "hangUp") {
            stopTimer();
        }
    }

    override fun onPause() {
        super.onPause()
        // A dial-request screen closes as soon as it leaves the foreground, for example when the
        // pick-up button hands over to ACTION_CALL.
        if (callType == CallType.CALL_MAKE) {
            if (!isFinishing) {
                finish()
            }
        }
    }
    override fun setContentLayout(): Int {
        return R.layout.activity_phone_call;
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // type and phoneNumber were set in initData before the request. grantResults is empty when
        // the request is cancelled.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NotificationHelper.showNotification(this, type, phoneNumber)
            }
        }
    }

    override fun initData() {
        // Registered before any other setup and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        phoneCallManager = CallManager(this)
        intent?.apply {
            if (data != null) {
                // The number is the segment after the first colon, so "tel:12345" yields "12345".
                val phoneNum = data?.toString()!!.split(":")
                if (phoneNum.isNotEmpty()) {
                    phoneNumber = phoneNum[1]
                    callType = CallType.CALL_MAKE
                }
            }else {
                // Extras set by actionStart; "time" lets an already active call keep its elapsed
                // count.
                phoneNumber = intent.getStringExtra("phone")
                callType = intent.getSerializableExtra("type") as CallType?
                callingTime = intent.getIntExtra("time", 0)
            }
        }
        // Hides the navigation bar in sticky immersive mode so the call screen fills the display.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        showOnLockScreen()


        findViewById<ImageView>(R.id.iv_phone_hang_up).extClick() {
            toHangUp()
        }

        findViewById<ImageView>(R.id.iv_phone_pick_up).extClick() {
            // For a dial request the pick-up button places the call through ACTION_CALL with a
            // tel: URI and closes this screen instead of answering.
            if (callType == CallType.CALL_MAKE){
                val newIntent = Intent(Intent.ACTION_CALL)
                newIntent.data = Uri.parse("tel:$phoneNumber")
                startActivity(newIntent)
                finish()
            }else{
                toPickUp()
            }
        }

        // Does nothing unless initRingingStatus created a player; otherwise toggles the volume
        // between 0 and 1 and swaps the icon and label to match.
        findViewById<TextView>(R.id.tv_voice).extClick(500) {
            if(player != null) {
                if(player!!.volume > 0) {
                    player!!.volume = 0f
                    val drawable: Drawable = resources.getDrawable(R.mipmap.phonecall_voice_close);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null);
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text="取消静音";
                }else {
                    player!!.volume = 1f
                    val drawable: Drawable = resources.getDrawable(R.mipmap.phonecall_voice);
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null);
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text="静音";
                }
            }

        }

        findViewById<TextView>(R.id.tv_call_number).text = formatPhoneNumber(phoneNumber)
        // A null type falls to else and leaves the layout as inflated.
        when (callType) {
            CallType.CALL_IN -> {
                findViewById<TextView>(R.id.tv_call_number_label).text = "来电"
                initRingingStatus()
                type = 1
                // The same type and number are reused by onRequestPermissionsResult if the
                // permission is granted later.
                NotificationHelper.checkNotificationPermission(this, type, phoneNumber);
            }
            CallType.CALL_OUT -> {
                findViewById<TextView>(R.id.tv_call_number_label).text = "呼叫中···"
                initTalkingStatus()
                // Outgoing calls start on the speaker.
                phoneCallManager!!.enableSpeaker()
                type = 3
                NotificationHelper.checkNotificationPermission(this, type, phoneNumber);
            }
            CallType.CALL_ACTIVE -> {
                initTalkingStatus()
                handler.removeCallbacks(timerRunnable)
                // The timer continues from callingTime, which for this mode came from the "time"
                // extra.
                handler.post(timerRunnable)
            }
            CallType.CALL_MAKE -> {
                initStatus()
            }

            else -> {}
        }

    }

    /**
     * Splits seconds into zero-padded minutes and seconds; 125 gives "02:05", and minutes are not
     * capped, so 3725 gives "62:05".
     */
    fun getCallingTime(time: Int): String {
        var time = time;
        val min = time / 60
        time = time % 60
        return ((if (min < 10) "0$min" else min).toString() + ":" + if (time < 10) "0$time" else time);
    }

}
