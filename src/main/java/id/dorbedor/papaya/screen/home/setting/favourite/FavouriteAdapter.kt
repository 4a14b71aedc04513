/*
 * Groups favourites by type into one expandable header row per type and builds each group's child
 * rows by hand inside the header. The constructor sorts the caller's list in place, collects the
 * distinct types case-insensitively and builds one Favourites group per type, once. On bind, each
 * header rebuilds its child rows and wires their clicks to FavouriteListener. The deleteMode flag
 * decides, for every row, which icon and labels show, and setDeleteMode rebinds all headers so the
 * change takes effect. Tapping a header hides or shows its rows and rotates the arrow.
 */
package id.dorbedor.papaya.screen.home.setting.favourite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds.constFavourite
import app.resources.id.ResourceIds.imgFavourite
import app.resources.id.ResourceIds.imgFavouriteAction
import app.resources.id.ResourceIds.imgFavouriteNext
import app.resources.id.ResourceIds.lblFavouriteAction
import app.resources.id.ResourceIds.lblFavouriteName
import app.resources.id.ResourceIds.lblFavouriteNumber
import app.resources.id.ResourceIds.lblFavouriteTitle
import app.resources.id.ResourceIds.linFavourite
import app.transaction.util.getTransactionIcon
import app.transaction.util.getTransactionTitle
import app.utils.ViewUtils
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.Favourites
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

class FavouriteAdapter(
    private val context: Context,
    private val listFavourite: ArrayList<Favourite>,
    private val listener: FavouriteListener,
    private var deleteMode: Boolean
) : RecyclerView.Adapter<FavouriteAdapter.FavouriteHeaderHolder>() {

    /**
     * Filled only in init, so later changes to listFavourite do not reach the displayed groups.
     */
    private val favouriteGroups: ArrayList<Favourites> =
        ArrayList()

    init {
        // The sort is case-sensitive while grouping ignores case; for types "Pln", "bpjs", "PLN"
        // the sorted order is "PLN", "Pln", "bpjs", giving groups "PLN" then "bpjs".
        listFavourite.sortWith(FavouriteComparator())
        val types = collectTypes(listFavourite)
        for (type in types) {
            favouriteGroups.add(buildGroup(listFavourite, type))
        }
    }

    override fun getItemCount(): Int {
        return favouriteGroups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteHeaderHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_favourite_header, parent, false)
        return FavouriteHeaderHolder(itemView)
    }

    override fun onBindViewHolder(holder: FavouriteHeaderHolder, position: Int) {
        // One entry per type, so the position indexes groups, not single favourites.
        val favourite = favouriteGroups[holder.adapterPosition]
        holder.bindGroup(favourite)
    }

    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        // Every header is rebound, and bindGroup rebuilds each row with the icons and visibility
        // for the new mode.
        notifyDataSetChanged()
    }

    private fun buildGroup(
        listFavourite: ArrayList<Favourite>,
        type: String
    ): Favourites {
        val favourites = Favourites()
        listFavourite.forEach {
            // buildGroup scans the whole list, so all spellings of a type land in one group even
            // if sorting left them apart.
            if (it.type.equals(type, true)) {
                // The title is taken only from the first matching item, so the group shows that
                // item's spelling.
                if (favourites.typeName.isEmpty()) {
                    favourites.typeName = getTransactionTitle(context, it.type)
                }
                favourites.listFavourite.add(it)
            }
        }
        return favourites
    }

    private fun collectTypes(list: ArrayList<Favourite>): ArrayList<String> {
        val types = ArrayList<String>()
        list.forEach {
            // Keeps the first spelling met; with "PLN" already present, a later "Pln" is not
            // added.
            if (types.isEmpty() || types.none { type -> type.equals(it.type, true) }) {
                types.add(it.type)
            }
        }
        return types
    }

    /**
     * Select comes from tapping a row, delete from its icon and only in delete mode, and action
     * from its action label.
     */
    interface FavouriteListener {
        fun onFavouriteSelect(favourite: Favourite)
        fun onFavouriteDelete(favourite: Favourite)
        fun onFavouriteAction(favourite: Favourite)
    }

    /**
     * Orders by type alone; sortWith is stable, so favourites of one type keep their input order.
     */
    class FavouriteComparator : Comparator<Favourite> {
        override fun compare(favourite1: Favourite, favourite2: Favourite): Int {
            return compareValues(favourite1.type, favourite2.type)
        }
    }

    inner class FavouriteHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindGroup(favourites: Favourites) {
            itemView.findViewById<TextView>(lblFavouriteTitle).text = favourites.typeName
            // Holders are recycled, so old rows must be cleared or they would pile up on each
            // rebind.
            itemView.findViewById<LinearLayout>(linFavourite).removeAllViews()
            favourites.listFavourite.forEach {
                val itemFavourite = ViewUtils.inflate(context, R.layout.item_favourite)
                itemFavourite.findViewById<ImageView>(imgFavourite).setImageResource(if (deleteMode) R.drawable.ic_delete_device else getTransactionIcon(it.type))
                itemFavourite.findViewById<TextView>(lblFavouriteName).text = it.name
                DebugLogger.log("FavouriteHolder", "billerPayment.transferTypeDescription = ${itemFavourite.findViewById<TextView>(lblFavouriteName).text}")
                itemFavourite.findViewById<TextView>(lblFavouriteNumber).text = it.number

                itemFavourite.setOnClickListener(ItemSelectListener(it))
                itemFavourite.findViewById<ImageView>(imgFavourite).setOnClickListener(DeleteClickListener(it))
                itemFavourite.findViewById<TextView>(lblFavouriteAction).setOnClickListener(ActionClickListener(it))

                // In delete mode the delete icon and the action label show and the action arrow
                // hides; outside it the reverse.
                ViewUtils.setVisible(itemFavourite.findViewById<ImageView>(imgFavourite), deleteMode)
                ViewUtils.setVisible(itemFavourite.findViewById<ImageView>(imgFavouriteAction), !deleteMode)
                ViewUtils.setVisible(itemFavourite.findViewById<TextView>(lblFavouriteAction), deleteMode)

                itemView.findViewById<LinearLayout>(linFavourite).addView(itemFavourite)
            }

            // A fresh half-turn around the arrow's centre is built on each bind and handed to the
            // header's click listener.
            val rotate = RotateAnimation(
                0F, 180F,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

            rotate.duration = 500
            rotate.interpolator = LinearInterpolator()
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // The tag holds whether the group is expanded; the arrow icon follows it once the rotation ends
                override fun onAnimationEnd(animation: Animation?) {
                    // A tag never set is not equal to true, so the collapsed icon is chosen.
                    if (itemView.findViewById<ImageView>(imgFavouriteNext).tag == true)
                        itemView.findViewById<ImageView>(imgFavouriteNext).setImageResource(R.drawable.ic_expand_less_grey)
                    else
                        itemView.findViewById<ImageView>(imgFavouriteNext).setImageResource(R.drawable.ic_expand_more_grey)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            // bindGroup does not set the child list's visibility or the arrow tag, so a recycled
            // holder keeps those from its last group.
            itemView.findViewById<ConstraintLayout>(constFavourite).setOnClickListener(ExpandClickListener(rotate))

        }

        private inner class ItemSelectListener(private val favourite: Favourite) : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onFavouriteSelect(favourite)
                // Rebinds every header, which rebuilds all rows after the listener has run.
                notifyDataSetChanged()
            }
        }

        private inner class DeleteClickListener(private val favourite: Favourite) : View.OnClickListener {
            override fun onClick(view: View) {
                // The mode is checked at click time, since this listener stays attached after
                // setDeleteMode.
                if (deleteMode)
                    listener.onFavouriteDelete(favourite)
            }
        }

        private inner class ActionClickListener(private val favourite: Favourite) : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onFavouriteAction(favourite)
            }
        }

        private inner class ExpandClickListener(private val animation: RotateAnimation) : View.OnClickListener {
            override fun onClick(view: View) {
                // The child list's visibility is the expanded state; the tag is set before the
                // rotation ends so onAnimationEnd picks the matching icon. Without fillAfter the
                // arrow springs back to 0 degrees, and the swapped icon then shows the new
                // direction.
                if (ViewUtils.isVisible(itemView.findViewById<LinearLayout>(linFavourite))) {
                    itemView.findViewById<ImageView>(imgFavouriteNext).startAnimation(animation)
                    itemView.findViewById<ImageView>(imgFavouriteNext).tag = false
                    ViewUtils.hide(itemView.findViewById<LinearLayout>(linFavourite))
                } else {
                    itemView.findViewById<ImageView>(imgFavouriteNext).startAnimation(animation)
                    itemView.findViewById<ImageView>(imgFavouriteNext).tag = true
                    ViewUtils.show(itemView.findViewById<LinearLayout>(linFavourite))
                }
            }

        }

    }
}
