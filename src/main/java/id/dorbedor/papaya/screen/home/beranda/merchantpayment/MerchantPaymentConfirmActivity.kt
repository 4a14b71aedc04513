/*
 * Runs the authorisation and submission step for a merchant payment inquiry received in
 * EXTRA_INQUIRY. It shows no form of its own: onCreate loads the inquiry and at once opens a PIN
 * screen, or a PIN-and-OTP screen for reserved inquiries. The credential returned in
 * onActivityResult is passed to the presenter's submitPayment, which answers through
 * showPaymentResult or showError. A processed payment opens the receipt screen, and only the
 * receipt's RESULT_OK makes this activity return RESULT_OK to its caller. Cancelling a child
 * screen, an error, or an alert simply finishes the activity.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.dialog.ForceUpdateActivity
import app.utils.ViewUtils
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp.InputPINOTPView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import kotlinx.android.synthetic.main.activity_merchant_confirmation.*

class MerchantPaymentConfirmActivity : ForceUpdateActivity(), MerchantPaymentConfirmView {

    companion object {
        /**
         * Extra key the caller uses to pass the MerchantPaymentInquiry parcelable.
         */
        val EXTRA_INQUIRY = "merchant_payment_inquiry"

        /**
         * Request codes for the three child screens; each branch of onActivityResult matches one
         * of them.
         */
        private val REQUEST_PIN = 998
        private val REQUEST_STRUCT = 999
        private val REQUEST_OTP = 997
    }

    private lateinit var presenter: MerchantPaymentConfirmPresenter
    // Set in loadInquiry during onCreate and reused unchanged for submitPayment.
    private lateinit var inquiry: MerchantPaymentInquiry

    fun initPresenter() {
        presenter = MerchantPaymentConfirmPresenter(this)
        presenter.attachView(this)
    }

    // A failed submission toasts the server message and finishes without setting a result, so the
    // caller stays open.
    override fun showError(statusResponse: StatusResponse) {
        if(!isFinishing) {
            showLongToast(this, statusResponse.message)
            finish()
        }
    }

    override fun showLoading() {
        ViewUtils.show(constProgressConfirmation)
    }

    fun hideProgress() {
        ViewUtils.hide(constProgressConfirmation)
    }

    private fun loadInquiry() {
        // A missing extra falls back to a default-constructed inquiry instead of failing here.
        inquiry = intent.getParcelableExtra(EXTRA_INQUIRY) ?: MerchantPaymentInquiry()

        navigateToAuth()
    }

    // isReserved selects the route. When true, both an OTP and a credential are needed
    // (REQUEST_OTP); when false, only the PIN screen's credential is needed (REQUEST_PIN).
    private fun navigateToAuth() {
        if (inquiry.isReserved) {
            startActivityForResult(InputPINOTPView.createIntent(this), REQUEST_OTP)
        } else {
            startActivityForResult(InputPINView.createIntent(this, true), REQUEST_PIN)
        }
    }

    // Maps the payment status string to the next step. Only PROCESSED continues to the receipt,
    // and each known failure gets its own alert. Any other value gets the generic cannot-process
    // alert. The blocked statuses also force a logout.
    override fun showPaymentResult(billerPayment: BillerPayment) {
        if(!isFinishing) {
            when (billerPayment.status) {
                "PROCESSED" -> {
                    setAnimateTransition(false)
                    startActivityForResult(StructView.newIntent(this, billerPayment, false), REQUEST_STRUCT)
                }

                "INVALID", "INVALID_CREDENTIALS" -> {
                    showAlertDialog(resources.getString(R.string.biller_product_alert_wrong_pin), false)
                }

                "OTP_NOT_VALID" -> {
                    showAlertDialog(resources.getString(R.string.biller_product_alert_invalid_otp), false)
                }

                "NOT_ENOUGH_CREDITS" -> {
                    showAlertDialog(resources.getString(R.string.biller_product_alert_saldo_not_enough), false)
                }

                "BLOCKED", "BLOCKED_CREDENTIALS" -> {
                    showAlertDialog(resources.getString(R.string.biller_product_alert_block_account), true)
                }

                else -> {
                    showAlertDialog(resources.getString(R.string.biller_product_alert_cannot_to_process), false)
                }
            }

            // Runs after every branch, including PROCESSED once the receipt screen has been
            // started.
            hideProgress()
        }
    }

    // The dialog cannot be cancelled, so OK is the only way out, and it always finishes this
    // activity. With forceLogout set, it first broadcasts the message with the FORCE_LOGOUT
    // action.
    private fun showAlertDialog(message: String, forceLogout: Boolean) {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_alert_logout)
        dialog.setCancelable(false)

        val lblDialogDesc: TextView = dialog.findViewById(R.id.lblDialogDesc)
        val btnOK: Button = dialog.findViewById(R.id.btnDialogOK)
        lblDialogDesc.text = message

        btnOK.setOnClickListener {
            if (forceLogout) {
                sendBroadcast(StatusBroadcastReceiver.createMessageIntent(this, message, "id.dorbedor.papaya.app.FORCE_LOGOUT"))
            }

            dialog.dismiss()
            finish()
        }

        // No dialog is shown once the activity is finishing.
        if(!isFinishing) {
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the receipt closes with RESULT_OK, that result is passed up so
        // MerchantPaymentActivity finishes as well.
        if (requestCode == REQUEST_STRUCT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        } else if (requestCode == REQUEST_PIN) {
            // Only a RESULT_OK reply that carries the credential extra submits the payment. The
            // OTP argument is empty, which makes the presenter leave the otp field out.
            if (resultCode == RESULT_OK && data != null && data.hasExtra(InputPINView.getCredentialKey())) {
                val credential: String = data.getStringExtra(InputPINView.getCredentialKey()) ?: ""
                presenter.submitPayment(inquiry, credential, "")
            } else {
                finish()
            }
        } else if (requestCode == REQUEST_OTP) {
            // Both the OTP and credential extras must be present; otherwise the flow ends.
            if (resultCode == RESULT_OK && data != null && data.hasExtra(InputPINOTPView.OTP_KEY) && data.hasExtra(InputPINOTPView.CREDENTIAL_KEY)) {
                val otp: String = data.getStringExtra(InputPINOTPView.OTP_KEY) ?: ""
                val credential: String = data.getStringExtra(InputPINOTPView.CREDENTIAL_KEY) ?: ""
                presenter.submitPayment(inquiry, credential, otp)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_merchant_confirmation)

        initPresenter()
        loadInquiry()
    }

    // Detaching before destruction means late presenter callbacks find a null view and do nothing.
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
