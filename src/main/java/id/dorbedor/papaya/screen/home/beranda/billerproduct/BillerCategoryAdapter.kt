/*
 * Shows each BillerCategory's title in an item_saldo_pulsa row and keeps at most one row marked as
 * selected. A click stores that row's position in selectedPosition, passes the category to the
 * listener, then rebinds every row so that bind can compare each row's position with
 * selectedPosition. Until the first click selectedPosition is NO_POSITION, so no row is selected.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory

class BillerCategoryAdapter(billerProducts: ArrayList<BillerCategory>, listener: OnCategoryClickListener) :
    RecyclerView.Adapter<BillerCategoryAdapter.CategoryViewHolder>() {

    /**
     * The caller's list is stored by reference, not copied, so the adapter reads whatever that
     * list holds when it binds.
     */
    private val categories: ArrayList<BillerCategory> = billerProducts
    private val listener: OnCategoryClickListener = listener
    /**
     * NO_POSITION is -1, and adapter positions are never negative, so no row matches before a
     * click.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val product = categories[holder.adapterPosition]
        holder.bind(product, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_saldo_pulsa, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(product: BillerCategory, listener: OnCategoryClickListener) {
            itemView.findViewById<TextView>(ResourceIds.lblSaldoPulsa).apply {
                text = product.title
            }
            itemView.setOnClickListener {
                // The position must be stored before notifyDataSetChanged, because the rebind
                // reads it to decide each row's selected state.
                selectedPosition = adapterPosition
                listener.onCategoryClick(product)
                // Every row is rebound, so the row that was selected before loses its selected
                // state; without this the old row would stay highlighted.
                notifyDataSetChanged()
            }

            // Runs on every bind, so a recycled holder has its selected state set again and never
            // keeps the state of the row it showed before.
            if (selectedPosition == adapterPosition) {
                itemView.isSelected = true
                itemView.findViewById<TextView>(ResourceIds.lblSaldoPulsa).isSelected = true
            } else {
                itemView.isSelected = false
                itemView.findViewById<TextView>(ResourceIds.lblSaldoPulsa).isSelected = false
            }
        }
    }

    interface OnCategoryClickListener {

        fun onCategoryClick(category: BillerCategory)
    }
}
