/*
 * Lists the stored turntable decisions grouped by day, newest day first. Each onResume reloads the
 * list from DecisionStore and switches between the recycler and the empty view. It then sorts the
 * list in place with compareByDate, and groupByDate turns it into one bean per date for the
 * adapter. initData builds the adapter, and updateData is skipped while it is still null.
 */
package com.evravio.callshow.ydlsdq.turntable

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisions
import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisionsBean
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.DecisionStore
import unnamed.HistoricalDecisionsAdapter
import unnamed.ImmersiveHelper
import unnamed.extClick

class HistoricalDecisionsActivity : BaseActivity() {

    /**
     * Replaced with DecisionStore's list on every load; starts empty.
     */
    private var historicalDecisions = ArrayList<HistoricalDecisions>()

    var adapter: HistoricalDecisionsAdapter? = null

    override fun setContentLayout(): Int {
        return R.layout.activity_historical_decisions
    }

    /**
     * Parses only the day, so all decisions from the same day compare as equal.
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    //日期由近及远排列
    private fun compareByDate(a: HistoricalDecisions, b: HistoricalDecisions): Int {
        val dateA: Date? = dateFormat.parse(a.date)
        val dateB: Date? = dateFormat.parse(b.date)
        // Returns 1 when a is earlier than b and 0 on the same date, so later dates sort first.
        return if (dateA == dateB) 0 else if (dateA != null && dateA.before(dateB)) 1 else -1
    }

    /**
     * Groups appear in order of each date's first occurrence, so a list sorted newest-first yields
     * newest-first groups. Items within a group keep their list order, so dates A, A, B give two
     * beans: A with two items and B with one.
     */
    private fun groupByDate(list: ArrayList<HistoricalDecisions>): List<HistoricalDecisionsBean> {

        val historicalDecisionsBeanList = mutableListOf<HistoricalDecisionsBean>()
        val tempSet = mutableListOf<String>()

        for (historicalDecisions in list) {
            tempSet.add(historicalDecisions.date)
        }

        for (date in tempSet.distinct()) {
            historicalDecisionsBeanList.add(HistoricalDecisionsBean(date, ArrayList()))
        }

        // Nested scan costs one pass over the list for each distinct date.
        for (i in historicalDecisionsBeanList.indices) {
            for (j in list.indices) {
                if (list[j].date == historicalDecisionsBeanList[i].date) {
                    historicalDecisionsBeanList[i].tempScheduleBeanList.add(list[j])
                }
            }
        }

        return historicalDecisionsBeanList
    }

    private fun loadHistoricalDecisions(){
        historicalDecisions = DecisionStore.historicalDecisionsList
        if (historicalDecisions.size > 0){
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.GONE
            // Sorts the list obtained from DecisionStore in place; decisions sharing a date keep
            // their relative order.
            historicalDecisions.sortWith { a, b -> compareByDate(a, b) }
            historicalDecisions.also { historicalDecisions ->
                adapter?.updateData(groupByDate(historicalDecisions))
            }
        }else{
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.VISIBLE
        }
    }

    /**
     * Reloading here rather than once in initData makes decisions added on another screen show up
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        loadHistoricalDecisions()
    }

    override fun initData() {
        //透明度栏
        ImmersiveHelper.fitStatusBar(this,findViewById<RelativeLayout>(R.id.rl_historical_decisions_top))
        findViewById<ImageView>(R.id.iv_historical_decisions_back).extClick {
            finish()
        }

        //显示历史决定列表
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // Created before the first load so that updateData in loadHistoricalDecisions has a
        // target.
        adapter = HistoricalDecisionsAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).adapter = adapter
    }
}
