/*
 * Shows a list of BankInfo entries in a RecyclerView. onCreateViewHolder inflates one
 * item_bank_transfer row. onBindViewHolder passes the item at that position and the adapter's
 * OnBankClickListener to the holder. The holder writes the title, sets the row's visibility from
 * isEnable, and reports taps on the row to the listener.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.utils.setVisible

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BankInfo

class BankTransferAdapter(private var items: ArrayList<BankInfo>, private val listener: OnBankClickListener) : RecyclerView.Adapter<BankTransferAdapter.BankTransferViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BankTransferViewHolder, position: Int) {
        var item = items.get(position)
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankTransferViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_transfer, parent, false)
        return BankTransferViewHolder(view)
    }

    class BankTransferViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: BankInfo, listener: OnBankClickListener) = with(itemView) {
            var lblOptionItem = itemView.findViewById<TextView>(R.id.lblBankTransferItem)
            lblOptionItem.text = item.title

            itemView.setVisible(item.isEnable)

            // The click listener is replaced on every bind, so a recycled row reports the item it
            // shows now rather than one it showed before.
            itemView.setOnClickListener({
                listener.onBankClicked(item)
            })
        }
    }

    interface OnBankClickListener {
        fun onBankClicked(bankInfo: BankInfo)
    }
}
