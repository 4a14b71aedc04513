/*
 * Shows SubCategory entries as a grid of icon and title cells. When filterEnabled is set, the grid
 * also works as a single-choice filter: selectedFilter holds the chosen destinationId, and the
 * matching cell shows a check mark. Taps and resetFilter change that value and redraw every cell.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.utils.loadImageFast
import app.utils.setVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import kotlinx.android.synthetic.main.item_menu_grid.view.*

class SubCategoryAdapter(
    private val context: Context,
    private val menu: ArrayList<SubCategory>,
    private var selectedFilter: String,
    private val filterEnabled: Boolean,
    private val listener: SubCategoryListener
) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryHolder>() {

    inner class SubCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(menu: SubCategory, listener: SubCategoryListener) = with(itemView) {
            // Only filter mode forces a white background; otherwise the layout's own background
            // stays.
            if (filterEnabled)
                setBackgroundColor(ContextCompat.getColor(this@SubCategoryAdapter.context, R.color.white))

            // The match ignores case, so a destinationId of "abc" shows the mark when
            // selectedFilter is "ABC".
            imgSelectedFilter.setVisible(filterEnabled && menu.destinationId.equals(selectedFilter, true))
            loadImageFast(this@SubCategoryAdapter.context, menu.icon, imgMenu, R.drawable.ic_other_big)
            lblMenu.text = menu.title
            setOnClickListener {
                if (filterEnabled) {
                    // Redrawing every cell clears the mark from the previous choice and sets it on
                    // this one, before the listener is told.
                    selectedFilter = menu.destinationId
                    notifyDataSetChanged()
                }
                listener.onSubCategoryClick(menu)
            }
        }
    }

    interface SubCategoryListener {

        fun onSubCategoryClick(subCategory: SubCategory)
    }

    @Suppress("SpellCheckingInspection")
    override fun onBindViewHolder(holder: SubCategoryHolder, position: Int) =
        holder.bind(menu[holder.adapterPosition], listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SubCategoryHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu_grid, parent, false)
    )

    fun resetFilter() {
        // After this, the mark shows only on a cell whose destinationId equals ALL_PAYMENT,
        // ignoring case, if such a cell exists.
        selectedFilter = "ALL_PAYMENT"
        notifyDataSetChanged()
    }

    override fun getItemCount() = menu.size
}
