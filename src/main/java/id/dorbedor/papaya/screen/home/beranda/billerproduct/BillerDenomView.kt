/*
 * Shows a grid of denominations for one biller product and starts payment for the tile the user
 * picks. It reads the phone number, product tree and payment methods from the launching intent.
 * For PULSA it picks the provider category whose number patterns prefix the phone number; for
 * OTHER it lists the product's own categories. A picked tile with sub-categories relaunches this
 * screen with that tile as the child product. A leaf tile goes to the presenter for an inquiry,
 * whose result opens the confirmation screen, and a successful result is passed back down the
 * chain of screens.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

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
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.supportclasses.ItemSpacingDecoration
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerField
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import app.utils.dpToPx
import app.utils.hide
import app.utils.isVisible
import app.utils.show
import app.utils.showLongToast
import app.dialog.ForceUpdateActivity
import java.io.Serializable
import java.util.Locale

/**
 * Talks to BillerPresenter through the BillerPaymentView callbacks. The presenter is recreated on
 * every attach and detached in onStop.
 */
class BillerDenomView : ForceUpdateActivity(), BillerPaymentView {

    enum class DenumType {
        PULSA, OTHER;
    }

    private val tag: String = BillerDenomView::class.java.simpleName
    /**
     * lateinit fields are filled only by readIntentExtras, so they must not be read before
     * onCreate has run it.
     */
    private lateinit var phoneNumber: String
    private lateinit var billerProduct: BillerCategory
    /**
     * The product chosen on a previous denomination screen. An empty _id means there is none.
     */
    private var childProduct = BillerCategory()
    private lateinit var paymentMethodPrimary: PaymentMethodDetail
    private var paymentMethodList = arrayListOf<PaymentMethodDetail>()
    private var billerFields = arrayListOf<BillerField>()

    /**
     * The tile last tapped in the grid. An empty title keeps the next menu item hidden.
     */
    private var selectedCategory: BillerCategory = BillerCategory()

    /**
     * Typed as Serializable because it comes straight from getSerializableExtra. The when in
     * readIntentExtras matches it only against the two DenumType constants.
     */
    private lateinit var denumType: Serializable

    private lateinit var presenter: BillerPresenter

    private var hasActivePaymentMethod = false

    /**
     * The presenter is attached before readIntentExtras because that method may call
     * presenter.fetchPaymentMethod().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biller_phone)
        attachPresenter()
        readIntentExtras()
    }

    private fun readIntentExtras() {
        phoneNumber = intent.getStringExtra("phone_number") ?: ""
        billerProduct = intent.getParcelableExtra("biller_product") ?: BillerCategory()
        paymentMethodPrimary =
            intent.getParcelableExtra("payment_method_primary") ?: PaymentMethodDetail()
        paymentMethodList =
            intent.getParcelableArrayListExtra("payment_method_list") ?: arrayListOf()
        // A missing extra falls back to PULSA, so the phone-prefix matching path runs by default.
        denumType = intent.getSerializableExtra("denum_type") ?: DenumType.PULSA
        hasActivePaymentMethod =
            intent.getBooleanExtra("has_active_payment_method", false)

        // createIntent always puts child_product, even as an empty BillerCategory. That makes this
        // check true for any launch through the factory, and matchProvider tells real children
        // apart by their _id.
        if (intent.hasExtra("child_product")) {
            childProduct =
                intent.getParcelableExtra("child_product") ?: BillerCategory()
        }

        DebugLogger.log(
            tag,
            "CHILD_PRODUCT = ${intent.hasExtra("child_product")}"
        )
        DebugLogger.log(
            tag,
            "CHILD_PRODUCT = ${childProduct.title}"
        )

        // Payment methods are fetched only when the caller passed none. The reply arrives in
        // showPaymentMethod.
        if(paymentMethodList.size == 0){
            presenter.fetchPaymentMethod()
        }

        initToolbar(
            findViewById<Toolbar>(R.id.toolbar),
            findViewById<TextView>(R.id.lblToolbarTitle),
            billerProduct.title.uppercase(Locale.getDefault()),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )

        findViewById<TextView>(R.id.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        findViewById<TextView>(R.id.lblPulsaNominal).text = billerProduct.description.uppercase(Locale.getDefault())

        when (denumType) {
            DenumType.PULSA -> {

                matchProvider(phoneNumber)
            }
            DenumType.OTHER -> {
                findViewById<TextView>(R.id.lblProvider).text = billerProduct.title.uppercase(Locale.getDefault())
                setupGrid(billerProduct.cellPerRows)
                setupProductList(billerProduct.category)
            }
        }

        findViewById<TextView>(R.id.lblContactNumber).text = phoneNumber

        Analytics.trackScreen(this,
            Analytics.buildEventName("Transaction Denom - {Type}", billerProduct.title)
        )
    }

    /**
     * Returns true as soon as any one entry has a non-empty positionIndex.
     */
    private fun hasPositionIndex(listCategory: ArrayList<BillerCategory>): Boolean {
        listCategory.forEach {
            if (it.positionIndex.isNotEmpty()) return true
        }
        return false
    }

    private fun setupProductList(arrayList: ArrayList<BillerCategory>) {
        if (hasPositionIndex(arrayList)) {
            // Sorts by the numeric value, not the text, so for example "2" comes before "10". This
            // reorders the list in place, the same list later given to the adapter.
            arrayList.sortWith(compareBy<BillerCategory> { it.positionIndex.toInt() })
        }

        // A tap only records the tile and rebuilds the menu, so the next item can appear.
        // Navigation waits for onOptionsItemSelected.
        val adapter = BillerCategoryAdapter(arrayList, object: BillerCategoryAdapter.OnCategoryClickListener {
            override fun onCategoryClick(category: BillerCategory) {
                selectedCategory = category
                invalidateOptionsMenu()
            }
        })

        findViewById<RecyclerView>(R.id.rvBillerPhone).adapter = adapter

    }

    private fun setupGrid(cellPerRows: Int) {
        val layoutManager = GridLayoutManager(this, cellPerRows)
        findViewById<RecyclerView>(R.id.rvBillerPhone).apply {
            this.layoutManager = layoutManager
            // setupGrid can run more than once, once for each matching provider in matchProvider.
            // This guard keeps the spacing decoration from stacking up.
            if (this.itemDecorationCount == 0)
                this.addItemDecoration(ItemSpacingDecoration(dpToPx(8), dpToPx(8), false))
            this.setHasFixedSize(true)
        }

    }

    /**
     * Flattens the sof lists of every PaymentMethodData into paymentMethodList, replacing what the
     * intent supplied. It updates hasActivePaymentMethod to match. For example, two entries with 1
     * and 2 sources give 3 methods and true.
     */
    private fun collectPaymentMethods(listPaymentMethod: ArrayList<PaymentMethodData>): Boolean {
        paymentMethodList.clear()
        listPaymentMethod.forEach {
            it.sof.forEach { item ->
                paymentMethodList.add(item)
            }
        }
        hasActivePaymentMethod = paymentMethodList.size > 0
        return paymentMethodList.size > 0
    }

    /**
     * Takes the first method flagged isPrimary. If none is flagged, paymentMethodPrimary keeps the
     * value read from the intent.
     */
    private fun handlePaymentMethods(paymentMethod: PaymentMethod) {
        if (collectPaymentMethods(paymentMethod.data)) {
            for (item in paymentMethodList) {
                if (item.isPrimary) {
                    paymentMethodPrimary = item
                    break
                }
            }
        }
    }

    /**
     * Runs again after every invalidateOptionsMenu call from tile taps, showLoading and
     * hideLoading. The next item is hidden until a tile is picked and disabled while the progress
     * bar shows.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_register, menu)
        
        menu?.getItem(0)?.isVisible = selectedCategory.title.isNotEmpty()
        menu?.getItem(0)?.isEnabled = !findViewById<View>(R.id.progressBarBillerPhone).isVisible
        
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_next -> {

                // A tile with sub-categories opens another instance of this screen, forced to
                // PULSA, with the tile as child product. That instance shows the tile's categories
                // only if the phone number matches some provider pattern.
                if (selectedCategory.category.size > 0) {
                    startActivityForResult(
                        createIntent(
                            this,
                            phoneNumber,
                            billerProduct,
                            paymentMethodPrimary,
                            paymentMethodList,
                            DenumType.PULSA,
                            hasActivePaymentMethod,
                            selectedCategory
                        ), 998
                    )
                } else {
                    // A leaf tile needs an active payment method before the presenter is asked to
                    // inquire. Otherwise the user only gets an alert.
                    if (hasActivePaymentMethod){
                        billerFields = arrayListOf()
                        // addAll copies references. Setting value below therefore also changes the
                        // BillerField objects held by billerProduct.
                        billerFields.addAll(billerProduct.fields)
                        billerFields.forEach {
                            it.value = phoneNumber
                        }
                        presenter.inquire(selectedCategory, billerFields, paymentMethodPrimary)
                    }else{
                        showNoPaymentMethodDialog()
                    }
                }
                true
            }
            else -> true
        }
    }

    /**
     * Shows a non-cancelable alert that only its OK button closes. It skips showing while the
     * activity is finishing, so no dialog is attached to a closing window.
     */
    private fun showNoPaymentMethodDialog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_alert_logout)
        dialog.setCancelable(false)

        dialog.findViewById<TextView>(R.id.lblDialogDesc).text =
            resources.getString(R.string.biller_product_alert_no_payment_method)

        dialog.findViewById<Button>(R.id.btnDialogOK).setOnClickListener {
            dialog.dismiss()
        }

        if (!isFinishing)
            dialog.show()
    }

    // Shows the products of each provider category whose number patterns occur in the phone number
    private fun matchProvider(phoneNumber: String) {
        // The inner break stops checking patterns only for the current category. The outer loop
        // goes on, so if several categories match, the last one's title and grid remain.
        for (i in billerProduct.category.indices) {
            val patterns = billerProduct.category[i].filter.patterns
            for (pattern in patterns) {
                // startsWith() lets a pattern match only as a prefix of the number.
                if (phoneNumber.startsWith(pattern)) {
                    // With a child product, the label and list come from the child whichever
                    // category matched. The match still decides whether anything is shown and
                    // which cellPerRows is used.
                    findViewById<TextView>(R.id.lblProvider).text =
                        if (childProduct._id.isNotEmpty()) {
                            childProduct.title
                        } else {
                            billerProduct.category[i].title
                        }

                    setupGrid(billerProduct.category[i].cellPerRows)
                    setupProductList(
                        if (childProduct._id.isNotEmpty()) {
                            childProduct.category
                        } else {
                            billerProduct.category[i].category
                        }
                    )

                    break
                }
            }

        }
    }

    /**
     * Called from onCreate and again from every onResume. Each call replaces presenter with a new
     * instance.
     */
    fun attachPresenter() {
        presenter = BillerPresenter(this)
        presenter.attachView(this)
    }

    fun detachPresenter() {
        presenter.detachView()
    }

    /**
     * Each loading change rebuilds the menu, so the next item is disabled while a request runs.
     */
    override fun showLoading() {
        if (!isFinishing) {
            findViewById<View>(R.id.progressBarBillerPhone).show()
            invalidateOptionsMenu()
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            findViewById<View>(R.id.progressBarBillerPhone).hide()
            invalidateOptionsMenu()
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing)
            showLongToast(this, statusResponse.message)
    }

    /**
     * May arrive after the user has already tapped a tile. The primary method and the active flag
     * it sets are read only when next is pressed.
     */
    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        if (!isFinishing) {
            handlePaymentMethods(paymentMethod)
        }
    }

    /**
     * The billerFields passed here are the ones filled with the phone number when next was
     * pressed.
     */
    override fun showBillerInquiry3(billerInquiry: BillerInquiry) {
        if (!isFinishing) {
            startActivityForResult(
                BillerConfirmationView.createBillerIntent(this, billerInquiry, paymentMethodPrimary, paymentMethodList, selectedCategory, billerFields),
                999
            )

            Analytics.trackScreen(this,
                Analytics.buildEventName("Transaction Inquiry - {Type}", billerProduct.title)
            )
        }
    }

    /**
     * Request 998 is a nested denomination screen and 999 is the confirmation screen. On RESULT_OK
     * this screen forwards the data and finishes, so a success unwinds the whole chain. Other
     * results leave the user here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 998 || requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        attachPresenter()
    }

    /**
     * Detaching before super.onStop stops presenter callbacks to a stopped activity until onResume
     * attaches a new presenter.
     */
    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    /**
     * Builds the intent that readIntentExtras expects. The extra keys here and there must stay the
     * same.
     */
    companion object Factory {
        fun createIntent(
            context: Context,
            phoneNumber: String,
            billerProduct: BillerCategory,
            paymentMethodDetail: PaymentMethodDetail,
            paymentMethodList: ArrayList<PaymentMethodDetail>,
            denumType: DenumType,
            hasActivePaymentMethod: Boolean,
            childProduct: BillerCategory = BillerCategory()
        ): Intent {
            return Intent(context, BillerDenomView::class.java).also {
                it.putExtra("phone_number", phoneNumber)
                it.putExtra("biller_product", billerProduct)
                it.putExtra("payment_method_primary", paymentMethodDetail)
                it.putExtra("payment_method_list", paymentMethodList)
                it.putExtra("denum_type", denumType)
                it.putExtra("has_active_payment_method", hasActivePaymentMethod)
                // Always put, so the receiver sees hasExtra true. An empty default marks that
                // there is no child.
                it.putExtra("child_product", childProduct)
            }
        }
    }
}
