/*
 * Shows a paged pet list with two tabs that choose the pet type, and supports pull-to-refresh and
 * load-more. Every load goes through queryPetList. It launches a main-thread coroutine that
 * fetches one page and either replaces or merges the shared pets list, removing duplicates by
 * name. It then hands the list to the adapter and turns load-more on or off. The tab clicks, the
 * refresh callbacks and initView all change pageIndex or petType before calling it.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.pet.PetDetailActivity
import com.evravio.callshow.ydlsdq.pet.bean.PetData
import com.evravio.callshow.ydlsdq.pet.bean.PetListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//宠物列表
class PetFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private var petAdapter: PetListAdapter? = null
    /**
     * Holds only the most recently launched load, which onDestroyView cancels.
     */
    private var loadJob: Job? = null
    /**
     * Sent as the page size with each request.
     */
    private var pageSize = 10
    /**
     * One-based page number sent with the next request.
     */
    private var pageIndex = 1
    /**
     * Pet type sent with each request: 1 for the mm tab and 0 for the gg tab.
     */
    private var petType = 1
    /**
     * The merged list given to the adapter; each load replaces this reference with a new list.
     */
    private var pets: MutableList<PetData> =
        mutableListOf()

    override fun getLayoutId(): Int = R.layout.fragment_pet

    override fun initView() {
        ImmersiveHelper.fitStatusBar(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.ly_top_title)
        )
        // The query runs before the adapter is assigned, but the adapter is first used only after
        // the network call returns on the main dispatcher.
        queryPetList(true)
        setMmkv("ispet_na", true)
        petAdapter = PetListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_pet_list)?.adapter = petAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Load-more stays off until a query result shows that more pages exist.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
            this
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
            this
        )
        requireView().findViewById<LinearLayout>(R.id.ll_mm).setOnClickListener {
            onMmTabClick(it)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_gg).setOnClickListener {
            onGgTabClick(it)
        }
        petAdapter!!.setOnItemClickListener { adapter, view, position ->
            onPetItemClick(adapter, view, position)
        }
    }

    override fun onResume() {
        super.onResume()
        // This clears the flag that initView sets, so it is true only until the first resume after
        // the view is created.
        if (getMmkvBoolean("ispet_na")) {
            setMmkv("ispet_na", false)
        }
    }

    /**
     * Selects the gg tab: its label grows to 18sp and its indicator is shown, then paging restarts
     * from page 1 with type 0.
     */
    private fun onGgTabClick(view: View) {
        requireView().findViewById<TextView>(R.id.tv_gg).textSize = 18f
        requireView().findViewById<TextView>(R.id.tv_mm).textSize = 16f
        requireView().findViewById<ImageView>(R.id.view_mm).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.view_gg).visibility = View.VISIBLE
        pageIndex = 1
        petType = 0
        queryPetList(true)
    }

    private fun onMmTabClick(view: View) {
        requireView().findViewById<ImageView>(R.id.view_mm).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.view_gg).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_mm).textSize = 18f
        requireView().findViewById<TextView>(R.id.tv_gg).textSize = 16f
        pageIndex = 1
        petType = 1
        queryPetList(true)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        queryPetList(true)
        refreshLayout.finishLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        queryPetList(true)
        // The refresh indicator is closed right away, without waiting for the launched query.
        refreshLayout.finishRefresh()
    }

    private fun onPetItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The click is ignored when the position is outside the adapter's current data.
        if (position < petAdapter?.data?.size!!) {
            val intent = Intent(requireActivity(), PetDetailActivity::class.java)
            intent.putExtra("petName", petAdapter!!.data.get(position).name)
            startActivity(intent)
        }
    }


    private fun queryPetList(isRefresh: Boolean) {
        val networkIsAvailable = isInternetAvailable()
        // Without a network connection, a toast is shown but the request is still launched.
        if (!networkIsAvailable) {
            requireContext().showShortToast("当前网络错误，请检查网络")
        }
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val petResult: PetListBean = RetrofitClient.create("https://api.jisuapi.com/", PetApi::class.java).getPetList("YOUR_APPKEY",petType,pageIndex, pageSize)
                if (petResult?.status == 0 && petResult?.result != null) {
                    val result = petResult.result
                    // Only a first page fetched as a refresh replaces the list. Any other page is
                    // appended and then deduplicated by name, keeping the first occurrence in
                    // order: [A,B] plus [B,C] gives [A,B,C].
                    if (result!!.page == 1 && isRefresh) {
                        pets.clear()
                        pets = result!!.list as MutableList<PetData>
                    }else{
                        pets.addAll(result.list as MutableList<PetData>)
                        val seenItems = HashSet<String>()
                        // 创建一个新的列表来存储去重后的数据
                        val uniqueList: MutableList<PetData> =
                            mutableListOf()
                        for (item in pets) {
                            if (seenItems.add(item.name)) {
                                // 如果添加成功（即该项是第一次出现），则将其添加到结果列表中
                                uniqueList.add(item)
                            }
                        }
                        pets = uniqueList
                    }
                    petAdapter!!.setNewData(pets)
                    // Load-more is disabled once pageIndex * 10 exceeds the total. With a total of
                    // 25, page 2 gives 20 and stays enabled, while page 3 gives 30 and disables
                    // it.
                    if (pageIndex * 10 > result.total) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                   // After a refresh load, the next page is fetched right away as a non-refresh
                   // load, so it is appended to the list.
                   if (isRefresh){
                       pageIndex++
                       queryPetList(false)
                   }
                }
            } catch (e: Exception) {
                // Any exception ends the load quietly and leaves the list and adapter unchanged.
                return@launch
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
    }
}
