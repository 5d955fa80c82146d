/*
 * Shows a shopping list's items as editable rows and writes every edit straight into the item
 * objects, so getItems hands back items that already carry the user's changes without a save step.
 */
package unnamed

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookGoodsBean

/** The editable item rows of a shopping list: name, count, tick and delete. */
class GoodsAdapter(activity: Activity) : SingleLayoutItemAdapter<CookbookGoodsBean>() {

    override val childClickViewIds = intArrayOf(R.id.iv_choose, R.id.iv_delete)

    override fun getItemLayoutId(): Int = R.layout.item_goods

    /**
     * A null list is swapped for an empty one.
     */
    fun setItems(items: MutableList<CookbookGoodsBean>?) = setData(items ?: mutableListOf())

    fun getItems(): MutableList<CookbookGoodsBean> = data

    override fun convert(holder: BaseViewHolder, item: CookbookGoodsBean) {
        // The lambdas write into this item, the same object the list holds.
        bindText(holder.getView(R.id.et_name), item.name) { item.name = it }
        bindText(holder.getView(R.id.et_count), item.count) { item.count = it }
        // The icon only reflects isChoose; nothing in this adapter changes it.
        holder.setImageResource(R.id.iv_choose, if (item.isChoose) R.mipmap.icon_choose else R.mipmap.icon_unchoose)
    }

    /** Shows text in the field and writes each edit back, replacing the watcher of a recycled row. */
    private fun bindText(field: EditText, text: String, onEdit: (String) -> Unit) {
        (field.tag as? TextWatcher)?.let { field.removeTextChangedListener(it) }
        // The old watcher is gone by now; otherwise setText would fire it and write this item's
        // text into the item the row showed before.
        field.setText(text)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every change, so the item always holds the field's current text.
            override fun afterTextChanged(s: Editable?) = onEdit(s.toString())
        }
        field.addTextChangedListener(watcher)
        // The tag keeps the watcher so the next bind of this field can remove it.
        field.tag = watcher
    }
}
