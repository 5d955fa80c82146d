/*
 * Shows the cookbook entries held in CookbookRepository.cookbookList in a RecyclerView, or an
 * empty-state panel when that list has no entries. initView sets up the list, then add, edit and
 * delete actions open dialogs. Each dialog's callback calls updateEmptyState, which reads the
 * repository list again to set visibility and adapter data.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookBean

class CookbookFragment: BaseFragment() {
    var adapter: CookbookAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_cook_book
    }

    /**
     * With zero entries only visibility changes; the adapter keeps its last data while hidden.
     */
    fun updateEmptyState() {

        if (CookbookRepository.cookbookList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.VISIBLE
            adapter?.setData(CookbookRepository.cookbookList)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.GONE
        }

    }

    override fun initView() {
        setMmkv("isFirst2", true)
        ImmersiveHelper.fitStatusBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        ImmersiveHelper.setLightStatusBar(requireActivity(), false)
        requireView().findViewById<TextView>(R.id.tv_time).getTodayTime()

        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).layoutManager = LinearLayoutManager(requireActivity())
        // The adapter must be assigned before updateEmptyState runs; otherwise the safe call skips
        // setData and a non-empty list would start out showing nothing.
        adapter = CookbookAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).adapter = adapter

        updateEmptyState()

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CookbookBean
            when (view.id) {
                R.id.iv_item_edit -> {
                    // Passing the bean makes this an edit of that entry, while the add button
                    // below builds the dialog without one.
                    val dialog = CookbookEditDialog(requireActivity(), bean)
                    dialog.setSaveListener(object : CookbookEditDialog.OnSaveListener {
                        override fun onSaved() {
                            updateEmptyState()
                        }
                    })
                    dialog.show()
                }
                R.id.iv_item_delete -> {
                    val dialog = DeleteCookbookDialog(requireActivity())
                    dialog.setOnClickListener(object : DeleteCookbookDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Deleting before refreshing lets updateEmptyState see the shorter
                            // list, so removing the last entry shows the empty panel.
                            CookbookRepository.deleteCookbook(bean)
                            updateEmptyState()
                        }
                    })
                    dialog.show()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_add).extClick {
            val dialog = CookbookEditDialog(requireActivity())
            dialog.setSaveListener(object : CookbookEditDialog.OnSaveListener {
                override fun onSaved() {
                    updateEmptyState()
                }
            })
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // initView always sets this flag to true, so the first resume after the view is created
        // clears it.
        if (getMmkvBoolean("isFirst2")) {

            setMmkv("isFirst2", false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
