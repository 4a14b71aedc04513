/*
 * Hosts a two-page introduction for paying a merchant by QR, then hands the scanned invoice on to
 * confirmation. onCreate starts the presenter and the PayByQrManager before it builds the pager,
 * so payByQr is set before any menu item can use it. When the SDK reports an invoice, the
 * presenter's inquiry result arrives in showMerchantInquiry. That method opens
 * MerchantPaymentConfirmActivity for a result, and a RESULT_OK reply closes this screen too. The
 * current pager page decides which menu item is shown and what Back does.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.dialog.ForceUpdateActivity
import app.storage.getUser
import app.storage.setDoneOpeningIntroPayByQr
import app.utils.ViewUtils
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.DimoInquiryBody
import id.dorbedor.papaya.model.MerchantPayment
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.PagerAdapterHelper
import kotlinx.android.synthetic.main.activity_merchant_payment.*

class MerchantPaymentActivity : ForceUpdateActivity(), MerchantPaymentView {

    companion object {
        /**
         * Request code for the confirmation screen. onActivityResult acts only on this code
         * together with RESULT_OK.
         */
        private val REQUEST_PAYMENT = 998
    }

    private val tag = MerchantPaymentActivity::class.java.simpleName
    private lateinit var presenter: MerchantPaymentPresenter

    // Set by startPayByQr from initPresenter during onCreate. It is read when the done action
    // opens the SDK.
    private lateinit var payByQr: PayByQrManager
    private lateinit var dimoApiKey: String

    // Creates the manager and starts it with the user's key and a listener. Each SDK failure only
    // shows a toast and leaves this screen open. Closing the SDK finishes the activity, and an
    // invoice is passed to the presenter as a Dimo inquiry.
    private fun startPayByQr(apiKey: String) {
        payByQr = PayByQrManager().apply {
            start(this@MerchantPaymentActivity, apiKey, object : PayByQrManager.PayByQrListener{
                override fun onConnectionLost() {
                    showLongToast(this@MerchantPaymentActivity, "Connection Lost")
                }

                override fun onSdkClosed() {
                    finish()
                }

                override fun onTransactionCancelled() {
                    showLongToast(this@MerchantPaymentActivity, " User Has Cancel Transaction")
                }

                override fun onUnknownError() {
                    showLongToast(this@MerchantPaymentActivity, "Unkown Error")
                }

                override fun onInvalidQrCode() {
                    showLongToast(this@MerchantPaymentActivity, "Invalid QR Code")
                }

                override fun onAuthenticationError() {
                    showLongToast(this@MerchantPaymentActivity, " Authentication Error")
                }

                override fun onPayInvoice(dimoInquiryBody: DimoInquiryBody) {
                    DebugLogger.log(tag, "callbackPayInvoice")
                    presenter.inquireDimo(dimoInquiryBody)
                }

            }, PayByQrManager.ServerEnvironment.DEV)
        }
    }

    // Only page selection matters here. Invalidating the options menu makes onCreateOptionsMenu
    // run again, so the visible action follows the current page.
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            invalidateOptionsMenu()
        }
    }

    private fun setupViews() {
        val toolbarTitle = resources.getString(R.string.merchant_payment)
        val backButtonImage = ContextCompat.getDrawable(this , R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, lblToolbarTitle,  toolbarTitle, backButtonImage)

        // Two pages are added. The first carries the powered-by text and the second has an empty
        // one.
        val pagerAdapter = MerchantPaymentPagerAdapter().apply {
            addItem(MerchantPayment(R.mipmap.img_cashout_step1, resources.getString(R.string.merchant_payment_desc_1) , resources.getString(R.string.merchant_payment_powered_by_dimo)))
            addItem(MerchantPayment(R.mipmap.img_cashout_step2, resources.getString(R.string.merchant_payment_desc_2), ""))
        }

        val pagerHelper = PagerAdapterHelper(vpMerchantPayment, pagerAdapter)
        vpMerchantPayment.adapter = pagerAdapter
        // The helper built from the same pager and adapter serves as the page transformer, with
        // normal drawing order (false).
        vpMerchantPayment.setPageTransformer(false, pagerHelper)
        // With only two pages, a limit of 2 keeps both pages built while either one is shown.
        vpMerchantPayment.offscreenPageLimit = 2
        vpMerchantPayment.currentItem = 0
        vpMerchantPayment.addOnPageChangeListener(pageChangeListener)

        vpMerchantPaymentIndicator.setViewPager(vpMerchantPayment)

        // Indicator sizes are dp values scaled to pixels. On a 2.0-density screen the dot radius
        // is 5 × 2 = 10 px, while the stroke width stays 0.
        val density = resources.displayMetrics.density
        vpMerchantPaymentIndicator.apply {
            setStrokeColor(ContextCompat.getColor(this@MerchantPaymentActivity, R.color.beranda_indicator_stroke))
            setPageColor(ContextCompat.getColor(this@MerchantPaymentActivity, R.color.mercant_payment_indocator_page))
            setFillColor(ContextCompat.getColor(this@MerchantPaymentActivity, R.color.mercant_payment_indocator_selected))
            setStrokeWidth(0 * density)
            radius = 5 * density
        }
    }

    // Must run before setupViews in onCreate. It builds and attaches the presenter, then starts
    // the QR manager with the stored user's Dimo key.
    fun initPresenter() {
        presenter = MerchantPaymentPresenter(this)
        presenter.attachView(this)

        dimoApiKey = getUser(this).dimoApiKey
        startPayByQr(dimoApiKey)
    }

    // Receives the result of the inquiry started from onPayInvoice. It does nothing if the
    // activity is finishing; otherwise it hides the spinner and passes the inquiry under
    // EXTRA_INQUIRY.
    override fun showMerchantInquiry(merchantPaymentInquiry: MerchantPaymentInquiry) {
        if(!isFinishing) {
            setAnimateTransition(false)
            hideProgress()
            startActivityForResult(Intent(this, MerchantPaymentConfirmActivity::class.java).putExtra(MerchantPaymentConfirmActivity.EXTRA_INQUIRY, merchantPaymentInquiry), REQUEST_PAYMENT)
        }
    }

    // On a failed inquiry the server message is toasted and the spinner hidden, so the user stays
    // on this screen and can try again.
    override fun showError(statusResponse: StatusResponse) {
        if(!isFinishing) {
            showLongToast(this, statusResponse.message)
            hideProgress()
        }
    }

    override fun showLoading() {
        ViewUtils.show(progressMerchant)
    }

    fun hideProgress() {
        ViewUtils.hide(progressMerchant)
    }

    // Part of MerchantPaymentView that this screen leaves empty.
    override fun showBillerInquiry(biller: BillerInquiry) {

    }

    override fun showBillerPayment(payments: BillerPayment) {

    }

    // A successful payment in the confirmation screen closes this screen too. A cancel, or any
    // other code, leaves it open.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK) {
            finish()

        }
    }

    // Back on page 1 returns to page 0 instead of leaving; only page 0 exits the screen. Other
    // positions do nothing, but the adapter holds just two pages.
    override fun onBackPressed() {
        when (vpMerchantPayment.currentItem) {
            0 -> {
                setAnimateTransition(true)
                super.onBackPressed()
            }

            1 -> {
                vpMerchantPayment.currentItem = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_merchant_payment)

        initPresenter()

        setupViews()
    }

    // Shows the first menu item on page 0 and the second on the other page. The null-safe calls
    // skip this when menu is null.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_merchant_payment, menu)

        menu?.getItem(0)?.apply {
            isVisible = vpMerchantPayment.currentItem == 0
        }

        menu?.getItem(1)?.apply {
            isVisible = vpMerchantPayment.currentItem != 0
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // Done is ignored while progress is visible. Otherwise the SDK could be opened in
                // the middle of an inquiry.
                if (!ViewUtils.isVisible(progressMerchant)) {
                    // Records that the intro has been seen before the SDK is opened.
                    setDoneOpeningIntroPayByQr(this)

                    payByQr.openSdk()
                }
            }

            R.id.action_next -> {
                // Next moves to the second page, and the page listener then refreshes the menu.
                vpMerchantPayment.currentItem = 1
            }
        }

        // Returning true tells Android the selection was handled, for every item id.
        return true
    }
}
