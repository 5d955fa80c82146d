/*
 * A bottom-anchored dialog that adds a new cookbook or edits an existing one, depending on whether
 * a cookbook is passed in. In onCreate the layout and window are set up, then initViews chooses
 * the mode, fills the title and the goods list, and wires the buttons. On save, the title and
 * every goods row are checked, a CookbookBean is built and written to CookbookRepository with add
 * or update, and the listener is told. Ids for new cookbooks come from savedCookbookId, which
 * outlives the dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookBean
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookGoodsBean
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CookbookEditDialog(
    private val activity: Activity,
    val cookbook: CookbookBean? = null
) :
    Dialog(activity, R.style.UpdateDialog) {
    /**
     * For a new cookbook this is the next id; for an edit it is the edited cookbook's id, or 0 if
     * that id is null.
     */
    private var cookbookId: Int = 0
    private var isEditMode: Boolean = false
    private var originalTime: String = ""

    private var saveListener: OnSaveListener? = null

    private var goodsAdapter: GoodsAdapter? = null

    /**
     * Each access looks the view up again, so these work only after setContentView in onCreate.
     */
    private val rv_cookbook: RecyclerView get() = findViewById(R.id.rv_cookbook)
    private val edt_title: EditText get() = findViewById(R.id.edt_title)
    private val tv_title_count: TextView get() = findViewById(R.id.tv_title_count)
    private val iv_close: ImageView get() = findViewById(R.id.iv_close)
    private val iv_add: ImageView get() = findViewById(R.id.iv_add)
    private val tv_save: TextView get() = findViewById(R.id.tv_save)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_add_cookbook)

        // The dialog can't be cancelled by back or an outside touch, so it closes only through the
        // close icon or a successful save.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        // Pins the dialog to the bottom of the screen at full width, with its height set by the
        // content.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initViews()
    }

    private fun initViews() {
        rv_cookbook.layoutManager = LinearLayoutManager(activity)
        goodsAdapter = GoodsAdapter(activity)
        rv_cookbook.adapter = goodsAdapter

        if (cookbook == null) {
            isEditMode = false//新增
            // An empty repository restarts ids at 1 even when an id is saved; otherwise, with
            // savedCookbookId 5, the new id is 6.
            cookbookId = if (CookbookRepository.cookbookList.size == 0) {
                1
            } else {
                savedCookbookId + 1
            }
            // Starts with one blank goods row for the user to fill in.
            goodsAdapter?.addItem(CookbookGoodsBean())
        } else {
            isEditMode = true//编辑
            cookbookId = cookbook?.id ?: 0
            originalTime = cookbook?.time.toString()
            edt_title.setText(cookbook?.title)
            // The counter shows the title length against 12, so a 4-character title shows "4/12".
            tv_title_count.text = "${edt_title.text.toString().length}/12"
            goodsAdapter?.setItems(cookbook?.goods)
        }

        iv_close.setOnClickListener {
            saveListener?.onSaved()
            dismiss()
        }

        edt_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tv_title_count.text = "${edt_title.text.toString().length}/12"
            }

        })

        iv_add.extClick {
            goodsAdapter?.addItem(CookbookGoodsBean())
        }

        // Delete removes the tapped row; choose flips its isChoose flag and refreshes only that
        // row.
        goodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val cookbookGoodsBean: CookbookGoodsBean =
                adapter.getItem(position) as CookbookGoodsBean
            when (view.id) {
                R.id.iv_delete -> {
                    adapter.removeItem(cookbookGoodsBean)
                }
                R.id.iv_choose -> {
                    cookbookGoodsBean.isChoose = !cookbookGoodsBean.isChoose
                    adapter.updateItem(position, cookbookGoodsBean)
                }
            }
        }

        tv_save.extClick {
            // The checks run in order: a non-blank title, at least one row, then a non-empty name
            // and count in every row; the first failure shows a toast and stops the save.
            if (edt_title.text.toString().trim().isEmpty()) {
                context.showShortToast("请输入标题")
                return@extClick
            }
            // The list is new, but it holds the same row objects the adapter shows.
            val goods = ArrayList<CookbookGoodsBean>()
            goods.addAll(goodsAdapter!!.getItems())
            if (goods.isEmpty()) {
                context.showShortToast("请完整输入内容")
                return@extClick
            }
            for (cookbookGoodsBean in goods) {
                if (cookbookGoodsBean.name.isEmpty() || cookbookGoodsBean.count.isEmpty()) {
                    context.showShortToast("请完整输入内容")
                    return@extClick
                }
            }

            val cookbookBean = CookbookBean()

            // A new cookbook's id is stored before the repository write so the next new cookbook
            // continues from it; an edit keeps the last one.
            if (!isEditMode) savedCookbookId = cookbookId

            cookbookBean.id = cookbookId
            // An edit keeps the cookbook's original time; a new cookbook is stamped with the
            // current date.
            cookbookBean.time =
                if (isEditMode) {
                    cookbook?.time
                } else {
                    DateFormatter.INSTANCE.currentDate
                }

            cookbookBean.title = edt_title.text.toString().trim()
            cookbookBean.goods = goods
            if (isEditMode) {
                CookbookRepository.update(cookbookBean)
            } else {
                CookbookRepository.add(cookbookBean)
            }
            saveListener?.onSaved()

            dismiss()
        }
    }

    // Last cookbook id, persisted in MMKV
    var savedCookbookId: Int
        get() = getMmkvInt("cookbook_id")
        set(value) {
            setMmkv("cookbook_id", value)
        }

    /**
     * The listener is called after a successful save and also when the dialog is closed with the
     * close icon.
     */
    public fun setSaveListener(saveListener: OnSaveListener?) {
        this.saveListener = saveListener
    }

    interface OnSaveListener {
        fun onSaved()
    }
}
