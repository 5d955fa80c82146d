/*
 * Builds a screen that schedules a simulated incoming call by launching ReminderActivity after a
 * chosen delay. The delay and call style come back from picker activities through
 * onActivityResult, while the caller name and number come from SelectDialog callbacks. The ring
 * choice comes from the checkbox. Every change goes into the fields, and refreshInfo copies them
 * onto the labels. One main-thread handler holds the pending launch; a tap on the trigger and
 * onDestroyView both clear it.
 */
package unnamed

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.mulcall.activity.ReminderActivity
import com.evravio.callshow.ydlsdq.mulcall.activity.SelectStyleActivity
import com.evravio.callshow.ydlsdq.mulcall.activity.StartTimeActivity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

class MulCallFragment : BaseFragment() {

    private var style: Int? = 1
    private var time :Int = 5
    private var people:String? = "未知号码"
    private var number:String? = "10010"
    private var voice: Boolean? = false
    /**
     * Bound to the main looper, so the delayed launch runs on the UI thread.
     */
    private val handler : Handler = Handler(Looper.getMainLooper())
    override fun getLayoutId() = R.layout.fragment_mulcall

    /**
     * Each getter looks the view up again on every access, and requireView throws if it is read
     * before the view exists or after it is destroyed.
     */
    private val rl_select_time: View get() = requireView().findViewById(R.id.rl_select_time)
    private val rl_select_style: View get() = requireView().findViewById(R.id.rl_select_style)
    private val rl_select_people: View get() = requireView().findViewById(R.id.rl_select_people)
    private val rl_select_number: View get() = requireView().findViewById(R.id.rl_select_number)
    private val cb_ring: CheckBox get() = requireView().findViewById(R.id.cb_ring)
    private val tv_ml_click: TextView get() = requireView().findViewById(R.id.tv_ml_click)
    private val tv_time: TextView get() = requireView().findViewById(R.id.tv_time)
    private val tv_style: TextView get() = requireView().findViewById(R.id.tv_style)
    private val tv_people: TextView get() = requireView().findViewById(R.id.tv_people)
    private val tv_number: TextView get() = requireView().findViewById(R.id.tv_number)

    override fun initView() {
        rl_select_time.extClick {
            // The current delay is passed so the picker can start from it; its answer arrives in
            // onActivityResult under code 101.
            startActivityForResult(ActivityStarter.createIntent(requireActivity(), StartTimeActivity::class.java, arrayOf("mulcall_time" to time)),101)
        }

        rl_select_style.extClick {
            startActivityForResult(ActivityStarter.createIntent(requireActivity(), SelectStyleActivity::class.java, arrayOf("mulcall_style" to style)),102)
        }

        rl_select_people.extClick {
            SelectDialog(requireActivity(), 0).setOnResultListener {
                people = it
                refreshInfo()
            }.show()
        }
        rl_select_number.extClick {
            SelectDialog(requireActivity(), 1).setOnResultListener {
                number = it
                refreshInfo()
            }.show()
        }

        cb_ring.onCheckedChange { buttonView, isChecked ->
            voice = isChecked
        }

        tv_ml_click.extClick {
            // Clearing first makes a repeated tap restart the countdown instead of queuing a
            // second launch.
            handler.removeCallbacksAndMessages(null)
            // The delay is in seconds, so the default 5 becomes 5000 ms.
            handler.postDelayed({
                // The fields are read when the runnable fires, so edits made during the countdown
                // are carried into the launch.
                ActivityStarter.internalStartActivity(requireActivity(), ReminderActivity::class.java, arrayOf("people" to people, "number" to number, "voice" to voice, "style" to style))
            }, time * 1000L)
        }
        refreshInfo()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A launch still pending would run after the fragment has left its activity.
        handler.removeCallbacksAndMessages(null)
    }
    private fun refreshInfo() {
        tv_time.text = "${time}s后"
        tv_style.text = "来电样式${style}"
        tv_people.text = people
        tv_number.text = number
        // voice starts false and is only assigned a non-null isChecked value, so the assertion
        // holds.
        cb_ring.isChecked = voice!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the extra is missing, getIntExtra falls back to the current value; a cancelled or
        // unknown result returns without refreshing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val newTime = data!!.getIntExtra("mulcall_selectTime", time)
            time = newTime
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            val newStyle = data!!.getIntExtra("mulcall_selectStyle", style!!)
            style = newStyle
        } else return
        refreshInfo()
    }
    
    
}
