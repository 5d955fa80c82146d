/*
 * Binds each MineFragment menu item into the item_menu layout, setting its icon resource and title
 * text.
 */
package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.mine.MineFragment

/** A grid of menu items: icon over title. */
class MenuAdapter : SingleLayoutItemAdapter<MineFragment.MenuItem>() {

    override fun getItemLayoutId(): Int = R.layout.item_menu

    override fun convert(holder: BaseViewHolder, item: MineFragment.MenuItem) {
        holder.setImageResource(R.id.iv_menu_icon, item.iconRes)
        holder.setText(R.id.tv_menu_title, item.title)
    }
}
