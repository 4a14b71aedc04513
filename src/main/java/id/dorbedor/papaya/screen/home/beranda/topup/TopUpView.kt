/*
 * Lists the enabled top-up methods fetched from remote menu data and sends the user to the flow
 * each one names. onCreate sets up the toolbar and a vertical list, then asks MenuFetcher for the
 * method list. Its success callback builds SubCategory items and passes the enabled ones to
 * showMethods, which shows either an error dialog or the filled list. A method opens the bank list
 * under request code 999 or a web view under 998, and the withdraw menu action opens the bank
 * transfer list under 999. A RESULT_OK from any of these closes this screen with RESULT_OK.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.showCustomDialog
import app.resources.id.ResourceIds
import app.utils.PaymentPresenter
import app.utils.hide
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.beranda.banktransfer.BankTransferListView
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import id.dorbedor.papaya.shared.supportclasses.MenuFetcher

class TopUpView : app.dialog.ForceUpdateActivity() {

    companion object TopUpLauncher {
        fun createIntent(context: Context): Intent {
            return Intent(context, TopUpView::class.java)
        }
    }

    private fun fetchTopUpMethods() {
        val providers = ArrayList<SubCategory>()

        // Dev builds read a separate method list
        val paramKey = if ("prod" == "dev") "topup_method_list_dev" else "topup_method_list"
        MenuFetcher().fetchMenu(this, paramKey, object : MenuFetcher.Callback {
            override fun onSuccess(result: h.a.a) {
                // The response's "data" object holds a "topupMethod" array; each element becomes a
                // SubCategory, and only those with isEnable set are shown.
                val providerArray = PaymentPresenter.getArray(PaymentPresenter.getJsonObject(result, "data"), "topupMethod")
                // map is used only for its side effect of filling providers; its own result is
                // discarded.
                providerArray.map { providers.add(SubCategory(it))}
                showMethods(providers.filter { it.isEnable } as ArrayList<SubCategory>)
            }
        })
    }

    private fun setupToolbar() {
        val title = resources.getString(R.string.bank_transfer_topup)
        initToolbar(findViewById<Toolbar>(ResourceIds.toolbar), findViewById<TextView>(ResourceIds.lblToolbarTitle), title.toUpperCase(),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        val rvTopUp = findViewById<RecyclerView>(ResourceIds.rvTopUp)
        rvTopUp.layoutManager = LinearLayoutManager(this)
        rvTopUp.setHasFixedSize(true)
    }

    private fun showMethods(methods: ArrayList<SubCategory>) {
        // With no enabled methods the user gets a cannot-process dialog instead of a list; the
        // progress view is hidden on both paths.
        if (methods.size == 0) {
            showCustomDialog(this, resources.getString(R.string.app_name),
                    resources.getString(R.string.bank_transfer_cannot_process), false, null)
            findViewById<View>(ResourceIds.constProgressTopUp).hide()
            return
        }

        val adapter = TopUpAdapter(this, methods, object : TopUpAdapter.TopUpItemListener {
            override fun onItemSelected(item: SubCategory) {
                // A tap on an item whose destination matches neither branch does nothing.
                when (item.destination) {
                    "TOP_UP_BANK" -> startActivityForResult(TopUpBankListView.createIntent(this@TopUpView, item.subCategory), 999)
                    "TOP_UP_WEBVIEW" -> {
                        // The web view URL is the item URL followed by the parameters
                        // BillerTypes.buildParams builds from the item's param, opened under 998.
                        startActivityForResult(SimpleWebViewActivity.createIntent(this@TopUpView, item.title, item.url
                                + BillerTypes.buildParams(this@TopUpView, item.param), false, false, false, true), 998)
                    }
                }
            }
        })

        findViewById<RecyclerView>(ResourceIds.rvTopUp).adapter = adapter
        findViewById<View>(ResourceIds.constProgressTopUp).hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up)

        Analytics.ScreenTracker.track(this, "Top Up")

        setupToolbar()
        fetchTopUpMethods()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_withdraw, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_withdraw) {
            // Withdraw shares request code 999 with the bank top-up flow, so a successful withdraw
            // also closes this screen.
            startActivityForResult(BankTransferListView.createIntent(this), 999)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Codes 998 and 999 are handled alike; any result other than RESULT_OK leaves the
            // method list open.
            998, 999 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

}
