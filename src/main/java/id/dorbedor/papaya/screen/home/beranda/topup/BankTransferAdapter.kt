/*
 * Shows a list of SubCategory entries as bank transfer rows: onCreateViewHolder inflates
 * item_bank_transfer, onBindViewHolder passes the item at each position to
 * BankTransferViewHolder.bind, and a tap on a row hands that item to the BankTransferListener
 * given at construction.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.isVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import kotlinx.android.synthetic.main.item_bank_transfer.view.*

class BankTransferAdapter ( private var data: ArrayList<SubCategory>, private val listener: BankTransferListener) : RecyclerView.Adapter<BankTransferAdapter.BankTransferViewHolder>() {

    interface BankTransferListener {
        fun onItemSelected(item: SubCategory)
    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: BankTransferViewHolder, position: Int) { holder.bind(data[position], listener) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BankTransferViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_bank_transfer, parent, false))


    class BankTransferViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(item: SubCategory, listener: BankTransferListener) {
            with(itemView) {
                lblBankTransferItem.text = item.title
                // Visibility follows isEnable on the whole row view, so a disabled entry stays in
                // data and still counts in getItemCount and keeps its position.
                isVisible = item.isEnable
                setOnClickListener { listener.onItemSelected(item) }
            }
        }
    }
}
