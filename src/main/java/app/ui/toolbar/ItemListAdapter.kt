/*
 * Backs a RecyclerView with a mutable list that the adapter holds. Subclasses choose a view type
 * for each item and a layout for each view type. getItemView inflates that layout, and
 * onBindViewHolder passes each item to its holder's bind. addItem appends an item and signals only
 * the new last position, so the view updates just that row.
 */
package app.ui.toolbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter for Item List
 */
abstract class ItemListAdapter<T, Holder : ItemViewHolder<in T>>(private var items: MutableList<T>) : RecyclerView.Adapter<Holder>() {

    abstract fun getLayoutResId(viewType: Int): Int

    abstract fun getViewType(item: T, position: Int): Int

    lateinit var itemClickListener: OnItemClickListener

    /**
     * attachToRoot is false, so the RecyclerView attaches the returned view itself.
     */
    fun getItemView(parent: ViewGroup?, viewType: Int): View {
        // Inflate the layout for the item
        return LayoutInflater.from(parent?.context).inflate(getLayoutResId(viewType),
                parent, false)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return getViewType(item, position)
    }

    fun addItem(t: T) {
        items.add(t)
        // The new item sits at the last index: with 3 items, add makes size 4 and position 3 is
        // reported.
        notifyItemInserted(items.size - 1)
    }

    /**
     * Listener for clicks on list items
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
