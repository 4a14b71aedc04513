/*
 * Lists biller categories as tappable rows and narrows them with a text search. productListToShow
 * is the list actually bound. It starts as a copy of billerProduct, and filter() rebuilds it from
 * billerProduct on every call, leaving billerProduct unmodified. Tapping a row passes its
 * BillerCategory to the ProductSelectListener.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory
import java.util.Locale

/**
 * filterable decides whether filter() can return true, and whether rows get a white background.
 */
class BillerProductAdapter(private val context: Context, private val billerProduct: ArrayList<BillerCategory>, private val listener: BillerProductAdapter.ProductSelectListener, private val filterable: Boolean = false) : RecyclerView.Adapter<BillerProductAdapter.ProductHolder>() {

    private val productListToShow: ArrayList<BillerCategory> = ArrayList()
    private var currentQuery = ""

    init {
        productListToShow.addAll(billerProduct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillerProductAdapter.ProductHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.item_biller_product, parent, false)
        return ProductHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        holder.bind(productListToShow[holder.adapterPosition], listener)
    }

    override fun getItemCount(): Int = productListToShow.size

    fun filter(charText: String): Boolean {
        // The query is lower-cased with the default locale, as is each title, so matching ignores
        // case.
        currentQuery = charText.toLowerCase(Locale.getDefault())
        productListToShow.clear()
        // An empty query restores the full top-level list.
        if (currentQuery.isEmpty()) {
            productListToShow.addAll(billerProduct)
        } else {
            for (category: BillerCategory in billerProduct) {
                // Only the nested category entries are searched and added, not the top-level items
                // themselves. For example, with the query "pln", a child titled "Token PLN" is
                // shown while its parent is not. A null child title throws at the !!.
                for (data in category.category) {
                    if (data.title!!.toLowerCase(Locale.getDefault()).contains(currentQuery)) {
                        productListToShow.add(data)
                    }
                }
            }
        }
        notifyDataSetChanged()

        // Returns true only when filterable is set and the shown list is non-empty. An empty query
        // over a non-empty list also returns true when filterable is set.
        return filterable && productListToShow.size > 0
    }

    inner class ProductHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(product: BillerCategory, listener: BillerProductAdapter.ProductSelectListener) = with(itemView) {
            findViewById<TextView>(ResourceIds.lblProductTitle).run {
                text = product.title
            }

            itemView.setOnClickListener {
                listener.onProductSelected(product)
            }

            if (filterable) {
                itemView.setBackgroundColor(ContextCompat.getColor(this@BillerProductAdapter.context, R.color.white))
            }
        }
    }

    interface ProductSelectListener {
        fun onProductSelected(category: BillerCategory)
    }
}
