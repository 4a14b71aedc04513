/*
 * Lists the payment methods on the biller confirmation screen and reports the one a user taps.
 * Papaya and indiepay rows show a title from BillerTypes and a formatted balance; other rows show
 * the source-of-funds name and number. A check icon marks the row whose id matches the primary
 * method's id.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.formatNumber
import app.utils.loadImageFast
import app.utils.setVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import kotlinx.android.synthetic.main.item_payment_method_confirm.view.*

class PaymentMethodAdapter(private val context: Context,
                           private val paymentMethods: ArrayList<PaymentMethodDetail>,
                           private val paymentMethodPrimary: PaymentMethodDetail,
                           private val listener: OnPaymentMethodSelectedListener) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method_confirm, parent, false)
    return PaymentMethodViewHolder(v)
  }

  override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
    // Binds the item at the holder's adapter position, passing along the listener given to the
    // constructor.
    holder.bind(paymentMethods[holder.adapterPosition], listener)
  }

  override fun getItemCount(): Int {
    return paymentMethods.size
  }

  inner class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(paymentMethod: PaymentMethodDetail, listener: OnPaymentMethodSelectedListener) {
      // The names "papaya" and "indiepay" match in any case, so "PAPAYA" also takes this branch.
      if (paymentMethod.paymentMethodName.equals("papaya", true)
          || paymentMethod.paymentMethodName.equals("indiepay", true)) {
        loadImageFast(context, paymentMethod.icon, itemView.imgPaymentMethodConfirm, 0)
        itemView.lblPaymentMethodTitle.text = BillerTypes.getTitle(context)

        // A blank balance is shown as 0; any other balance must parse as a double, e.g. "15000"
        // before it goes through formatNumber.
        val balance = if (paymentMethod.balance.isNotEmpty()) {
          String.format(context.resources.getString(R.string.beranda_balance_inquiry, paymentMethod.balance.toDouble().formatNumber()))
        } else {
          String.format(context.resources.getString(R.string.beranda_balance_inquiry, "0".toDouble().formatNumber()))
        }

        itemView.lblPaymentMethodDesc.text = balance
      } else {
        loadImageFast(context, paymentMethod.icon, itemView.imgPaymentMethodConfirm, 0)
        itemView.lblPaymentMethodTitle.text = paymentMethod.sofName
        itemView.lblPaymentMethodDesc.text = paymentMethod.sofNumber
      }

      // The comparison ignores case; the primary method is a val set at construction, so it cannot
      // change while this adapter exists.
      itemView.imgEnablePayment.setVisible(paymentMethod.id.equals(paymentMethodPrimary.id, true))
      // A tap hands back the bound method itself; the listener decides what selecting it does.
      itemView.setOnClickListener {
        listener.onPaymentMethodSelected(paymentMethod)
      }
    }

  }

  // Implemented by the host to receive the method a user taps in a row.
  interface OnPaymentMethodSelectedListener {
    fun onPaymentMethodSelected(paymentMethod: PaymentMethodDetail)
  }

}
