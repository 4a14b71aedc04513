/*
 * Lists PromoItem entries as image cards: each holder loads its item's image with the adapter's
 * Context and reports taps to PromoListener. onBindViewHolder looks up the item by the holder's
 * adapterPosition, not by the position argument.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.loadImage
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PromoItem
import kotlinx.android.synthetic.main.item_promo_list_page.view.*

class PromoAdapter(
    private val context: Context,
    private val promoItem: ArrayList<PromoItem>,
    private val listener: PromoListener
) : RecyclerView.Adapter<PromoAdapter.PromoHolder>() {

    inner class PromoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A fresh click handler is set on every bind, so a recycled card always reports the item
         * it now shows.
         */
        fun bind(promoItem: PromoItem, listener: PromoListener) = with(itemView) {
            this@PromoAdapter.context.loadImage(promoItem.image, imgPromo, 0)
            setOnClickListener { listener.onPromoClick(promoItem) }
        }
    }

    interface PromoListener {

        fun onPromoClick(promoItem: PromoItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PromoHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promo_list_page, parent, false)
    )

    override fun getItemCount() = promoItem.size

    override fun onBindViewHolder(holder: PromoHolder, position: Int) =
        holder.bind(promoItem[holder.adapterPosition], listener)
}
