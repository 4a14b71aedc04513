/*
 * Activity that shows the biller payment receipt passed in its intent and lists the fields that
 * can be displayed, ordered by position. The user can share a screenshot of the receipt or save
 * the payee as a favourite. On create it builds the presenter, wires the click listeners and reads
 * the intent. If the payment needs a receipt inquiry, the presenter hides the purchase panel and
 * later calls showReceipt or showError, and both of these show the panel again. The favourite is
 * built once from the intent's fields, and the add-favourite button saves it.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.struct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.text.utils.TextUtils2
import app.dialog.ForceUpdateActivity
import app.storage.isFavouriteAdded
import app.storage.saveFavourite
import app.utils.ViewUtils
import app.utils.formatDate
import app.utils.formatNumber
import app.utils.saveScrollViewScreenshot
import app.utils.shareImage
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.ReceiptField
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

class StructView : ForceUpdateActivity(), StructContract, View.OnClickListener {

    private val tag: String = StructView::class.java.simpleName
    /**
     * Rebuilt in onCreate and on every onResume, and detached in onStop, so inquiry results that
     * arrive after onStop reach no view.
     */
    private lateinit var presenter: StructPresenter

    /**
     * Set from the intent in initData, and replaced by showReceipt when an inquiry returns fields;
     * it must be set before any method that reads it runs.
     */
    private lateinit var billerPayment: BillerPayment
    /**
     * Starts empty. buildFavourite fills it in place for bank transfers or replaces it for other
     * types, and the add-favourite click saves whatever it holds.
     */
    private var favourite: Favourite = Favourite()

    companion object IntentFactory {
        val BILLER_PAYMENT_EXTRA = "biller_payment"
        val IS_TICKET_EXTRA = "is_ticket"

        // The payment travels as a Parcelable extra, which matches getParcelableExtra in initData.
        fun newIntent(context: Context, billerPayment: BillerPayment, isTicket: Boolean): Intent {
            val intent = Intent(context, StructView::class.java)
            intent.putExtra(BILLER_PAYMENT_EXTRA, billerPayment)
            intent.putExtra(IS_TICKET_EXTRA, isTicket)
            return intent
        }

    }

    /**
     * Returns the value of the first receipt field named bankCode, or an empty string when there
     * is none. It serves as the fallback when buildFavourite left bankCode empty.
     */
    private fun findBankCode(): String {
        for (receiptField in billerPayment.description)
            if (receiptField.field == "bankCode")
                return receiptField.value
        return ""
    }

    private fun initData() {
        // A missing extra yields a default BillerPayment instead of a crash.
        billerPayment = intent.getParcelableExtra(BILLER_PAYMENT_EXTRA) ?: BillerPayment()
        val isTicket = intent.getBooleanExtra(IS_TICKET_EXTRA, false)

        DebugLogger.instance.log(tag, "receiptFields : ${billerPayment.receiptFields.size}")

        // Fields are drawn from the intent data first; if an inquiry runs, showReceipt may redraw
        // them later.
        displayReceiptFields(billerPayment.description)
        buildFavourite(billerPayment.description)

        /** Automatic call receipt inquiry */
        if (billerPayment.isNeedReceiptInquiry)
            // Needs initPresenter to have run, which onCreate does before initData. The presenter
            // hides the purchase panel until the result comes back.
            presenter.inquireReceipt(billerPayment)

        // Any status other than PENDING, compared case-insensitively, gets the processed title.
        findViewById<TextView>(R.id.lblPurchaseTitle).text =
                if (billerPayment.transactionStatus.equals("PENDING", ignoreCase = true))
                    resources.getString(R.string.biller_product_purchase_pending)
                else resources.getString(R.string.biller_product_purchase_processed)
    }

    private fun setupViews() {
        ViewUtils.setTextScale(findViewById(R.id.lblPurchaseDone), ViewUtils.isTablet(this))
        findViewById<TextView>(R.id.lblPurchaseDone).setOnClickListener(this)

        findViewById<TextView>(R.id.lblPurchaseShare).setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.constAddFavorite).setOnClickListener(this)
    }

    /**
     * Clears the row container and rebuilds it on each call, so a later call from showReceipt
     * replaces the rows instead of appending to them.
     */
    private fun populateReceipt(billerPayment: BillerPayment, receipts: ArrayList<ReceiptField>) {
        findViewById<TextView>(R.id.lblPurchaseStatus).text = billerPayment.transactionStatus
        findViewById<TextView>(R.id.lblPurchaseREF).text =
                String.format(resources.getString(
                        R.string.struct_purchase_ref),
                        billerPayment.transactionNumber
                )

        // A value in yyyy-MM-dd'T'HH:mm:ss.SSS form is shown as dd/MM/yyyy HH:mm. An empty date
        // skips this, and the label is hidden below.
        if (billerPayment.transactionDate.isNotEmpty()) {
            val date = billerPayment.transactionDate.formatDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "dd/MM/yyyy HH:mm"
            )

            findViewById<TextView>(R.id.lblPurchaseDate).text =
                    String.format(resources.getString(
                            R.string.struct_purchase_date),
                            date
                    )
        }

        // The reference and date labels are hidden whenever their source values are empty.
        ViewUtils.setVisible(findViewById(R.id.lblPurchaseREF), billerPayment.transactionNumber.isNotEmpty())
        ViewUtils.setVisible(findViewById(R.id.lblPurchaseDate), billerPayment.transactionDate.isNotEmpty())

        findViewById<LinearLayout>(R.id.linPurchase).removeAllViews()

        for (receipt in receipts) {
            val v = ViewUtils.inflate(this, R.layout.item_biller_price)

            v.findViewById<TextView>(R.id.lblBillerTitle).text = receipt.title

            // Branch order matters here. A field typed text keeps its raw value even if it is
            // totalAmount. Numeric totalAmount and currency fields are formatted into the
            // beranda_balance_inquiry template, and non-numeric values fall back to the raw text.
            val value: String =
                    if (receipt.type.equals("text", ignoreCase = true))
                        receipt.value
                    else if (receipt.field.equals("totalAmount", ignoreCase = true)) {
                        if (TextUtils2.isNumeric(receipt.value)) {
                            val amount = receipt.value.toDouble()
                            String.format(resources.getString(R.string.beranda_balance_inquiry), amount.formatNumber())
                        } else receipt.value
                    } else if (receipt.type.equals("currency", ignoreCase = true)) {
                        if (TextUtils2.isNumeric(receipt.value)) {
                            val amount = receipt.value.toDouble()
                            String.format(resources.getString(R.string.beranda_balance_inquiry), amount.formatNumber())
                        } else receipt.value
                    } else receipt.value

            v.findViewById<TextView>(R.id.lblBillerValue).text = value
            v.findViewById<TextView>(R.id.lblBillerPlaceHolder).text = receipt.placeholder
            // The placeholder line appears only when the field has a non-empty placeholder.
            ViewUtils.setVisible(v.findViewById(R.id.lblBillerPlaceHolder), receipt.placeholder.isNotEmpty())

            findViewById<LinearLayout>(R.id.linPurchase).addView(v)
        }
    }

    private fun shareReceipt() {
        // Saves a screenshot of the receipt scroll view as struct.jpg, then hands that result to
        // the share helper with the share caption.
        val screenshot = saveScrollViewScreenshot(this, findViewById<ScrollView>(R.id.svPurchase), "struct.jpg")
        shareImage(this, screenshot, resources.getString(R.string.struct_purchase_share_struk))
    }

    private fun updateFavouriteButton(favourite: Favourite) {
        val button = findViewById<ConstraintLayout>(R.id.constAddFavorite)
        // The button stays clickable only while the favourite is not yet stored. Once it is
        // stored, the icon and label switch to the added state.
        button.isClickable = !isFavouriteAdded(this, favourite)

        if (isFavouriteAdded(this, favourite)) {
            findViewById<ImageView>(R.id.imgAddFavorite).setImageResource(R.drawable.ic_added_favourite)
            findViewById<TextView>(R.id.lblAddFavorite).text = resources.getString(R.string.biller_product_receipt_added_favourite)
        } else {
            findViewById<ImageView>(R.id.imgAddFavorite).setImageResource(R.drawable.ic_add_favourite)
            findViewById<TextView>(R.id.lblAddFavorite).text = resources.getString(R.string.biller_product_receipt_add_favourite)
        }

        /** Hide button when biller type not support */
        val v = this.findViewById<ConstraintLayout>(R.id.constAddFavorite)
        // Visibility depends only on the payment type, whether or not the favourite is already
        // stored.
        if (BillerTypes.isFavouriteSupported(billerPayment.type))
            ViewUtils.show(v)
        else ViewUtils.hide(v)
    }

    /**
     * Bank transfers assemble the favourite from the id:to, bankCode and accountName fields. Every
     * other type creates a fresh Favourite from each id field, so when several id fields exist the
     * last one wins.
     */
    private fun buildFavourite(receipts: ArrayList<ReceiptField>) {
        for (receipt in receipts) {
            when (billerPayment.type) {
                "TRANSFER_BANK" -> {
                    when (receipt.field) {
                        "id:to" -> favourite.number = receipt.value
                        "bankCode" -> favourite.bankCode = receipt.value
                        "accountName" -> favourite.name = receipt.value
                    }
                }
                else -> {
                    if (receipt.field == "id") {
                        val name = billerPayment.transferTypeDescription
                        favourite = Favourite(name, receipt.value, billerPayment.type)
                        DebugLogger.instance.log(tag, "favourite.id = ${favourite.id}")
                    }
                }
            }
        }

        // only process id for TRANSFER BANK OBJECT
        if (billerPayment.type != "TRANSFER_BANK") {

            DebugLogger.instance.log(tag, "favourite.id = ${favourite.id}")

            // When no id field was found, the button is not updated here and keeps its layout
            // defaults.
            if (favourite.id.isNotEmpty())
                updateFavouriteButton(favourite)

        } else {

            // fallback get BankCode
            if (favourite.bankCode.isEmpty()) favourite.bankCode = findBankCode()

            // format unique id : Type|Number|BankCode
            favourite.id = "${billerPayment.type}|${favourite.number}|${favourite.bankCode}"
            // set type
            favourite.type = billerPayment.type

            // By now the id has the form type|number|bankCode. For example, number 12345 with no
            // bank code gives TRANSFER_BANK|12345|. The button is updated even when some fields
            // were missing.
            updateFavouriteButton(favourite)
        }
    }

    private fun displayReceiptFields(receiptFields: ArrayList<ReceiptField>) {
        val list = ArrayList<ReceiptField>()
        for (receiptField in receiptFields)
            // Keeps only fields whose value is non-empty, is not the text null in any case, and
            // whose position is at least 1.
            if (receiptField.value.isNotEmpty() && !receiptField.value.equals("null", ignoreCase = true)
                    && receiptField.positionIndex.toInt() >= 1)  // Hide item with position = 0
                list.add(receiptField)

        // Sorts ascending by integer position; for example, positions 3, 1, 2 are shown as 1, 2,
        // 3.
        list.sortWith(PositionComparator())

        DebugLogger.instance.log(tag, "validateReceipt : ${list.size}")

        populateReceipt(billerPayment, list)
    }

    /** StructView Contract */
    override fun showReceipt(billerPayment: BillerPayment) {
        // A finishing activity ignores late results.
        if (!isFinishing) {
            // A reply with no description fields keeps the current receipt. In either case the
            // purchase panel is shown again after hidePurchaseView hid it.
            if (billerPayment.description.size > 0) {
                this.billerPayment = billerPayment
                displayReceiptFields(billerPayment.description)
            }
            showPurchaseView()
        }
    }

    /** Presenter **/
    fun initPresenter() {
        presenter = StructPresenter(this)
        presenter.attachView(this)
    }

    fun releasePresenter() {
        presenter.detachView()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            // The error message is shown as a toast, and the panel returns so the user still sees
            // the receipt from the intent.
            showLongToast(this, statusResponse.message)
            showPurchaseView()
        }
    }

    override fun hidePurchaseView() {
        if (!isFinishing)
            ViewUtils.hide(findViewById(R.id.constPurchase))
    }

    fun showPurchaseView() {
        if (!isFinishing)
            ViewUtils.show(findViewById(R.id.constPurchase))
    }

    override fun onBackPressed() {
        // Back, and the Done label through onClick, leave through returnToMain instead of the
        // default back behaviour.
        returnToMain()
    }

    override fun onClick(v: View?) {
        // Clicks are matched by comparing the clicked view with each view that setupViews
        // registered.
        if (v == findViewById<TextView>(R.id.lblPurchaseDone))
            onBackPressed()
        else if (v == findViewById<TextView>(R.id.lblPurchaseShare))
            shareReceipt()
        else if (v == findViewById<ConstraintLayout>(R.id.constAddFavorite)) {

            saveFavourite(this, favourite)

            // The button is refreshed 300 ms after saving, which switches it to the added state
            // and makes it unclickable once the favourite is stored.
            Handler().postDelayed({ updateFavouriteButton(favourite) }, 300)
        }
    }

    class PositionComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Compares the two positionIndex values as Int after casting both elements to
            // ReceiptField.
            return (o1 as ReceiptField).positionIndex.toInt().compareTo(
                    (o2 as ReceiptField).positionIndex.toInt()
            )
        }
    }

    /** View Life Cycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        setAnimateTransition(false)
        // The enter animation slides the screen up, and it is set before super.onCreate.
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)

        // Order matters: the presenter must exist before initData may start an inquiry, and
        // setContentView must run before setupViews looks up the views.
        initPresenter()
        setupViews()
        initData()
    }

    override fun onPause() {
        // The exit animation slides the screen down.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Each resume creates and attaches a new presenter, pairing with the detach in onStop.
        initPresenter()
    }

    override fun onStop() {
        releasePresenter()
        super.onStop()
    }
}
