/*
 * Lists the enabled top-up options handed over in the intent and routes the user's choice.
 * onCreate tracks the page view, prepares the toolbar and RecyclerView, then reads the parcelable
 * list, keeps the enabled items and binds them to a BankTransferAdapter whose selection callback
 * calls setupCategory. A category's destination picks a web-view screen (request 998), a
 * denomination screen (request 999) or an error dialog. When either child returns RESULT_OK this
 * activity sets RESULT_OK too and finishes; an empty enabled list shows a dialog whose
 * confirmation closes the screen.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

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
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.BillerTypes

class TopUpBankListView : ForceUpdateActivity() {

    companion object Launcher {

        /**
         * The list goes under "bank_list", the key loadBankList reads back, via the Parcelable
         * array-list putExtra overload, so SubCategory must be Parcelable.
         */
        fun createIntent(context: Context, listBankTopUp: ArrayList<SubCategory>): Intent {
            val intent = Intent(context, TopUpBankListView::class.java)
            intent.putExtra("bank_list", listBankTopUp)
            return intent
        }

    }

    /**
     * Setup the category.
     *
     * @param category: the selected top up option
     */
    private fun setupCategory(category: SubCategory) {
        // Matching is on the exact string; any other destination, including a differently cased
        // one, falls to the error dialog, which has a null listener and leaves the list open.
        when (category.destination) {
            "TOP_UP_VA" -> {
                // The URL is the category's url followed by whatever BillerTypes.formatParam
                // returns for its param; the title is the toolbar string in upper case.
                val intent = SimpleWebViewActivity.createIntent(this,
                        this.resources.getString(R.string.bank_transfer_topup).toUpperCase(),
                        category.url + BillerTypes.formatParam(this, category.param),
                        false, false, false, true)

                // 998 and 999 are the request codes onActivityResult checks; changing either here
                // needs the same change there.
                this.startActivityForResult(intent, 998)
            }
            "TOP_UP_TICKET" -> {
                val intent = TopUpDenomView.createIntent(this, category)
                this.startActivityForResult(intent, 999)
            }
            else -> showCustomDialog(this, this.resources.getString(R.string.app_name),
                        this.resources.getString(R.string.bank_transfer_cannot_process), false, null)
        }
    }

    private fun loadBankList() {
        // A missing extra becomes an empty list, which setupBankList turns into the closing dialog
        // instead of a null failure.
        val list = this.intent.getParcelableArrayListExtra<SubCategory>("bank_list") ?: arrayListOf()
        this.setupBankList(list)
    }

    private fun setupToolbar() {
        val title = this.resources.getString(R.string.bank_transfer_topup)
        this.initToolbar(
                this.findViewById(ResourceIds.toolbar),
                this.findViewById(ResourceIds.lblToolbarTitle),
                title.toUpperCase(),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        this.findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        // --- Set up RecyclerView
        val rvList: RecyclerView = this.findViewById(ResourceIds.rvBankList)

        // Linear Layout Manager
        rvList.layoutManager = LinearLayoutManager(this)

        // Other setup
        rvList.setHasFixedSize(true)
        rvList.isNestedScrollingEnabled = false
    }

    private fun setupBankList(list: ArrayList<SubCategory>) {

        // Items A (enabled), B (disabled), C (enabled) give enables = [A, C] in their original
        // order; the adapter only ever sees these.
        val enables = ArrayList<SubCategory>()
        list.forEach {
            // we only checking here enable category
            if (it.isEnable) {
                enables.add(it)
            }
        }

        // With nothing enabled there is nothing to choose, so confirming the dialog finishes the
        // activity.
        if (enables.isEmpty()) {
            showCustomDialog(this,
                    this.resources.getString(R.string.app_name),
                    this.resources.getString(R.string.bank_transfer_cannot_process), false, object : ConfirmListener {
                override fun onConfirm() {
                    finish()
                }
            })
        } else {

            // Set BankTransferAdapter to RecyclerView
            val adapter = BankTransferAdapter(enables, object : BankTransferAdapter.BankTransferListener {
                override fun onItemSelected(item: SubCategory) {
                    setupCategory(item)
                }
            })

            // The adapter is attached after setupToolbar has given the RecyclerView its
            // LinearLayoutManager, because onCreate calls setupToolbar first.
            this.findViewById<RecyclerView>(ResourceIds.rvBankList).adapter = adapter
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the two children started in setupCategory are acted on; any other
        // result code, such as RESULT_CANCELED, keeps this list open for another choice.
        if (requestCode == 998 || requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must exist before setupToolbar and loadBankList, which both find views by id
        // in it.
        this.setContentView(R.layout.activity_bank_transfer_list)

        // Pageview Tracking
        Analytics.trackScreen(this, "Top Up - Transfer Bank")

        // Set up toolbar
        this.setupToolbar()

        // Load list
        this.loadBankList()
    }
}
