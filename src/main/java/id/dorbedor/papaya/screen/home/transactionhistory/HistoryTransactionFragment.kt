/*
 * Shows the user's paged transaction history in a list and lets them filter it by date range and
 * transaction type. The presenter loads pages and calls back into showHistory, showError,
 * showLoading and hideLoading. Page 0 replaces the list adapter, and later pages append to it. The
 * isLoading flag holds back further page requests until a full page arrives or an error is
 * reported. The filter dialog edits only the selectedType, selectedStartDate and selectedEndDate
 * copies. applyFilter copies them into the applied transactionType, startDate and endDate and
 * reloads from page 0.
 */
package id.dorbedor.papaya.screen.home.transactionhistory

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.getMenu
import app.storage.getUser
import app.utils.dpToPx
import app.utils.formatDate
import app.utils.getStatusBarHeight
import app.utils.hide
import app.utils.isVisible
import app.utils.setTopMargin
import app.utils.setVisible
import app.utils.showLongToast
import app.ui.toolbar.ItemListAdapter
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.baseapp.supportclasses.ItemSpacingDecoration
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.Menu
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.beranda.SubCategoryAdapter
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.setting.devices.DismissDialogListener
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import kotlinx.android.synthetic.main.dialog_filter_transaction.*
import kotlinx.android.synthetic.main.fragment_history_transaction.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The presenter is detached in onPause and onStop and attached again in onResume. Its callbacks
 * return early when the fragment is not added.
 */
class HistoryTransactionFragment : Fragment(), AccountHistoryView {
    private val TAG = HistoryTransactionFragment::class.java.simpleName
    /**
     * The applied type filter. An empty string means all types and is stored in place of the
     * "ALL_PAYMENT" id.
     */
    private var transactionType = ""

    private lateinit var viewContainer: View
    private lateinit var presenter: AccountHistoryPresenter
    private lateinit var endlessScrollListener: EndlessScrollListener
    /**
     * Set true when a request starts. It is cleared only by showError or by a page holding exactly
     * 10 items, so a shorter page stops the endless scroll from loading more.
     */
    private var isLoading: Boolean = false
    private lateinit var historyAdapter: AccountHistoryAdapter
    /**
     * Applied dates use the yyyy-MM-dd pattern. An empty string means no bound.
     */
    private var startDate = ""
    private var endDate = ""

    /**
     * Type and dates chosen in the dialog but not yet applied. They are copied into
     * transactionType, startDate and endDate only by applyFilter.
     */
    private var selectedType = ""
    private var selectedStartDate = ""
    private var selectedEndDate = ""

    private fun selectType(type: String) {
        selectedType = type
        DebugLogger.instance.log(TAG, "doSelectType : $selectedType")
    }

    private fun setupToolbar() {
        // The title is shown in upper case, and the title bar is pushed down by the status bar
        // height.
        viewContainer.lblToolbarTitle.text = resources.getString(R.string.history_transaction_title).toUpperCase()
        viewContainer.constTitle.setTopMargin(activity?.let { getStatusBarHeight(it) } as Int)
        viewContainer.btnToolbarBack.hide()
        viewContainer.btnToolbarLogout.hide()
        viewContainer.swipeHistoryTransaction.setSize(SwipeRefreshLayout.DEFAULT)
        viewContainer.swipeHistoryTransaction.setColorSchemeResources(R.color.peach)
        // Pull-to-refresh restarts from page 0 with the filters already applied.
        viewContainer.swipeHistoryTransaction.setOnRefreshListener {
            isLoading = true
            endlessScrollListener.currentPage = 0
            presenter.loadHistory(endlessScrollListener.currentPage, startDate, endDate, transactionType)
        }
        val mLayoutManager = LinearLayoutManager(activity as Context)
        // Page requests made while another is in flight are dropped because of the isLoading
        // check.
        endlessScrollListener = object : EndlessScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int) {
                if (!isLoading) {
                    // The placeholder row is not added while the RecyclerView is computing layout.
                    // The page is still requested, and showHistory later calls removeLoadingItem.
                    if (!viewContainer.rvHistoryTransaction.isComputingLayout) {
                        historyAdapter.addLoadingItem()
                    }
                    presenter.loadHistory(page, startDate, endDate, transactionType)
                    isLoading = true
                }
            }
        }
        // More pages are requested once the user scrolls within 2 items of the end.
        endlessScrollListener.visibleThreshold = 2
        viewContainer.rvHistoryTransaction.run {
            layoutManager = mLayoutManager
            setHasFixedSize(true)
            addOnScrollListener(endlessScrollListener)
        }

        viewContainer.btnFilterTransaction.setOnClickListener {
            showFilterDialog(startDate,endDate,transactionType)
        }

        // The shimmer runs until the first showHistory call hides it.
        viewContainer.shimmerHistoryTransaction.startShimmer()
    }

    private fun applyFilter() {
        transactionType = selectedType
        startDate = selectedStartDate
        endDate = selectedEndDate
        // The filter icon shows "off" only when all three applied values are empty.
        if (startDate.isEmpty() && endDate.isEmpty() && transactionType.isEmpty()) {
            viewContainer.btnFilterTransaction.setImageResource(R.drawable.ic_filter_off)
        } else {
            viewContainer.btnFilterTransaction.setImageResource(R.drawable.ic_filter_on)
        }
        isLoading = true
        endlessScrollListener.currentPage = 0
        presenter.loadHistory(endlessScrollListener.currentPage, startDate, endDate, transactionType)
    }

    private fun clearFilter() {
        selectedType = ""
        selectedStartDate = ""
        selectedEndDate = ""
    }

    /**
     * The picker opens on the date passed in, or on today when it is empty. The date passed is the
     * applied one captured when the dialog was built, not a date picked since. Dates later than
     * today cannot be chosen.
     */
    private fun showDatePicker(date: String, isStartDate: Boolean, textView: TextView) {
        val currentDate = Date()

        val calMax = Calendar.getInstance()
        calMax.time = currentDate
        calMax.add(Calendar.YEAR, 0)

        val calMin = Calendar.getInstance()
        if (date.isNotEmpty()) {
            val strToDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // The date must be in yyyy-MM-dd form to parse here.
            calMin.time = strToDateFormat.parse(date)
        }

        val mYear = calMin.get(Calendar.YEAR)
        val mMonth = calMin.get(Calendar.MONTH)
        val mDay = calMin.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog =
            DatePickerDialog(context as Context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val selectedDate = Calendar.getInstance()
                selectedDate.set(year, monthOfYear, dayOfMonth)

                val toDate = Date()
                if (selectedDate.time.after(toDate)) {
                    activity?.let { context -> showLongToast(context, "Inputan yang anda masukkan melebihi hari ini. Silahkan input kembali") }
                    // A rejected date clears the label, but the selected value keeps whatever it
                    // held before.
                    textView.text = ""
                    return@OnDateSetListener
                }
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                textView.text = sdf.format(selectedDate.time)

                if (isStartDate){
                    // The label shows dd/MM/yyyy, and the same text is stored back as yyyy-MM-dd
                    // in the pending selection.
                    selectedStartDate = textView.text.toString().formatDate("dd/MM/yyyy", "yyyy-MM-dd")
                } else {
                    selectedEndDate = textView.text.toString().formatDate("dd/MM/yyyy", "yyyy-MM-dd")
                }
            }, mYear, mMonth, mDay)
        datePickerDialog.datePicker.maxDate = calMax.time.time
        datePickerDialog.show()
    }

    private fun showFilterDialog(startDate: String, endDate: String, transactionType: String) {
        // The pending values start as copies of the applied filters, so closing the dialog without
        // pressing Filter changes nothing.
        selectedType = transactionType
        selectedStartDate = startDate
        selectedEndDate = endDate
        val dialog = Dialog(context as Context, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_filter_transaction)
        dialog.setCancelable(true)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)

        if (startDate.isNotEmpty()) {
            dialog.lblFilterCalendarFrom.text = startDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy")
        }

        if (endDate.isNotEmpty()) {
            dialog.lblFilterCalendarTo.text = endDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy")
        }

        dialog.lblFilterCalendarFrom.setOnClickListener { showDatePicker(startDate, true, dialog.lblFilterCalendarFrom) }
        dialog.lblFilterCalendarTo.setOnClickListener { showDatePicker(endDate, false, dialog.lblFilterCalendarTo) }

        // Type choices come from the stored menu's filters, or from a default Menu when there is
        // no activity.
        val listSubCategories = activity?.let { context -> getMenu(context) }?.filters ?: Menu().filters

        var subCategories = ArrayList<SubCategory>()
        // A synthetic "All" entry with id "ALL_PAYMENT" is placed first. selectType maps it back
        // to an empty type.
        subCategories.add(
            SubCategory(
                "0", true, resources.getString(R.string.history_transaction_filter_type_all),
                ArrayList(), "", "ALL_PAYMENT"
            )
        )
        listSubCategories.map { subCategories.add(it) }

        val adapter = SubCategoryAdapter(
            activity as Context, subCategories, if (transactionType.isEmpty()) {
                "ALL_PAYMENT"
            } else {
                transactionType
            },
            true,
            object : SubCategoryAdapter.SubCategoryListener {
                override fun onSubCategoryClick(item: SubCategory) {
                    when(item.destinationId) {
                        "ALL_PAYMENT" -> selectType("")
                        else -> selectType(item.destinationId)
                    }
                }
            }
        )

        dialog.rvFilterTransacrtion.run {
            // Type choices are laid out four to a row.
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(ItemSpacingDecoration(dpToPx(5), dpToPx(5), false))
            this.adapter = adapter
        }

        dialog.constRootFilter.setOnClickListener(DismissDialogListener(dialog))

        // Reset clears the labels, the adapter's selection and the pending values only. The list
        // reloads only when Filter is pressed.
        dialog.btnFilterReset.setOnClickListener {
            dialog.lblFilterCalendarFrom.text = resources.getString(R.string.history_transaction_filter_choose_date)
            dialog.lblFilterCalendarTo.text = resources.getString(R.string.history_transaction_filter_choose_date)
            adapter.resetFilter()
            clearFilter()
        }

        dialog.btnFilterFilter.setOnClickListener {
            applyFilter()
            dialog.dismiss()
        }

        // The dialog is shown, and the screen tracked, only while the fragment is added.
        if (isAdded) {
            activity?.let { context ->
                Analytics.ScreenTracker.trackScreen(
                    context,
                    "Transaction History - Filter"
                )
            }
            dialog.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewContainer = inflater.inflate(R.layout.fragment_history_transaction, container, false)
        // setupToolbar must run before loadInitialData, because it creates endlessScrollListener,
        // which loadInitialData resets.
        setupToolbar()
        loadInitialData()
        return viewContainer
    }

    override fun onDetach() {
        presenter.detachView()
        super.onDetach()
    }

    override fun onPause() {
        this.onDetach()
        super.onPause()

        if (viewContainer.swipeHistoryTransaction != null) {
            viewContainer.swipeHistoryTransaction.isRefreshing = false
            viewContainer.swipeHistoryTransaction.destroyDrawingCache()
            viewContainer.swipeHistoryTransaction.clearAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    override fun onStop() {
        this.onDetach()
        super.onStop()
    }

    /**
     * Clearing isLoading lets a later scroll retry the failed page.
     */
    override fun showError(statusResponse: StatusResponse) {
        if (!isAdded)
            return

        if (statusResponse.message.isNotEmpty()) {
            activity?.let { context -> showLongToast(context, statusResponse.message) }
        }
        isLoading = false
        hideLoading()
    }

    override fun showLoading() {
        if (!isAdded)
            return

        // The refresh spinner is shown only for page 0 and only once the shimmer is hidden. Later
        // pages rely on the adapter's loading row instead.
        if (endlessScrollListener.currentPage == 0 && !viewContainer.shimmerHistoryTransaction.isVisible) {
            viewContainer.swipeHistoryTransaction.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (!isAdded)
            return

        viewContainer.swipeHistoryTransaction.isRefreshing = false
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {}

    /**
     * Creates a fresh presenter on every call. It loads page 0 with the applied date and type filters,
     * and only when a stored user has a non-empty token.
     */
    fun loadInitialData() {
        presenter = AccountHistoryPresenter(activity as Context)
        presenter.attachView(this)

        // isLoading is set even when no request is sent, which holds back scroll loading until
        // another load path clears it.
        isLoading = true
        endlessScrollListener.currentPage = 0
        var user = context?.let { context -> getUser(context) }
        if (user != null) {
            var token = user?.token
            if (token != null && token?.length!! > 0) {
                presenter.loadHistory(endlessScrollListener.currentPage, startDate, endDate, transactionType)
            }
        }
    }

    fun reloadIfNotRefreshing() {
        if (!isAdded)
            return

        // The reload is skipped while a pull-to-refresh is already showing.
        if (!viewContainer.swipeHistoryTransaction.isRefreshing) {
            loadInitialData()
        }
    }

    override fun showHistory(accountHistory: AccountHistory) {
        if (!isAdded)
            return

        viewContainer.shimmerHistoryTransaction.hide()

        // Page 0 builds a new adapter and swaps between the list and the empty-state view. Later
        // pages remove the loading row and append their items.
        if (accountHistory.onPage == 0) {
            historyAdapter = AccountHistoryAdapter(activity as Context, accountHistory.listAccountHistoryDetails, object : ItemListAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    var item = accountHistory.listAccountHistoryDetails[position]
                    var payment = BillerPayment().also {
                        it.transactionNumber = item.transactionNumber
                        // The transaction date arrives as yyyy-MM-dd'T'HH:mm:ss and is reformatted
                        // with milliseconds for the receipt. For example, a time ending :30
                        // becomes :30.000.
                        var dateFormatReq = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(item.transactionDate)
                        it.transactionDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(dateFormatReq)
                        it.transferTypeName = item.transferTypeName
                        it.transferTypeDescription = item.transferTypeDescription
                        it.transactionStatus = item.status
                        it.description = item.fields
                        it.isNeedReceiptInquiry = item.needReceiptInquiry
                        it.type = item.type
                    }

                    startActivity(StructView.newIntent(activity as Context, payment, false))
                    activity?.let { context -> Analytics.ScreenTracker.trackScreen(context, "Transaction History - Receipt") }
                }
            })
            viewContainer.rvHistoryTransaction.adapter = historyAdapter
            viewContainer.rvHistoryTransaction.setVisible(accountHistory.listAccountHistoryDetails.size > 0)
            viewContainer.constNoHistoryTransaction.setVisible(accountHistory.listAccountHistoryDetails.size == 0)
        } else {
            historyAdapter.removeLoadingItem()
            var count = accountHistory.listAccountHistoryDetails.size
            for (i in 0 until count) {
                historyAdapter.addItem(accountHistory.listAccountHistoryDetails[i])
            }
        }
        // Exactly 10 items is taken as a full page, meaning more may follow. Any other count
        // leaves isLoading set, and no further pages load.
        if (accountHistory.listAccountHistoryDetails.size == 10) {
            isLoading = false
        }

        hideLoading()
    }

    companion object {
        fun newInstance(): HistoryTransactionFragment {
            return HistoryTransactionFragment()
        }
    }
}
