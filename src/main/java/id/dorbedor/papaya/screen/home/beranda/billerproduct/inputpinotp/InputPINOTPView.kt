/*
 * Screen that asks the user for a one-time code and a PIN, then hands both back to the caller as a
 * result. On creation it builds an InputPinOtpPresenter, which immediately requests a code and
 * shows the progress bar until the outcome arrives through the OtpVerificationView callbacks; the
 * resend label repeats that request. The Next menu action checks that both fields are filled, puts
 * them under OTP_KEY and CREDENTIAL_KEY in the result intent and finishes with RESULT_OK.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.showLongToast
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.StatusResponse

class InputPINOTPView : ForceUpdateActivity(), OtpVerificationView {
    private lateinit var presenter: InputPinOtpPresenter

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, InputPINOTPView::class.java)
        }

        /**
         * Extra keys under which the entered PIN and OTP are returned to the caller.
         */
        val CREDENTIAL_KEY = "credential"
        val OTP_KEY = "otp"
    }

    private fun setupToolbar() {
        initToolbar(findViewById<Toolbar>(R.id.toolbar),
                findViewById<TextView>(R.id.lblToolbarTitle),
                resources.getString(R.string.input_otp_code_verification).toUpperCase(),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)

        findViewById<TextView>(R.id.lblVerificatonOTPResend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.requestOtp()
            }
        })


    }


    /**
     * OTP is checked first, so when both fields are empty only the OTP toast appears.
     */
    private fun validateInputs(otpCode: String, pinCode: String): Boolean {
        var isValid = false
        if (otpCode.isEmpty()) {
            showLongToast(this, resources.getString(R.string.input_otp_alert_empty))
        } else if (pinCode.isEmpty()) {
            showLongToast(this, resources.getString(R.string.input_pin_alert_empty))
        } else {
            isValid = true
        }

        return isValid
    }

    /**
     * attachView must come before requestOtp because it sets the view and creates the API client
     * that requestOtp uses.
     */
    fun initPresenter() {
        presenter = InputPinOtpPresenter(this)
        presenter.attachView(this)
        presenter.requestOtp()
    }

    override fun showStatus(statusResponse: StatusResponse) {
        // The outcome is posted to the main looper and may arrive after the activity has started
        // finishing, so the UI is not touched then.
        if (!isFinishing) {
            hideLoading()
            showLongToast(this, statusResponse.message)
        }
    }

    override fun showLoading() {
        ViewUtils.show(findViewById<ProgressBar>(R.id.progressBarVerification))
    }

    fun hideLoading() {
        ViewUtils.hide(findViewById<ProgressBar>(R.id.progressBarVerification))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pin_otp)
        // Runs after setContentView because requestOtp calls showLoading, which looks up the
        // progress bar in this layout; setupToolbar follows because the resend click uses the
        // presenter.
        initPresenter()
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_register, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_next -> {
                val otpCode = findViewById<EditText>(R.id.txtVerificationOTP).text.toString()
                val pinCode = findViewById<EditText>(R.id.txtVerificationPIN).text.toString()

                if (validateInputs(otpCode, pinCode)) {
                    // The result is the intent that launched this activity, so any extras the
                    // caller put in it are sent back as well.
                    intent.putExtra(OTP_KEY, findViewById<EditText>(R.id.txtVerificationOTP).text.toString())
                    intent.putExtra(CREDENTIAL_KEY, findViewById<EditText>(R.id.txtVerificationPIN).text.toString())

                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
        // Every menu item is reported as handled, including ones other than Next.
        return true
    }

    override fun onVerificationSuccess() {
        if (!isFinishing) {
            hideLoading()
        }
    }
}
