/*
 * Answers or hangs up a telecom call held in a shared companion field, then posts an EventBus
 * message naming the action. hangUp and answerCall do nothing until CallManager.call is set.
 * release clears that call, the context and the audio manager, after which enableSpeaker does
 * nothing.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import androidx.annotation.RequiresApi
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage
import org.greenrobot.eventbus.EventBus

@RequiresApi(api = Build.VERSION_CODES.M)
class CallManager(context: Context) {
    private var context: Context? = null
    private var audioManager: AudioManager? = null

    init {
        this.context = context
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun enableSpeaker() {
        if (audioManager != null) {
            // The mode is switched to in-call before the speaker is turned on, so that the call's
            // audio goes to the loudspeaker.
            audioManager!!.mode = AudioManager.MODE_IN_CALL
            audioManager!!.isSpeakerphoneOn = true
        }
    }

    fun release() {
        // call lives in the companion object, so clearing it here affects every CallManager
        // instance.
        call = null
        context = null
        audioManager = null
    }

    /**
     * 拒接电话
     */
    fun hangUp() {
        Log.e("call show", "PhoneCallManager disconnect")
        if (call != null) {
            call!!.disconnect()
            EventBus.getDefault().post(CallshowMessage.getInstance("hangUp"))
        }
    }

    /**
     * 接听电话
     */
    fun answerCall() {
        Log.e("call show", "PhoneCallManager answer")
        if (call != null) {
            call!!.answer(VideoProfile.STATE_AUDIO_ONLY)
            // Each answered call is put on speakerphone.
            enableSpeaker()
            EventBus.getDefault().post(CallshowMessage.getInstance("pickUp"))
        }
    }

    companion object {
        var call: Call? = null
    }

}
