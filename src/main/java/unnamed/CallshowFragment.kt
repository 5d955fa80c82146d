/*
 * Home screen: initView wires a video grid and a reminder container to a two-tab layout, opens the
 * mine screen from its icon, and starts loading the video list. The request runs in a coroutine on
 * the main dispatcher and is cancelled with the view.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.callshow.activity.VideoActivity
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean
import com.evravio.callshow.ydlsdq.callshow.view.CustomTabLayout
import com.evravio.callshow.ydlsdq.mine.MineFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The home: call-show videos from the server and the fake-call reminder on two tabs, and the way to the mine screen. */
class CallshowFragment : BaseFragment() {

    /**
     * Created with the fragment rather than its view, so the same adapter is set again when the
     * view is rebuilt.
     */
    private val videoAdapter = VideoListAdapter()
    /**
     * Held so onDestroyView can cancel a request still running.
     */
    private var loadJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_callshow

    override fun initView() {
        val root = requireView()
        ImmersiveHelper.fitStatusBar(requireActivity(), root.findViewById<RelativeLayout>(R.id.rl_callshow_top))
        val videos = root.findViewById<RecyclerView>(R.id.rv_video)
        val reminder = root.findViewById<View>(R.id.fl_mulcall)
        videos.adapter = videoAdapter
        // The tapped video is taken by position from the adapter's data.
        videoAdapter.setOnItemClickListener { _, _, position ->
            VideoActivity.start(requireActivity(), videoAdapter.data[position])
        }
        root.findViewById<View>(R.id.iv_mine).extClick {
            ActivityStarter.internalStartActivity(requireActivity(), MineFragment::class.java)
        }
        // The reminder fragment is placed once; the tabs only show or hide its container, so it is
        // not recreated on each switch.
        childFragmentManager.beginTransaction().replace(R.id.fl_mulcall, MulCallFragment()).commit()
        root.findViewById<CustomTabLayout>(R.id.tab_callshow).apply {
            // Index 0 shows only the grid, index 1 only the reminder, and any other index hides
            // both.
            onTabSelected = { index ->
                videos.visibility = if (index == 0) View.VISIBLE else View.GONE
                reminder.visibility = if (index == 1) View.VISIBLE else View.GONE
            }
            setTabs(listOf(CustomTabLayout.TabData(R.mipmap.callshow_tab_cool, "来电秀"),
                CustomTabLayout.TabData(R.mipmap.callshow_tab_cool, "模拟来电")))
        }
        loadVideos()
    }

    /** Shows the server's videos; a failed request leaves the grid as it is. */
    private fun loadVideos() {
        // This scope is not tied to the fragment; cancelling loadJob in onDestroyView is what
        // stops the work.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            // Every exception is swallowed here, including the cancellation raised by
            // onDestroyView.
            try {
                val list = HttpUtils.fromJson<VideoListBean>(HttpUtils.get(serverUrl("") + "callshow/list"))
                videoAdapter.setList(list.data)
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a request still in flight so a late response is not handed to the adapter.
        loadJob?.cancel()
    }
}
