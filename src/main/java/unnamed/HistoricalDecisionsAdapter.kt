/*
 * Binds each date group to a row: the date on top and, under it, one inflated row per decision
 * showing its title and chosen option.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisionsBean

/** One row per date, listing that date's decisions. */
class HistoricalDecisionsAdapter(private val context: Context) : SingleLayoutItemAdapter<HistoricalDecisionsBean>() {

    override fun getItemLayoutId(): Int = R.layout.item_historical_decisions

    /**
     * toMutableList copies the groups, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun updateData(groups: List<HistoricalDecisionsBean>) = setData(groups.toMutableList())

    override fun convert(holder: BaseViewHolder, item: HistoricalDecisionsBean) {
        holder.setText(R.id.tv_historical_date, item.date)
        val list = holder.getView<LinearLayout>(R.id.ll_historical_list)
        // Rows are reused, so the decision rows of the group bound here before are cleared;
        // without this they would pile up.
        list.removeAllViews()
        for (decision in item.tempScheduleBeanList) {
            // Inflated with the list as parent for its layout params but not attached; addView
            // attaches it.
            val row = LayoutInflater.from(context).inflate(R.layout.item_decision, list, false)
            row.findViewById<TextView>(R.id.tv_decision_title).text = decision.title
            row.findViewById<TextView>(R.id.tv_decision_content).text = decision.content
            list.addView(row)
        }
    }
}
