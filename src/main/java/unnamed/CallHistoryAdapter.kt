/*
 * Binds call-history rows for a quick adapter. Each row shows a rounded preview image and a name,
 * and marks the item whose local video path equals the stored "callshow_setting" value. A checkbox
 * tied to the item's isSelected flag is hidden while hideCheckBox is true, and row taps go to
 * onItemClickListener.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.app.MyApplication
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean

class CallHistoryAdapter :
    BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_call_history) {
    //点击事件处理的
    var onItemClickListener: ((VideoListBean.DataDTO) -> Unit)? = null

    /**
     * Read on every bind, so a change shows only in rows bound after it.
     */
    var hideCheckBox: Boolean = true

    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        var iv_image = holder.getView<ImageView>(R.id.iv_image)
        // Null or empty preview URLs skip the load; RoundedCorners(12) rounds the image corners
        // with a 12-pixel radius.
        if (!TextUtils.isEmpty(item.pvurl)) {
            Glide.with(iv_image.context)
                .load(item.pvurl)
                .transform(RoundedCorners(12))
                .into(iv_image)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_name, item.nm)
        }
        // When the isDefaultTelecom check fails, the stored setting is reset before the comparison
        // below, so that comparison sees the reset value.
        if (!PermissionHelperKt.isDefaultTelecom(context as Activity)) {
            setMmkv("callshow_setting", "")
        }

        // item.url must be non-null here; the absolute path of its local video file is the key
        // compared with the stored setting.
        var currentPath = getLocalVideoFile(MyApplication.getContext(), item.url!!)
            .getAbsolutePath()
        holder.setVisible(
            R.id.iv_current_call,
            currentPath == getMmkvString("callshow_setting")
        )

        val cbGouXuan = holder.getView<CheckBox>(R.id.cb_gouxuan_history)
        cbGouXuan.visibility = if (hideCheckBox) View.GONE else View.VISIBLE
        // A null isSelected shows as unchecked. The recycled row's old listener is dropped first,
        // so setting the state here leaves the previous item's flag alone.
        cbGouXuan.setOnCheckedChangeListener(null)
        cbGouXuan.isChecked = item.isSelected == true
        cbGouXuan.onCheckedChange { _, isChecked ->
            item.isSelected = isChecked
        }

        // A tap anywhere on the row passes the bound item to the listener, and nothing happens
        // while no listener is set.
        holder.itemView.extClick {
            onItemClickListener?.invoke(item)
        }
    }
}
