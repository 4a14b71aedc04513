package app.ui.toolbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A basic ViewHolder that also implements View.OnClickListener.
 *
 * @param itemView the inflated layout to display in the ViewHolder
 * @param listener the listener for click interactions on items
 */
abstract class ItemViewHolder<T>(itemView: View, private val listener: ItemListAdapter.OnItemClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Override onClick from View.OnClickListener
     */
    override fun onClick(v: View) {
        // The constructor never registers this listener. A subclass must call
        // setOnClickListener(this) on a view, or onClick never fires.
        listener.onItemClick(v, adapterPosition)
    }

    /**
     * Must be overridden in subclasses to bind their views to their data
     *
     * @param item the data object used to populate views
     */
    abstract fun bind(item: T)

}
