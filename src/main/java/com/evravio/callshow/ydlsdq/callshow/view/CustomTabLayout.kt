/*
 * Renders a horizontal row of tabs, one inflated item view per TabData, and restyles them when one
 * is tapped. setTabs stores the list and the starting index, then buildTabs rebuilds every child
 * from that state. Each click handler updates selectedIndex, rebuilds the row and then reports the
 * new index through onTabSelected.
 */
package com.evravio.callshow.ydlsdq.callshow.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.evravio.callshow.ydlsdq.R

class CustomTabLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    data class TabData(
        val bgRes: Int,
        val title: String
    )

    private var tabList: List<TabData> = emptyList()
    /**
     * Compared with each tab position during a rebuild. It is not range-checked, so a value
     * outside the list shows every tab in the unselected style.
     */
    private var selectedIndex: Int = 0

    // Tab 选中回调
    var onTabSelected: ((index: Int) -> Unit)? = null

    private fun dp2px(dp: Int): Int {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }



    @SuppressLint("MissingInflatedId")
    private fun buildTabs() {

        // Clears the earlier items because every selection change calls this again; without it the
        // row would keep growing.
        removeAllViews()

        for (index in tabList.indices) {
            val tab = tabList[index]

            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.callshow_tab_item, this, false)

            val title = itemView.findViewById<TextView>(R.id.tvTitle)
            title.text = tab.title


            if (index == selectedIndex) {
                itemView.setBackgroundResource(R.mipmap.callshow_tab_cool)
                // 选中项和未选中对比
                title.setTextColor(Color.parseColor("#FFFFFF"))
                title.textSize = 18f
            } else {
                itemView.setBackgroundResource(0)  // 取消背景资源
                title.setTextColor(Color.parseColor("#626672"))
                title.textSize = 14f
            }

            itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing and fires no callback.
                if (selectedIndex != index) {
                    selectedIndex = index
                    // Rebuilds before the callback so the new selection is already styled when the
                    // listener runs.
                    buildTabs() // 刷新样式
                    onTabSelected?.invoke(index)
                }
            }

            addView(itemView)
        }

    }

    /**
     * Sets the initial selection without invoking onTabSelected.
     */
    fun setTabs(tabs: List<TabData>, defaultIndex: Int = 0) {
        tabList = tabs
        selectedIndex = defaultIndex
        buildTabs()
    }


}
