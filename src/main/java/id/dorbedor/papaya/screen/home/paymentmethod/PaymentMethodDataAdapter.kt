/*
 * A RecyclerView adapter that shows each PaymentMethodData as a card with its name and a
 * background color chosen from that name. A tap anywhere on a row is passed to the
 * ItemClickListener given to the constructor. The list is used as passed in, and getItemCount
 * reports its size.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethodData
import kotlinx.android.synthetic.main.item_payment_method.view.*

class PaymentMethodDataAdapter(private val context: Context,
                               private val paymentMethods: ArrayList<PaymentMethodData>,
                               private val listener: ItemClickListener)
    : RecyclerView.Adapter<PaymentMethodDataAdapter.PaymentMethodViewHolder>() {

    inner class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(paymentMethod: PaymentMethodData, listener: ItemClickListener) {
            // Names are matched ignoring case. The last two branches both give purple, so any
            // unmatched name looks the same as the third name.
            if (paymentMethod.name.equals("mandiri e-cash", ignoreCase = true))
                itemView.cvPaymentMethod.setCardBackgroundColor(getColorRes(R.color.blue_mandiri_ecash))
            else if (paymentMethod.name.equals("visa", ignoreCase = true))
                itemView.cvPaymentMethod.setCardBackgroundColor(getColorRes(R.color.red_payment))
            else if (paymentMethod.name.equals("indiepay", ignoreCase = true))
                itemView.cvPaymentMethod.setCardBackgroundColor(getColorRes(R.color.purple))
            else
                itemView.cvPaymentMethod.setCardBackgroundColor(getColorRes(R.color.purple))

            itemView.lblPaymentMethodTitle.text = paymentMethod.name

            // The lambda captures the item bound now, and rebinding a recycled holder replaces it.
            itemView.setOnClickListener { listener.onItemClick(paymentMethod) }
        }
    }

    // Resolves the color through the context passed to the constructor.
    private fun getColorRes(colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        // Looks the item up by holder.adapterPosition rather than by the position argument.
        val paymentMethod = paymentMethods[holder.adapterPosition]

        holder.bind(paymentMethod, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_payment_method, parent, false)
        return PaymentMethodViewHolder((view))
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    interface ItemClickListener {
        fun onItemClick(paymentMethod: PaymentMethodData)
    }
}
