/*
 * Shows SubCategory entries as cards, each with an optional icon, a title and a background color
 * taken from the item, and forwards a tap on a card to the TopUpItemListener along with its item.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.isValidUrl
import app.utils.isVisible
import app.utils.loadImage
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import kotlinx.android.synthetic.main.item_top_up.view.*

class TopUpAdapter(context: Context, private var data: ArrayList<SubCategory>, private val listener: TopUpItemListener) : RecyclerView.Adapter<TopUpAdapter.TopUpViewHolder>() {

    interface TopUpItemListener {
        fun onItemSelected(item: SubCategory)
    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: TopUpViewHolder, position: Int) { holder.bind(data[position], listener) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TopUpViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_up, parent, false))

    class TopUpViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(item: SubCategory, listener: TopUpItemListener) {

            with(itemView) {
                // The icon shows only when item.icon is non-empty and passes isValidUrl; the check
                // just below reads this visibility back to decide whether to load the image.
                imgTopUpItem.isVisible = item.icon.isEmpty().not() && isValidUrl(item.icon)

                if(imgTopUpItem.isVisible) {
                    context.loadImage(item.icon, imgTopUpItem, 0)
                }

                lblTopUpName.text = item.title
                // backgroundColor is stored without the hash, so "FF5722" becomes "#FF5722"; a
                // value Color.parseColor can't read makes it throw.
                cvTopUpItem.setCardBackgroundColor(Color.parseColor("#" + item.backgroundColor))
                setOnClickListener { listener.onItemSelected(item) }
            }
        }
    }
}
