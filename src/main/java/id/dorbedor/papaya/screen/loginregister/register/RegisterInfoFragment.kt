package id.dorbedor.papaya.screen.loginregister.register

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.utils.hideKeyboard
import app.utils.isValidEmail
import app.utils.showKeyboard
import app.utils.showLongToast
import app.utils.toTitleCase
import app.utils.trimInput
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Form for name, email, referral code and birth date. Hosted by RegisterActivity, which receives
 * the trimmed name and email on submit.
 */
class RegisterInfoFragment : Fragment() {

    private lateinit var viewContainer: View
    private var registerData: Register = Register()

    private lateinit var newCalendar: Calendar
    private lateinit var dateFormatter: SimpleDateFormat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_info_profile, container, false)
        setupForm()
        restoreFormData()
        return viewContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One watcher is shared by all three fields. It works out which field changed from which one
     * has focus, not from the text passed in.
     */
    private val textWatcher = FormTextWatcher()

    private fun restoreFormData() {
        if (arguments?.containsKey(REGISTER_DATA_KEY) == true) {
            // A missing or null parcel leaves a blank Register, so the fields are set to its empty
            // values.
            registerData = arguments?.getParcelable<Register>(REGISTER_DATA_KEY) ?: Register()
        }
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama).setText(registerData.name)
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoEmail).setText(registerData.email)
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoTl).setText(registerData.dob)
    }

    private fun setupForm() {
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama).requestFocus()
        // The keyboard opens 200 ms later, and only if the fragment still has an activity then.
        Handler().postDelayed({
            activity?.let {
                showKeyboard(it, viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama))
            }
        }, 200)
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama).addTextChangedListener(
                textWatcher)
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoEmail).addTextChangedListener(
                textWatcher)
        viewContainer.findViewById<EditText>(ResourceIds.txtInfoReferral).addTextChangedListener(
                textWatcher)


        newCalendar = Calendar.getInstance()
        // Date the birth date picker opens on
        newCalendar.add(Calendar.YEAR, -36)

        dateFormatter =  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        viewContainer.findViewById<EditText>(ResourceIds.txtInfoTl).setOnClickListener {
            showDatePickerDialog()
        }
        val agreementCbText = viewContainer.findViewById<CheckBox>(ResourceIds.cbInfoAgreement).text.toString()
        val agreementBoldText = resources.getString(R.string.register_approval_hint)

        // The checkbox text must contain register_approval_hint. Otherwise termIndex is -1 and
        // setSpan throws.
        val termIndex = agreementCbText.indexOf(agreementBoldText)
        val ss = SpannableString(agreementCbText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                startActivity(SimpleWebViewActivity.createIntent(
                        activity as Context,
                        resources.getString(R.string.register_approval_hint).toTitleCase(),
                        "file:///android_asset/tnc-ID.html" , false, withRefresh = false))
            }
            // Draws the terms link in peach with no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.peach)
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(clickableSpan, termIndex, termIndex + agreementBoldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), termIndex, termIndex + agreementBoldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        viewContainer.findViewById<CheckBox>(ResourceIds.cbInfoAgreement).text = ss
        // Without LinkMovementMethod the ClickableSpan never gets the tap. A transparent highlight
        // hides the tap flash.
        viewContainer.findViewById<CheckBox>(ResourceIds.cbInfoAgreement).movementMethod = LinkMovementMethod.getInstance()
        viewContainer.findViewById<CheckBox>(ResourceIds.cbInfoAgreement).highlightColor = Color.TRANSPARENT
    }

    private fun showDatePickerDialog() {
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.YEAR, +0);

        activity?.let { hideKeyboard(it) }

        val datePickerDialog = DatePickerDialog(context as Context,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val newDate = Calendar.getInstance()
                newDate.set(year, month, dayOfMonth)
                val now = Date()
                // A future date clears the field. This repeats the maxDate limit set on the
                // picker.
                if (newDate.time.after(now)) {
                    activity?.let { showLongToast(it,"Inputan yang anda masukkan melebihi hari ini. Silahkan input kembali") }
                    viewContainer.findViewById<EditText>(ResourceIds.txtInfoTl).setText("")
                } else {
                    viewContainer.findViewById<EditText>(ResourceIds.txtInfoTl).setText(dateFormatter.format(newDate.time))
                }
            }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])

        // Max date should be today
        datePickerDialog.datePicker.maxDate = cal.time.time

        // Earliest selectable date
        val tz = TimeZone.getTimeZone("America/Bahia_Banderas")
        val minDate = GregorianCalendar(tz)

        // clear() zeroes the time-of-day fields, so the minimum is midnight on 1 January 1900 in
        // that zone.
        minDate.clear()
        minDate.set(1900, 0, 1)

        datePickerDialog.datePicker.minDate = minDate.time.time

        datePickerDialog.show()
    }

    fun validateAndSubmit(): Boolean {
        // A fragment that is not added has no usable view or resources.
        if (!isAdded) {
            return false
        }

        val txtEmail: EditText = viewContainer.findViewById(ResourceIds.txtInfoEmail)
        val txtName: EditText = viewContainer.findViewById(ResourceIds.txtInfoNama)
        val cbAgreement: CheckBox = viewContainer.findViewById(ResourceIds.cbInfoAgreement)

        // isValid uses the error state from before the name check below. An email error is only
        // set while the email field has focus.
        val isValid =  txtName.error == null && txtName.text.isNotEmpty() &&
                txtEmail.error == null && txtEmail.text.isNotEmpty() &&
                cbAgreement.isChecked

        // The name is checked before the agreement, so the agreement toast only shows once a name
        // is present. An empty email returns false with no message.
        if (txtName.text.isEmpty()) {
            txtName.error = resources.getString(R.string.register_invalid_name)
            return false
        } else if (txtName.text.isNotEmpty()) {
            txtName.error = null
        }

        if (!cbAgreement.isChecked) {
            val alert: String = resources.getString(R.string.register_approval_alert)
            activity?.let { showLongToast(it, alert) }
            return false
        }

        if (isValid) {
            val regActivity = activity as RegisterActivity
            regActivity.setNameAndEmail(
                    trimInput(txtName.text.toString()),
                    trimInput(txtEmail.text.toString())
            )
        }

        return isValid
    }

    private inner class FormTextWatcher : TextWatcher {
        override fun afterTextChanged(txt: Editable?) {

            if (viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama).isFocused) {
                trimDoubleSpace(viewContainer.findViewById<EditText>(ResourceIds.txtInfoNama))
            } else if (viewContainer.findViewById<EditText>(ResourceIds.txtInfoReferral).isFocused) {
                trimDoubleSpace(viewContainer.findViewById<EditText>(ResourceIds.txtInfoReferral))
            } else if (viewContainer.findViewById<EditText>(ResourceIds.txtInfoEmail).isFocused) {
                val emailAddress = viewContainer.findViewById<EditText>(ResourceIds.txtInfoEmail)

                // Spaces are stripped as they are typed. The cursor goes to the end, and the email
                // is validated on every change.
                if (emailAddress.text.toString().contains(" ")) {
                    emailAddress.setText(emailAddress.text.toString().replace(" ", ""))
                    emailAddress.setSelection(emailAddress.text.length)
                }

                if (!isValidEmail(emailAddress.text.toString())) {
                    emailAddress.error = resources.getString(R.string.register_invalid_email)
                } else {
                    emailAddress.error = null
                }
            }
        }

        /**
         * A leading space empties the whole field, e.g. " Ann" becomes "". setText re-enters
         * afterTextChanged until no "  " is left, so "a   " ends as "a ". The cursor then moves to
         * the end.
         */
        private fun trimDoubleSpace(editText: EditText) {
            if (editText.text.startsWith(" ")) {
                editText.setText("")
            }

            if (editText.text.contains("  ")) {
                editText.setText(
                        editText.text.toString()
                                .replace("  ", " "))
                editText.setSelection(editText.text.toString().length)
            }
        }

        override fun beforeTextChanged(txt: CharSequence?, start: Int, count: Int, after: Int) {
            /*  no-op  */
        }
        override fun onTextChanged(txt: CharSequence?, start: Int, before: Int, count: Int) {
            /*  no-op  */
        }
    }

    companion object {
        private const val REGISTER_DATA_KEY = "register_data"

        fun getRegisterDataKey() = REGISTER_DATA_KEY

        /**
         * restoreFormData reads this argument back.
         */
        fun newInstance(register: Register) = RegisterInfoFragment().also {
            it.arguments = Bundle().also { b ->
                b.putParcelable(REGISTER_DATA_KEY, register)
            }
        }
    }
}
