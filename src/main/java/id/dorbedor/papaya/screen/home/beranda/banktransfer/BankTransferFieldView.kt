/*
 * Screen where the user enters a destination account number for the bank passed in the bank_info
 * extra, with shortcuts from saved favourites and past transfers. onCreate reads the extra, sets
 * up the toolbar, the number field and both lists, fills favourites from local storage, then asks
 * AccountHistoryPresenter for history covering three months back to today. Every edit of the
 * number field invalidates the options menu, so the next action is re-evaluated. Choosing next
 * copies the number into bankInfo and opens the amount screen; RESULT_OK from it is passed up and
 * this screen closes.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.ForceUpdateActivity
import app.storage.getListFavourite
import app.utils.ViewUtils
import app.utils.isVisible
import app.utils.setVisible
import app.utils.showKeyboard
import app.utils.showLongToast

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.AccountHistoryDetails
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.ReceiptField
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.beranda.FavouriteAdapter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.AccountHistoryAdapter
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryPresenter
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryView
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BankTransferFieldView : ForceUpdateActivity(), AccountHistoryView {

    /**
     * Request code for the amount screen.
     */
    private val bankTransferRequest = 123

    /**
     * Starts as an empty BankInfo so it is never null; onCreate runs readBankInfo before
     * setupViews and loadFavourites, which read title and id.
     */
    private var bankInfo = BankInfo()

    /**
     * lateinit: assigned by attachPresenter, which onCreate calls before loadHistory. onResume
     * replaces it with a fresh instance, and onStop detaches the current one.
     */
    private lateinit var presenter: AccountHistoryPresenter

    /**
     * Returns the value of the first receipt field named bankCode, or an empty string when there
     * is none; showHistory compares the result with bankInfo.id.
     */
    private fun findBankCode(receiptFields: ArrayList<ReceiptField>): String {
        for (item in receiptFields) {
            if (item.field == "bankCode") {
                return item.value
            }
        }
        return ""
    }

    /**
     * Formats today, or the day three months back, as yyyy-MM-dd in the default locale.
     * Calendar.add keeps the day of month where possible and clamps it to the target month's
     * length, so day 31 can become day 30 or earlier.
     */
    private fun formatTransferDate(isBackThreeMonth: Boolean): String {
        var sdf = "yyyy-MM-dd"
        var dateFormat = SimpleDateFormat(sdf, Locale.getDefault())
        var date = Date()
        var cal = Calendar.getInstance()
        cal.time = date
        if (isBackThreeMonth)
            cal.add(Calendar.MONTH, -3)
        return dateFormat.format(cal.time)
    }

    private fun readBankInfo() {
        // getParcelableExtra returns null when the extra is absent, and the elvis fallback keeps
        // bankInfo non-null in that case.
        bankInfo = intent.getParcelableExtra("bank_info")
            ?: BankInfo()
    }

    private fun loadFavourites() {
        var favourites = getListFavourite(this)
        // Keeps favourites whose type is TRANSFER_BANK and whose bankCode equals this bank's id.
        // The label and the list are shown only when at least one favourite matches.
        var filterBankName = favourites.filter { f -> f.type == "TRANSFER_BANK" }
         var bankNameFilterList = ArrayList(filterBankName.filter {
            it.bankCode == bankInfo.id
        })

        findViewById<View>(R.id.lblNoRekFavourite).setVisible(bankNameFilterList.size > 0)
        findViewById<View>(R.id.rvListFavourite).setVisible(bankNameFilterList.size > 0)

        // Tapping a favourite writes its number into the field and moves the cursor to the end.
        // setText also fires the TextWatcher, which refreshes the next action.
        var favouriteAdapter = FavouriteAdapter(bankNameFilterList, object : FavouriteAdapter.FavouriteListener {
            override fun onFavouriteClick(item: Favourite) {
                val txtNoRekBank = findViewById<EditText>(R.id.txtNoRekBank)
                txtNoRekBank.setText(item.number)
                txtNoRekBank.setSelection(txtNoRekBank.text.toString().length)
            }
        })
        findViewById<RecyclerView>(R.id.rvListFavourite).adapter = favouriteAdapter
    }

    private fun setupViews() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.lblToolbarTitle)

        val title = bankInfo.title
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, toolbarTitle, title, icon)
        findViewById<TextView>(
            R.id.lblToolbarTitle
        ).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        var txtNoRekBank = findViewById<EditText>(id.dorbedor.papaya.app.R.id.txtNoRekBank)
        // invalidateOptionsMenu makes the menu be rebuilt, so onCreateOptionsMenu recomputes
        // whether next is enabled after each change.
        txtNoRekBank.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                invalidateOptionsMenu()
            }

            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int,
                p2: Int, p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?, p1: Int,
                p2: Int, p3: Int
            ) {
            }
        })

        // Shows the keyboard on the account field 500 ms after setup, through a Handler on the
        // thread running onCreate.
        Handler().postDelayed({
            showKeyboard(this, txtNoRekBank)
        }, 500)

        // Both lists get a vertical LinearLayoutManager here. Their adapters are attached later,
        // by loadFavourites and showHistory.
        var rvListFavourites = findViewById<RecyclerView>(R.id.rvListFavourite)
        rvListFavourites.layoutManager = LinearLayoutManager(this)
        rvListFavourites.setHasFixedSize(true)

        var rvListHistories = findViewById<RecyclerView>(R.id.rvListHistory)
        rvListHistories.layoutManager = LinearLayoutManager(this)
        rvListHistories.setHasFixedSize(true)
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {

    }

    override fun showHistory(accountHistory: AccountHistory) {
        if (!this.isFinishing) {
            // Keeps TRANSFER_BANK entries whose bankCode receipt field equals this bank's id, then
            // caps the list. For example, 8 matches give entries 0 to 4, while 3 matches are used
            // unchanged.
            var filterType = accountHistory.listAccountHistoryDetails.filter { f -> f.type == "TRANSFER_BANK" }
            var typeList = ArrayList(filterType)
            var historyBankName = typeList.filter { p -> findBankCode(p.fields) == bankInfo.id }
             var historyBankNameList = ArrayList(historyBankName)

            var listHistoryDetails = ArrayList<AccountHistoryDetails>()

            // Only the five most recent transfers to this bank are shown
            if (historyBankNameList.size > 5) {
                for (index in 0..4) {
                    listHistoryDetails.add(historyBankNameList[index])
                }
            } else {
                // With five or fewer matches, the filtered list itself becomes the adapter's data.
                listHistoryDetails = historyBankNameList
            }

            // When the adapter calls copyValue, the account goes into the field with the cursor at
            // the end. This refreshes the next action the same way a favourite tap does.
            var accountHistoryAdapter = AccountHistoryAdapter(listHistoryDetails, object : AccountHistoryAdapter.OnHistoryCopyListener {
                override fun copyValue(account: String) {
                    val txtNoRekBank = findViewById<EditText>(R.id.txtNoRekBank)
                    txtNoRekBank.setText(account)
                    txtNoRekBank.setSelection(txtNoRekBank.text.toString().length)
                }
            })
            findViewById<RecyclerView>(R.id.rvListHistory).adapter = accountHistoryAdapter

            findViewById<View>(R.id.lblNoRekHistory).setVisible(listHistoryDetails.size > 0)
            findViewById<View>(R.id.rvListHistory).setVisible(listHistoryDetails.size > 0)
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!this.isFinishing) {
            statusResponse.let {
                showLongToast(this, it.message)
            }
        }
    }

    override fun showLoading() {
        if (!this.isFinishing) {
            // onCreateOptionsMenu checks this overlay's visibility, so the next action stays
            // disabled while it is shown whenever the menu is rebuilt.
            ViewUtils.show(findViewById(R.id.constProgressBankField))
        }
    }

    override fun hideLoading() {
        if (!this.isFinishing) {
            ViewUtils.hide(findViewById(R.id.constProgressBankField))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the amount screen closes this screen and forwards RESULT_OK to the
        // caller. Any other result leaves the user here to edit the number.
        if (requestCode == bankTransferRequest) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_transfer_field)

        ScreenTracker.trackScreen(this, ScreenTracker.buildEventName("Transfer Form - {Type}", "Withdraw"))

        // The presenter must be attached before loadHistory below, since it is lateinit.
        attachPresenter()

        readBankInfo()

        setupViews()

        loadFavourites()

        // The date arguments come from formatTransferDate(true) and then
        // formatTransferDate(false), which give three months ago and today.
        presenter.loadHistory(0, formatTransferDate(true), formatTransferDate(false), "TRANSFER_BANK", 999)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_next_transfer, menu)

        menu?.let {
            // Only the first menu item is checked. It is enabled when the field has text and the
            // progress overlay is not visible; despite the local name, only isEnabled is set, not
            // visibility.
            var actionNextMenuItem = menu.getItem(0)
            actionNextMenuItem?.apply {
                val txtNoRekBank = findViewById<EditText>(R.id.txtNoRekBank)
                var noRek = txtNoRekBank.text.toString()

                var isVisible = false
                if (noRek.length > 0 && !findViewById<View>(R.id.constProgressBankField).isVisible)
                    isVisible = true

                this.let { a ->
                    a.isEnabled = isVisible
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_next_transfer -> {
                val txtNoRekBank = findViewById<EditText>(R.id.txtNoRekBank)

                // The typed number is stored in bankInfo.noRek before bankInfo is put into the
                // amount screen's intent. The method returns true for any item.
                bankInfo.noRek = txtNoRekBank.text.toString()
                val intent = BankTransferAmountView.createIntent(this@BankTransferFieldView, bankInfo)
                startActivityForResult(intent, bankTransferRequest)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Attaches a fresh presenter on each resume, pairing with the detach in onStop, so
        // returning from the amount screen gives a live presenter again.
        attachPresenter()
    }

    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    fun attachPresenter() {
        presenter = AccountHistoryPresenter(this)
        presenter.attachView(this)
    }

    fun detachPresenter() {
        presenter.detachView()
    }

    companion object {
        fun createIntent(context: Context, bankInfo: BankInfo): Intent {
            // The BankInfo goes into the bank_info extra, the same key readBankInfo reads.
            val bankTransferFieldIntent = Intent(context, BankTransferFieldView::class.java)
            bankTransferFieldIntent.putExtra("bank_info", bankInfo)
            return bankTransferFieldIntent
        }
    }

}
