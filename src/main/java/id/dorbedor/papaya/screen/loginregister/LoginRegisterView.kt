/*
 * Collects a mobile number for phone login, validates it and opens either PIN entry or OTP
 * verification. Tapping Next normalises the input with convertPhoneNumberID. It then checks for
 * emptiness, length and format, and puts the message for the first failed check into the alert
 * label. Any edit clears and hides that label. A number that passes skips OTP and goes straight to
 * PIN entry only when the stored user has status MEMBER_IS_REGISTERED and the same msisdn.
 * Otherwise it opens InputOTPView with the number.
 */
package id.dorbedor.papaya.screen.loginregister

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import app.dialog.ForceUpdateActivity
import app.storage.getUser
import app.utils.hide
import app.utils.showKeyboard
import app.utils.show

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.convertPhoneNumberID
import id.dorbedor.papaya.shared.supportclasses.isValidPhoneNumber
import id.dorbedor.papaya.shared.supportclasses.setupButtonMargin

import kotlinx.android.synthetic.main.activity_login_register.*

class LoginRegisterView : ForceUpdateActivity(), View.OnClickListener {

    //region - Mobile number text watcher

    private val mobileNumberWatcher = object : TextWatcher {
        // Runs on every edit, so a stale alert disappears as soon as the user types.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //Clear the message field
            lblMobileNumberAlert.text = ""

            //Hide the message textview
            lblMobileNumberAlert.hide()
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }

    //endregion

    //region - Setup views

    private fun setupViews () {
        //Toolbar
        initToolbar(toolbarLogin, "",
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)

        //Mobile number
        txtInputMobileNumber.addTextChangedListener(mobileNumberWatcher)
        // Focuses the number field and opens the keyboard so typing can start immediately.
        txtInputMobileNumber.requestFocus()
        showKeyboard(this, txtInputMobileNumber)

        //Submit button
        setupButtonMargin(this, btnNext, 24)
        // The activity itself handles clicks, and onClick dispatches by view.
        btnNext.setOnClickListener(this)
    }

    //endregion

    //region - Navigate

    private fun navigateToNext(mobileNumber: String) {
        //Condition
        if (getUser(this).status.equals("MEMBER_IS_REGISTERED", ignoreCase = true) &&
            getUser(this).msisdn.equals(mobileNumber, ignoreCase = true)) {

            //Navigate to pin authentication
            startActivity(InputPINView.createIntentWithFlags(this, false, false))
        } else {
            //Navigate to input OTP
            startActivity(InputOTPView.createIntent(this, mobileNumber))
        }
    }

    //endregion

    //region - moveCursor to end

    private fun moveCursorToEnd() {
        // Places the cursor after the last character.
        txtInputMobileNumber.setSelection(txtInputMobileNumber.text.length)
    }

    //endregion

    //region - Validate mobile number input

    private fun validateMobileNumber() {
        // Validation works on the converted number, not the raw text, so the length limits below
        // apply to the converted form.
        val mobileNumber = convertPhoneNumberID(txtInputMobileNumber.text.toString())

        //Debug
        DebugLogger.log("convertPhoneNumberID", mobileNumber)

        if (mobileNumber.isEmpty()) {
            lblMobileNumberAlert.text = resources.getString(R.string.login_input_your_mobile_number)
            lblMobileNumberAlert.show()
        } else {
            //Check mobile number length
            if (mobileNumber.length < 9 || mobileNumber.length > 13) {
                // The accepted length is 9 to 13 characters inclusive, so for example 8 or 14
                // characters land here.
                lblMobileNumberAlert.text = resources.getString(R.string.login_check_your_mobile_number)
                lblMobileNumberAlert.show()
            } else {
                //Condition
                if (!isValidPhoneNumber(mobileNumber)) {
                    // Reached only once the length passes, so the format message never hides a
                    // length problem.
                    lblMobileNumberAlert.text = resources.getString(R.string.login_input_your_mobile_number_is_wrong)
                    lblMobileNumberAlert.show()
                } else {
                    //Hide the message textview
                    lblMobileNumberAlert.hide()

                    //Next
                    navigateToNext(mobileNumber)
                }
            }
        }
    }

    //endregion

    //region - onClick

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // Only btnNext triggers validation. Any other view does nothing here, but the cursor is
        // still moved to the end below.
        when (v) {
            btnNext -> {
                validateMobileNumber()
            }
            else -> {}
        }
        //Keep focus in edittext
        moveCursorToEnd()
    }

    //endregion

    //region - onCreate method

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)

        //Analytics
        Analytics.ScreenTracker.trackScreen(this, "Phone Login")

        //Setup views
        setupViews()
    }

    //endregion

    //region - onDestroy method

    override fun onDestroy() {
        // Sets the transition flag as the screen is destroyed.
        setAnimateTransition(true)

        super.onDestroy()
    }

    //endregion

    //region - Companion object
    companion object Launcher {
        /**
         * Opens the screen with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginRegisterView::class.java)
        }
    }

    //endregion
}
