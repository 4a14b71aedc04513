/*
 * Shows the payment methods carried in the launching intent that can still take another account,
 * and lets the user start adding one. Tapping an item of type emoney with the e-cash name stores
 * it and calls presenter.addPaymentMethod(). The presenter answers through the PaymentMethodView
 * callbacks: openRegisterWebView opens a registration page with a ticket, an OK result from that
 * page triggers registerEcashCallback, and onAddPaymentStatus closes the screen with RESULT_OK
 * when the status is PROCESSED. onCreate must run readIntentExtras before setupToolbar and
 * initPresenter, because both read paymentMethod.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.ForceUpdateActivity
import app.transaction.util.getHostUrl
import app.utils.ViewUtils
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import kotlinx.android.synthetic.main.activity_payment_method.*

class PaymentMethodActivity : ForceUpdateActivity(), PaymentMethodView {

    // Set only in the item click handler, just before presenter.addPaymentMethod().
    // onActivityResult reads its id, so it relies on a tap having come first.
    private lateinit var paymentMethodToAdd: PaymentMethodData

    // Comes from the intent extra, or is an empty PaymentMethod() when there is none.
    // onBackPressed hands it back unchanged.
    private lateinit var paymentMethod: PaymentMethod

    private lateinit var presenter: PaymentMethodPresenter

    companion object {
        /**
         * Request code that links the web view result back to onActivityResult.
         */
        private const val REQUEST_ADD_PAYMENT = 999

        private const val EXTRA_IS_FROM_ADD_PAYMENT = "is_from_add_payment"

        private const val EXTRA_PAYMENT_METHOD = "payment_method"

        private const val MANDIRI_ECASH_NAME = "Mandiri E-Cash"

        val extraIsFromAddPayment
            get() = EXTRA_IS_FROM_ADD_PAYMENT

        val mandiriEcashName
            get() = MANDIRI_ECASH_NAME

        val extraPaymentMethod
            get() = EXTRA_PAYMENT_METHOD

        /**
         * Puts both values under the same keys that readIntentExtras reads back.
         */
        fun createIntent(context: Context, isFromAddPayment: Boolean, paymentMethod: PaymentMethod): Intent {
            val intent = Intent(context, PaymentMethodActivity::class.java)
            intent.putExtra(extraIsFromAddPayment, isFromAddPayment)
            intent.putExtra(extraPaymentMethod, paymentMethod)
            return intent
        }
    }

    private fun readIntentExtras() {
        intent.getBooleanExtra(EXTRA_IS_FROM_ADD_PAYMENT, false)
        // Falls back to an empty PaymentMethod when the extra is missing, so later reads of data
        // never see null here.
        paymentMethod = intent.getParcelableExtra(EXTRA_PAYMENT_METHOD) ?: PaymentMethod()
    }

    private fun setupToolbar() {
        // With zero entries in data the title is payment_method_title, otherwise
        // payment_method_add. Either string is upper-cased.
        val title = if (paymentMethod.data.size == 0)
            resources.getString(R.string.payment_method_title).toUpperCase()
        else
            resources.getString(R.string.payment_method_add).toUpperCase()
        initToolbar(toolbar, lblToolbarTitle, title, ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)

        val layoutManager = LinearLayoutManager(this)
        rvPaymentMethod.layoutManager = layoutManager
        rvPaymentMethod.setHasFixedSize(true)
    }

    private fun setupPaymentMethodList(paymentMethod: PaymentMethod) {
        val paymentMethods = arrayListOf<PaymentMethodData>()

        // Only offer methods that still have room for another account
        for (it in paymentMethod.data) {
            // Keeps a method only while its sof count is below maxAccount. For example, 0 of 2 is
            // listed, while 1 of 1 is dropped.
            if (it.sof.size < it.maxAccount)
                paymentMethods.add(it)
        }

        val adapter = PaymentMethodDataAdapter(this, paymentMethods, object : PaymentMethodDataAdapter.ItemClickListener {
            override fun onItemClick(paymentMethod: PaymentMethodData) {
                // Both checks ignore case, and only this type-and-name pair starts an add. Taps on
                // any other item do nothing.
                if (paymentMethod.type.equals("emoney", ignoreCase = true)
                        && paymentMethod.name.equals(mandiriEcashName, ignoreCase = true)) {
                    paymentMethodToAdd = paymentMethod
                    presenter.addPaymentMethod()
                }
            }
        })
        rvPaymentMethod.adapter = adapter
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {

    }

    override fun onDataEmpty() {

    }

    override fun openRegisterWebView(ticket: String) {
        // Presenter callbacks can arrive after the screen has started finishing, so this returns
        // early instead of starting an activity or showing a toast.
        if (isFinishing) return

        // An empty ticket shows a toast instead of opening the page. The loading indicator is
        // hidden in both cases.
        if (ticket.isNotEmpty()) {
            // The base comes from getHostUrl under the key ECASH_REGISTER_URL, with a built-in
            // default, and the register path plus the ticket query is appended to it.
            val intent = SimpleWebViewActivity.createIntent(this, mandiriEcashName, getHostUrl(this, "ECASH_REGISTER_URL", "http://203.0.113.10/h2h-register") + "/Main/register?ticket=$ticket", false, false)
            startActivityForResult(intent, REQUEST_ADD_PAYMENT)
        } else
            showLongToast(this, resources.getString(R.string.alert_request_cannot_to_process))

        hideLoading()
    }

    // Attaches this activity as the presenter's view, then builds the list from the paymentMethod
    // that readIntentExtras already set.
    fun initPresenter() {
        presenter = PaymentMethodPresenter(this)
        presenter.attachView(this)

        setupPaymentMethodList(paymentMethod)
    }

    override fun showStatusError(statusResponse: StatusResponse) {
        if (isFinishing) return

        hideLoading()

        showLongToast(this, statusResponse.message)
    }

    override fun showLoading() {
        ViewUtils.show(progressPaymentMethod)
    }

    fun hideLoading() {
        ViewUtils.hide(progressPaymentMethod)
    }

    override fun onAddPaymentStatus(status: String) {
        if (isFinishing) return

        // The comparison ignores case. Any other status keeps the screen open and shows a toast.
        if (status.equals("PROCESSED", ignoreCase = true)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else
            showLongToast(this, resources.getString(R.string.alert_request_cannot_to_process))

        hideLoading()
    }

    override fun onRefresh() {
        if (isFinishing) return

        presenter.loadPaymentMethods()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for this request code reports the stored method's id. A cancelled web
        // view does nothing.
        if (requestCode == REQUEST_ADD_PAYMENT && resultCode == Activity.RESULT_OK) {
            presenter.registerEcashCallback(paymentMethodToAdd.id)
        }
    }

    override fun onBackPressed() {
        // Returns the same intent that started this screen, with paymentMethod put back in and
        // RESULT_OK, then finishes without calling super.
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_method)

        // This order matters: the extras fill paymentMethod, which the toolbar title and the list
        // both read.
        readIntentExtras()
        setupToolbar()
        initPresenter()
    }
}
