/*
 * Lists the saved favourites and turns a tap into the matching payment flow. Bank-transfer
 * favourites open the transfer amount screen directly. Every other type asks
 * BillerProductPresenter for categories, and showBillerCategories then either opens the
 * denomination picker or runs an inquiry through BillerPresenter, whose result opens the
 * confirmation screen. Payment methods come from the intent extra or are fetched, then flattened
 * into one list with a primary pick that each flow receives. While progressBarFavourite shows,
 * taps and menu actions are ignored. OK results from the edit and denomination screens reload the
 * list.
 */
package id.dorbedor.papaya.screen.home.setting.favourite

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.ViewUtils
import app.utils.showLongToast
import app.storage.getListFavourite
import app.dialog.ConfirmListener
import app.dialog.ForceUpdateActivity
import app.dialog.showDeleteFavouriteDialog
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerField
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.beranda.banktransfer.BankTransferAmountView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerDenomView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerPaymentView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerPresenter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerCategoryView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerProductPresenter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import kotlinx.android.synthetic.main.activity_favourite.*
import kotlinx.android.synthetic.main.dialog_alert_logout.*

class FavouriteView : ForceUpdateActivity(), BillerCategoryView, BillerPaymentView {
    // Re-read from storage by refreshFavouriteList. The menu reads its size, so that method must
    // run before the menu is built.
    private lateinit var favourites: ArrayList<Favourite>
    private lateinit var adapter: FavouriteAdapter

    private lateinit var presenter: BillerProductPresenter
    // Holds the favourite whose flow is in progress, because presenter callbacks arrive later
    // without it as a parameter.
    private var selectedFavourite: Favourite = Favourite()

    // data source of payment methods
    private var paymentMethodDetails: ArrayList<PaymentMethodDetail> = ArrayList()
    // True once at least one source of funds has been collected. It decides between sending an
    // inquiry and showing the no-payment-method dialog.
    private var hasPaymentMethods: Boolean = false
    // Stays an empty default until a detail flagged isPrimary is found.
    private var primaryPaymentMethod: PaymentMethodDetail = PaymentMethodDetail()

    private lateinit var inquiryPresenter: BillerPresenter
    private var billerCategory: BillerCategory = BillerCategory()
    private var billerFields: ArrayList<BillerField> = ArrayList()

    // Passed to each new adapter, and it decides which menu item is visible.
    private var inEditMode = false

    override fun onStop() {
        releasePresenter()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_favourite, menu)
        // Item 0 shows only outside edit mode and item 1 only inside it. Both hide when the list
        // is empty; for example, 3 favourites while not editing shows only item 0.
        menu?.getItem(0)?.isVisible = !inEditMode && (favourites.size > 0)
        menu?.getItem(1)?.isVisible = inEditMode && (favourites.size > 0)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While loading, menu taps are swallowed and the mode does not change. Otherwise the
        // adapter and the menu are updated together so they stay in step.
        if (!ViewUtils.isVisible(progressBarFavourite)) {
            when (item.itemId) {
                R.id.action_change -> inEditMode = true
                R.id.action_cancel -> inEditMode = false
            }

            adapter.setDeleteMode(inEditMode)
            invalidateOptionsMenu()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Presenters are rebuilt on each resume because onStop detaches the product presenter.
        initPresenters()
    }

    fun initPresenters() {
        presenter = BillerProductPresenter(this).apply { attachView(this@FavouriteView) }
        inquiryPresenter = BillerPresenter(this).apply { attachView(this@FavouriteView) }
    }

    fun releasePresenter() {
        presenter.detachView()
    }

    private fun setupToolbar() {
        initToolbar(
            toolbar,
            lblToolbarTitle,
            resources.getString(R.string.favourite_title).toUpperCase(),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )
        lblToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.purple_dark))
        ViewUtils.hide(imgToolbarBg)

        val llm = LinearLayoutManager(this)
        with(rvFavourite) {
            layoutManager = llm
            setHasFixedSize(true)
        }
    }

    private fun refreshFavouriteList() {
        favourites = getListFavourite(this)
        // Exactly one of the list and the empty-state view is visible.
        ViewUtils.setVisible(rvFavourite, favourites.size > 0)
        ViewUtils.setVisible(constNoFavourite, favourites.size == 0)

        // A fresh adapter is built each time so it picks up the new list and the current
        // inEditMode.
        adapter = FavouriteAdapter(this,
            favourites,
            object : FavouriteAdapter.FavouriteListener {
                override fun onFavouriteSelect(favourite: Favourite) {
                    if (!ViewUtils.isVisible(progressBarFavourite))
                        processFavouriteSelection(favourite)
                }

                override fun onFavouriteAction(favourite: Favourite) {
                    if (!ViewUtils.isVisible(progressBarFavourite)) {
                        // onActivityResult matches request code 111 to reload the list after an
                        // edit.
                        this@FavouriteView.startActivityForResult(
                            FavouriteEditView.createIntent(this@FavouriteView, favourite), 111
                        )
                    }
                }

                override fun onFavouriteDelete(favourite: Favourite) {
                    showDeleteFavouriteDialog(
                        this@FavouriteView,
                        favourite,
                        object : ConfirmListener {
                            override fun onConfirm() {
                                // Re-reads storage after confirmation instead of removing the row
                                // locally.
                                refreshFavouriteList()
                            }
                        })
                }
            },
            inEditMode)
        rvFavourite.adapter = adapter
        // Rebuilds the menu because item visibility depends on the list size.
        invalidateOptionsMenu()
    }

    private fun processFavouriteSelection(favourite: Favourite) {
        selectedFavourite = favourite

        when (favourite.type) {
            "TRANSFER_BANK" -> {
                // the favourite id holds the bank fields separated by "|"
                val idData: List<String> = favourite.id.split("|")
                // Part 0 becomes destination, and part 2 becomes both id and destinationId; part 1
                // is not read. An id with fewer than three parts throws here. For example, "A|B|C"
                // gives destination A and id C.
                val selectedBank = BankInfo().apply {
                    accountName = favourite.name
                    noRek = favourite.number
                    destination = idData[0]
                    id = idData[2]
                    destinationId = idData[2]
                }
                startActivity(BankTransferAmountView.createIntent(this, selectedBank))
            }

            else -> {
                // The result arrives later in showBillerCategories or showError.
                presenter.fetchCategories(favourite.type)
            }
        }
    }

    private fun findMatchingCategory(
        listCategory: ArrayList<BillerCategory>,
        favourite: Favourite
    ):
            BillerCategory {
        for (category in listCategory) {
            // The first category whose type matches ignoring case wins, so "pln" finds "PLN".
            if (category.type.equals(favourite.type, true)) {
                return category
            }
        }

        // With no match, an empty category continues into the fields check in
        // showBillerCategories.
        return BillerCategory()
    }

    private fun loadPaymentMethods() {
        val listPaymentMethod = intent.getParcelableArrayListExtra<PaymentMethodData>(
            "list_payment_method"
        ) ?: ArrayList()
        // Payment methods load only when the list is visible, meaning at least one favourite
        // exists, so this must run after refreshFavouriteList.
        if (ViewUtils.isVisible(rvFavourite)) {
            // An empty or missing extra triggers a fetch, whose result comes back through
            // showPaymentMethod.
            if (listPaymentMethod.size == 0)
                inquiryPresenter.fetchPaymentMethod()
            else
                applyPaymentMethods(listPaymentMethod)
        }
    }

    private fun applyPaymentMethods(paymentMethodData: ArrayList<PaymentMethodData>) {
        // For example, [A{s1,s2}, B{s3 primary}] flattens to [s1,s2,s3] and s3 becomes primary. If
        // several details are primary, the first one wins.
        if (collectPaymentMethodDetails(paymentMethodData)) {
            for (i in 0 until paymentMethodDetails.size) {
                if (paymentMethodDetails[i].isPrimary) {
                    primaryPaymentMethod = paymentMethodDetails[i]
                    break
                }
            }
        }
    }

    private fun collectPaymentMethodDetails(paymentMethodData: ArrayList<PaymentMethodData>): Boolean {
        // Cleared first so that a second call replaces the list instead of appending to it.
        paymentMethodDetails.clear()

        for (i in 0 until paymentMethodData.size)
            for (j in 0 until paymentMethodData[i].sof.size)
                paymentMethodDetails.add(paymentMethodData[i].sof[j])

        hasPaymentMethods = paymentMethodDetails.size > 0
        return hasPaymentMethods
    }

    private fun hasPatternsForAllCategories(): Boolean {
        // Returns true only if every sub-category has at least one filter pattern. An empty
        // sub-category list also gives true.
        for (category in billerCategory.category) {
            if (category.filter.patterns.size == 0)
                return false
        }
        return true
    }

    private fun showNoPaymentMethodDialog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setContentView(R.layout.dialog_alert_logout)
        // Because the dialog is not cancelable, only the OK button closes it.
        dialog.setCancelable(false)
        dialog.lblDialogDesc.text =
            resources.getString(R.string.biller_product_alert_no_payment_method)
        dialog.btnDialogOK.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        // The dialog is skipped when the activity is finishing, so nothing is shown on a closing
        // screen.
        if (!isFinishing) dialog.show()
    }

    override fun showBillerCategories(listBillerCategory: ArrayList<BillerCategory>) {
        // Presenter replies can arrive after the user has left, so all work is skipped while
        // finishing.
        if (!isFinishing) {
            billerCategory = findMatchingCategory(listBillerCategory, selectedFavourite)

            if (billerCategory.fields.isNotEmpty()) {
                if (billerCategory.category.isNotEmpty()) {
                    // A phone-type first field plus patterns on every sub-category selects PULSA;
                    // any other category with sub-categories uses OTHER. Both open with request
                    // code 112 and pass the favourite's number.
                    if (billerCategory.fields[0].type.equals("phone", true) &&
                        hasPatternsForAllCategories()
                    ) {
                        startActivityForResult(
                            BillerDenomView.createIntent(
                                this,
                                selectedFavourite.number,
                                billerCategory,
                                primaryPaymentMethod,
                                paymentMethodDetails,
                                BillerDenomView.DenumType.PULSA,
                                hasPaymentMethods
                            ),
                            112 //src FavouriteView/pulsa
                        )
                    } else {
                        startActivityForResult(
                            BillerDenomView.createIntent(
                                this,
                                selectedFavourite.number,
                                billerCategory,
                                primaryPaymentMethod,
                                paymentMethodDetails,
                                BillerDenomView.DenumType.OTHER,
                                hasPaymentMethods
                            ),
                            112 //src FavouriteView/other
                        )
                    }
                    hideLoading()
                } else {
                    // With no sub-categories, a direct inquiry is sent. Every field gets the
                    // favourite's number as its value; for example, two fields both receive the
                    // same number.
                    billerFields = ArrayList()
                    billerFields.addAll(billerCategory.fields)
                    if (billerFields.size > 0)
                        for (i in 0 until billerFields.size)
                            billerFields[i].value = selectedFavourite.number

                    // With no payment method, no inquiry is sent; the dialog explains why and
                    // loading stops.
                    if (hasPaymentMethods)
                        inquiryPresenter.inquire(
                            billerCategory,
                            billerFields,
                            primaryPaymentMethod
                        )
                    else {
                        showNoPaymentMethodDialog()
                        hideLoading()
                    }
                }
            } else {
                // A matched category with no fields ends the flow with no message.
                hideLoading()
            }
        }
    }

    override fun showBillerInquiry3(billerInquiry: BillerInquiry) {
        if (!isFinishing) {
            // onActivityResult does not handle request code 999, so returning from confirmation
            // does not reload the list.
            this.startActivityForResult(
                BillerConfirmationView.createBillerIntent(
                    this,
                    billerInquiry,
                    primaryPaymentMethod,
                    paymentMethodDetails,
                    billerCategory,
                    billerFields
                ),
                999
            )
            hideLoading()
            Analytics.screenTracker.trackScreen(
                this, Analytics.screenTracker.buildEventName(
                    "Transaction Inquiry - {Type}", billerCategory.title
                )
            )
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            // Any presenter error shows its message and clears loading so taps work again.
            showLongToast(this, statusResponse.message)
            hideLoading()
        }
    }

    override fun showLoading() {
        // The progress bar's visibility doubles as the busy flag that the tap and menu handlers
        // check.
        if (!isFinishing) ViewUtils.show(progressBarFavourite)
    }

    override fun hideLoading() {
        if (!isFinishing) ViewUtils.hide(progressBarFavourite)
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        if (!isFinishing) {
            applyPaymentMethods(paymentMethod.data)
            hideLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK from edit (111) or denomination (112) reload the list;
        // cancels leave it unchanged.
        if ((requestCode == 111 || requestCode == 112) && resultCode == Activity.RESULT_OK) {
            refreshFavouriteList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        Analytics.screenTracker.trackScreen(this, "Favorite")

        // Presenters come first because loadPaymentMethods may call inquiryPresenter. The list
        // must load before loadPaymentMethods checks its visibility.
        initPresenters()
        setupToolbar()
        refreshFavouriteList()
        loadPaymentMethods()
    }

    companion object {
        fun createIntent(
            context: Context,
            listPaymentMethod: ArrayList<PaymentMethodData>
        ): Intent {
            val intent = Intent(context, FavouriteView::class.java)
            // The key must match the one loadPaymentMethods reads.
            intent.putExtra(
                "list_payment_method",
                listPaymentMethod
            )
            return intent
        }

    }
}
