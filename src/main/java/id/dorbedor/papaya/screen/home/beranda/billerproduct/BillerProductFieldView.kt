/*
 * An Android activity that shows the input form for one biller product and sends the entered
 * values on to either an inquiry step or a denomination screen. The form's BillerField list comes
 * straight from the "product" extra, or from BillerProductPresenter when a "menu" SubCategory is
 * given. Four presenters answer through the view callbacks (showBillerCategories, showHistory,
 * showPaymentMethod, showBalanceInquiry, showBillerInquiry3), which fill shared fields that
 * onOptionsItemSelected reads later. Phone-type fields can also be filled from device contacts,
 * stored favourites or recent history. Presenters must be created by init before readIntentExtras
 * issues requests, and onActivityResult passes a successful downstream result back to this
 * screen's caller.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.ViewUtils
import app.utils.dpToPx
import id.dorbedor.papaya.shared.supportclasses.isValidPhoneNumber
import app.utils.showLongToast
import app.utils.ContactRepository
import app.storage.getListFavourite
import app.dialog.ForceUpdateActivity
import app.dialog.showDialogNoPayment
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.AccountHistoryDetails
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerField
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.Phone
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.beranda.FavouriteAdapter
import id.dorbedor.papaya.screen.home.beranda.HomePresenter
import id.dorbedor.papaya.screen.home.beranda.HomeView2
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.contact.ChooseContactView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.contact.ContactListAdapter
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryPresenter
import id.dorbedor.papaya.screen.home.transactionhistory.AccountHistoryView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import kotlinx.android.synthetic.main.activity_biller_product_field.*
import app.common.text.utils.TextUtils2

class BillerProductFieldView : ForceUpdateActivity(), BillerPaymentView, AccountHistoryView, HomeView2, BillerCategoryView {

    companion object {

        /**
         * Stores the category under the "product" extra, so readIntentExtras builds the form at
         * once without fetching categories.
         */
        fun createIntent(context: Context, billerProduct: BillerCategory): Intent {
            val intent = Intent(context, BillerProductFieldView::class.java)
            intent.putExtra("product", billerProduct)
            return intent
        }

        /**
         * Stores the sub-category under the "menu" extra, so readIntentExtras fetches categories
         * for its destinationId and builds the form only when showBillerCategories answers.
         */
        fun createMenuIntent(context: Context, menu: SubCategory): Intent {
            val intent = Intent(context, BillerProductFieldView::class.java)
            intent.putExtra("menu", menu)
            return intent
        }
    }

    private lateinit var presenter: BillerPresenter
    private lateinit var presenterHistory: AccountHistoryPresenter
    private lateinit var homePresenter: HomePresenter
    private lateinit var presenterProduct: BillerProductPresenter

    /**
     * Empty default until handlePaymentMethods finds a method flagged primary; if none is flagged
     * it keeps the previous value.
     */
    private var paymentMethodPrimary: PaymentMethodDetail = PaymentMethodDetail()
    private var paymentMethodList: ArrayList<PaymentMethodDetail> = ArrayList()
    /**
     * Stays an empty BalanceInquiry until homePresenter's fetchBalance answers, so balances copied
     * onto payment methods before that come from the empty object.
     */
    private var balanceInquiry: BalanceInquiry = BalanceInquiry()
    private var billerProduct: BillerCategory = BillerCategory()
    private var accountHistory: AccountHistory = AccountHistory()
    /**
     * Holds one EditText per entry of billerProduct.fields, in the same order, so index i of an
     * input matches index i of a field in onOptionsItemSelected.
     */
    private val fieldInputs = ArrayList<EditText>()
    /**
     * Filled by loadContacts and shared with ContactListAdapter and ChooseContactView.
     */
    private var contactList: ArrayList<Phone> = ArrayList()
    private var billerFields: ArrayList<BillerField> = ArrayList()
    private var subCategory: SubCategory = SubCategory()
    /**
     * Set by collectPaymentMethods; it decides between inquiring and showing the no-payment
     * dialog, and it is passed on to BillerDenomView.
     */
    private var hasActivePaymentMethod: Boolean = false

    private var contactAdapter: ContactListAdapter? = null
    private var historyAdapter: AccountHistoryAdapter? = null

    /**
     * Callback for the READ_CONTACTS request made by requestContactPermission when a phone-type
     * field is built.
     */
    private val permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionDenied(deniedPermissions: List<String>) {
            showLongToast(this@BillerProductFieldView, "Permission Denied\n" + deniedPermissions)
        }

        override fun onPermissionGranted() {
            // Contacts are loaded only after permission is granted, from a Runnable posted to a
            // Handler with a 500 ms delay.
            Handler().postDelayed(object: Runnable {
                override fun run() {
                    loadContacts()
                }
            }, 500)
        }
    }

    /**
     * Switches the lower part of the screen between best-guess contacts and the favourites/history
     * sections as the phone field changes.
     */
    private val contactWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (ViewUtils.isVisible(constChooseContact) && contactAdapter != null) {
                val hasResult = contactAdapter?.filterContacts(editable.toString())
                // Best guesses show only from the third character on and only when the adapter's
                // filter reports a match; for example "08" keeps the default sections even if
                // contacts match.
                if (editable.toString().length >= 3 && hasResult == true) {
                    showBestGuessSection()
                } else {
                    showDefaultSections()
                }
            } else {
                showDefaultSections()
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun requestContactPermission() {
        TedPermission.create()
            .setPermissionListener(permissionListener)
            .setDeniedMessage(resources.getString(R.string.permission_alert))
            .setPermissions(Manifest.permission.READ_CONTACTS)
            .check()
    }

    /**
     * Copies the account balance onto the first method in the list whose name matches one of the
     * two names below, ignoring case, then stops. It changes the list in place and returns that
     * same list.
     */
    private fun getPaymentMethodListWithBalance(): ArrayList<PaymentMethodDetail> {
        for (i in 0 until paymentMethodList.size) {
            val paymentMethod = paymentMethodList[i]

            if (paymentMethod.paymentMethodName.equals("papaya", ignoreCase = true) || paymentMethod.paymentMethodName.equals("indiepay", ignoreCase = true)) {
                paymentMethod.balance = balanceInquiry.accountBalance
                paymentMethodList[i] = paymentMethod
                break
            }
        }
        return paymentMethodList
    }

    /**
     * Same balance copy as above, applied to the primary method alone.
     */
    private fun getPrimaryPaymentMethodWithBalance(): PaymentMethodDetail {
        if (paymentMethodPrimary.paymentMethodName.equals("papaya", ignoreCase = true) || paymentMethodPrimary.paymentMethodName.equals("indiepay", ignoreCase = true)) {
            paymentMethodPrimary.balance = balanceInquiry.accountBalance
        }

        return paymentMethodPrimary
    }

    /**
     * A non-empty sub-category id means the screen was opened by createMenuIntent. This type is
     * used to filter favourites and history and to request history.
     */
    private fun resolveProductType(): String {
        return if (subCategory.id.isNotEmpty()) subCategory.destinationId else billerProduct.type
    }

    /**
     * Flattens the sof list of each PaymentMethodData into paymentMethodList, clearing earlier
     * entries first. It returns true when at least one method was found.
     */
    private fun collectPaymentMethods(paymentData: ArrayList<PaymentMethodData>): Boolean {
        paymentMethodList.clear()
        for (i in paymentData.indices) {
            val paymentData1 = paymentData[i]
            val sourceOfFunds = paymentData1.sof

            for (j in sourceOfFunds.indices) {
                val paymentMethodDetail = sourceOfFunds[j]
                paymentMethodList.add(paymentMethodDetail)
            }
        }
        hasActivePaymentMethod = paymentMethodList.size > 0
        return paymentMethodList.size > 0
    }

    /**
     * Rebuilds the form from billerProduct.fields: one centred EditText per field, added to both
     * the layout and fieldInputs.
     */
    private fun buildFieldInputs() {
        linBillerProductField.removeAllViews()
        for (field in billerProduct.fields) {
            val editText = EditText(this)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.setMargins(0, dpToPx(8) , 0, dpToPx(8))
            editText.layoutParams = layoutParams

            editText.gravity = Gravity.CENTER
            editText.hint = field.placeholder
            editText.imeOptions = 6
            // Only the "numeric" type gets number input; every other type, "phone" included, gets
            // plain text input.
            editText.inputType = when (field.type) {
                "numeric" -> InputType.TYPE_CLASS_NUMBER
                else -> InputType.TYPE_CLASS_TEXT
            }

            // This runs inside the loop, so the visibility of the choose-contact section follows
            // the type of the last field.
            ViewUtils.setVisible(constChooseContact, field.type.equals("phone", ignoreCase = true))
            // A phone-type field asks for contact permission and gets the watcher that drives the
            // best-guess list.
            if (field.type.equals("phone", ignoreCase = true)) {
                requestContactPermission()
                editText.addTextChangedListener(contactWatcher)
            }

            fieldInputs.add(editText)
            linBillerProductField.addView(editText)
        }

        ViewUtils.show(linBillerProductField)
        Analytics.ScreenTracker.trackScreen(this, Analytics.ScreenTracker.buildEventName("Transaction Form - {Type}", billerProduct.title))
    }

    /**
     * Reads the extras, shows a loading title in the toolbar, then either requests categories or
     * builds the form, and finally requests history. Because it calls presenters, it needs init to
     * have run first.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("product")) {
            billerProduct = intent.getParcelableExtra<BillerCategory>("product") ?: BillerCategory()
        }

        if (intent.hasExtra("menu")) {
            subCategory = intent.getParcelableExtra<SubCategory>("menu") ?: SubCategory()
        }

        // init toolbar
        initToolbar(toolbar, lblToolbarTitle, resources.getString(R.string.loading), ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        lblToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.purple_dark))

        // With a sub-category the form waits for showBillerCategories; without one, the form is
        // built from the "product" extra right away.
        if (subCategory.id.isNotEmpty()) {
            presenterProduct.fetchCategories(subCategory.destinationId)
        } else {
            buildFieldInputs()
        }

        // load history
        presenterHistory.loadHistory(0, "", "", resolveProductType(), 5)
    }

    /**
     * Reads device contacts into contactList, swaps the contact progress bar for the next icon,
     * and attaches a ContactListAdapter whose selection fills the first input.
     */
    private fun loadContacts() {
        val contactSource = ContactRepository.getContactList()
        contactSource.load()
        // Get contact from contact source
        contactSource.contacts.forEach {
            it.phoneNumbers.forEach { phone ->
                // Get phone number
                val number = phone.number
                // Normalises the number; for example "+62 812-3456" becomes "+628123456" and then
                // "08123456", and a leading "62" without "+" also becomes "0".
                val cleanNumber = number.replace("-", "").replace(" ", "")
                    .replace("+62", "0").replaceFirst(Regex("^62"), "0")

                // The first number is always added; return@forEach moves on to the next phone
                // number of the same contact.
                if (contactList.size == 0) {
                    contactList.add(Phone(it.id.toString(), it.name, cleanNumber))
                    return@forEach
                }

                // A number is skipped only when it equals the last entry added, so the same number
                // is kept again if other numbers were added in between.
                if (cleanNumber != contactList[contactList.size - 1].phone) {
                    contactList.add(Phone(it.id.toString(), it.name, cleanNumber))
                }
            }
        }

        // Hiding this progress bar is what lets the click handler in setupViews open
        // ChooseContactView.
        ViewUtils.hide(progressBarLoadContact)
        ViewUtils.show(imgNext)
        contactAdapter = ContactListAdapter(
            this@BillerProductFieldView,
            contactList,
            object : ContactListAdapter.ContactSelectListener {
                override fun onContactSelected(contact: Phone) {
                    fillPhoneNumber(contact)
                }
            }
        )
        rvBestGuesses.adapter = contactAdapter
    }

    /**
     * Shows stored favourites of the current product type; tapping one puts its number into the
     * first input.
     */
    private fun loadFavourites() {
        val list = getListFavourite(this).filter { favourite -> favourite.type == resolveProductType() } as ArrayList<Favourite>

        ViewUtils.setVisible(lblNoRekFavourite, list.size > 0)
        ViewUtils.setVisible(rvListFavourite, list.size > 0)

        val adapter = FavouriteAdapter(list, object: FavouriteAdapter.FavouriteListener {
            override fun onFavouriteClick(account: Favourite) {
                fillPhoneNumber(Phone(phone = account.number))
            }
        })
        rvListFavourite.adapter = adapter
    }

    /**
     * Sets up the click handler and layout managers only; the adapters are attached later by
     * loadContacts, loadFavourites and showHistory.
     */
    private fun setupViews() {
        constChooseContact.setOnClickListener {
            // The contact picker opens only once loadContacts has hidden the progress bar, so it
            // always receives the loaded list.
            if (!ViewUtils.isVisible(progressBarLoadContact)) {
                startActivityForResult(ChooseContactView.createIntent(
                    this@BillerProductFieldView,
                    contactList
                ), ChooseContactView.REQUEST_CODE)
            }
        }

        // best guesses
        rvBestGuesses.layoutManager = LinearLayoutManager(this)
        rvBestGuesses.setHasFixedSize(true)

        // history list
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.setHasFixedSize(true)

        // favourite
        rvListFavourite.layoutManager = LinearLayoutManager(this)
        rvListFavourite.setHasFixedSize(true)
    }

    /**
     * Returns false as soon as one category has no patterns. An empty category list gives true.
     */
    private fun allCategoriesHavePatterns(): Boolean {
        billerProduct.category.forEach { category ->
            if (category.filter.patterns.size == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Every input is checked against the min and max of the first field only. An empty field list
     * makes every input invalid, and each failure shows a toast.
     */
    private fun isValidInput(input: String): Boolean {
        if (billerProduct.fields.size == 0) {
            return false
        }

        val field = billerProduct.fields[0]
        val isValid = isWithinMaxLength(input, field) && isWithinMinLength(input, field)
        if (!isValid) {
            showLongToast(this, resources.getString(R.string.biller_product_invalid_input))
        }
        return isValid
    }

    /**
     * Limits apply only when TextUtils2.isNumeric accepts them; for example max "12" rejects a
     * 13-character input, while a non-numeric max accepts any length.
     */
    private fun isWithinMaxLength(input: String, field: BillerField): Boolean {
        return if (TextUtils2.isNumeric(field.max)) {
            input.length <= field.max.toInt()
        } else {
            true
        }
    }

    private fun isWithinMinLength(input: String, field: BillerField): Boolean {
        return if (TextUtils2.isNumeric(field.min)) {
            input.length >= field.min.toInt()
        } else {
            true
        }
    }

    /**
     * Returns true without checking when any category lacks patterns. Otherwise the input must
     * contain at least one pattern of some category.
     */
    private fun matchesCategoryPattern(input: String): Boolean {
        if (!allCategoriesHavePatterns()) {
            return true
        }

        var hasMatchingPattern = false
        // The break only leaves the inner loop; the outer loop keeps running, but the result stays
        // true once a match is found.
        for (category in billerProduct.category) {
            for (pattern in category.filter.patterns) {
                if (input.contains(pattern)) {
                    hasMatchingPattern = true
                    break
                }
            }
        }

        return hasMatchingPattern
    }

    /**
     * Restores the favourites and history sections and hides best guesses.
     */
    private fun showDefaultSections() {
        // Favourites are reloaded only while their label is hidden, for example after
        // showBestGuessSection hid it.
        if (!ViewUtils.isVisible(lblNoRekFavourite)) {
            loadFavourites()
        }

        ViewUtils.hide(lblBestGuesses)
        ViewUtils.hide(rvBestGuesses)

        // History visibility is updated only after showHistory has created the adapter; before
        // that the history views are left as they are.
        historyAdapter?.let {
            val filterHistory = accountHistory.listAccountHistoryDetails.filter { history -> history.type == resolveProductType() }
            ViewUtils.setVisible(lblHistory, filterHistory.isNotEmpty())
            ViewUtils.setVisible(rvHistory, filterHistory.isNotEmpty())
        }
    }

    private fun showBestGuessSection() {
        ViewUtils.hide(lblNoRekFavourite)
        ViewUtils.hide(rvListFavourite)

        ViewUtils.show(lblBestGuesses)
        ViewUtils.show(rvBestGuesses)

        ViewUtils.hide(lblHistory)
        ViewUtils.hide(rvHistory)
    }

    /**
     * Picks the first method flagged isPrimary, after collectPaymentMethods has rebuilt the list.
     */
    private fun handlePaymentMethods(paymentMethod: PaymentMethod) {
        if (collectPaymentMethods(paymentMethod.data)) {
            for (i in 0 until paymentMethodList.size) {
                val paymentMethodDetail = paymentMethodList[i]

                if (paymentMethodDetail.isPrimary) {
                    paymentMethodPrimary = paymentMethodDetail
                    return
                }
            }
        }
    }

    /**
     * Always writes into the first input and puts the cursor at the end; it does nothing when the
     * form has not been built yet.
     */
    private fun fillPhoneNumber(phone: Phone) {
        if (fieldInputs.size > 0) {
            fieldInputs[0].setText(phone.phone)
            fieldInputs[0].setSelection(phone.phone?.length ?: 0)
        }
    }

    /**
     * Answer to presenterProduct.fetchCategories from readIntentExtras.
     */
    override fun showBillerCategories(listBillerCategory: ArrayList<BillerCategory>) {
        if (!isFinishing) {
            // Only a single-category result builds the form; any other count leaves the screen
            // without fields.
            if (listBillerCategory.size == 1) {
                // case 1 category
                this.billerProduct = listBillerCategory[0]

                buildFieldInputs()

                // Load favourite when screen is appear
                loadFavourites()
            }
        }
    }

    override fun showBalanceInquiry(balanceInquiry: BalanceInquiry) {
        if (!isFinishing) {
            this.balanceInquiry = balanceInquiry
        }
    }

    /**
     * Opens the confirmation screen with request code 999, passing the primary method, all methods
     * with the balance copied in, and the field values filled in onOptionsItemSelected.
     */
    override fun showBillerInquiry3(billerInquiry: BillerInquiry) {
        if (!isFinishing) {
            startActivityForResult(
                BillerConfirmationView.createBillerIntent(
                    this@BillerProductFieldView,
                    billerInquiry,
                    getPrimaryPaymentMethodWithBalance(),
                    getPaymentMethodListWithBalance(),
                    billerProduct,
                    billerFields
                ),
                999
            )
            Analytics.ScreenTracker.trackScreen(this, Analytics.ScreenTracker.buildEventName("Transaction Inquiry - {Type}", billerProduct.title))
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            showLongToast(this, statusResponse.message)
        }
    }

    override fun showLoading() {
        if (!isFinishing) {
            ViewUtils.show(progressBarBillerField)
            invalidateOptionsMenu()
        }
    }

    /**
     * The progress bar stays up, and the toolbar keeps its loading title, until billerProduct has
     * a non-empty _id. invalidateOptionsMenu then re-enables the next action.
     */
    override fun hideLoading() {
        if (!isFinishing) {
            if (billerProduct._id.isNotEmpty()) {
                ViewUtils.hide(progressBarBillerField)

                // init toolbar
                initToolbar(toolbar, lblToolbarTitle, billerProduct.title, ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable, false)
                invalidateOptionsMenu()
            }
        }
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        if (!isFinishing) {
            handlePaymentMethods(paymentMethod)
        }
    }

    override fun showPromo(promoResponse: Promo) {

    }

    /**
     * Creates and attaches fresh presenters. It runs in onCreate and again in each onResume, and
     * destroy detaches them in onStop.
     */
    fun init() {
        presenter = BillerPresenter(this)
        presenter.attachView(this)

        presenterHistory = AccountHistoryPresenter(this)
        presenterHistory.attachView(this)

        homePresenter = HomePresenter(this)
        homePresenter.attachView(this)

        presenterProduct = BillerProductPresenter(this)
        presenterProduct.attachView(this)
    }

    override fun destroy() {
        presenter.detachView()
        presenterHistory.detachView()
        homePresenter.detachView()
        presenterProduct.detachView()
    }

    /**
     * Results from ChooseContactView fill the first input. Results with codes 999 (confirmation)
     * and 998 (denomination) end this screen with the same result when they are RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ChooseContactView.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    if (it.hasExtra(ChooseContactView.EXTRA_RESULT_CONTACT)) {
                        val contact = it.getParcelableExtra<Phone>(ChooseContactView.EXTRA_RESULT_CONTACT) ?: Phone()
                        fillPhoneNumber(contact)
                        return
                    }
                }
            }
            return
        }

        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            return
        }

        if (requestCode == 998 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Presenters are created before readIntentExtras, which already sends requests. Payment
     * methods and balance are requested here, so they can arrive after the user taps next.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biller_product_field)
        init()

        readIntentExtras()
        setupViews()

        presenterHistory.loadPaymentMethod()
        homePresenter.fetchBalance()
    }

    /**
     * The first menu item stays disabled while progressBarBillerField is visible; showLoading and
     * hideLoading call invalidateOptionsMenu to refresh it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_register, menu)

        menu?.let {
            val item = menu.getItem(0)
            item?.let {
                val isLoading = ViewUtils.isVisible(progressBarBillerField)
                item.isEnabled = !isLoading
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The next action requires every input to be non-empty and to pass isValidInput; otherwise it
     * shows the general field alert.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_next -> {
                val validInputs = fieldInputs.filter {
                    fieldInput -> (fieldInput.text.toString().isNotEmpty() && isValidInput(fieldInput.text.toString()))
                }

                if (validInputs.size == fieldInputs.size) {
                    ViewUtils.hide(lblBillerProductFieldError)
                    billerFields = ArrayList()
                    billerFields.addAll(billerProduct.fields)
                    // addAll copies references, so these assignments also set value on the
                    // BillerField objects inside billerProduct.fields.
                    fieldInputs.forEachIndexed { index, fieldInput -> billerFields[index].value = fieldInput.text.toString() }

                    // A product with no categories goes to inquiry, which needs an active payment
                    // method; a product with categories goes to the denomination screen.
                    if (billerProduct.category.size == 0) {
                        if (hasActivePaymentMethod) {
                            presenter.inquire(billerProduct, billerFields, getPrimaryPaymentMethodWithBalance())
                        } else {
                            showDialogNoPayment()
                        }
                    } else {
                        // The visible choose-contact section marks a phone form, whose number must
                        // pass the check for the "ID" region, the length limits and the category
                        // patterns.
                        if (ViewUtils.isVisible(constChooseContact)) {
                            fieldInputs.forEach {
                                val phone = it.text.toString()
                                if (isValidPhoneNumber(this, phone, "ID")) {
                                    if (isValidInput(phone) && matchesCategoryPattern(phone)) {
                                        ViewUtils.hide(lblBillerProductFieldError)
                                        // PULSA is chosen only when every category has patterns;
                                        // otherwise OTHER is used.
                                        val denumType: BillerDenomView.DenumType = if (allCategoriesHavePatterns()) BillerDenomView.DenumType.PULSA else BillerDenomView.DenumType.OTHER
                                        startActivityForResult(
                                            BillerDenomView.createIntent(
                                                this@BillerProductFieldView,
                                                phone,
                                                billerProduct,
                                                getPrimaryPaymentMethodWithBalance(),
                                                getPaymentMethodListWithBalance(),
                                                denumType,
                                                hasActivePaymentMethod
                                            ),
                                            998
                                        )
                                    } else {
                                        lblBillerProductFieldError.text = resources.getString(R.string.login_check_your_mobile_number)
                                        ViewUtils.show(lblBillerProductFieldError)
                                    }
                                } else {
                                    showLongToast(this, resources.getString(R.string.login_input_your_mobile_number_is_wrong))
                                }
                            }
                        } else {
                            // For a form without a phone field the value goes to BillerDenomView
                            // without further checks, once for each input.
                            fieldInputs.forEach {
                                startActivityForResult(
                                    BillerDenomView.createIntent(
                                        this@BillerProductFieldView,
                                        it.text.toString(),
                                        billerProduct,
                                        getPrimaryPaymentMethodWithBalance(),
                                        getPaymentMethodListWithBalance(),
                                        BillerDenomView.DenumType.OTHER,
                                        hasActivePaymentMethod
                                    ),
                                    998
                                )
                            }
                        }
                    }
                } else {
                    lblBillerProductFieldError.text = resources.getString(R.string.biller_product_field_alert)
                    ViewUtils.show(lblBillerProductFieldError)
                }
            }
            else -> {
            }
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    /**
     * Presenters are detached before the activity stops; onResume creates new ones through init.
     */
    override fun onStop() {
        destroy()
        super.onStop()
    }

    /**
     * Keeps the full response for showDefaultSections, but lists only the first five entries of
     * the current product type, in response order.
     */
    override fun showHistory(accountHistory: AccountHistory) {
        if (!isFinishing) {
            this.accountHistory = accountHistory

            val filterHistory = accountHistory.listAccountHistoryDetails.filter { history -> history.type == resolveProductType() }
            val listTemp: ArrayList<AccountHistoryDetails> = ArrayList()
            // keep at most the five latest entries
            for (history in filterHistory) {
                listTemp.add(history)

                if (listTemp.size == 5) {
                    break
                }
            }

            // Copying an entry from history writes its account into the first input through
            // fillPhoneNumber.
            historyAdapter = AccountHistoryAdapter(listTemp, object : AccountHistoryAdapter.OnHistoryCopyListener {
                override fun copyValue(account: String) {
                    fillPhoneNumber(Phone(phone = account))
                }
            })
            rvHistory.adapter = historyAdapter

            showDefaultSections()
        }
    }
}
