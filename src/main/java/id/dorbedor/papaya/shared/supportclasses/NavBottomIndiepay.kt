/*
 * Provides a bottom navigation bar of five image buttons whose taps are passed to a
 * NavbarClickListener and whose selected state records the current tab. Each tap goes through
 * onClick, which first calls the matching listener method and then calls updateSelection to move
 * the selection. During a callback, getSelectedMenu therefore still reports the tab that was
 * selected before the tap. The Home button starts selected when the layout is inflated.
 * setSelectedMenu reuses onClick, so choosing a tab from code also fires that tab's listener
 * callback.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R

/**
 * The two-argument constructor takes a non-null AttributeSet, so this bar is built from a layout
 * file.
 */
class NavBottomIndiepay(context: Context, attrs:AttributeSet) :
    ConstraintLayout(context, attrs) , View.OnClickListener
{
    private lateinit var viewContent: View
    private lateinit var context: Context
    // Holds at most one listener; setOnNavbarClick replaces any earlier one, and taps before it is
    // set only change the selection.
    private var listener: NavbarClickListener? = null

    // Has one method per button; onScanQr is called for the scan button even though that tap
    // leaves the selected tab unchanged.
    interface NavbarClickListener
    {
        fun onWallet()
        fun onHistory()
        fun onHome()
        fun onScanQr()
        fun onOther()
    }

    // SCAN_QR can be passed to setSelectedMenu but is never returned by getSelectedMenu, because
    // the scan button never holds the selection.
    enum class MenuItem {
        HOME, WALLET, SCAN_QR, HISTORY_TRANSACTION, OTHER
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet)
    {
        this.context = context
        viewContent = LayoutInflater.from(context).inflate(R.layout.layout_nav_bottom, this, true)
        val imgHome = viewContent.findViewById<ImageButton>(ResourceIds.imgHome)
        // Gives the bar a defined selection from the start, so getSelectedMenu returns HOME before
        // any tap.
        imgHome.setSelected(true)

        viewContent.findViewById<ImageButton>(ResourceIds.imgHome).setOnClickListener(this)
        viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).setOnClickListener(this)
        viewContent.findViewById<ImageButton>(ResourceIds.imgScanQr).setOnClickListener(this)
        viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).setOnClickListener(this)
        viewContent.findViewById<ImageButton>(ResourceIds.imgOther).setOnClickListener(this)
    }

    // Selects the tapped tab and clears the other tabs; the scan button has no selected state.
    private fun updateSelection(view: View?) {

        // Each branch sets the tapped button to true and every other tab to the negation of that,
        // which is false. For example, tapping wallet leaves wallet true and home, transaction and
        // other false, so exactly one of the four tabs ends up selected.
        if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgHome)) {
            viewContent.findViewById<ImageButton>(ResourceIds.imgHome).setSelected(true)
            viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgHome).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgHome).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgOther).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgHome).isSelected
            )
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgWallet)) {
            viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).setSelected(true)
            viewContent.findViewById<ImageButton>(ResourceIds.imgHome).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgOther).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).isSelected
            )
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction)) {
            viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).setSelected(true)
            viewContent.findViewById<ImageButton>(ResourceIds.imgHome).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgOther).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).isSelected
            )
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgOther)) {
            viewContent.findViewById<ImageButton>(ResourceIds.imgOther).setSelected(true)
            viewContent.findViewById<ImageButton>(ResourceIds.imgHome).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgOther).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgOther).isSelected
            )
            viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).setSelected(
                !viewContent.findViewById<ImageButton>(ResourceIds.imgOther).isSelected
            )
        }
    }

    // Checks the tabs in the order home, wallet, transaction, other and returns the first selected
    // one. If none is selected it falls back to HOME.
    fun getSelectedMenu():MenuItem
    {
        if (viewContent.findViewById<ImageButton>(ResourceIds.imgHome).isSelected)
            return MenuItem.HOME
        else if (viewContent.findViewById<ImageButton>(ResourceIds.imgWallet).isSelected)
            return MenuItem.WALLET
        else if (viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction).isSelected)
            return MenuItem.HISTORY_TRANSACTION
        else if (viewContent.findViewById<ImageButton>(ResourceIds.imgOther).isSelected)
            return MenuItem.OTHER

        return MenuItem.HOME
    }

    // The listener is called before updateSelection, so a callback that reads getSelectedMenu sees
    // the previous tab, and swapping these two steps would change that. A tap on the scan button
    // fires onScanQr and matches no branch in updateSelection.
    override fun onClick(view: View?) {

        if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgHome)) {
            listener?.onHome()
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgWallet)) {
            listener?.onWallet()
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgScanQr)) {
            listener?.onScanQr()
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction)) {
            listener?.onHistory()
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.imgOther)) {
            listener?.onOther()
        }

        updateSelection(view)
    }

    fun setOnNavbarClick(navBottomListener: NavbarClickListener)
    {
        listener = navBottomListener
    }

    // Works by simulating a tap, so the listener gets the same callback as for a user tap. Passing
    // SCAN_QR therefore calls onScanQr and leaves the selection where it was.
    fun setSelectedMenu(selected: MenuItem)
    {
        when(selected)
        {
            MenuItem.HOME -> onClick(viewContent.findViewById<ImageButton>(ResourceIds.imgHome))
            MenuItem.WALLET -> onClick(viewContent.findViewById<ImageButton>(ResourceIds.imgWallet))
            MenuItem.SCAN_QR -> onClick(viewContent.findViewById<ImageButton>(ResourceIds.imgScanQr))
            MenuItem.HISTORY_TRANSACTION -> onClick(viewContent.findViewById<ImageButton>(ResourceIds.imgTransaction))
            MenuItem.OTHER -> onClick(viewContent.findViewById<ImageButton>(ResourceIds.imgOther))
        }
    }
}
