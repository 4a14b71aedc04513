/*
 * Shows subcategories as icon-and-title items and passes a tapped item to the listener. The holder
 * is a nested class that cannot reach the adapter, so the adapter hands it the listener on each
 * bind along with the item.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.loadImageFast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import kotlinx.android.synthetic.main.item_features.view.*
import java.util.ArrayList

class SubCategoryAdapter(data : ArrayList<SubCategory>, private val listener : SubCategoryListener) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    /**
     * Keeps the caller's list without copying it, so item count and binding reflect later changes
     * to that list.
     */
    private var subCategories = data

    override fun getItemCount(): Int {
        return subCategories.size
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        val product =  subCategories[position]
        holder.bind(product, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.item_features, parent, false)
        return SubCategoryViewHolder(view)
    }

    class SubCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: SubCategory, listener: SubCategoryListener){
            // Loads the item's icon into the image view, with ic_other_big given as the fallback
            // image.
            loadImageFast(itemView.context, item.icon, itemView.imgFeature, R.drawable.ic_other_big)

            itemView.lblFeatureTitle.text = item.title

            // A new listener is set on every bind, so a recycled view reports the item it shows
            // now rather than the one it showed before.
            itemView.setOnClickListener {
                listener.onSubCategoryClick(item)
            }
        }
    }

    interface SubCategoryListener{
        fun onSubCategoryClick(subCategory: SubCategory)
    }
}
