/*
 * An activity that shows a payment confirmation screen for three flows (biller payment, bank
 * transfer and QR merchant payment), picked by a serializable extra that defaults to the biller
 * flow. The companion factories pack the inquiry, the primary payment method and data for the
 * chosen flow into the Intent. onCreate creates the presenters, wires the views, then reads the
 * extras and renders the fields. The action button opens a PIN or OTP screen, and its result sends
 * the credential to the presenter for the current flow. Presenter callbacks then reach
 * handlePaymentStatus, which opens a receipt or shows an alert; picking another payment method
 * reruns an inquiry whose result redraws the screen.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.dialog.ForceUpdateActivity
import app.storage.getBalance
import app.utils.formatNumber
import app.utils.hide
import app.utils.inflate
import app.utils.isVisible
import app.utils.loadImageFast
import app.utils.show

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerField
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.beranda.banktransfer.BankTransferListContract
import id.dorbedor.papaya.screen.home.beranda.banktransfer.BankTransferPresenter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerPaymentView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerPresenter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp.InputPINOTPView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentPresenter
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

import kotlinx.android.synthetic.main.activity_biller_confirmation.*
import kotlinx.android.synthetic.main.dialog_payment_method_list.*
import kotlinx.android.synthetic.main.item_biller_price.view.*
import kotlinx.android.synthetic.main.layout_pay_with.view.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implements four view contracts so one screen can receive callbacks from the confirmation,
 * biller, bank transfer and merchant presenters; callbacks whose bodies are empty are ignored
 * here.
 */
class BillerConfirmationView : ForceUpdateActivity(),
    BillerConfirmationContract,
    BillerPaymentView,
    BankTransferListContract,
    MerchantPaymentView {
    /**
     * Chooses which presenter pays and whether the pay-with row can be changed; only BILLER and
     * QR_PAYMENT offer the payment method dialog.
     */
    enum class ConfirmationType {
        BILLER, BANK_TRANSFER, QR_PAYMENT
    }

    private val TAG = BillerConfirmationView::class.java.simpleName
    private lateinit var billerInquiry: BillerInquiry
    private var bankInfo = BankInfo()
    private var paymentMethodList = arrayListOf<PaymentMethodDetail>()
    private var billerCategory = BillerCategory()
    private var billerFieldList = arrayListOf<BillerField>()
    /**
     * Typed Serializable because it is read with getSerializableExtra; it is compared against the
     * enum constants by equality and stays BILLER when the Intent has no type extra, as with
     * createBillerIntent.
     */
    private var confirmationType: Serializable = ConfirmationType.BILLER
    /**
     * Stays empty unless the Intent came from createQrIntent; the QR flow uses it for both
     * re-inquiry and payment.
     */
    private var qrString: String = ""

    private lateinit var presenter: BillerConfirmationPresenter
    private lateinit var presenterBillerInquiry: BillerPresenter
    private lateinit var presenterBankTransfer: BankTransferPresenter
    private lateinit var presenterMerchantPayment: MerchantPaymentPresenter
    /**
     * The method shown in the pay-with row and passed to the QR payment; it is replaced only when
     * a re-inquiry result arrives.
     */
    private lateinit var paymentMethodPrimary: PaymentMethodDetail
    /**
     * Assigned only when the user picks a method in the dialog whose id differs from the primary
     * one, and copied into paymentMethodPrimary by updateInquiry.
     */
    private lateinit var paymentMethodSelected: PaymentMethodDetail
    /**
     * Both fields are filled by populateFields and keep their earlier values if a later field list
     * has no header or totalAmount entry.
     */
    private var headerField = BillerField()
    private var totalAmountField = BillerField()

    /**
     * Values compared against BillerPayment.status; handlePaymentStatus maps each pair of related
     * statuses to the same alert.
     */
    private object PaymentStatus {
        const val PROCESSED = "PROCESSED"
        const val NOT_ENOUGH_CREDITS = "NOT_ENOUGH_CREDITS"
        const val INVALID = "INVALID"
        const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
        const val BLOCKED = "BLOCKED"
        const val BLOCKED_CREDENTIALS = "BLOCKED_CREDENTIALS"
        const val OTP_NOT_VALID = "OTP_NOT_VALID"
        const val OTP_VALIDATION_FAILED = "OTP_VALIDATION_FAILED"
    }

    companion object {
        /**
         * These codes tell the three child screens apart in onActivityResult.
         */
        private const val OTP_REQUEST_CODE = 997
        private const val TRX_RECEIPT_REQUEST_CODE = 998
        private const val PIN_REQUEST_CODE = 999

        private val BILLER_INQUIRY_KEY = "biller_inquiry"
        private val PAYMENT_METHOD_PRIMARY_KEY = "payment_method_primary"
        private val PAYMENT_METHOD_LIST_KEY = "payment_method_list"
        private val BANK_INFO_KEY = "bank_info"
        private val BILLER_CATEGORY_KEY = "biller_category"
        private val BILLER_FIELD_LIST_KEY = "biller_field_list"
        private val QR_STRING_KEY = "qr_string"
        private val CONFIRMATION_TYPE_KEY = "confirmation_type"

        /**
         * Puts no confirmation type extra, so the screen runs as BILLER; the category and field
         * list are kept so the inquiry can be rerun when the payment method changes.
         */
        fun createBillerIntent(
            context: Context,
            billerInquiry: BillerInquiry,
            paymentMethodPrimary: PaymentMethodDetail,
            paymentMethodList: ArrayList<PaymentMethodDetail>,
            billerCategory: BillerCategory,
            billerFieldList: ArrayList<BillerField>
        ): Intent {
            val intent = Intent(context, BillerConfirmationView::class.java)
            intent.putExtra(BILLER_INQUIRY_KEY, billerInquiry)
            intent.putExtra(PAYMENT_METHOD_PRIMARY_KEY, paymentMethodPrimary)
            intent.putExtra(PAYMENT_METHOD_LIST_KEY, paymentMethodList)
            intent.putExtra(BILLER_CATEGORY_KEY, billerCategory)
            intent.putExtra(BILLER_FIELD_LIST_KEY, billerFieldList)
            return intent
        }

        /**
         * Puts no method list or category; in the BANK_TRANSFER flow the pay-with row has no
         * chevron and its click does nothing.
         */
        fun createBankTransferIntent(
            context: Context,
            billerInquiry: BillerInquiry,
            paymentMethodPrimary: PaymentMethodDetail,
            bankInfo: BankInfo,
            confirmationType: ConfirmationType
        ): Intent {
            val intent = Intent(context, BillerConfirmationView::class.java)
            intent.putExtra(BILLER_INQUIRY_KEY, billerInquiry)
            intent.putExtra(PAYMENT_METHOD_PRIMARY_KEY, paymentMethodPrimary)
            intent.putExtra(BANK_INFO_KEY, bankInfo)
            intent.putExtra(CONFIRMATION_TYPE_KEY, confirmationType)
            return intent
        }

        /**
         * The list lets the user switch methods, and the QR string is reused by inquireQr and
         * payWithQr.
         */
        fun createQrIntent(
            context: Context,
            qrString: String,
            billerInquiry: BillerInquiry,
            paymentMethodPrimary: PaymentMethodDetail,
            paymentMethodList: ArrayList<PaymentMethodDetail>,
            confirmationType: ConfirmationType
        ): Intent {
            val intent = Intent(context, BillerConfirmationView::class.java)
            intent.putExtra(QR_STRING_KEY, qrString)
            intent.putExtra(BILLER_INQUIRY_KEY, billerInquiry)
            intent.putExtra(PAYMENT_METHOD_PRIMARY_KEY, paymentMethodPrimary)
            intent.putExtra(PAYMENT_METHOD_LIST_KEY, paymentMethodList)
            intent.putExtra(CONFIRMATION_TYPE_KEY, confirmationType)
            return intent
        }
    }


    override fun showBillerInquiry2(billerInquiry: BillerInquiry) {
    }

    /**
     * Both inquiry callbacks redraw the screen only while the activity is not finishing, so a late
     * result never touches the views of a closing screen.
     */
    override fun showBillerInquiry3(billerInquiry: BillerInquiry) {
        if (!isFinishing) {
            updateInquiry(billerInquiry)
        }
    }

    override fun showBillerInquiry(qrInquiry: BillerInquiry) {
        if (!isFinishing) {
            updateInquiry(qrInquiry)
        }
    }

    override fun showMerchantInquiry(merchantPaymentInquiry: MerchantPaymentInquiry) {
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
    }

    /**
     * All three payment callbacks go to the same status handling.
     */
    override fun showBillerPayment(billerPayment: BillerPayment) {
        if (!isFinishing) {
            handlePaymentStatus(billerPayment)
        }
    }

    override fun showBillerPayment2(billerPayment: BillerPayment) {
        if (!isFinishing) {
            handlePaymentStatus(billerPayment)
        }
    }

    override fun onPaymentSuccess(billerPayment: BillerPayment) {
        if (!isFinishing) {
            handlePaymentStatus(billerPayment)
        }
    }

    override fun showBankList(listBank: ArrayList<BankInfo>) {
    }

    /**
     * PROCESSED opens the receipt screen for a result. The BLOCKED statuses pass logout=true, so
     * the alert's OK button forces a logout. Any status not listed, null included, shows the
     * generic alert. The loading overlay is hidden in every case.
     */
    private fun handlePaymentStatus(payment: BillerPayment) {
        when (payment.status) {
            PaymentStatus.PROCESSED -> {
                setAnimateTransition(false)
                startActivityForResult(StructView.newIntent(this, payment, false), TRX_RECEIPT_REQUEST_CODE)
                // The event name joins the template with the category title; outside the biller
                // flow the title comes from a default BillerCategory.
                Analytics.ScreenTracker.trackScreen(this, Analytics.ScreenTracker.buildEventName(
                    "Transaction Receipt - {Type}",
                    billerCategory.title
                ))
            }
            PaymentStatus.NOT_ENOUGH_CREDITS -> {
                showAlertDialog(resources.getString(R.string.biller_product_alert_saldo_not_enough), false)
            }
            PaymentStatus.INVALID, PaymentStatus.INVALID_CREDENTIALS -> {
                showAlertDialog(resources.getString(R.string.biller_product_alert_wrong_pin), false)
            }
            PaymentStatus.BLOCKED, PaymentStatus.BLOCKED_CREDENTIALS -> {
                showAlertDialog(resources.getString(R.string.biller_product_alert_block_account), true)
            }
            PaymentStatus.OTP_NOT_VALID, PaymentStatus.OTP_VALIDATION_FAILED -> {
                showAlertDialog(resources.getString(R.string.biller_product_alert_invalid_otp), false)
            }
            else -> {
                showAlertDialog(resources.getString(R.string.biller_product_alert_cannot_to_process), false)
            }
        }

        hideLoading()
    }

    /**
     * Shows the generic alert for any failed request.
     */
    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            showAlertDialog(resources.getString(R.string.biller_product_alert_cannot_to_process), false)
            hideLoading()

            // biller inquiry kalo error
            if (progressPayWith.isVisible) {
                // A visible progressPayWith means a method-change inquiry was pending, so the row
                // is redrawn with the unchanged primary method and the earlier choice is not
                // adopted.
                showPayWith(paymentMethodPrimary)
                progressPayWith.hide()
            }
        }
    }

    /**
     * Swapping in the new inquiry makes the next payment use the re-inquired data. The selected
     * method becomes primary only after the fields are redrawn, and showPayWith then hides
     * progressPayWith, which re-enables the confirm button.
     */
    private fun updateInquiry(inquiry: BillerInquiry) {
        billerInquiry = inquiry
        populateFields(billerInquiry.fields)

        paymentMethodPrimary = paymentMethodSelected
        showPayWith(paymentMethodPrimary)
    }

    override fun showLoading() {
        if (!isFinishing) {
            constProgressConfirmation.show()
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            constProgressConfirmation.hide()
        }
    }

    /**
     * Each presenter gets this activity as both its context and its view. All four fields are
     * lateinit, so this must run before any click or result can reach them; the bank transfer
     * presenter attaches through attach rather than attachView.
     */
    fun initPresenters() {
        presenter = BillerConfirmationPresenter(this@BillerConfirmationView)
        presenter.attachView(this)

        presenterBillerInquiry = BillerPresenter(this)
        presenterBillerInquiry.attachView(this)

        presenterBankTransfer = BankTransferPresenter(this)
        presenterBankTransfer.attach(this)

        presenterMerchantPayment = MerchantPaymentPresenter(this)
        presenterMerchantPayment.attachView(this)
    }

    private fun setupViews() {
        val toolbarTitle = resources.getString(R.string.biller_product_confirmation).toUpperCase()
        val toolbarIcon = ContextCompat.getDrawable(this@BillerConfirmationView, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(
            toolbar,
            lblToolbarTitle, toolbarTitle, toolbarIcon
        )

        // Clicks are ignored while either progress indicator is visible. This stops a second
        // credential screen from opening and stops a payment with a method whose inquiry has not
        // returned yet.
        btnBillerConfirmAction.setOnClickListener {
            if (!constProgressConfirmation.isVisible && !progressPayWith.isVisible) {
                setAnimateTransition(false)
                // A reserved inquiry needs both OTP and credential, from InputPINOTPView;
                // otherwise only the PIN screen is used.
                if (billerInquiry.isReserved) {
                    startActivityForResult(InputPINOTPView.createIntent(this@BillerConfirmationView), OTP_REQUEST_CODE)
                } else {
                    startActivityForResult(InputPINView.createIntent(this@BillerConfirmationView, true),
                        PIN_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * Results are acted on only when the code is RESULT_OK and the expected extras are present; a
     * cancelled child screen leaves the confirmation as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The OTP path needs both the OTP and the credential extras; the QR payment takes only
            // the credential and drops the OTP code.
            OTP_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null &&
                data.hasExtra(InputPINOTPView.OTP_KEY) && data.hasExtra(InputPINOTPView.CREDENTIAL_KEY)) {
                val otpCode = data.getStringExtra(InputPINOTPView.OTP_KEY) ?: ""
                val credential = data.getStringExtra(InputPINOTPView.CREDENTIAL_KEY) ?: ""
                if (isBillerType()) {
                    presenter.confirmPayment(billerInquiry, credential, otpCode)
                } else if (isQrPaymentType()) {
                    presenterMerchantPayment.payWithQr(qrString, paymentMethodPrimary, credential)
                } else {
                    presenterBankTransfer.payBill(billerInquiry, credential, otpCode)
                }
            }
            // The PIN path has no OTP, so the biller and bank transfer calls get an empty OTP
            // string.
            PIN_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null &&
                data.hasExtra(InputPINView.getCredentialKey())) {
                val credential = data.getStringExtra(InputPINView.getCredentialKey()) ?: ""
                if (isBillerType()) {
                    presenter.confirmPayment(billerInquiry, credential, "")
                } else if (isQrPaymentType()) {
                    presenterMerchantPayment.payWithQr(qrString, paymentMethodPrimary, credential)
                } else {
                    presenterBankTransfer.payBill(billerInquiry, credential, "")
                }
            }
            // A confirmed receipt passes its result data back to the caller and closes this
            // screen; any other receipt result leaves the screen open.
            TRX_RECEIPT_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Every missing extra falls back to an empty default. The confirmation type must be read
     * before the final populateFields, because the rendering it triggers checks isBillerType and
     * isQrPaymentType to choose labels and whether the pay-with row can be clicked.
     */
    private fun readIntentExtras() {
        billerInquiry = intent.getParcelableExtra(BILLER_INQUIRY_KEY) ?: BillerInquiry()

        paymentMethodPrimary = intent.getParcelableExtra(PAYMENT_METHOD_PRIMARY_KEY) ?: PaymentMethodDetail()

        if (intent.hasExtra(PAYMENT_METHOD_LIST_KEY)) {
            paymentMethodList = intent.getParcelableArrayListExtra(PAYMENT_METHOD_LIST_KEY) ?:
                arrayListOf()
        }

        if (intent.hasExtra(BILLER_CATEGORY_KEY)) {
            billerCategory = intent.getParcelableExtra(BILLER_CATEGORY_KEY) ?: BillerCategory()
        }

        if (intent.hasExtra(BILLER_FIELD_LIST_KEY)) {
            billerFieldList = intent.getParcelableArrayListExtra(BILLER_FIELD_LIST_KEY)
                ?: arrayListOf()
        }

        if (intent.hasExtra(BANK_INFO_KEY)) {
            bankInfo = intent.getParcelableExtra(BANK_INFO_KEY) ?: BankInfo()
        }

        if (intent.hasExtra(QR_STRING_KEY)) {
            qrString = intent.getStringExtra(QR_STRING_KEY) ?: ""
        }

        if (intent.hasExtra(CONFIRMATION_TYPE_KEY)) {
            confirmationType = intent.getSerializableExtra(CONFIRMATION_TYPE_KEY)
                ?: ConfirmationType.BILLER
        }

        populateFields(billerInquiry.fields)
    }

    /**
     * True only for BILLER; BANK_TRANSFER and QR_PAYMENT both give false.
     */
    private fun isBillerType(): Boolean {
        return when (confirmationType) {
            ConfirmationType.BILLER -> true
            ConfirmationType.BANK_TRANSFER -> false
            else -> false
        }
    }

    private fun isQrPaymentType(): Boolean {
        return confirmationType == ConfirmationType.QR_PAYMENT
    }

    /**
     * Lists paymentMethodList with the current primary method passed to the adapter; the close
     * icon and any selection dismiss the dialog.
     */
    private fun showPaymentMethodDialog() {
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_payment_method_list)
        dialog.setCancelable(true)
        dialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.TOP)
        // The later setCancelable(false) overrides the earlier true, so back presses and outside
        // taps do not close the dialog.
        dialog.setCancelable(false)

        dialog.imgPaymentMethodListClose.setOnClickListener { dialog.dismiss() }

        val layoutManager = LinearLayoutManager(this)
        dialog.rvPaymentMethodList.layoutManager = layoutManager
        dialog.rvPaymentMethodList.setHasFixedSize(true)
        DebugLogger.log(TAG, "paymentMethodList = ${paymentMethodList.size}")
        val paymentMethodAdapter = PaymentMethodAdapter(this,
            paymentMethodList, paymentMethodPrimary,
            object : PaymentMethodAdapter.OnPaymentMethodSelectedListener {
                override fun onPaymentMethodSelected(paymentMethod: PaymentMethodDetail) {
                    // Ids are compared ignoring case. Picking the current method only dismisses
                    // the dialog, and no inquiry is made.
                    if (!paymentMethodPrimary.id.equals(paymentMethod.id, true)) {
                        paymentMethodSelected = paymentMethod
                        if (isBillerType()) {
                            presenterBillerInquiry.inquire(billerCategory, billerFieldList, paymentMethodSelected)

                            hideLoading()
                            // Clearing the row and showing progressPayWith blocks the confirm
                            // button until showPayWith or showError hides the spinner again.
                            linBillerConfirmPayWith.removeAllViews()
                            progressPayWith.show()
                        } else if (isQrPaymentType()) {
                            presenterMerchantPayment.inquireQr(qrString, paymentMethodSelected)

                            hideLoading()
                            linBillerConfirmPayWith.removeAllViews()
                            progressPayWith.show()
                        }
                    }

                    dialog.dismiss()
                }
            })
        dialog.rvPaymentMethodList.adapter = paymentMethodAdapter

        if (!this@BillerConfirmationView.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Fills the header block, the labels for the current flow, the pay-with row, the total and one
     * row per description field, in list order.
     */
    private fun showConfirmationDetails(fieldHeader: BillerField, fieldDesc: ArrayList<BillerField>) {
        lblBillerConfirmationDesc.text = resources.getString(R.string.biller_product_confirmation_desc)

        lblConfirmTitle.text = fieldHeader.title
        lblConfirmValue.text = fieldHeader.value
        lblConfirmPlaceHolder.text = fieldHeader.placeholder
        lblConfirmPlaceHolder.isVisible = fieldHeader.placeholder.length > 0
        // The header block is shown only when the header's fieldType is "header",
        // case-insensitive; a default BillerField leaves it hidden.
        constHeaderConfirm.isVisible = fieldHeader.fieldType.equals("header", true)

        lblBillerConfirmPayWith.text = resources.getString(if (isBillerType() || isQrPaymentType())
            R.string.biller_product_confirmation_pay_with else R.string.bank_transfer_confirmation)
        btnBillerConfirmAction.text = resources.getString(if (isBillerType() || isQrPaymentType())
            R.string.biller_product_confirmation_action else R.string.bank_transfer_confirmation_action)

        showPayWith(paymentMethodPrimary)

        // TOTAL AMOUNT
        lblBillerConfirmTotal.text = totalAmountField.title
        // The total price text is set only when a total value exists, so an empty value leaves the
        // earlier text in place.
        if (totalAmountField.value.isNotEmpty()) {
            lblBillerConfirmTotalPrice.text = String.format(resources
                .getString(R.string.beranda_balance_inquiry,
                    totalAmountField.value.toDouble().formatNumber()))
        }

        // Rows are cleared first so that a re-inquiry redraw replaces the old rows and does not
        // add to them.
        linBillerConfirmation.removeAllViews()
        for (i in 0 until fieldDesc.size) {
            val field = fieldDesc[i]
            val itemView = inflate(this, R.layout.item_biller_price)
            itemView.lblBillerTitle.text = field.title

            val dateFormat: String
            val strValue: String

            // A date value is parsed as yyyy-MM-dd and printed with the pattern left once "date"
            // and the parentheses are stripped from the type. For example, the type
            // "date(dd/MM/yyyy)" gives the pattern "dd/MM/yyyy".
            if (field.type.contains("date")) {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(field.value)
                dateFormat = field.type.replace("date", "").replace("(", "").replace(")", "")
                strValue = SimpleDateFormat(dateFormat, Locale.getDefault()).format(date)

                itemView.lblBillerPlaceHolder.isVisible = field.placeholder.length > 0
            } else if (field.type == "currency") {
                strValue = String.format(resources.getString(R.string.beranda_balance_inquiry),
                    field.value.toDouble().formatNumber())

                itemView.lblBillerPlaceHolder.isVisible = field.placeholder.length > 0 &&
                    field.value.toDouble() > 0
            } else {
                strValue = field.value
                itemView.lblBillerPlaceHolder.isVisible = field.placeholder.length > 0
            }

            itemView.lblBillerValue.text = strValue
            itemView.lblBillerPlaceHolder.text = field.placeholder
            linBillerConfirmation.addView(itemView)
        }
    }

    /**
     * Rebuilds the single pay-with row from scratch.
     */
    private fun showPayWith(paymentMethod: PaymentMethodDetail) {
        linBillerConfirmPayWith.removeAllViews()
        val itemView = inflate(this, R.layout.layout_pay_with)

        // The two wallet names are matched ignoring case. Their balance comes from the method
        // itself, else from the stored account balance, else "0". Other methods show their
        // sofName.
        if (paymentMethod.paymentMethodName.equals("papaya", true) ||
            paymentMethod.paymentMethodName.equals("indiepay", true)) {
            loadImageFast(this, paymentMethod.icon, itemView.imgPaymentMethodConfirm, 0)

            if (paymentMethod.balance.isNotEmpty()) {
                itemView.lblPaymentMethodDesc.text = String.format(
                    resources.getString(R.string.beranda_balance_inquiry,
                        paymentMethod.balance.toDouble().formatNumber()))
            } else {
                val balance = getBalance(this@BillerConfirmationView)
                val strBalance = if (balance.accountBalance.isNotEmpty())
                    balance.accountBalance else "0"
                itemView.lblPaymentMethodDesc.text = String.format(
                    resources.getString(R.string.beranda_balance_inquiry,
                        strBalance.toDouble().formatNumber()))
            }
        } else {
            loadImageFast(this, paymentMethod.icon, itemView.imgPaymentMethodConfirm, 0)
            itemView.lblPaymentMethodDesc.text = paymentMethod.sofName
        }

        // The chevron and the click that opens the dialog appear only for the biller and QR flows.
        // The click is also ignored while the loading overlay is visible.
        itemView.lblPaymentMethodDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            if (isBillerType() || isQrPaymentType()) R.drawable.ic_chevron_right_pink else 0, 0)
        itemView.constBillerConfirmPayWith.setOnClickListener {
            if (!constProgressConfirmation.isVisible && (isBillerType() || isQrPaymentType())) {
                showPaymentMethodDialog()
            }
        }

        linBillerConfirmPayWith.addView(itemView)
        // Hiding the spinner here ends a method-change inquiry and re-enables the confirm button.
        progressPayWith.hide()
    }

    override fun onBackPressed() {
        // Back navigation turns the transition animation on, while each child screen is started
        // with it off.
        setAnimateTransition(true)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biller_confirmation)
        initPresenters()
        setupViews()
        readIntentExtras()
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK.
     */
    private fun showAlertDialog(message: String, logout: Boolean) {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_alert_logout)
        dialog.setCancelable(false)

        // set the custom dialog components - text and button
        val txtDesc = dialog.findViewById(R.id.lblDialogDesc) as TextView
        val btnOK = dialog.findViewById(R.id.btnDialogOK) as Button

        txtDesc.text = message

        btnOK.setOnClickListener {
            // With logout set, OK first sends a force-logout broadcast that carries the alert
            // text, then dismisses.
            if (logout) {
                val intent = StatusBroadcastReceiver.createMessageIntent(this,
                    message, "id.dorbedor.papaya.app.FORCE_LOGOUT")
                sendBroadcast(intent)
            }
            dialog.dismiss()
        }

        if (!this@BillerConfirmationView.isFinishing) {
            dialog.show()
        }
    }

    /**
     * The header is chosen by fieldType and the total by the field name "totalAmount", both
     * ignoring case, with the header test first. Other fields are kept only if their value is
     * non-empty, not the text "null", and their positionIndex is at least 1. For example, fields
     * at positions 3, 0 and 1 are shown as 1 then 3.
     */
    private fun populateFields(billerFieldList: ArrayList<BillerField>) {
        val fieldTemp = arrayListOf<BillerField>()
        for (field in billerFieldList) {
            if(field.fieldType.equals("header", true)) {
                headerField = field
            } else if (field.field.equals("totalAmount", true)) {
                totalAmountField = field
            } else if (field.value.isNotEmpty() && !field.value.equals("null", true) &&
                field.positionIndex >= 1) {
                fieldTemp.add(field)
            }
        }

        // Sorts ascending by positionIndex; the sort is stable, so fields with equal positions
        // keep their incoming order.
        fieldTemp.sortWith(PositionComparator())
        showConfirmationDetails(headerField, fieldTemp)
    }

    /**
     * Generic only in its signature: compare casts both items to BillerField, so it is used only
     * on BillerField lists.
     */
    private class PositionComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as BillerField).positionIndex.compareTo((o2 as BillerField).positionIndex)
        }
    }
}
