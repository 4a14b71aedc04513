/*
 * Runs the shop payment screen. It shows the user's own QR code on a three-minute countdown, shows
 * the balance and the payment method list, and lets the user scan a merchant QR. onCreate builds
 * four presenters, asks for the balance and the payment methods, and starts the countdown. The
 * presenters answer through the HomeView2, MerchantPaymentView, MerchantPaymentConfirmView and
 * PaymentMethodView callbacks, which fill the shared fields balance, paymentMethodList and
 * selectedPaymentMethod. A scan leads to an inquiry, then to a confirmation or PIN screen through
 * startActivityForResult, and the results come back in onActivityResult. Presenters are detached
 * in onPause and attached again in onResume, and the timer is cancelled in onDestroy.
 */
package id.dorbedor.papaya.screen.home.beranda.shoppayment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.formatNumber
import app.utils.setScreenBrightness
import app.utils.showLongToast
import app.utils.vibrate2
import app.storage.getUser
import app.storage.getPaymentMethod
import app.dialog.ForceUpdateActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.beranda.HomePresenter
import id.dorbedor.papaya.screen.home.beranda.HomeView2
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp.InputPINOTPView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentActivity
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentConfirmPresenter
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentConfirmView
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentPresenter
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.MerchantPaymentView
import id.dorbedor.papaya.screen.home.beranda.merchantpayment.PayByQrManager
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodActivity
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodPresenter
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodView
import id.dorbedor.papaya.screen.home.setting.devices.scanbarcode.ScanBarcodeView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import net.glxn.qrgen.android.QRCode
import java.util.concurrent.TimeUnit

/**
 * Deprecation warnings are silenced for the whole class, which includes the calls to
 * startActivityForResult, onActivityResult and toUpperCase.
 */
@Suppress("DEPRECATION")
class ShopPaymentView : ForceUpdateActivity(), HomeView2, MerchantPaymentView, MerchantPaymentConfirmView, PaymentMethodView,
        View.OnClickListener {

    /**
     * Raw text of the last scanned merchant QR, empty until the first scan. It is set from the
     * camera result and passed on again when the biller inquiry opens the confirmation screen.
     */
    private var scannedQr: String = ""

    /**
     * Builds the intent that opens this screen, storing the balance string under SALDO_KEY;
     * getSaldoKey exposes that key to other code.
     */
    companion object Launcher {
        private const val SALDO_KEY = "saldo_indiepay"

        fun getSaldoKey(): String {
            return SALDO_KEY
        }

        fun createIntent(context: Context, saldo: String): Intent {
            val intent = Intent(context, ShopPaymentView::class.java)
            intent.putExtra(getSaldoKey(), saldo)
            return intent
        }
    }

    /**
     * The four presenters are lateinit: they are created in initPresenters, so any use before
     * onCreate has called it throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: HomePresenter
    private lateinit var paymentMethodPresenter: PaymentMethodPresenter
    private lateinit var merchantPresenter: MerchantPaymentPresenter
    private lateinit var merchantConfirmPresenter: MerchantPaymentConfirmPresenter

    /**
     * Set only in showMerchantInquiry. The PIN and PIN+OTP result branches read it, so they depend
     * on a merchant inquiry having arrived first.
     */
    private lateinit var merchantPaymentInquiry: MerchantPaymentInquiry
    /**
     * Stopped as soon as a merchant inquiry arrives.
     */
    private val qrRefresher: PayByQrManager = PayByQrManager()
    /**
     * Holds the running countdown so that onDestroy can cancel it.
     */
    private var qrCountDownTimer: CountDownTimer? = null

    /**
     * Starts as an empty detail and is replaced by the first primary entry found in
     * paymentMethodList.
     */
    private var selectedPaymentMethod: PaymentMethodDetail = PaymentMethodDetail()

    /**
     * Flat list of every source of funds from the last payment method answer;
     * collectPaymentMethods rebuilds it.
     */
    private var paymentMethodList: ArrayList<PaymentMethodDetail> = ArrayList()
    /**
     * Becomes true once the payment methods answer with data or with a status error. hideProgress
     * only removes the overlay after that.
     */
    private var paymentMethodsAnswered = false

    /**
     * Latest balance answer. Its accountBalance is copied into the papaya or indiepay payment
     * method before that method is handed on.
     */
    private var balance: BalanceInquiry = BalanceInquiry()

    private val REQUEST_CODE_CAMERA: Int = 111

    /**
     * REQUEST_RESULT_OK is shared by the receipt screen and the merchant payment screen, and
     * either one returning OK triggers a new balance fetch.
     */
    private val REQUEST_RESULT_OK: Int = 999
    private val REQUEST_BILLER_CONFIRM: Int = 996
    private val REQUEST_INPUT_PIN_OTP: Int = 997
    private val REQUEST_INPUT_PIN: Int = 998

    /**
     * 3 minutes × 60 = 180 seconds. This is both the progress bar range and the countdown length
     * (180000 ms).
     */
    private val qrRefreshMinutes: Int = 3
    private val secondsPerMinute: Int = 60

    private val logTag: String = ShopPaymentView::class.java.simpleName


    /**
     * Shows the full-screen progress overlay. onClick treats a visible overlay as "busy" and
     * ignores scan taps while it is shown.
     */
    override fun showLoading() {
        if (!isFinishing) {
            val constProgressShop: View = findViewById(R.id.constProgressShop)
            ViewUtils.show(constProgressShop)
        }
    }

    /**
     * Re-enables the scan button that onClick disabled, then opens the QR confirmation screen with
     * the scanned text, the selected method and the list, both carrying the current balance.
     */
    override fun showBillerInquiry(qrInquiry: BillerInquiry) {
        if (!isFinishing) {
            val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
            ViewUtils.enable(buttonPay)

            startActivityForResult(BillerConfirmationView.createQrIntent(this,
                    scannedQr,
                    qrInquiry,
                    getSelectedPaymentMethodWithBalance(),
                    getPaymentMethodsWithBalance(),
                    BillerConfirmationView.ConfirmationType.QR_PAYMENT),
                    REQUEST_BILLER_CONFIRM)
            hideProgress()
        }
    }

    override fun showBillerPayment(billerPayment: BillerPayment) {
    }

    /**
     * Maps the payment status to an outcome. PROCESSED opens the receipt screen; every other
     * status shows an alert. Only the two BLOCKED statuses pass logout = true, so the dialog's OK
     * button also sends a forced-logout broadcast.
     */
    override fun showPaymentResult(billerPayment: BillerPayment) {
        if (!isFinishing) {
            when (billerPayment.status) {
                "PROCESSED" -> {
                    startActivityForResult(StructView.newIntent(this, billerPayment, false), REQUEST_RESULT_OK)
                }
                "NOT_ENOUGH_CREDITS" -> {
                    val msg: String = resources.getString(R.string.biller_product_alert_saldo_not_enough)
                    showAlertDialog(msg, false)
                }
                "BLOCKED", "BLOCKED_CREDENTIALS" -> {
                    val msg: String = resources.getString(R.string.biller_product_alert_block_account)
                    showAlertDialog(msg, true)
                }
                "OTP_NOT_VALID" -> {
                    val msg: String = resources.getString(R.string.biller_product_alert_invalid_otp)
                    showAlertDialog(msg, false)
                }
                "INVALID_CREDENTIALS", "INVALID" -> {
                    val msg: String = resources.getString(R.string.biller_product_alert_wrong_pin)
                    showAlertDialog(msg, false)
                }
                else -> {
                    val msg: String = resources.getString(R.string.biller_product_alert_cannot_to_process)
                    showAlertDialog(msg, false)
                }
            }

            hideProgress()
        }
    }

    /**
     * Keeps the answer for later balance injection and writes the formatted amount into the
     * balance label.
     */
    override fun showBalanceInquiry(balanceInquiry: BalanceInquiry) {
        if (!isFinishing) {
            balance = balanceInquiry

            // Any commas in the formatted number become dots, so a grouping such as "150,000" is
            // shown as "150.000".
            val formated: String = balanceInquiry.accountBalance.toDouble().formatNumber()
                    .replace(",", ".")
            val template: String = resources.getString(R.string.beranda_balance_inquiry, formated)
            val s: String = String.format(template)

            val tvSaldo: TextView = findViewById(R.id.lblShopPaymentSaldo)
            tvSaldo.text = s
            hideProgress()
        }
    }

    /**
     * The inquiry must be stored before startPinVerification, because that method reads isReserved
     * from it.
     */
    override fun showMerchantInquiry(merchantPaymentInquiry: MerchantPaymentInquiry) {
        if (!isFinishing) {
            this.merchantPaymentInquiry = merchantPaymentInquiry

            startPinVerification()
            qrRefresher.stop()

            hideProgress()
        }
    }

    override fun showPromo(promoResponse: Promo) {
    }

    /**
     * Unlike the other callbacks, this does not check isFinishing. It re-enables the scan button
     * so that a failed inquiry does not leave it disabled.
     */
    override fun showError(statusResponse: StatusResponse) {
        showLongToast(this, statusResponse.message)
        val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
        ViewUtils.enable(buttonPay)
        hideProgress()
    }

    override fun onDataEmpty() {
    }

    override fun openRegisterWebView(ticket: String) {
    }

    /**
     * Counts a status error as the payment method answer, so the overlay can go away instead of
     * waiting for a list that will not come.
     */
    override fun showStatusError(statusResponse: StatusResponse) {
        paymentMethodsAnswered = true
        showError(statusResponse)
    }

    /**
     * Creates and attaches each presenter. It asks for payment methods only when the list is still
     * empty, and it reveals the scan label and button only when the stored user has a non-empty
     * dimoApiKey; otherwise they keep the visibility set by the layout.
     */
    fun initPresenters() {
        presenter = HomePresenter(this)
        presenter.attachView(this)

        paymentMethodPresenter = PaymentMethodPresenter(this)
        paymentMethodPresenter.attachView(this)

        if (paymentMethodList.size == 0) {
            paymentMethodPresenter.loadPaymentMethods()
        }

        merchantPresenter = MerchantPaymentPresenter(this)
        merchantPresenter.attachView(this)

        if (getUser(this).dimoApiKey.isNotEmpty()) {
            val lblShopPaymentScanQr: TextView = findViewById(R.id.lblShopPaymentScanQr)
            ViewUtils.show(lblShopPaymentScanQr)

            val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
            ViewUtils.show(buttonPay)
        }

        merchantConfirmPresenter = MerchantPaymentConfirmPresenter(this)
        merchantConfirmPresenter.attachView(this)
    }

    /**
     * Detaches all four presenters; onResume attaches them again.
     */
    fun releasePresenters() {
        presenter.detachView()
        paymentMethodPresenter.detachView()
        merchantPresenter.detachView()
        merchantConfirmPresenter.detachView()
    }

    /**
     * If the selected method's name contains "papaya" or "indiepay", ignoring case, its balance is
     * overwritten with the latest accountBalance. Once a primary has been chosen,
     * selectedPaymentMethod is an element of paymentMethodList, so this write also shows in the
     * list.
     */
    private fun getSelectedPaymentMethodWithBalance(): PaymentMethodDetail {
        if (selectedPaymentMethod.paymentMethodName.contains("papaya", true) || selectedPaymentMethod.paymentMethodName.contains(
                        "indiepay",
                        true)) {
            selectedPaymentMethod.balance = balance.accountBalance
        }
        return selectedPaymentMethod
    }

    /**
     * Updates only the first entry whose name matches papaya or indiepay, then stops. It returns
     * the live list itself, so the caller gets the same object that later callbacks will change.
     */
    private fun getPaymentMethodsWithBalance(): ArrayList<PaymentMethodDetail> {
        val count: Int = paymentMethodList.size
        for (cnt in 0 until count) {
            val current: PaymentMethodDetail = paymentMethodList[cnt]
            if (current.paymentMethodName.contains("papaya", true) || current.paymentMethodName.contains(
                            "indiepay",
                            true)) {
                current.balance = balance.accountBalance

                paymentMethodList[cnt] = current
                break
            }
        }
        return paymentMethodList
    }

    /**
     * Flattens each group's sof entries into paymentMethodList. For example, groups holding 2 and
     * 1 entries give 3 items and true; an empty answer clears the list and returns false.
     */
    private fun collectPaymentMethods(list: ArrayList<PaymentMethodData>): Boolean {
        paymentMethodList.clear()

        for (item in list) {
            for (payment in item.sof) {
                paymentMethodList.add(payment)
            }
        }
        return paymentMethodList.size > 0
    }

    /**
     * Redraws the QR bitmap at 1000×1000 from BillerTypes.getQrCode when that is non-empty,
     * otherwise it keeps the old image. It then hides the refresh panel, fills the bar to 180 and
     * starts a 180-second timer that ticks each second.
     */
    private fun startQrCountdown() {
        if (BillerTypes.getQrCode(this).isNotEmpty()) {
            val imgQr: ImageView = findViewById(R.id.imgQr)
            val qrGen: QRCode = QRCode.from(BillerTypes.getQrCode(this))
            qrGen.withSize(1000, 1000)
            val bmp: android.graphics.Bitmap = qrGen.bitmap()

            imgQr.setImageBitmap(bmp)
        }

        val constRefreshQrProfile: ConstraintLayout = findViewById(R.id.constRefreshQrProfile)
        ViewUtils.hide(constRefreshQrProfile)

        val progressBarQr: ProgressBar = findViewById(R.id.progressBarQr)
        ViewUtils.show(progressBarQr)

        val pb = findViewById<ProgressBar>(R.id.progressBarQr)
        pb.max = (qrRefreshMinutes * secondsPerMinute)
        pb.progress = (qrRefreshMinutes * secondsPerMinute)

        // Each tick lowers the bar by one and writes the remaining mm:ss. For example, p0 = 125000
        // gives minutes 2 − 0 = 2 and seconds 125 − 120 = 5, so the label shows "02:05".
        qrCountDownTimer = object : CountDownTimer(((qrRefreshMinutes * secondsPerMinute) * 1000).toLong(), 1000) {
            override fun onTick(p0: Long) {
                if (!isFinishing) {
                    // The animated setProgress(int, boolean) overload exists only from API 24 (N);
                    // older devices set the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<ProgressBar>(R.id.progressBarQr).setProgress(findViewById<ProgressBar>(R.id.progressBarQr).progress - 1, true)
                    } else {
                        findViewById<ProgressBar>(R.id.progressBarQr).progress = findViewById<ProgressBar>(R.id.progressBarQr).progress - 1
                    }
                    findViewById<TextView>(R.id.lblQrProgress).text = "${String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(p0) - TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(p0)),
                            TimeUnit.MILLISECONDS.toSeconds(p0) - TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(p0))
                    )}"
                }
            }

            // When time runs out it shakes the QR image, vibrates for 500 ms, swaps the bar for
            // the refresh panel and shows the regenerate text. Tapping the panel or its button
            // calls startQrCountdown again through onClick.
            override fun onFinish() {
                if (!isFinishing) {
                    YoYo.with(Techniques.Shake).duration(1000).playOn(findViewById(R.id.imgQr))
                    this@ShopPaymentView.vibrate2(500)
                    val constRefreshQrProfile: ConstraintLayout = findViewById(R.id.constRefreshQrProfile)
                    ViewUtils.show(constRefreshQrProfile)

                    val progressBarQr: ProgressBar = findViewById(R.id.progressBarQr)
                    ViewUtils.hide(progressBarQr)

                    findViewById<TextView>(R.id.lblQrProgress).text = resources.getString(R.string.shop_payment_regenerate_qr)
                }
            }
        }.start()
    }

    /**
     * Uses the base class initToolbar with an upper-cased title, then forces black title text on a
     * white background.
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val lblToolbarTitle: TextView = findViewById(R.id.lblToolbarTitle)

        val title = resources.getString(R.string.shop_payment_title)
        initToolbar(toolbar, lblToolbarTitle, title.toUpperCase(), null)
        findViewById<TextView>(R.id.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageView>(R.id.imgToolbarBg).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * Starts the first QR countdown and registers the activity as the shared click handler for the
     * add-method button, both refresh views and the scan button. The two cards get their own
     * lambdas, and only the merchant payment card expects a result.
     */
    private fun setupClickListeners() {
        startQrCountdown()

        val btnPayment: ImageButton = findViewById(R.id.btnAddPaymentMethod)
        btnPayment.setOnClickListener(this)

        val constRefreshQrProfile: ConstraintLayout = findViewById(R.id.constRefreshQrProfile)
        constRefreshQrProfile.setOnClickListener(this)

        val imgRefreshQrProfile: ImageButton = findViewById(R.id.imgRefreshQrProfile)
        imgRefreshQrProfile.setOnClickListener(this)

        val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
        buttonPay.setOnClickListener(this)
        findViewById<View>(R.id.cardMerchantPayment).setOnClickListener { startActivityForResult(Intent(this, MerchantPaymentActivity::class.java), REQUEST_RESULT_OK) }
        findViewById<View>(R.id.cardStoreInfo).setOnClickListener { startActivity(Intent(this, StorePaymentView::class.java)) }
    }

    /**
     * Clearing the label first makes the emptiness check pass, so each onCreate shows the overlay
     * and requests the balance. This needs presenter to exist already, which is why initPresenters
     * runs before it.
     */
    private fun initBalanceView() {
        findViewById<TextView>(R.id.lblShopPaymentSaldo).text = ""

        if (findViewById<TextView>(R.id.lblShopPaymentSaldo).text.isEmpty()) {
            showLoading()
            presenter.fetchBalance()
        }
    }

    /**
     * A reserved inquiry needs the combined PIN+OTP screen; any other inquiry asks only for the
     * PIN. Each screen answers under its own request code.
     */
    private fun startPinVerification() {
        if (merchantPaymentInquiry.isReserved) {
            val intentOTP: Intent = InputPINOTPView.createIntent(this)
            startActivityForResult(intentOTP, REQUEST_INPUT_PIN_OTP)
        } else {
            val intent: Intent = InputPINView.createIntent(this, true)
            startActivityForResult(intent, REQUEST_INPUT_PIN)
        }
    }

    /**
     * Marks the payment methods as answered, picks the primary method, then lets hideProgress drop
     * the overlay.
     */
    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        if (!isFinishing) {
            paymentMethodsAnswered = true
            selectPrimaryPaymentMethod(paymentMethod)
            hideProgress()
        }
    }

    /**
     * Picks the first entry flagged isPrimary. If the list is empty or no entry is primary,
     * selectedPaymentMethod keeps its earlier value.
     */
    private fun selectPrimaryPaymentMethod(method: PaymentMethod) {
        if (collectPaymentMethods(method.data)) {
            for (item in paymentMethodList) {
                if (item.isPrimary) {
                    selectedPaymentMethod = item

                    break
                }
            }
        }
    }

    override fun onRefresh() {
    }

    override fun onAddPaymentStatus(status: String) {
    }

    /**
     * Sends each returning screen's result to its next step according to the request code.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        DebugLogger.log(logTag, "INTENT_MERCHANT_ - onActivityResult")

        when (requestCode) {
            // A scan leads to a QR inquiry only when the result is OK and carries "result_scan".
            // Every other outcome just re-enables the scan button.
            REQUEST_CODE_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        if (intent.hasExtra("result_scan")) {
                            scannedQr = intent.getStringExtra("result_scan") ?: ""
                            DebugLogger.log(logTag, "result = $scannedQr")
                            showLoading()
                            // The overlay is shown before the inquiry; showBillerInquiry,
                            // showMerchantInquiry or showError later re-enable the button and call
                            // hideProgress.
                            merchantPresenter.inquireQr(scannedQr, getSelectedPaymentMethodWithBalance())
                        } else {
                            val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
                            ViewUtils.enable(buttonPay)
                        }
                    } else {
                        val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
                        ViewUtils.enable(buttonPay)
                    }
                } else {
                    val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
                    ViewUtils.enable(buttonPay)
                }
            }

            // Confirmation finishing with OK ends this screen too.
            REQUEST_BILLER_CONFIRM -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
            REQUEST_INPUT_PIN_OTP -> {
                if (resultCode == Activity.RESULT_OK) {
                    DebugLogger.log(logTag, "INTENT_MERCHANT_OTP_PIN")

                    val credentials = intent?.getStringExtra(InputPINOTPView.CREDENTIAL_KEY)
                    val otpPPOB = intent?.getStringExtra(InputPINOTPView.OTP_KEY)

                    DebugLogger.log(logTag, "INTENT_MERCHANT_OTP_PIN received")

                    // The payment is submitted only when both the credentials and the OTP are
                    // non-empty. Otherwise nothing is sent and no message is shown.
                    if (!credentials.isNullOrEmpty() && !otpPPOB.isNullOrEmpty()) {
                        merchantConfirmPresenter.submitPayment(merchantPaymentInquiry, credentials, otpPPOB)
                    }
                }
            }
            REQUEST_INPUT_PIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    DebugLogger.log(logTag, "INTENT_MERCHANT_PIN")

                    val credentials = intent?.getStringExtra(InputPINView.getCredentialKey())

                    DebugLogger.log(logTag, "INTENT_MERCHANT_PIN received")

                    if (!credentials.isNullOrEmpty()) {
                        // The PIN-only path submits an empty string in place of the OTP.
                        merchantConfirmPresenter.submitPayment(merchantPaymentInquiry, credentials, "")
                    }
                }
            }
            // When the receipt screen or the merchant payment screen returns OK, the balance is fetched again.
            REQUEST_RESULT_OK -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchBalance()
                }
            }
        }
    }

    /**
     * Matches the tapped view by comparing it with the result of findViewById for each id, so one
     * handler serves all the registered buttons.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageButton>(R.id.btnAddPaymentMethod) -> {
                // Add Payment Method
                startActivity(PaymentMethodActivity.createIntent(this, false, getPaymentMethod(this)))
            }
            findViewById<ConstraintLayout>(R.id.constRefreshQrProfile), findViewById<ImageButton>(R.id.imgRefreshQrProfile) -> {
                // Refresh QR Code
                startQrCountdown()
            }
            findViewById<Button>(R.id.btnShopPaymentScanQr) -> {
                val constProgressShop: View = findViewById(R.id.constProgressShop)

                // While the overlay is visible, a load is still running, so the tap is ignored.
                // Otherwise the button is disabled until the camera result or the inquiry answer
                // re-enables it, which blocks double scans.
                if (ViewUtils.isVisible(constProgressShop)) {
                    return
                } else {
                    DebugLogger.log(logTag, "btnShopPaymentScanQr=onclick")

                    val buttonPay: Button = findViewById(R.id.btnShopPaymentScanQr)
                    ViewUtils.disable(buttonPay)

                    val intent: Intent = ScanBarcodeView.createIntent(this, ScanBarcodeView.ScanType.PAYMENT)
                    startActivityForResult(intent, REQUEST_CODE_CAMERA)
                }
            }
        }
    }

    /**
     * Shows a dialog the user cannot dismiss by touching outside it or pressing back; only OK
     * closes it. With logout = true, OK first broadcasts a FORCE_LOGOUT message carrying msg. The
     * dialog is not shown if the activity is finishing.
     */
    private fun showAlertDialog(msg: String, logout: Boolean) {
        val dialogAlert = Dialog(this, R.style.DialogSlideAnim)
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window? = dialogAlert.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogAlert.setContentView(R.layout.dialog_alert_logout)
        dialogAlert.setCancelable(false)

        val lblDialogDesc: TextView = dialogAlert.findViewById(R.id.lblDialogDesc)
        val btnDialogOK: Button = dialogAlert.findViewById(R.id.btnDialogOK)

        lblDialogDesc.text = msg

        btnDialogOK.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (logout) {
                    sendBroadcast(StatusBroadcastReceiver.createMessageIntent(this@ShopPaymentView, msg, "id.dorbedor.papaya.app.FORCE_LOGOUT"))
                }
                dialogAlert.dismiss()
            }
        })

        if (!this@ShopPaymentView.isFinishing) {
            dialogAlert.show()
        }
    }

    /**
     * Every presenter callback ends here. The existing gate decides whether the overlay actually
     * goes away.
     */
    fun hideProgress(){
        if (!isFinishing) {
            val constProgressShop: View = findViewById(R.id.constProgressShop)

            // The overlay stays up until the payment methods have answered, with a list (even an
            // empty one) or an error. A balance or another error that arrives first leaves it shown.
            if (paymentMethodsAnswered) {
                ViewUtils.hide(constProgressShop)
            }
        }
    }

    // Override activity lifecycle functions
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs; onCreateOptionsMenu later reads it to decide whether the
        // close item is visible.
        super.animateTransition = false
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_payment)

        Analytics.ScreenTracker.track(this, "Scan QR")
        // Order matters: the presenters must exist before initBalanceView uses presenter, and
        // setupClickListeners also starts the first QR countdown.
        initPresenters()
        setupToolbar()
        initBalanceView()
        setupClickListeners()

        // Sets the screen brightness to 90 through the setScreenBrightness helper while this
        // screen is open.
        setScreenBrightness(this, 90)
    }

    /**
     * Inflates the menu and shows its first item only when animateTransition is false, which
     * onCreate sets, then returns the result of super.onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_webview, menu)

        val item: MenuItem? = menu?.getItem(0)
        item?.isVisible = !super.animateTransition

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The close item goes through onBackPressed. Every item id is reported as handled by returning
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_close -> {
                onBackPressed()
            }
        }
        return true
    }

    /**
     * Detaching while paused keeps presenter answers away from a paused view. Answers that arrive
     * in the meantime depend on how each presenter handles a detached view.
     */
    override fun onPause() {
        releasePresenters()
        super.onPause()
    }

    /**
     * Attaches all four presenters again; on the first start this follows the attach already done
     * in initPresenters.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        paymentMethodPresenter.attachView(this)
        merchantPresenter.attachView(this)
        merchantConfirmPresenter.attachView(this)
    }

    /**
     * Cancelling stops further ticks and onFinish, which would otherwise keep touching this
     * activity's views after it is destroyed.
     */
    override fun onDestroy() {
        qrCountDownTimer?.cancel()
        super.onDestroy()
    }
}
