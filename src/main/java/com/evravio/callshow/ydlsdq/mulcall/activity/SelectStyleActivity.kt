/*
 * Shows four style thumbnails in a two-column grid, highlights the one whose id came in the
 * "mulcall_style" extra, and on save returns the chosen id under "mulcall_selectStyle" with
 * RESULT_OK. itemList is the shared state: taps rewrite each item's checked flag and
 * selectedPosition, and the adapter redraws every cell from those flags. Back closes the screen
 * without setting a result.
 */
package com.evravio.callshow.ydlsdq.mulcall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import unnamed.extClick

class SelectStyleActivity : BaseActivity() {
    private var styleItemAdapter: StyleItemAdapter? = null
    private var selectedPosition: Int = 0

    /**
     * id is the value handed back to the caller, and checked only decides whether the highlight
     * background is drawn in convert.
     */
    inner class StyleItem(var id: Int, var resId: Int, var checked: Boolean) {}

    private var itemList: ArrayList<StyleItem>? = null
    override fun initData() {
        initView()

        val checked = intent.getIntExtra("mulcall_style", 0)
        itemList = arrayListOf(
            StyleItem(1, R.mipmap.mulcall_style_1, checked == 1),
            StyleItem(2, R.mipmap.mulcall_style_2, checked == 2),
            StyleItem(3, R.mipmap.mulcall_style_3, checked == 3),
            StyleItem(4, R.mipmap.mulcall_style_4, checked == 4)
        )
        // indexOfFirst gives -1 when the extra is 0 or outside 1..4, so maxOf clamps it to 0; save
        // would then return id 1 although no cell is highlighted.
        selectedPosition = maxOf(0, itemList!!.indexOfFirst { it.checked })

        // 使用GridLayoutManager设置为2列
        val layoutManager: GridLayoutManager =
            object : GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
                // Vertical scrolling is turned off, so the four items sit in two fixed rows.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = layoutManager
        styleItemAdapter = StyleItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleItemAdapter
        // This is the same list that onItemClick changes, so its flag edits appear once the
        // adapter is notified.
        styleItemAdapter?.setNewData(itemList)
        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        findViewById<TextView>(R.id.tv_save).extClick {
            val resultIntent = Intent()
            // The saved value is the item's id, not its position. Ids run one above positions, so
            // position 2 returns 3. selectedPosition starts at the marked item's position (0 when
            // none is marked) and changes when an item is tapped.
            resultIntent.putExtra("mulcall_selectStyle", itemList!![selectedPosition].id)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun setContentLayout(): Int = R.layout.activity_select_style

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Every flag is cleared first and the tapped one is then inverted, so the tapped item always
     * ends up checked. Tapping the current item again keeps it selected, and only one item is ever
     * marked.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedPosition = position
        for (item in itemList!!) {
            item.checked = false
        }
        itemList!![position].checked = !itemList!![position].checked

        // A full refresh is used because both the old and the new highlighted cells change, and
        // the old one may be at any position.
        styleItemAdapter?.notifyDataSetChanged()
    }

    inner class StyleItemAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(
        R.layout.item_style,
        null
    ) {
        override fun convert(helper: BaseViewHolder, item: StyleItem) {
            helper.setImageResource(R.id.iv_item, item.resId)
            helper.setVisible(R.id.iv_bg, item.checked)
        }
    }
}
