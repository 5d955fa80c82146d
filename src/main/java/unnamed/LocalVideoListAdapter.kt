/*
 * Binds each local video row: the thumbnail is fetched from MediaStore by the video's id, and the
 * length is shown in whole seconds.
 */
package unnamed

import android.provider.MediaStore
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.callshow.bean.LocalVideoInfo

/** The phone's videos: thumbnail and length in seconds. */
class LocalVideoListAdapter : SingleLayoutItemAdapter<LocalVideoInfo>() {

    override fun getItemLayoutId(): Int = R.layout.item_local_video

    override fun convert(holder: BaseViewHolder, item: LocalVideoInfo) {
        val thumbnail = holder.getView<ImageView>(R.id.iv_local_thumbnail)
        thumbnail.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(
            thumbnail.context.contentResolver, item.id, MediaStore.Video.Thumbnails.MINI_KIND, null))
        // duration is in milliseconds and integer division truncates, so 65400 shows as "65s".
        holder.setText(R.id.tv_local_duration, "${item.duration / 1000}s")
    }
}
