/*
 * A ConstraintLayout that inflates its notification root into itself, reads colors and icons from
 * its SimpleNotif XML attributes once at construction, and then shows one notification row at a
 * time. showNotif empties the row container, builds a row through createItemView and reveals the
 * root. Each row's close button calls back into onClick, which hides the root again.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.dpToPx
import id.dorbedor.papaya.app.R

class SimpleNotif(context: Context,attrs : AttributeSet) : ConstraintLayout(context,attrs), View.OnClickListener {


    /**
     * Set in init before any inflation or color lookup, so getColorCompat and createItemView rely
     * on the init block having already run.
     */
    private lateinit var context: Context

    private val tag = SimpleNotif::class.java.simpleName

    private lateinit var viewContent : View

    @ColorInt
    private var notifBackgroundColor = 0

    @ColorInt
    private var alternateBackgroundColor = 0

    @ColorInt
    private var titleColor = 0

    @DrawableRes
    private var iconResId = 0

    /**
     * Default for both resource lookups, so a missing icon attribute leaves iconResId or
     * closeIconRes equal to it and createItemView skips that icon.
     */
    @DrawableRes
    internal var ICON_NONE = -1

    @DrawableRes
    private var closeIconRes = 0

    private fun getColorCompat(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(this.context, colorRes)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        this.context = context
        // With attachToRoot true the layout becomes a child of this view and inflate returns this
        // view, so hiding viewContent hides the whole widget.
        viewContent = LayoutInflater.from(context).inflate(R.layout.layout_root_notif,this,true)
        attrs?.let {
            val typedArray = this.context.theme
                ?.obtainStyledAttributes(attrs, R.styleable.SimpleNotif, 0, 0)
            // Indexes are the attribute positions within R.styleable.SimpleNotif
            try {
                // Each color falls back to a project color when its attribute is absent: purple
                // for the generic background, orange for the alternate one and white for the
                // title.
                notifBackgroundColor = typedArray
                        ?.getColor(4, getColorCompat(R.color.purple)) as Int
                alternateBackgroundColor = typedArray
                        .getColor(2, getColorCompat(R.color.orange))
                titleColor = typedArray
                        .getColor(3, getColorCompat(R.color.white))

                iconResId = typedArray.getResourceId(0, ICON_NONE)

                closeIconRes = typedArray.getResourceId(1, ICON_NONE)

            }finally {
                // Recycling in finally releases the TypedArray even if one of the reads throws.
                typedArray?.recycle()
            }
        }
        afterInit()
    }

    private fun afterInit() {

    }

    init {
        init(context, attrs)
    }


    private fun createItemView(text : String, isGeneric : Boolean) : View {
        // Inflated with no parent; showNotif attaches the row to the container.
        val itemNotif = LayoutInflater.from(context).inflate(R.layout.layout_item_notif, null,true)
        itemNotif.findViewById<TextView>(R.id.lblNotifTitle).setTextColor(titleColor)
        if (closeIconRes != ICON_NONE){
            itemNotif.findViewById<ImageButton>(R.id.imgNotifClose).setBackgroundResource(closeIconRes)
            itemNotif.findViewById<ImageButton>(R.id.imgNotifClose).visibility = View.VISIBLE
        }else {
            itemNotif.findViewById<ImageButton>(R.id.imgNotifClose).visibility = View.GONE
        }
        // true selects notifBackgroundColor; false, which showNotif always passes, selects
        // alternateBackgroundColor and also allows the leading icon below.
        val bgColor: Int = if (isGeneric) notifBackgroundColor
        else alternateBackgroundColor
        itemNotif.setBackgroundColor(bgColor)
        if (!isGeneric) {

            DebugLogger.log(tag,"$isGeneric , $iconResId")
            if (iconResId != ICON_NONE) {
                val img = ContextCompat.getDrawable(context, iconResId);
                img?.setBounds(0, 0, dpToPx(8), 0)
                itemNotif.findViewById<TextView>(R.id.lblNotifTitle).
                        setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }

        // Close clicks go to this view's onClick, matched by the button id.
        itemNotif.findViewById<ImageButton>(R.id.imgNotifClose)
                .setOnClickListener (this)

        itemNotif.findViewById<TextView>(R.id.lblNotifTitle).text = text

        return itemNotif
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.imgNotifClose -> {
              ViewUtils.hide(viewContent)
            }
        }
    }

    public fun showNotif(notif : String){
        // Clearing first means only the newest notification is ever shown.
        viewContent.findViewById<LinearLayout>(R.id.linRootNotif).removeAllViews()
        viewContent.findViewById<LinearLayout>(R.id.linRootNotif).addView(createItemView(notif, false))
        ViewUtils.show(viewContent)
    }


}
