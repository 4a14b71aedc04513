/*
 * Provides a numeric keypad view that inflates its own layout of ten digit labels and a delete
 * button into itself, and turns their taps into callbacks on one KeyboardListener. Every button
 * shares this view as its click listener. onClick tells the buttons apart by comparing the tapped
 * view with the lookup for each id, then forwards either a digit string or a delete event. A digit
 * tap also makes the delete button visible, while hiding it again is left to the host through
 * setVisibleDelete.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.id.ResourceIds
import app.utils.ViewUtils
import id.dorbedor.papaya.app.R

/**
 * The two-argument constructor takes a non-null AttributeSet, so this view is built from a layout
 * file and cannot be created from code without one.
 */
class KeyboardView(context: Context, attrs:AttributeSet) :
    ConstraintLayout(context, attrs) , View.OnClickListener
{
    private lateinit var viewContent: View
    private lateinit var context: Context
    // Stays null until setOnClickKeyboard is called; every callback uses a safe call, so taps
    // before then reach no one.
    private var listener: KeyboardListener? = null

    // onDigit receives a one-character string from "0" to "9", one call per tap.
    interface KeyboardListener {
        fun onDelete()
        fun onDigit(digit:String)
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet)
    {
        this.context = context
        // Passing this view as root with attach set to true makes the keys children of this layout
        // and returns this layout, so later findViewById calls search the keys.
        viewContent = LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this, true)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard1).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard2).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard3).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard4).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard5).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard6).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard7).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard8).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard9).setOnClickListener(this)
        viewContent.findViewById<TextView>(ResourceIds.lblKeyboard0).setOnClickListener(this)
        viewContent.findViewById<ImageButton>(ResourceIds.ibKeyboardDelete).setOnClickListener(this)

    }

    // Notifies the listener first and then shows the delete button; the show happens even when no
    // listener is set.
    private fun handleKeyInput(digit: String) {
        listener?.onDigit(digit)

        val ibDelete = viewContent.findViewById<ImageButton>(ResourceIds.ibKeyboardDelete)
        ViewUtils.show(ibDelete)
    }

    // For example, a tap on the lblKeyboard7 label matches the seventh branch and sends "7". A
    // view that matches no id, or null, does nothing.
    override fun onClick(view: View?) {

        if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard1)) {
            handleKeyInput("1")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard2)) {
            handleKeyInput("2")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard3)) {
            handleKeyInput("3")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard4)) {
            handleKeyInput("4")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard5)) {
            handleKeyInput("5")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard6)) {
            handleKeyInput("6")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard7)) {
            handleKeyInput("7")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard8)) {
            handleKeyInput("8")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard9)) {
            handleKeyInput("9")
        } else if (view == viewContent.findViewById<TextView>(ResourceIds.lblKeyboard0)) {
            handleKeyInput("0")
        } else if (view == viewContent.findViewById<ImageButton>(ResourceIds.ibKeyboardDelete)) {
            listener?.onDelete()
        }
    }

    fun setOnClickKeyboard(listener: KeyboardListener)
    {
        this.listener = listener
    }

    // A delete tap never hides the delete button, so this is the only way to hide it again.
    fun setVisibleDelete(visible:Boolean)
    {
        val ibDelete = viewContent.findViewById<ImageButton>(ResourceIds.ibKeyboardDelete)
        ViewUtils.setVisible(ibDelete, visible)
    }

}
