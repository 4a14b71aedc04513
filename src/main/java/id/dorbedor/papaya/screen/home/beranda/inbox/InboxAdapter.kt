/*
 * Shows notifications as rows in a RecyclerView: each row gets its date, body and a background
 * colour that depends on whether it has been read. Clicks go to an ItemClickListener supplied by
 * the caller. markAsRead changes the adapter's own list in place and redraws only that row.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.utils.formatDate
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Notification
import kotlinx.android.synthetic.main.item_inbox.view.*

import java.util.ArrayList

/**
 * items is the list passed in, and markAsRead writes into it, so the caller's list and the
 * adapter's rows stay the same objects.
 */
class InboxAdapter(private var items : ArrayList<Notification>, private val itemListener: InboxAdapter.ItemClickListener) : RecyclerView.Adapter<InboxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inbox, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Does nothing for an item that is already read, so repeated clicks cost no redraw. position
     * must index items, because ArrayList.set throws otherwise.
     */
    fun markAsRead(notification: Notification, position: Int) {
        if (!notification.is_read) {
            notification.is_read = true
            items[position] = notification
            notifyItemChanged(position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return holder.bind(items[position], itemListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item : Notification, listener: ItemClickListener) {
            val data = item.msg_object.data

            // Uses the same pattern pair as InboxDetailView, so the list and the detail screen
            // format a timestamp identically.
            itemView.lblInboxDate.text = data.timestamp.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS", "dd MMM yyyy HH:mm")
            itemView.lblInboxDesc.text = data.notificationBody
            // Unread rows are peach_transparant and read rows are white. After markAsRead calls
            // notifyItemChanged, the row rebinds and switches colour.
            itemView.setBackgroundColor(if (item.is_read) ContextCompat.getColor(itemView.context, R.color.white) else ContextCompat.getColor(itemView.context, R.color.peach_transparant))
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it reflects
                // where the row is now.
                listener.onItemClick(item, adapterPosition)
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(notification: Notification, position: Int)
    }

}
