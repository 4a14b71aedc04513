/*
 * Shows a list of AccountHistoryDetails as RecyclerView rows, each with a transaction-type icon, a
 * description and a value. The holder binds one row at a time. When a row is tapped, the holder
 * hands the value text currently shown in that row to the OnHistoryCopyListener.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import app.transaction.util.getTransactionIcon
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistoryDetails

class AccountHistoryAdapter(private val listAccountHistoryDetails: ArrayList<AccountHistoryDetails>, private val listener: AccountHistoryAdapter.OnHistoryCopyListener) : RecyclerView.Adapter<AccountHistoryAdapter.AccountHistoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHistoryHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.item_account_history_biller, parent, false)
        return AccountHistoryHolder(inflatedView)
    }

    override fun getItemCount(): Int = listAccountHistoryDetails.size

    override fun onBindViewHolder(holder: AccountHistoryHolder, position: Int) {
        // Reads by holder.adapterPosition rather than the position argument. Both index the same
        // list, and the adapter has no method that changes that list.
        holder.bind(listAccountHistoryDetails[holder.adapterPosition], listener)
    }

    inner class AccountHistoryHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(history: AccountHistoryDetails, listener: AccountHistoryAdapter.OnHistoryCopyListener) = with(itemView) {
            findViewById<ImageView>(ResourceIds.imgBillerHistory).run {
                setImageResource(getTransactionIcon(history.type))
            }
            findViewById<TextView>(ResourceIds.lblHistoryBillerName).run {
                text = history.transferTypeDescription
            }
            findViewById<TextView>(ResourceIds.lblHistoryBillerDetail).run {
                text = history.value
            }
            // The value is read from the TextView at tap time rather than captured from history at
            // bind time, and an empty value triggers no callback.
            itemView.setOnClickListener {
                findViewById<TextView>(ResourceIds.lblHistoryBillerDetail).run {
                    if (text.isNotEmpty()) {
                        listener.copyValue(findViewById<TextView>(ResourceIds.lblHistoryBillerDetail).text.toString())

                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to receive the tapped row's value text, which is never empty when
     * delivered.
     */
    interface OnHistoryCopyListener {
        fun copyValue(value: String)
    }
}
