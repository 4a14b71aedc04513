/*
 * Lists amount strings as tappable rows, drawing each amount with its whole part in large text and
 * its decimal part in small text. The inner DenomViewHolder reads the adapter's Context for the
 * text sizes, and a tap returns the unformatted string to the DenomListener.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R
import kotlinx.android.synthetic.main.item_topup_denom.view.*

class DenomAdapter(private val context: Context, private val paymentMethods: ArrayList<String>, private val listener: DenomListener) : RecyclerView.Adapter<DenomAdapter.DenomViewHolder>() {

    interface DenomListener {
        fun onPaymentSelected(payment: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DenomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topup_denom, parent, false))
    override fun getItemCount() = paymentMethods.size
    override fun onBindViewHolder(holder: DenomViewHolder, position: Int) { holder.bind(paymentMethods[holder.adapterPosition], listener) }

    // Declared inner so bind can reach the adapter's context for resources.
    inner class DenomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(payment: String, listener: DenomListener) {

            val symbol = context.resources.getString(R.string.bank_transfer_amount_symbol) + " "
            // Whole part in large text, decimal part in small text
            val arrAmount = payment.split(".")
            val paymentSpan = SpannableStringBuilder()
            // start marks where the next appended piece begins, so each span covers only that
            // piece; for "150000.00" the first span covers 0 to 6 at textSize_26 and the second
            // covers 6 to 9 (".00") at textSize_14.
            var start = 0

            paymentSpan.append(arrAmount[0])
            paymentSpan.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.textSize_26)), start, start + arrAmount[0].length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            start = paymentSpan.length
            paymentSpan.append("." + arrAmount[1])
            paymentSpan.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.textSize_14)), start, start + ("." + arrAmount[1]).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            with(itemView) {
                lblTopUpDenom.text = paymentSpan
                setOnClickListener { listener.onPaymentSelected(payment) }
            }
        }
    }


}
