/*
 * Collects a bank transfer's recipient name, amount and message, runs an inquiry, and hands the
 * result to a confirmation screen. onCreate reads the BankInfo extra, builds the views and
 * requests payment methods and balance. If the bank has no title, the bank list is fetched and
 * showBankList fills the title by id and runs setupViews again. Three presenters report back
 * through this activity's view callbacks; they are released in onStop and recreated in onResume.
 * The next action starts inquiryBiller, whose result opens BillerConfirmationView, and an OK
 * result from there closes this screen with OK.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.utils.ViewUtils
import app.utils.dpToPx
import app.utils.formatNumber
import app.utils.getInitials
import app.utils.showLongToast
import app.dialog.ConfirmListener
import app.dialog.ForceUpdateActivity
import app.dialog.showCustomDialog

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.beranda.HomePresenter
import id.dorbedor.papaya.screen.home.beranda.HomeView2
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryPresenter
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryView

import kotlinx.android.synthetic.main.activity_bank_transfer_amount.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Acts as the view for three presenters, so it implements several callback interfaces, some of
 * whose methods are left empty.
 */
class BankTransferAmountView : ForceUpdateActivity(), BankTransferListContract,
        AccountHistoryView, HomeView2 {

    override fun showHistory(accountHistory: AccountHistory) { /*nothing*/ }
    override fun showPromo(promoResponse: Promo) { /*nothing*/
    }

    /**
     * Source of funds sent to the confirmation screen; stays a blank PaymentMethodDetail when no
     * matching method is found.
     */
    private var selectedDetail = PaymentMethodDetail()
    private var paymentMethodList = arrayListOf<PaymentMethodDetail>()
    /**
     * Flattens every sof entry of every PaymentMethodData into paymentMethodList and returns true
     * when at least one was found. The list is cleared first, so repeated responses do not
     * accumulate.
     */
    private fun collectPaymentDetails(paymentData: ArrayList<PaymentMethodData>): Boolean {
        paymentMethodList.clear()

        paymentData.forEach {
            it.sof.forEach {
                paymentMethodList.add(it)
            }
        }

        if (paymentMethodList.size > 0) {
            paymentMethodList.size
        }

        return paymentMethodList.size > 0
    }

    private var bankInfo = BankInfo()
    private fun loadBankInfo() {
        // A missing extra falls back to an empty BankInfo.
        bankInfo = intent.getParcelableExtra(IntentFactory.PARAM_BANK_INFO) ?: BankInfo()

        // An empty title means the bank is not yet known; showBankList later copies the title from
        // the enabled bank with the same id.
        if (bankInfo.title.isEmpty()) {
            presenter.loadBankList()
        }
    }

    /**
     * Filled by showBalanceInquiry; showBillerInquiry2 copies its accountBalance into
     * selectedDetail, so a balance that has not arrived yet is sent as the default value.
     */
    private var balanceInquiry = BalanceInquiry()

    // Last formatted amount, used to skip re-formatting our own text changes
    private var amountText = ""

    /**
     * Called with true from onCreate and with false from showBankList once the title has been
     * resolved; the flag is only passed on to initToolbar.
     */
    private fun setupViews(checkOneAccount: Boolean) {
        initToolbar(toolbar, lblToolbarTitle, bankInfo.title,
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable, checkOneAccount)

        lblToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        // The account name is prefilled only when the bank title is empty, so a second call after
        // the title is resolved does not prefill it again.
        if (bankInfo.title.isNotEmpty()) {
            lblBankNameInitial.text = bankInfo.title.getInitials()
            lblBankName.text = bankInfo.title
        } else if (bankInfo.accountName.isNotEmpty()) {
            txtTransferName.setText(bankInfo.accountName)
            // Places the cursor after the prefilled name.
            txtTransferName.setSelection(txtTransferName.text.toString().length)
        }

        lblBankRekNumber.text = bankInfo.noRek

        txtTransferName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Forces the options menu to be rebuilt, which re-evaluates whether the next
                // action is enabled.
                invalidateOptionsMenu()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        txtTransferAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ViewUtils.show(lblTransferCurrencySymbol)

                // Setting "0" here re-enters this watcher, and that pass formats "0" through the
                // else branch.
                if (txtTransferAmount.text.isEmpty()) {
                    txtTransferAmount.setText("0")
                } else {
                    // Only text that differs from the last formatted value is reformatted. For
                    // example, typing 5 after "1.250" gives "1.2505", which becomes "12505", then
                    // 12505.0, and the formatNumber result replaces the text. The watcher is
                    // detached while setting the text so the change does not trigger itself.
                    if (s.toString() != amountText) {
                        txtTransferAmount.removeTextChangedListener(this)
                        txtTransferAmount.setText(s.toString().replace(".", "")
                                .toDouble().formatNumber())
                        amountText = txtTransferAmount.text.toString()
                        txtTransferAmount.addTextChangedListener(this)
                    }
                }

                // Replacing the text resets the cursor, so it is moved back to the end.
                txtTransferAmount.setSelection(txtTransferAmount.text.length)

                invalidateOptionsMenu()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // While the keyboard is open, the scroll view's bottom margin becomes the screen
                // height minus the bottom of the visible window frame, i.e. the space covered by
                // the keyboard. When it closes, the margin goes back to 0.
                val margin = if (isOpen) {
                    ViewUtils.getKeyboardHeight(this@BankTransferAmountView)
                } else {
                    dpToPx(0)
                }

                val params = svBankTransferAmount.layoutParams as
                        ConstraintLayout.LayoutParams
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                        margin)
                svBankTransferAmount.layoutParams = params
            }
        })

        // After a 500 ms delay, opens the keyboard on the name field.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ViewUtils.showKeyboard(this@BankTransferAmountView, txtTransferName)
            }
        }, 500)
    }

    // PRESENTERS
    private lateinit var presenter: BankTransferPresenter
    private lateinit var presenterHistory: AccountHistoryPresenter
    private lateinit var presenterBeranda: HomePresenter
    /**
     * Set by releasePresenters, so onResume knows it must build new presenters.
     */
    private var presentersReleased = false

    /**
     * Must run before any presenter is used, because the presenter fields are lateinit.
     */
    fun initPresenters() {
        presentersReleased = false
        presenter = BankTransferPresenter(this)
        presenter.attach(this)

        presenterHistory = AccountHistoryPresenter(this)
        presenterHistory.attachView(this)

        presenterBeranda = HomePresenter(this)
        presenterBeranda.attachView(this)
    }

    fun releasePresenters() {
        presentersReleased = true
        presenter.detach()
        presenterHistory.detachView()
        presenterBeranda.detachView()
    }

    /**
     * Picks the first collected detail whose name contains "papaya" or "indiepay", ignoring case.
     * If none matches, selectedDetail keeps its previous value.
     */
    private fun selectPapayaMethod(paymentMethod: PaymentMethod) {
        if (collectPaymentDetails(paymentMethod.data)) {
            paymentMethodList.forEach {
                if (it.paymentMethodName.contains("papaya", true) ||
                        it.paymentMethodName.contains("indiepay", true)) {
                    selectedDetail = it
                    return
                }
            }
        }
    }

    /**
     * Request code 999 ties this launch to the check in onActivityResult.
     */
    override fun showBillerInquiry2(billerInquiry: BillerInquiry) {
        if (!isFinishing) {
            selectedDetail.balance = balanceInquiry.accountBalance

            val intent = BillerConfirmationView.createBankTransferIntent(this, billerInquiry,
                    selectedDetail, bankInfo, BillerConfirmationView.ConfirmationType.BANK_TRANSFER)
            startActivityForResult(intent, 999)
        }
    }

    // OVERRIDES
    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            showLongToast(this, statusResponse.message)
        }
    }

    override fun showLoading() {
        if (!isFinishing) {
            ViewUtils.show(constProgressTransferAmount)
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            ViewUtils.hide(constProgressTransferAmount)
        }
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        if (!isFinishing) {
            selectPapayaMethod(paymentMethod)
        }
    }

    /**
     * Keeps only enabled banks. If none are enabled, or none matches bankInfo.id, a dialog is
     * shown whose confirm button closes the activity. A match copies its title and rebuilds the
     * views.
     */
    override fun showBankList(listBank: ArrayList<BankInfo>) {
        if (!isFinishing) {
            var activeBankList = arrayListOf<BankInfo>()
            listBank.forEach {
                if (it.isEnable) {
                    activeBankList.add(it)
                }
            }

            if (activeBankList.isEmpty()) {
                showCustomDialog(this, resources.getString(R.string.app_name),
                        resources.getString(R.string.bank_transfer_cannot_process), false,
                        object : ConfirmListener {
                            override fun onConfirm() {
                                finish()
                            }
                        })
            } else {
                for (bank in activeBankList) {
                    if (bank.id == bankInfo.id) {
                        bankInfo.title = bank.title
                        break
                    }
                }

                if (bankInfo.title.isNotEmpty()) {
                    setupViews(false)
                } else {
                    showCustomDialog(this, resources.getString(R.string.app_name),
                            resources.getString(R.string.bank_transfer_no_bank),
                            false, object : ConfirmListener {
                        override fun onConfirm() {
                            finish()
                        }
                    })
                }
            }
        }
    }

    override fun showBillerPayment2(billerPayment: BillerPayment) { /*nothing*/ }

    override fun showBalanceInquiry(balanceInquiry: BalanceInquiry) {
        if (!isFinishing) {
            this.balanceInquiry = balanceInquiry
        }
    }

    // ACTIVITY RESULTS
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK from the confirmation screen is passed on to this screen's caller, and this screen
        // closes.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // ACTIVITY INTERFACES
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_transfer_amount)

        initPresenters()

        // Must run before setupViews, since the toolbar and labels read bankInfo.
        loadBankInfo()
        setupViews(true)

        // Their results arrive later through showPaymentMethod and showBalanceInquiry.
        presenterHistory.loadPaymentMethod()
        presenterBeranda.fetchBalance()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_next_transfer, menu)

        // The amount watcher puts back "0" when the field is emptied, so "0" counts as no amount.
        // Item 0 is enabled only when there is an amount, a recipient name, and the progress
        // overlay is hidden.
        val amountCheck = txtTransferAmount.text.toString()
        menu?.getItem(0)?.let {
            it.isEnabled = (amountCheck.isNotEmpty() && amountCheck != "0") &&
                    txtTransferName.text.toString().isNotEmpty() &&
                    !ViewUtils.isVisible(constProgressTransferAmount)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.action_next_transfer -> {
                ViewUtils.hideKeyboard(this)

                bankInfo.accountName = txtTransferName.text.toString()
                // Dots are removed so the string parses as a number, for example "75.000" becomes
                // "75000".
                bankInfo.amount = txtTransferAmount.text.toString().replace(".", "")
                bankInfo.message = txtTransferMessage.text.toString()

                // For example, "45.000" becomes 45000.0, which is below 50000, so the
                // minimum-amount dialog is shown and no inquiry is sent.
                if (bankInfo.amount.toDouble() < 50000) {
                    showCustomDialog(this, resources.getString(R.string.app_name),
                            resources.getString(R.string.bank_transfer_minimal_amount), false, null)
                } else {
                    presenter.inquiryBiller(bankInfo)
                }
            }
        }
        return true
    }

    /**
     * Presenters are created again on resume when they were released in onStop.
     */
    override fun onResume() {
        super.onResume()

        if (presentersReleased) {
            initPresenters()
        }
    }

    override fun onStop() {
        // Presenters are detached before super.onStop so no callbacks reach the stopped screen.
        releasePresenters()

        super.onStop()
    }

    // META DATA
    companion object IntentFactory {
        /**
         * The same key is written by createIntent and read by loadBankInfo.
         */
        private const val PARAM_BANK_INFO = "bank_info"

        fun createIntent(context: Context, bankInfo: BankInfo): Intent {
            val intent = Intent(context, BankTransferAmountView::class.java)
            intent.putExtra(PARAM_BANK_INFO, bankInfo)
            return intent
        }
    }
}
