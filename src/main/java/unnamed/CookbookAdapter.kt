/*
 * Binds each shopping list to a row of title, date and a one-line summary of its items, and lists
 * the edit and delete icons as child click views.
 */
package unnamed

import android.app.Activity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookBean

/** One row per shopping list, with edit and delete buttons. */
class CookbookAdapter(activity: Activity) : SingleLayoutItemAdapter<CookbookBean>() {

    override val childClickViewIds = intArrayOf(R.id.iv_item_edit, R.id.iv_item_delete)

    override fun getItemLayoutId(): Int = R.layout.item_cookbook

    override fun convert(holder: BaseViewHolder, item: CookbookBean) {
        holder.setText(R.id.tv_item_title, item.title)
        holder.setText(R.id.tv_item_time, item.time)
        // Null goods give empty text; e.g. eggs with count 2 and milk with count 1 give "eggs
        // x2、milk x1".
        holder.setText(R.id.tv_item_goods, item.goods.orEmpty().joinToString("、") { it.name + " x" + it.count })
    }
}
