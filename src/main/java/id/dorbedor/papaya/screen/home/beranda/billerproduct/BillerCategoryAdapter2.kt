/*
 * Shows biller categories as collapsible cards, each listing its sub-items as rows built inside
 * the card, and passes row taps to a listener. Whether a card is open is not kept in the views,
 * since holders are recycled: it is worked out from the layout's default visibility and a set of
 * categories the user has flipped. Tapping a header flips that category in the set, shows or hides
 * its rows, and spins the arrow 180 degrees. When the spin ends, the arrow icon is swapped to
 * match the new state.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import app.utils.hide
import app.utils.show
import app.utils.inflate
import app.utils.isVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory
import kotlinx.android.synthetic.main.item_biller_product_list.view.*
import java.util.ArrayList

class BillerCategoryAdapter2(private val context: Context, listCategory: ArrayList<BillerCategory>, private val listener: BillerCategoryListener) : RecyclerView.Adapter<BillerCategoryAdapter2.BillerCategoryViewHolder>(){

    /**
     * The list is kept as passed in, not copied, so getItemCount and binding see any later changes
     * the caller makes to it.
     */
    private val categories = listCategory

    // Categories whose expanded state differs from the layout's default.
    private val toggled = mutableSetOf<BillerCategory>()

    override fun onBindViewHolder(holder: BillerCategoryViewHolder, position: Int) {
        val biller = categories[holder.adapterPosition]
        holder.bind(biller)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillerCategoryViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.item_biller_product_list, parent, false)
        return BillerCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class BillerCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view){

        /**
         * Read once from the freshly inflated layout, before any bind has shown or hidden the
         * list, so it records the layout's own default state.
         */
        private val expandedByDefault = view.linBillerProductList.isVisible

        fun bind(product: BillerCategory){

            itemView.lblProductTitle.text = product.title

            // Holders are reused, so rows from the category bound before must be cleared or they
            // would pile up under this one.
            itemView.linBillerProductList.removeAllViews()

            for (category in product.category){

                val billerView = inflate(context, R.layout.item_biller_product)

                billerView.lblProductTitle.text = category.title

                billerView.setOnClickListener {

                    listener.onCategoryClick(category)
                }

                itemView.linBillerProductList.addView(billerView)
            }

            // Stops a spin still running from the category this holder showed before, so its end
            // handler cannot set a stale icon.
            itemView.imgProductNext.clearAnimation()
            // The set stores flips, not states. If the layout shows the list by default (true) and
            // the user has flipped this category (true), then true != true gives false, so the
            // card binds collapsed.
            val expanded = expandedByDefault != toggled.contains(product)
            // The tag carries the current state to onAnimationEnd, which runs later and chooses
            // the arrow icon from it.
            itemView.imgProductNext.tag = expanded
            itemView.imgProductNext.setImageResource(if (expanded) R.drawable.ic_expand_less_grey else R.drawable.ic_expand_more_grey)
            if (expanded) itemView.linBillerProductList.show() else itemView.linBillerProductList.hide()

            // Turns the arrow half a turn about its own centre. The transform is not kept after
            // the spin, so the icon swap in onAnimationEnd is what leaves the arrow pointing the
            // new way.
            val rotate = RotateAnimation (
                0f,
                180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
            )
            rotate.duration = 400
            rotate.interpolator = LinearInterpolator()
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (itemView.imgProductNext.tag == true){
                        itemView.imgProductNext.setImageResource(R.drawable.ic_expand_less_grey)
                    }
                    else{
                        itemView.imgProductNext.setImageResource(R.drawable.ic_expand_more_grey)
                    }
                }
            })

            itemView.constProductBillerHeader.setOnClickListener {
                // remove returns false when the category was absent, and then it is added, so each
                // tap flips its membership.
                if (!toggled.remove(product)) toggled.add(product)
                // The direction comes from the list's current visibility, and the tag is set
                // before the 400 ms spin ends so the end handler picks the icon for the new state.
                if (itemView.linBillerProductList.isVisible){
                    itemView.imgProductNext.startAnimation(rotate)
                    itemView.imgProductNext.tag = false
                    itemView.linBillerProductList.hide()
                }
                else{
                    itemView.imgProductNext.startAnimation(rotate)
                    itemView.imgProductNext.tag = true
                    itemView.linBillerProductList.show()
                }
            }
        }
    }

    interface BillerCategoryListener{
        fun onCategoryClick(category: BillerCategory)
    }
}
