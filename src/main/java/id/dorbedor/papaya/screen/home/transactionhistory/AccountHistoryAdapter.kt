package id.dorbedor.papaya.screen.home.transactionhistory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.toolbar.ItemListAdapter
import app.ui.toolbar.ItemViewHolder
import app.utils.formatDate
import app.utils.formatNumber
import app.utils.hide
import app.resources.id.ResourceIds
import app.transaction.util.getTransactionIcon
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistoryDetails

/**
 * Rows whose status is "LOADING" are drawn as a placeholder; every other row is drawn as a history
 * entry.
 */
class AccountHistoryAdapter(
    val context: Context,
    private val items: ArrayList<AccountHistoryDetails>,
    listener: ItemListAdapter.OnItemClickListener
) : ItemListAdapter<AccountHistoryDetails, ItemViewHolder<AccountHistoryDetails>>(items) {

    private val historyViewType: Int
    private val loadingViewType = 0

    init {
        itemClickListener = listener
        historyViewType = 1
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            loadingViewType -> R.layout.item_loading
            else -> R.layout.item_history
        }
    }

    /**
     * The row type comes only from the status string, so a real entry whose status is "LOADING"
     * would be drawn as the placeholder.
     */
    override fun getViewType(data: AccountHistoryDetails, position: Int): Int {
        return when (data.status) {
            "LOADING" -> loadingViewType
            else -> historyViewType
        }
    }

    // Appends a placeholder row shown while the next page is loading
    fun addLoadingItem(){
        var isAlreadyLoading = false

        for (item in items){
            isAlreadyLoading = item.status == "LOADING"
        }

        if (!isAlreadyLoading){
            // The placeholder is a blank entry marked only by its status; it carries no
            // transaction data.
            val item = AccountHistoryDetails().apply {
                status = "LOADING"
            }

            items.add(item)
            notifyItemInserted(items.size)
        }
    }

    fun removeLoadingItem(){
        items.forEachIndexed { index: Int, item: AccountHistoryDetails ->
            when(item.status){
                "LOADING" -> {
                    items.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<AccountHistoryDetails> {
        val view = createItemView(parent, viewType).apply {
            // Every row fills the list width and wraps its height, whatever params the inflated
            // layout had.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        return when (viewType) {
            loadingViewType -> LoadingViewHolder(view)
            else -> HistoryViewHolder(view)
        }
    }

    /**
     * The placeholder has no data to bind; its layout is shown as it is.
     */
    inner class LoadingViewHolder(v: View) : ItemViewHolder<AccountHistoryDetails>(v, itemClickListener) {

        override fun bind(data: AccountHistoryDetails) {
        }

    }

    inner class HistoryViewHolder(v: View) : ItemViewHolder<AccountHistoryDetails>(v, itemClickListener) {

        override fun bind(data: AccountHistoryDetails) {
            // The date header inside each row is always hidden in this list.
            itemView.findViewById<View>(ResourceIds.constHistoryDate).hide()

            itemView.findViewById<ImageView>(ResourceIds.imgHistoryTransaction).setImageResource( getTransactionIcon(data.type))
            itemView.findViewById<TextView>(ResourceIds.lblHistoryTitle).text = data.transferTypeDescription
            // The date is parsed with the ISO-like pattern and shown as day, full month name and
            // year.
            itemView.findViewById<TextView>(ResourceIds.lblHistoryDate).text = data.transactionDate.formatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMMM yyyy")

            val isNegative = data.amount.contains("-")

            var balance = data.amount.replace("-", "").toDouble().formatNumber()
            balance = String.format(context.resources.getString(R.string.beranda_balance_inquiry), balance)

            if (isNegative){
                balance = "-$balance"
            }

            itemView.findViewById<TextView>(ResourceIds.lblHistoryPrice).text = balance

            itemView.findViewById<View>(ResourceIds.constHistoryTransaction).setOnClickListener {
                // The position is read when the row is clicked, so it reflects any inserts or
                // removals made since binding.
                itemClickListener.onItemClick(itemView, adapterPosition)
            }
        }

    }

}
