/*
 * Binds each video in item_video: its name nm as text, and its preview picture pvurl loaded by
 * Glide into the preview image view.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean

/** The home's grid of call-show videos: preview picture and name. */
class VideoListAdapter : BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_video) {
    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        holder.setText(R.id.tv_video_name, item.nm)
        // Glide is tied to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(context).load(item.pvurl).into(holder.getView<ImageView>(R.id.iv_video_preview))
    }
}
