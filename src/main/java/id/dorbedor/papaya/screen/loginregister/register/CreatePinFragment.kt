package id.dorbedor.papaya.screen.loginregister.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.utils.hide
import app.utils.showLongToast
import app.utils.vibrate2
import app.resources.id.ResourceIds

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.InputPINOTPView
import id.dorbedor.papaya.shared.supportclasses.KeyboardView

/**
 * The same screen serves the first PIN entry and, with isRecreatePin, its confirmation.
 */
class CreatePinFragment : Fragment() {

    private lateinit var viewContainer: View

    private var isRecreatePin = false

    /**
     * The input shakes for 1000 ms and the device vibrates for 500 ms.
     */
    private fun shakePinInput() {
        YoYo.with(Techniques.Shake)
            .duration(1000)
            .playOn(viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN))

        activity?.vibrate2(500)
    }

    private fun readRecreateFlag() {
        // The flag keeps its default of false when the argument is missing.
        if (arguments?.containsKey(recreatePinKey) == true) {
            isRecreatePin = arguments?.getBoolean(recreatePinKey) ?: false
        }

        if (isRecreatePin) {
            viewContainer.findViewById<TextView>(ResourceIds.lblCreatePIN).text = resources.getString(R.string.register_input_pin_validate)
        }
    }

    private fun setupPinInput() {
        viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN).apply {
            setBgInput(R.drawable.bg_rounded_register_grey)
            setVisibleInput(false)
            setOnInputListener(pinListener)
        }

        viewContainer.findViewById<KeyboardView>(ResourceIds.keyboardViewPIN).apply {
            setOnClickKeyboard(object : KeyboardView.OnKeyboardClickListener {
                override fun onDeleteClick() {
                    viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN).deleteLastDigit()
                }

                override fun onDigitClick(value: String) {
                    viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN).addDigit(value)
                }
            })
        }
    }

    /**
     * Any change hides the alert label. The delete key is shown only while the filled flag is set.
     */
    private val pinListener = object : InputPINOTPView.OnInputListener {
        override fun onFilledChanged(filled: Boolean) {
            viewContainer.findViewById<TextView>(ResourceIds.lblAlertCreatePIN).hide()
            viewContainer.findViewById<KeyboardView>(ResourceIds.keyboardViewPIN).setVisibleDelete(filled)
        }

        override fun onInputComplete(input: String) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_create_pin, container, false)

        setupPinInput()

        readRecreateFlag()

        return viewContainer
    }

    override fun onStart() {
        super.onStart()

        // Clear any digits already entered
        viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN).apply {
            // Deleting until the first field is empty clears every digit. This way a screen the
            // user returns to starts blank.
            while (!this.isFirstFieldEmpty()) {
                this.deleteLastDigit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns false when detached or when the PIN is incomplete. In confirm mode a full PIN
     * returns true even if it does not match. The mismatch is handled here with a toast, a shake
     * and a cleared input.
     */
    fun submitPin(): Boolean {
        if (!isAdded) {
            return false
        }

        val inputPinOTPView = viewContainer.findViewById<InputPINOTPView>(ResourceIds.createPIN)

        if (isRecreatePin) {
            return if (inputPinOTPView.isLastFieldFilled()) {
                // The host must be RegisterActivity, or this cast throws.
                val activity = activity as RegisterActivity

                val isValid = activity.verifyPin(inputPinOTPView.input)

                if (!isValid) {
                    this@CreatePinFragment.activity?.let {
                        showLongToast(it, resources.getString(R.string.register_input_pin_repeate_please))
                    }

                    shakePinInput()

                    while (!inputPinOTPView.isFirstFieldEmpty()) {
                        inputPinOTPView.deleteLastDigit()
                    }
                }

                true
            } else {
                this@CreatePinFragment.activity?.let {
                    showLongToast(it, resources.getString(R.string.register_input_pin_repeate_please))
                }

                shakePinInput()

                false
            }
        }
        else {
            return if (inputPinOTPView.isLastFieldFilled()) {
                val activity = activity as RegisterActivity

                activity.setFirstPin(inputPinOTPView.input)

                true
            } else {
                this@CreatePinFragment.activity?.let {
                    showLongToast(it, resources.getString(R.string.register_input_pin_please))
                }

                shakePinInput()

                false
            }
        }
    }

    companion object {
        private const val recreatePinKey = "is_recreate_pin"

        fun newInstance(isRecreatePin: Boolean): CreatePinFragment {
            val fragment = CreatePinFragment()
            val bundle = Bundle()

            bundle.putBoolean(recreatePinKey, isRecreatePin)

            fragment.arguments = bundle

            return fragment
        }
    }

}
