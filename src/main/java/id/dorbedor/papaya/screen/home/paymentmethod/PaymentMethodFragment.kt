/*
 * Shows the signed-in user's payment sources in a swipe-to-refresh list, and lets the user add
 * one, make one primary or delete one. Every network step goes through PaymentMethodPresenter.
 * onCreateView builds the views and then creates the presenter, which loads only when the stored
 * user has a non-empty token; results come back through the PaymentMethodView callbacks.
 * showPaymentMethod keeps the allowed methods sorted by positionIndex, passes them to the hosting
 * HomeView, flattens their sof entries into one list and rebuilds the adapter over it. The
 * SwipeRefreshLayout's isRefreshing flag acts as the loading state: item taps are ignored while it
 * is set, and retryIfIdle rebuilds the presenter only when it is clear.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.dialog.FavouriteDialogListener
import app.dialog.showCustomDialog2Action
import app.resources.id.ResourceIds
import app.storage.getUser
import app.transaction.util.getHostUrl
import app.ui.toolbar.ItemListAdapter
import app.utils.ViewUtils
import app.utils.loadImageFast
import app.utils.showLongToast

import com.github.ybq.android.spinkit.SpinKitView

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity

class PaymentMethodFragment: Fragment(), PaymentMethodView {

    companion object {

        /**
         * Request code for the add-payment web view; onActivityResult matches it and reloads the
         * list only when that result comes back RESULT_OK.
         */
        private const val addPaymentRequestCode = 998

        fun newInstance(): PaymentMethodFragment {
            return PaymentMethodFragment()
        }
    }

    private lateinit var presenter: PaymentMethodPresenter
    private lateinit var adapter: PaymentMethodDetailAdapter
    private lateinit var viewContainer: View
    /**
     * Holds the filtered, sorted copy of the last response; its urlLinkage and enableAdd decide
     * whether an add entry is shown and where it leads.
     */
    private var paymentMethod = PaymentMethod()
    /**
     * Backing list handed to the adapter; click positions index straight into it, so it must match
     * what the adapter shows.
     */
    private var paymentMethodDetails = ArrayList<PaymentMethodDetail>()

    /**
     * Flattens every method's sof list into one list, in method order and then sof order. If
     * nothing is collected (for example, two methods with empty sof lists), it returns false and
     * leaves the previous details untouched; otherwise it replaces the old contents.
     */
    private fun collectPaymentMethodDetails(list: ArrayList<PaymentMethodData>): Boolean {
        val collected = ArrayList<PaymentMethodDetail>()
        for (dataPayment in list) {
            for (sof in dataPayment.sof) {
                collected.add(sof)
            }
        }
        if (collected.isEmpty()) return false
        paymentMethodDetails.clear()
        paymentMethodDetails.addAll(collected)
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        viewContainer.findViewById<TextView>(ResourceIds.lblToolbarTitle)
                .text = resources.getString(R.string.payment_method_title).toUpperCase()

        // Moves the title bar below the status bar by using the status bar height as its top
        // margin.
        ViewUtils.setTopMargin(viewContainer.findViewById<ConstraintLayout>(ResourceIds.constTitle),
                activity?.let { ViewUtils.getStatusBarHeight(it) } as Int)

        ViewUtils.hide(viewContainer.findViewById<ImageButton>(ResourceIds.btnToolbarBack))
        ViewUtils.hide(viewContainer.findViewById<ImageButton>(ResourceIds.btnToolbarLogout))

        viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).setSize(SwipeRefreshLayout.DEFAULT)
        viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod)
                .setColorSchemeResources(R.color.peach)
        // Pulling down reloads through the presenter, which reports progress back through
        // showLoading and hideLoading.
        viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod)
                .setOnRefreshListener { presenter.loadPaymentMethods() }

        val layoutManager = LinearLayoutManager(activity)

        viewContainer.findViewById<RecyclerView>(ResourceIds.rvPaymentMethod).let {
            it.layoutManager = layoutManager
            it.setHasFixedSize(true)
        }

        // Builds the logo address from the host that getHostUrl returns for CDN_URL, followed by a
        // fixed image path.
        loadImageFast(context as Context, getHostUrl(context as Context, "CDN_URL", "https://cdn.example") + "/image/upload/app/payment-method/logo_white.png",
                viewContainer.findViewById(ResourceIds.imgPaymentMethod), 0)

        // Shows the stored user's name, or an empty label when there is no context or no stored
        // user.
        viewContainer.findViewById<TextView>(ResourceIds.lblPaymentMethodAccount).text = context?.let { getUser(it) }?.name ?: ""
        ViewUtils.hide(viewContainer.findViewById<TextView>(ResourceIds.lblPaymentMethodPrimary))
        ViewUtils.hide(viewContainer.findViewById<TextView>(ResourceIds.lblPaymentMethodDesc))

        ViewUtils.show(viewContainer.findViewById<SpinKitView>(ResourceIds.skLoadingBalance))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewContainer must be set before setupViews and initPresenter, because both look up
        // views through it.
        viewContainer = inflater.inflate(R.layout.fragment_payment_method, container, false)
        setupViews()
        initPresenter()

        return viewContainer
    }

    /**
     * Ignored while the fragment is not added, so a late callback does not start a load.
     */
    override fun onRefresh() {
        if (isAdded) {
            presenter.loadPaymentMethods()
        }
    }

    override fun onDetach() {
        presenter.detachView()
        super.onDetach()
    }

    override fun onPause() {
        // Detaches the presenter before pausing
        onDetach()
        super.onPause()
        // Stops the refresh indicator and its animation, so the screen does not return still
        // showing a loading state from before the pause.
        if (viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod) != null) {
            viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).isRefreshing = false
            viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).destroyDrawingCache()
            viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).clearAnimation()
        }
    }

    /**
     * Reattaches the view that was detached during onPause; each pause and resume pairs a
     * detachView with an attachView.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    /**
     * Clears the loading state first, then shows the server message as a long toast when an
     * activity is present.
     */
    override fun showStatusError(statusResponse: StatusResponse) {
        if (isAdded) {
            hideLoading()
            activity?.let { showLongToast(it, statusResponse.message) }
        }
    }

    override fun showLoading() {
        if (isAdded) {
            viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).isRefreshing = true
        }
    }

    override fun onAddPaymentStatus(status: String) {}

    override fun openRegisterWebView(ticket: String) {}

    override fun onDataEmpty() {}

    /**
     * Creates a fresh presenter and attaches this view. A load starts only when the stored user
     * has a non-empty token; a missing user, a null token or an empty token leaves the list
     * unloaded.
     */
    fun initPresenter() {
        presenter = PaymentMethodPresenter(context as Context)
        presenter.attachView(this)
        context?.let { getUser(it) }?.token?.let {
            if (it.isNotEmpty()) {
                presenter.loadPaymentMethods()
            }
        }
    }

    fun hideLoading() {
        if (isAdded) {
            viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).isRefreshing = false
        }
    }

    /**
     * Rebuilds the presenter and reloads only when isRefreshing is false, so a load already
     * running is not restarted.
     */
    fun retryIfIdle() {
        if (isAdded) {
            if (!viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).isRefreshing) {
                presenter.detachView()
                initPresenter()
            }
        }
    }

    override fun showPaymentMethod(paymentMethodResponse: PaymentMethod) {
        if (isAdded) {
            ViewUtils.hide(viewContainer.findViewById<View>(ResourceIds.constLoadingPayment))
            paymentMethod.data.clear()
            paymentMethod.enableAdd = paymentMethodResponse.enableAdd
            paymentMethod.urlLinkage = paymentMethodResponse.urlLinkage
            val data = ArrayList<PaymentMethodData>()
            // Keeps only entries with isAllowed set; everything else is dropped before sorting.
            for (i in paymentMethodResponse.data) {
                if (i.isAllowed) {
                    data.add(i)
                }
            }
            paymentMethod.data = data
            // Sorts ascending, so allowed methods with positionIndex 3 and 1 end up in the order
            // 1, 3. The hosting activity is cast to HomeView and receives this same list.
            paymentMethod.data.sortBy { it.positionIndex }
            (activity as HomeView).setListPaymentMethod(paymentMethod.data)

            // When no sof entries are collected, the old list and adapter stay as they were and
            // only the loading state is cleared.
            if (collectPaymentMethodDetails(paymentMethod.data)) {

                // An add entry carrying the adapter's add id goes last, and only when a linkage
                // URL exists and adding is enabled.
                if (paymentMethod.urlLinkage.isNotEmpty() && paymentMethod.enableAdd) {
                    paymentMethodDetails.add(PaymentMethodDetail(PaymentMethodDetailAdapter.addPaymentMethodId))
                }

                // A new adapter is built on every response that yields entries, always over the
                // same paymentMethodDetails list.
                adapter = PaymentMethodDetailAdapter(context as Context, paymentMethodDetails,
                        object: ItemListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Taps are ignored while loading, so a tap cannot act on a list
                                // that a running load is about to replace.
                                if (viewContainer.findViewById<SwipeRefreshLayout>(ResourceIds.swipePaymentMethod).isRefreshing) return
                                val sof = paymentMethodDetails[position]
                                // The add entry opens urlLinkage in a web view and waits for a
                                // result; any other entry is made primary unless it already is.
                                if (adapter.isAddPaymentMethod(sof.id)) {
                                    startActivityForResult(SimpleWebViewActivity.createIntent(
                                            activity as Context, resources.getString(R.string.payment_method_add),
                                            paymentMethod.urlLinkage,
                                            false,
                                            false,
                                            false,
                                            true
                                    ), addPaymentRequestCode)
                                } else {
                                    // Tapping the primary source does nothing; only non-primary
                                    // ones are made primary.
                                    if (!sof.isPrimary) {
                                        presenter.setPrimaryPaymentMethod(sof.id)
                                    }
                                }
                            }
                        },
                        object: PaymentMethodDetailAdapter.DeleteListener {
                            // Deletion runs only after the user confirms in the two-action dialog;
                            // cancelling does nothing, and no dialog appears when the fragment has
                            // no activity.
                            override fun onDeletePaymentMethod(sofId: String) {
                                activity?.let {
                                    it.showCustomDialog2Action(
                                        resources.getString(R.string.payment_method_delete_desc),
                                        resources.getString(R.string.payment_method_delete_action_cancel),
                                        resources.getString(R.string.payment_method_delete_action_hapus),
                                        true,
                                        object : FavouriteDialogListener {
                                            override fun onCancel() {}
                                            override fun onOk() {
                                                presenter.deletePaymentMethod(sofId)
                                            }
                                        }
                                    )
                                }
                            }
                        })
                viewContainer.findViewById<RecyclerView>(ResourceIds.rvPaymentMethod).adapter = adapter
            }

            // Runs whether or not the list was rebuilt, ending the refresh indicator that
            // showLoading turned on.
            hideLoading()
        }
    }

    /**
     * Starts a fresh load only while the fragment is added.
     */
    fun reloadPaymentMethods() {
        if (isAdded) {
            presenter.loadPaymentMethods()
        }
    }

    /**
     * Reloads so a newly linked source shows up once the add-payment web view returns RESULT_OK;
     * all other request codes and results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == addPaymentRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadPaymentMethods()
            }
        }
    }
}
