/*
 * Screen that lists the banks available for transfer and starts account entry for the chosen one.
 * onCreate attaches a BankTransferPresenter and calls loadBankList; results come back through the
 * BankTransferListContract methods. showBankList keeps only enabled banks: if none remain, a
 * dialog closes the screen; otherwise the banks are bound to BankTransferAdapter. Tapping a bank
 * opens BankTransferFieldView for a result, and RESULT_OK from it closes this screen with
 * RESULT_OK too, so a finished transfer unwinds the whole chain.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.ConfirmListener
import app.dialog.ForceUpdateActivity
import app.dialog.showCustomDialog
import app.utils.ViewUtils
import app.utils.showLongToast

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker

class BankTransferListView : ForceUpdateActivity(), BankTransferListContract {

    private lateinit var presenter: BankTransferPresenter

    private fun openFieldView(item: BankInfo) {
        val intent = BankTransferFieldView.createIntent(this@BankTransferListView, item)
        // The request code 999 must match the check in onActivityResult for the result to be
        // forwarded.
        startActivityForResult(intent, 999)
    }

    private fun setupViews() {
        // String.toUpperCase here uses the default locale.
        val title = resources.getString(R.string.bank_transfer_title).toUpperCase()

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.lblToolbarTitle)
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, toolbarTitle, title, icon)

        findViewById<TextView>(
            R.id.lblToolbarTitle
        ).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        var rvBankList = findViewById<RecyclerView>(R.id.rvBankList)
        rvBankList.layoutManager = LinearLayoutManager(this)
        rvBankList.setHasFixedSize(true)
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to a
        // scrolling parent.
        rvBankList.isNestedScrollingEnabled = false
    }

    private fun renderBankList(listBankList: ArrayList<BankInfo>) {
        if (!this.isFinishing) {
            // Disabled banks are dropped here as well as hidden by the adapter. An empty result,
            // including an empty input list, shows a dialog whose confirm finishes the screen, and
            // no adapter is set.
            val filterList = listBankList.filter { p -> p.isEnable }
            val list = ArrayList(filterList)
            if (list.isEmpty()) {
                showCustomDialog(this, resources.getString(R.string.app_name), resources.getString(R.string.bank_transfer_cannot_process), false, object : ConfirmListener {
                    override fun onConfirm() {
                        finish()
                    }
                })
                return
            }

            // Each tap opens the field screen for that bank, so several quick taps can start
            // several instances.
            val bankTransferAdapter = BankTransferAdapter(list, object : BankTransferAdapter.OnBankClickListener {
                override fun onBankClicked(bankInfo: BankInfo) {
                    openFieldView(bankInfo)
                }
            })
            findViewById<RecyclerView>(R.id.rvBankList).adapter = bankTransferAdapter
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
            ViewUtils.show(findViewById(R.id.constProgressBankList))
        }
    }

    override fun hideLoading() {
        if (!this.isFinishing) {
            ViewUtils.hide(findViewById(R.id.constProgressBankList))
        }
    }

    override fun showBankList(listBank: ArrayList<BankInfo>) {
        renderBankList(listBank)
    }

    override fun showBillerInquiry2(billerInquiry: BillerInquiry) {

    }

    override fun showBillerPayment2(billerPayment: BillerPayment) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK propagates. The field screen sends it only after the amount screen has
        // returned RESULT_OK itself.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_transfer_list)

        ScreenTracker.trackScreen(
            this,
            "Withdraw"
        )

        // attachPresenter must run before loadBankList, since presenter is lateinit.
        attachPresenter()

        setupViews()

        presenter.loadBankList()
    }

    override fun onResume() {
        super.onResume()
        // Attaches a fresh presenter on each resume, pairing with the detach in onStop, so the
        // screen has a live presenter after returning from the field screen.
        attachPresenter()
    }

    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    fun attachPresenter() {
        presenter = BankTransferPresenter(this)
        presenter.attach(this)
    }

    fun detachPresenter() {
        presenter.detach()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BankTransferListView::class.java)
        }
    }

}
