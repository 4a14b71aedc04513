/*
 * An adapter built on ItemListAdapter that shows two kinds of PaymentMethodDetail rows. An entry
 * whose id equals ADD_PAYMENT_METHOD_ID gets the add layout, and every other entry is shown as an
 * active card. getViewType picks the kind, getLayoutResId maps it to a layout, and
 * onCreateViewHolder creates the matching holder. Card taps and the add button both go to the
 * OnItemClickListener stored in init, while the delete button sends the entry's id to
 * DeleteListener.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.storage.getBalance
import app.ui.toolbar.ItemListAdapter
import app.ui.toolbar.ItemViewHolder
import app.utils.ConfigHelper
import app.utils.formatNumber
import app.utils.ViewUtils
import app.utils.loadImageFast
import app.utils.setVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import kotlinx.android.synthetic.main.item_payment_method_active.view.*
import kotlinx.android.synthetic.main.item_payment_method_add.view.*

class PaymentMethodDetailAdapter(private val context: Context,
                                 private val paymentMethods: ArrayList<PaymentMethodDetail>,
                                 listener: ItemListAdapter.OnItemClickListener,
                                 private val listenerAction: DeleteListener)
    : ItemListAdapter<PaymentMethodDetail, ItemViewHolder<in PaymentMethodDetail>>(paymentMethods) {

    companion object {
        private const val VIEW_TYPE_ACTIVE = 0
        private const val VIEW_TYPE_ADD = 1

        /**
         * Public accessor so callers can build the add row or recognise its id.
         */
        val addPaymentMethodId
            get() = ADD_PAYMENT_METHOD_ID

        private const val ADD_PAYMENT_METHOD_ID = "ADD_PAYMENT_METHOD"
    }

    inner class ActiveViewHolder(itemView: View) : ItemViewHolder<PaymentMethodDetail>(itemView, itemClickListener) {

        override fun bind(data: PaymentMethodDetail) {

            // For either of these two names, ignoring case, the row shows the account name from
            // BillerTypes and a balance line, and hides delete. Other methods show sofName and
            // sofNumber and keep delete visible.
            if (data.paymentMethodName.equals("papaya", ignoreCase = true) || data.paymentMethodName.equals("indiepay", ignoreCase = true)) {
                DebugLogger.instance.log("PaymentMethodActiveHolder", data.iconWhite)
                loadImageFast(context, data.iconWhite, itemView.imgPaymentMethod, 0)
                itemView.lblPaymentMethodAccount.text = BillerTypes.getAccountName(context)

                // A real balance appears only for type emoney when ConfigHelper contains
                // "balance". Otherwise the same string is filled with 0 formatted.
                if (data.type.equals("emoney", ignoreCase = true) && ConfigHelper.contains(context, "balance")) {
                    val balance = getBalance(context)
                    // The stored accountBalance is converted to Double and formatted before it
                    // goes into beranda_balance_inquiry.
                    itemView.lblPaymentMethodDesc.text = String.format(context.resources.getString(R.string.beranda_balance_inquiry, balance.accountBalance.toDouble().formatNumber()))
                } else
                    itemView.lblPaymentMethodDesc.text = String.format(context.resources.getString(R.string.beranda_balance_inquiry, "0".toDouble().formatNumber()))

                ViewUtils.hide(itemView.btnDeleteSof)
            } else {
                DebugLogger.instance.log("PaymentMethodActiveHolder", data.iconWhite)
                loadImageFast(context, data.iconWhite, itemView.imgPaymentMethod, 0)
                itemView.lblPaymentMethodAccount.text = data.sofName
                itemView.lblPaymentMethodDesc.text = data.sofNumber
                ViewUtils.show(itemView.btnDeleteSof)
            }

            // An empty color falls back to the fixed hex value. A non-empty one must be a string
            // that Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            itemView.cvPaymentMethodActive.setCardBackgroundColor(Color.parseColor(if (data.color.isNotEmpty()) data.color else "#564B80"))
            itemView.lblPaymentMethodPrimary.setVisible(data.isPrimary)

            // Reports adapterPosition at click time, so the listener gets the row's current index.
            itemView.cvPaymentMethodActive.setOnClickListener { itemClickListener.onItemClick(itemView, adapterPosition) }

            itemView.btnDeleteSof.setOnClickListener {
                // The qualified this reaches the adapter's listenerAction from inside the inner
                // holder and passes only the entry id.
                this@PaymentMethodDetailAdapter.listenerAction.onDeletePaymentMethod(data.id)
            }
        }
    }

    inner class AddViewHolder(itemView: View) : ItemViewHolder<PaymentMethodDetail>(itemView, itemClickListener) {

        override fun bind(data: PaymentMethodDetail) {

            // The add row uses the same listener as the cards. Callers can tell the two apart with
            // isAddPaymentMethod on the item's id.
            itemView.btnAddPaymentMethod.setOnClickListener { itemClickListener.onItemClick(itemView, adapterPosition) }
        }
    }

    // Sets itemClickListener before any holder exists, because each holder's constructor passes it
    // to ItemViewHolder.
    init {
        this.itemClickListener = listener
    }

    override fun getLayoutResId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_ACTIVE)
            R.layout.item_payment_method_active
        else R.layout.item_payment_method_add
    }

    override fun getViewType(data: PaymentMethodDetail, position: Int): Int {
        // This is an exact match, while isAddPaymentMethod ignores case. So an id like
        // "add_payment_method" gets the active layout even though isAddPaymentMethod returns true
        // for it.
        return if (data.id == addPaymentMethodId)
            VIEW_TYPE_ADD
        else VIEW_TYPE_ACTIVE
    }

    fun isAddPaymentMethod(id: String): Boolean {
        return id.equals(addPaymentMethodId, ignoreCase = true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<in PaymentMethodDetail> {
        val view = getItemView(parent, viewType)

        // Replaces the inflated view's params with full width and wrapped height.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        return if (viewType == VIEW_TYPE_ACTIVE)
            ActiveViewHolder(view)
        else AddViewHolder(view)
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    interface DeleteListener {
        fun onDeletePaymentMethod(id: String)
    }
}
