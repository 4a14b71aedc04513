/*
 * Collects a top-up amount for one bank transfer method and turns a successful request into a
 * receipt page. The screen is launched with a SubCategory under the "bank_info" extra. onCreate
 * attaches a TopUpPresenter and wires the preset amount grid, the formatting text watcher, the
 * keyboard margin and the submit button, then fills the bank labels. Submitting strips the dots
 * from the amount and hands bankInfo and the amount to the presenter; the TopUpView2 callbacks
 * then drive the progress overlay, the receipt or a toast. The receipt opens under request code
 * 999, and a RESULT_OK from it closes this screen with RESULT_OK.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import app.storage.getUser
import app.transaction.util.getHostUrl
import app.utils.ViewUtils
import app.utils.disable
import app.utils.dpToPx
import app.utils.enable
import app.utils.formatDate
import app.utils.formatNumber
import app.utils.hide
import app.utils.hideKeyboard
import app.utils.show
import app.utils.showLongToast
import id.dorbedor.baseapp.supportclasses.ItemSpacingDecoration
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.RequestTicket
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics

class TopUpDenomView : app.dialog.ForceUpdateActivity(), TopUpView2 {

    /**
     * Recreated by every attachPresenter call, so after a stop and resume it refers to a fresh
     * TopUpPresenter; onCreate attaches it before any click listener can reach submitDenom.
     */
    private lateinit var presenter: TopUpPresenter
    /**
     * Set in fillBankLabels, falling back to an empty SubCategory when the extra is missing, so
     * submitDenom always has a value to pass.
     */
    private lateinit var bankInfo: SubCategory
    /**
     * Last text the watcher itself wrote into the amount field; an edit that leaves exactly this
     * text is not reformatted again.
     */
    private var lastDenom : String = ""

    companion object DenomLauncher {
        /**
         * The bank travels as a Parcelable extra under "bank_info", the same key fillBankLabels
         * reads back.
         */
        fun createIntent(context: Context, bank: SubCategory): Intent {
            return Intent(context, TopUpDenomView::class.java).apply {
                putExtra("bank_info", bank)
            }
        }
    }

    private fun fillBankLabels() {
        bankInfo = intent.getParcelableExtra<SubCategory>("bank_info") ?: SubCategory()
        findViewById<TextView>(ResourceIds.lblTopUpSaldoTitle).text = String.format(resources.getString(R.string.bank_transfer_topup_title), bankInfo.title)
        findViewById<TextView>(ResourceIds.lblTopUpSaldoUsing).text = String.format(resources.getString(R.string.bank_transfer_topup_using), bankInfo.title)
    }

    private fun setupDenomList() {
        // Presets are dot-grouped text; submitDenom strips the dots, so picking "150.000" sends
        // 150000.
        val denomList: ArrayList<String> = ArrayList<String>().apply {
            add("25.000")
            add("50.000")
            add("100.000")
            add("150.000")
        }

        val denomAdapter = DenomAdapter(this, denomList, object : DenomAdapter.DenomListener {
            override fun onPaymentSelected(payment: String) {
                // Writing the preset into the field runs the amount watcher as well, and the
                // cursor is then put at the end of the new text.
                findViewById<EditText>(ResourceIds.txtInputDenom).setText(payment)
                findViewById<EditText>(ResourceIds.txtInputDenom).setSelection(payment.length)
            }
        })

        findViewById<RecyclerView>(ResourceIds.rvDenomTopup).adapter = denomAdapter
    }

    private fun submitDenom() {
        // An empty field or a literal "0" is rejected with a toast; the watcher writes "0" back
        // whenever the field is cleared, so "0" is the usual empty state.
        if (findViewById<EditText>(ResourceIds.txtInputDenom).text.isEmpty() || findViewById<EditText>(ResourceIds.txtInputDenom).text.toString() == "0") {
            showLongToast(this, resources.getString(R.string.bank_transfer_topup_denom_alert))
            return
        }

        // Only dots are removed, so "25.000" becomes "25000" before it goes to the presenter with
        // the bank.
        val amount = findViewById<EditText>(ResourceIds.txtInputDenom).text.toString().replace(".", "")
        presenter.requestBankTransfer(bankInfo, amount)
    }

    fun setupViews() {
        initToolbar(findViewById<Toolbar>(ResourceIds.toolbar), findViewById<TextView>(ResourceIds.lblToolbarTitle),
            resources.getString(R.string.bank_transfer_topup), ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))


        val rcDenom = findViewById<RecyclerView>(ResourceIds.rvDenomTopup)
        // Two-column grid with zero item spacing for the preset amounts.
        rcDenom.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        rcDenom.addItemDecoration(ItemSpacingDecoration(dpToPx(0), dpToPx(0), false))
        rcDenom.setHasFixedSize(true)

        setupDenomList()

        // Reformats the amount with thousand separators; the listener is detached while the text is rewritten
        findViewById<EditText>(ResourceIds.txtInputDenom).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // The currency symbol becomes visible on the first edit of any kind.
                findViewById<TextView>(ResourceIds.lblTopUpCurrencySymbol).show()
                if (findViewById<EditText>(ResourceIds.txtInputDenom).text.isEmpty()) {
                    // This setText runs with the listener still attached, so the watcher fires
                    // again for "0" and takes the formatting branch.
                    findViewById<EditText>(ResourceIds.txtInputDenom).setText("0")
                } else {
                    // Text equal to lastDenom is what the watcher last produced, so it is left
                    // alone instead of being parsed and rewritten again.
                    if (p0.toString() != lastDenom) {
                        // Removing the listener keeps the setText below from calling
                        // afterTextChanged recursively. Example: a field reading "1.0000" after a
                        // keystroke has its dots stripped to 10000, is parsed as a Double and
                        // reformatted, and the result is stored in lastDenom.
                        findViewById<EditText>(ResourceIds.txtInputDenom).removeTextChangedListener(this)
                        findViewById<EditText>(ResourceIds.txtInputDenom).setText(p0.toString().replace(".", "").toDouble().formatNumber())
                        lastDenom = findViewById<EditText>(ResourceIds.txtInputDenom).text.toString()
                        findViewById<EditText>(ResourceIds.txtInputDenom).addTextChangedListener(this)
                    }
                }
                // setText moves the cursor, so it is put back at the end after every edit.
                findViewById<EditText>(ResourceIds.txtInputDenom).setSelection(findViewById<EditText>(ResourceIds.txtInputDenom).text.length)
            }
        })

        // Lifts the scroll view above the soft keyboard while it is open
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, object : net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // The margin is screen height minus the bottom of the visible window frame, i.e. the
                // space covered by the keyboard, while it is open, and zero when it closes.
                val margin = if (isOpen) ViewUtils.getKeyboardHeight(this@TopUpDenomView) else dpToPx(0)
                val llTopUpDenom = findViewById<ScrollView>(ResourceIds.svTopUpDenom)
                val params = llTopUpDenom.layoutParams as ConstraintLayout.LayoutParams
                // Only the bottom margin changes; reassigning the params below makes the scroll
                // view lay out again with the new margin.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin)
                findViewById<ScrollView>(ResourceIds.svTopUpDenom).layoutParams = params
                if (margin > 0) {
                    // With the keyboard open, scrolling to the view's bottom coordinate brings the
                    // lower part of the form into view.
                    findViewById<ScrollView>(ResourceIds.svTopUpDenom).scrollTo(0, findViewById<ScrollView>(ResourceIds.svTopUpDenom).bottom)
                }
            }
        })

        findViewById<Button>(ResourceIds.btnTopUp).setOnClickListener {
            submitDenom()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up_denom)

        Analytics.ScreenTracker.track(this, "Top Up - Denom")

        // The presenter is attached before setupViews wires the submit button, and bankInfo is
        // filled right after, both before the user can press the button.
        attachPresenter()
        setupViews()
        fillBankLabels()
    }

    /**
     * Creates a new presenter on each call; it runs from both onCreate and onResume, and onStop
     * detaches it.
     */
    override fun attachPresenter() {
        presenter = TopUpPresenter(this)
        presenter.attachView(this)
    }

    override fun detachPresenter() {
        presenter.detachView()
    }

    override fun onRequestSuccess(requestTicket: RequestTicket) {
        // Skipped once the activity is finishing, so a late response opens no receipt.
        if (!isFinishing) {
            // An empty ticket amount is shown as 0; any other value is parsed as a Double, so it
            // has to be numeric text.
            val amount = if (requestTicket.amount.isNotEmpty()) requestTicket.amount else "0"
            // Display amount is the currency symbol string, a dot and a space, then the formatted
            // number.
            val amountString = resources.getString(R.string.bank_transfer_amount_symbol) +
                    ". " + amount.toDouble().formatNumber()

            // Each %name placeholder is replaced by its URL-encoded value. An empty
            // transactionDate leaves that parameter empty rather than calling formatDate.
            val url = getHostUrl(this, "TOPUP_RECEIPT_URL", "https://topup-receipt.example") + "/?userName=%userName&bankAccNo=%bankAccNo&bankAccName=%bankAccName&bankName=%bankName&amount=%amount&transactionDate=%transactionDate&header=false"
                .replace("%userName", Uri.encode(getUser(this).name))
                .replace("%bankAccNo", Uri.encode(requestTicket.bankAccNo))
                .replace("%bankAccName", Uri.encode(requestTicket.bankAccName))
                .replace("%bankName", Uri.encode(requestTicket.bankName))
                .replace("%amount", Uri.encode(amountString))
                .replace("%transactionDate", if (requestTicket.transactionDate.isNotEmpty())
                    Uri.encode(requestTicket.transactionDate.formatDate("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm"))
                else "")
            // Opened for a result under 999, the code onActivityResult matches; the page title is
            // the top-up string in upper case.
            startActivityForResult(SimpleWebViewActivity.createIntent(this, resources.getString(R.string.bank_transfer_topup).toUpperCase(), url, false, false, false, true), 999)

            Analytics.ScreenTracker.track(this, "Top Up - Success Ticket")
        }
    }

    override fun onRequestFailed(statusResponse: StatusResponse) {
        if (!isFinishing) {
            // The server message is shown as a toast and the entered amount stays in the field.
            showLongToast(this, statusResponse.message)
        }
    }

    override fun showLoading() {
        if (!isFinishing) {
            // While a request runs, the amount field and button are disabled and the keyboard is
            // hidden, so the amount cannot change or be resubmitted until hideLoading enables them
            // again.
            findViewById<View>(ResourceIds.constProgressTopUpDenom).show()
            findViewById<EditText>(ResourceIds.txtInputDenom).disable()
            findViewById<Button>(ResourceIds.btnTopUp).disable()
            hideKeyboard(this)
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            findViewById<View>(ResourceIds.constProgressTopUpDenom).hide()
            findViewById<EditText>(ResourceIds.txtInputDenom).enable()
            findViewById<Button>(ResourceIds.btnTopUp).enable()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only RESULT_OK from the receipt closes this screen and passes RESULT_OK to its
            // caller; any other result returns to amount entry.
            999 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reattaches after onStop detached it; on first launch this follows the attach already
        // done in onCreate.
        attachPresenter()
    }

    override fun onStop() {
        // Detaching here pairs with the attach in onResume, so the presenter drops this view
        // whenever the screen stops.
        detachPresenter()

        super.onStop()
    }

}
