package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The project's list adapter: holds the items (the list handed to setData itself), binds each
 * with convert, and reports taps on a row and on its childClickViewIds.
 */
abstract class BaseItemAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = mutableListOf()
        private set

    private var onItemClickListener: ((T) -> Unit)? = null
    private var onItemChildClickListener: ((BaseItemAdapter<T, VH>, View, Int) -> Unit)? = null

    /** Ids of the row's views whose taps go to the child click listener. */
    open val childClickViewIds: IntArray = intArrayOf()

    abstract fun convert(holder: VH, item: T)

    fun setData(list: MutableList<T>) {
        data = list
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = data[position]

    fun addItem(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    fun removeItem(item: T) {
        val position = data.indexOf(item)
        if (position >= 0) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun updateItem(position: Int, item: T) {
        data[position] = item
        notifyItemChanged(position)
    }

    fun setOnItemClickListener(listener: (T) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: (BaseItemAdapter<T, VH>, View, Int) -> Unit) {
        onItemChildClickListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        convert(holder, item)
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id).setOnClickListener { view ->
                onItemChildClickListener?.invoke(this, view, holder.bindingAdapterPosition)
            }
        }
    }
}
