/*
 * A six-slot PIN/OTP entry view that fills its slots left to right from strings handed in by the
 * caller, and switches each slot's indicator image between a filled and an empty drawable.
 * addDigit writes into the first empty EditText and, once the sixth slot holds text, passes the
 * joined value to the listener's onInputComplete. deleteLastDigit clears the last non-empty slot
 * and reports through onFilledChanged whether the first slot still holds anything. Every lookup
 * goes through viewContent, so init must inflate the layout before any other member is used.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import id.dorbedor.papaya.app.R

class InputPINOTPView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Stays null until setOnInputListener is called, and every callback goes through ?., so events
     * fired before then are dropped.
     */
    private var listener: OnInputListener? = null
    /**
     * Set by inflateView. setBgInput calls the View's getContext() rather than reading this field.
     */
    private lateinit var context: Context
    private lateinit var viewContent: View
    private fun inflateView(context: Context, attrs: AttributeSet) {
        this.context = context
        // With attachToRoot true, inflate returns this view as the root, so each later
        // findViewById searches this view's children.
        viewContent = LayoutInflater.from(context).inflate(R.layout.item_otp_pin, this, true)
    }

    /**
     * The two branches between them cover every string: "7" shows the peach circle, while "" shows
     * the grey one.
     */
    private fun setPinDigit(editText: EditText, imagePin: ImageView, digit: String) {
        editText.setText(digit)
        if (digit.isNotEmpty()) {
            imagePin.setImageResource(R.drawable.bg_peach_circle)
        } else if (digit.isEmpty()) {
            imagePin.setImageResource(R.drawable.bg_grey_circle)
        }
    }

    /**
     * Empty slots add nothing, so with only "1", "2" and "3" entered this returns "123", three
     * characters rather than six.
     */
    val input: String get() {
        val sb = StringBuilder()
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP1).text)
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP2).text)
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP3).text)
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP4).text)
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP5).text)
        sb.append(viewContent.findViewById<EditText>(R.id.txtOTP6).text)
        return sb.toString()
    }

    /**
     * Scans from slot 6 back to slot 1 and clears only the first non-empty slot it finds. With
     * slots 1 to 3 filled, slot 3 is cleared.
     */
    fun deleteLastDigit() {
        if (!viewContent.findViewById<EditText>(R.id.txtOTP6).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP6),
                viewContent.findViewById(R.id.imgPin6),
                ""
            )
        } else if (!viewContent.findViewById<EditText>(R.id.txtOTP5).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP5),
                viewContent.findViewById(R.id.imgPin5),
                ""
            )
        } else if (!viewContent.findViewById<EditText>(R.id.txtOTP4).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP4),
                viewContent.findViewById(R.id.imgPin4),
                ""
            )
        } else if (!viewContent.findViewById<EditText>(R.id.txtOTP3).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP3),
                viewContent.findViewById(R.id.imgPin3),
                ""
            )
        } else if (!viewContent.findViewById<EditText>(R.id.txtOTP2).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP2),
                viewContent.findViewById(R.id.imgPin2),
                ""
            )
        } else if (!viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP1),
                viewContent.findViewById(R.id.imgPin1),
                ""
            )
        }
        // This runs even when every slot was already empty. It reports false only once slot 1 is
        // empty, that is, after the last remaining digit has been removed.
        listener?.onFilledChanged(!viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty())
    }

    /**
     * Scans from slot 1 forward and fills only the first empty slot. When all six are full, otp is
     * ignored. An empty otp leaves the slot empty and grey, so the next call targets the same
     * slot.
     */
    fun addDigit(otp: String) {
        if (viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP1),
                viewContent.findViewById(R.id.imgPin1),
                otp
            )
        } else if (viewContent.findViewById<EditText>(R.id.txtOTP2).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP2),
                viewContent.findViewById(R.id.imgPin2),
                otp
            )
        } else if (viewContent.findViewById<EditText>(R.id.txtOTP3).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP3),
                viewContent.findViewById(R.id.imgPin3),
                otp
            )
        } else if (viewContent.findViewById<EditText>(R.id.txtOTP4).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP4),
                viewContent.findViewById(R.id.imgPin4),
                otp
            )
        } else if (viewContent.findViewById<EditText>(R.id.txtOTP5).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP5),
                viewContent.findViewById(R.id.imgPin5),
                otp
            )
        } else if (viewContent.findViewById<EditText>(R.id.txtOTP6).text.isEmpty()) {
            setPinDigit(
                viewContent.findViewById(R.id.txtOTP6),
                viewContent.findViewById(R.id.imgPin6),
                otp
            )
        }
        // This checks the state after the call, not whether this call filled slot 6. Calling
        // addDigit on a full view therefore fires onInputComplete again with the unchanged
        // six-slot string.
        if (!viewContent.findViewById<EditText>(R.id.txtOTP6).text.isEmpty()) {
            listener?.onInputComplete(
                input
            )
        }
    }

    /**
     * True until the first addDigit call with a non-empty string.
     */
    fun isFirstFieldEmpty(): Boolean {
        return viewContent.findViewById<EditText>(R.id.txtOTP1).text.isEmpty()
    }

    /**
     * Gives the same condition that triggers onInputComplete in addDigit.
     */
    fun isLastFieldFilled(): Boolean {
        return !viewContent.findViewById<EditText>(R.id.txtOTP6).text.isEmpty()
    }

    /**
     * Applies the same drawable resource to all six slot containers, fetching the drawable once
     * per container.
     */
    fun setBgInput(bgRes: Int) {
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP1)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP2)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP3)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP4)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP5)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
        viewContent.findViewById<RelativeLayout>(R.id.relBgFormOTP6)
            .setBackground(ContextCompat.getDrawable(getContext(), bgRes))
    }

    fun setOnInputListener(inputListener: OnInputListener) {
        listener = inputListener
    }

    /**
     * Only the six EditTexts are passed to ViewUtils; the indicator images are not.
     */
    fun setVisibleInput(isVisible: Boolean) {
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP1), isVisible)
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP2), isVisible)
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP3), isVisible)
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP4), isVisible)
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP5), isVisible)
        ViewUtils.setVisible(viewContent.findViewById<EditText>(R.id.txtOTP6), isVisible)
    }

    interface OnInputListener {
        fun onInputComplete(selectedNumber: String)
        fun onFilledChanged(isFilled: Boolean)
    }

    /**
     * Property initializers run before this block, so listener is already null here. viewContent
     * is assigned before any public method can run.
     */
    init {
        inflateView(context, attrs)
    }
}
