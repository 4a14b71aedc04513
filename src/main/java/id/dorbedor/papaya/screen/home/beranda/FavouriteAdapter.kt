/*
 * Shows Favourite entries as tappable rows: each holder fills one inflated row with the entry's
 * icon, name and number, and reports taps to FavouriteListener. The row count and each row's
 * content both come from the same list, indexed by position.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.transaction.util.getTransactionIcon
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Favourite
import kotlinx.android.synthetic.main.item_account_history_biller.view.*

class FavouriteAdapter(
    private var data: ArrayList<Favourite>,
    private val listener: FavouriteListener
) : RecyclerView.Adapter<FavouriteAdapter.FavouriteHolder>() {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: FavouriteHolder, position: Int) =
        holder.bind(data[position], listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FavouriteHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_account_history_biller, parent, false)
    )

    interface FavouriteListener {

        fun onFavouriteClick(favourite: Favourite)
    }

    class FavouriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The icon is chosen from the entry's type, and the number fills the detail line. The
         * click handler is set again on every bind, so a recycled row reports the entry it now
         * shows.
         */
        fun bind(item: Favourite, listener: FavouriteListener) = with(itemView) {
            setOnClickListener { listener.onFavouriteClick(item) }
            imgBillerHistory.setImageResource(getTransactionIcon(item.type))
            lblHistoryBillerName.text = item.name
            lblHistoryBillerDetail.text = item.number
        }
    }
}
