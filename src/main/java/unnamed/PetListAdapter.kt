/*
 * Binds each PetData row in item_pet: name and nation as text, and the picture URI handed to
 * RemoteImageView.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.pet.RemoteImageView
import com.evravio.callshow.ydlsdq.pet.bean.PetData

/** The pet list: picture, name and origin of each pet. */
class PetListAdapter : BaseQuickAdapter<PetData, BaseViewHolder>(R.layout.item_pet) {
    override fun convert(holder: BaseViewHolder, item: PetData) {
        holder.setText(R.id.tv_pet_item_name, item.name)
        holder.setText(R.id.tv_pet_item_nation, item.nation)
        // The image is set only when pic is non-null.
        item.pic?.let { holder.getView<RemoteImageView>(R.id.iv_pet_item).setImageUri(it) }
    }
}
