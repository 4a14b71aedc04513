/*
 * Builds the home screen by showing the balance, promos and menu stored from earlier sessions,
 * then creating presenters that fetch fresh data and call back into this fragment's view methods.
 * onCreateView inflates the layout into viewContainer first, because setupViews and loadCachedData
 * both read from it. The presenters are attached again in onResume and detached in onDetach, which
 * onPause also calls. Every callback that touches views first checks isAdded. Screens opened from
 * here use request codes 995 to 999, and any return with one of those codes rebuilds the
 * presenters through reloadPresenters.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.utils.dpToPx
import app.utils.PaymentPresenter
import app.utils.formatNumber
import app.utils.getScreenWidth
import app.utils.ConfigHelper
import app.utils.hide
import app.utils.setImageWidth
import app.utils.setVisible
import app.utils.showLongToast
import app.storage.getBalance
import app.storage.getMenu
import app.storage.getPromo
import app.storage.getUser
import app.storage.saveMenu
import id.dorbedor.baseapp.supportclasses.FragmentListAdapter
import id.dorbedor.baseapp.supportclasses.ItemSpacingDecoration
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.Menu
import id.dorbedor.papaya.model.Notification
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerProductFieldView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.FeaturesView
import id.dorbedor.papaya.screen.home.beranda.inbox.InboxContractView
import id.dorbedor.papaya.screen.home.beranda.inbox.InboxPresenter
import id.dorbedor.papaya.screen.home.beranda.inbox.InboxView
import id.dorbedor.papaya.screen.home.beranda.topup.TopUpView
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodPresenter
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodView
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.MenuFetcher
import id.dorbedor.papaya.shared.supportclasses.getUserName
import h.a.a as JsonResult
import kotlinx.android.synthetic.main.fragment_beranda.view.*

class BerandaFragment : Fragment(), HomeView2, InboxContractView, PaymentMethodView {

    companion object Factory {
        /**
         * Takes no arguments, so a new fragment starts with no state until onCreateView runs.
         */
        fun newInstance(): BerandaFragment {
            return BerandaFragment()
        }
    }

    // The presenters stay null until initPresenters runs, and reloadPresenters replaces them with
    // new instances; the safe calls keep the lifecycle methods from failing before then.
    private var presenter: HomePresenter? = null

    private var inboxPresenter: InboxPresenter? = null

    private var paymentMethodPresenter: PaymentMethodPresenter? = null

    // Assigned only in onCreateView; reading it earlier, for example from onPause, throws
    // UninitializedPropertyAccessException.
    private lateinit var viewContainer: View

    private val TAG = BerandaFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewContainer = inflater.inflate(R.layout.fragment_beranda, container, false)
        (activity as HomeView).setPagerEnabled(true)
        // Listeners are wired and cached data is drawn before the presenters exist, so the screen
        // fills from storage before any network reply arrives.
        setupViews()
        loadCachedData()
        initPresenters()
        return viewContainer
    }

    override fun onDetach() {
        // Detaches only the home and inbox presenters, so their callbacks stop reaching this
        // fragment.
        presenter?.detachView()
        inboxPresenter?.detachView()
        super.onDetach()
    }

    override fun onPause() {
        // Calling onDetach here detaches the presenters on every pause; onResume attaches them
        // again.
        onDetach()
        super.onPause()
        if (viewContainer.swipeBeranda != null) {
            // Stops the refresh spinner so it is not still spinning when the screen comes back.
            viewContainer.swipeBeranda.isRefreshing = false
            viewContainer.swipeBeranda.destroyDrawingCache()
            viewContainer.swipeBeranda.clearAnimation()
        }
    }

    override fun openRegisterWebView(ticket: String) {

    }

    override fun onResume() {
        super.onResume()
        presenter?.attachView(this)
        inboxPresenter?.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLogger.log(TAG, "onActivityResult")
        // The codes match the screens launched below: 995 for the inbox, 996 for top-up, 998 for
        // promo detail and 999 for the menu screens. The result code is not checked, so a
        // cancelled screen also triggers a reload.
        when (requestCode) {
            995, 996, 997, 998, 999 -> {
              reloadPresenters()
            }
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (isAdded) {
            activity?.let { showLongToast(it, statusResponse.message) }
            // Clears the pull-to-refresh spinner, because a failed fetch never reaches
            // showBalanceInquiry, which would otherwise clear it.
            viewContainer.swipeBeranda.isRefreshing = false
        }
    }

    override fun showPromo(promoResponse: Promo) {
        if (isAdded) {
            val adapter = FragmentListAdapter(childFragmentManager)
            // Adds one PromoFragment per promo, in list order.
            promoResponse.promos.map {
                adapter.addFragment(PromoFragment.newInstance(it))
            }
            viewContainer.vpBerandaPromo.adapter = adapter
            // Setting the limit to the promo count keeps every page alive, so swiping never
            // rebuilds a page.
            viewContainer.vpBerandaPromo.offscreenPageLimit = promoResponse.promos.size
            viewContainer.vpBerandaPromoIndicator.setViewPager(viewContainer.vpBerandaPromo)

            val density = resources.displayMetrics.density
            viewContainer.vpBerandaPromoIndicator.strokeColor = getColor(R.color.beranda_indicator_stroke)
            viewContainer.vpBerandaPromoIndicator.pageColor = getColor(R.color.beranda_indicator_page)
            viewContainer.vpBerandaPromoIndicator.fillColor = getColor(R.color.peach)
            // Sizes are in dp converted to pixels; at density 2.0 the stroke is 2 px and the dot
            // radius 10 px.
            viewContainer.vpBerandaPromoIndicator.strokeWidth = 1 * density
            viewContainer.vpBerandaPromoIndicator.radius = 5 * density
            // The page indicator appears only when there are at least two promos; with one promo
            // it stays hidden.
            viewContainer.vpBerandaPromoIndicator.setVisible(promoResponse.promos.size > 1)
            viewContainer.progressPromo.setVisible(promoResponse.promos.size < 0)
        }
    }

    fun hidePromo() {

    }

    override fun onUnreadFetched(hasUnread: Boolean) {
        if (isAdded) {
            viewContainer.imgInboxBeranda.setVisible(hasUnread)
        }
    }

    private fun loadCachedData() {
        // When activity is null, the let returns null, the comparison with true fails and that key
        // is skipped. Each model is read only after its key is confirmed, and an empty model is
        // used if the read returns null.
        if (activity?.let { ConfigHelper.contains(it, "balance") } == true) {
            showBalanceInquiry(activity?.let { getBalance(it) } ?: BalanceInquiry())
        }
        if (activity?.let { ConfigHelper.contains(it, "promo") } == true) {
            showPromo(activity?.let { getPromo(it) } ?: Promo())
        }
        if (activity?.let { ConfigHelper.contains(it, "menu") } == true) {
            showMenu(activity?.let { getMenu(it) } ?: Menu())
        }

        viewContainer.imgPaymentBeranda.setImageResource(R.drawable.ic_wallet_color)
        viewContainer.lblUserBeranda.text = context?.getUserName()
        viewContainer.lblPaymentName.text = resources.getString(R.string.beranda_saldo_indiepay)
    }

    private fun setupViews() {
        activity?.let {
            val screenWidth = it.getScreenWidth()
            val imgIndiepayBeranda = viewContainer.imgIndiepayBeranda
            // Scales the banner image to the full screen width.
            imgIndiepayBeranda.setImageWidth(screenWidth)
        }
        viewContainer.swipeBeranda.setSize(SwipeRefreshLayout.DEFAULT)
        viewContainer.swipeBeranda.setColorSchemeResources(R.color.peach)
        // reloadPresenters does not fetch promos, so the refresh listener asks for them
        // separately.
        viewContainer.swipeBeranda.setOnRefreshListener {
            reloadPresenters()
            presenter?.fetchPromos()
        }
        viewContainer.btnInboxBeranda.setOnClickListener {
            startActivityForResult(InboxView.createIntent(activity as Context), 995)
        }

        viewContainer.constTopUpPlus.setOnClickListener {
            startActivityForResult(TopUpView.createIntent(activity as Context), 996)
        }
    }

    override fun showBalanceInquiry(balanceInquiry: BalanceInquiry) {
        if (isAdded) {
            val balance = if (balanceInquiry.accountBalance.isNotEmpty()) balanceInquiry.accountBalance else "0"
            val formattedBalance = balance.toDouble().formatNumber()
            // Commas are removed from the formatted number before it is placed into the string
            // resource.
            val amount = resources.getString(R.string.beranda_balance_inquiry, formattedBalance.replace(",", ""))
            val formattedAmount = String.format(amount)
            viewContainer.lblPaymentAmount.text = formattedAmount
            (activity as HomeView).setSaldo(formattedAmount)
            viewContainer.progressSaldo.hide()
            viewContainer.swipeBeranda.isRefreshing = false
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    fun hideLoading2() {

    }

    fun openPromoDetail(promo: Promo) {
        // Launched with code 998, so returning from promo detail reloads the presenters.
        startActivityForResult(PromoView.createIntent(activity as Context, promo), 998)
    }

    fun initPresenters() {
        presenter = HomePresenter(activity as Context)
        presenter?.attachView(this)
        inboxPresenter = InboxPresenter(activity as Context)
        inboxPresenter?.attachView(this)
        paymentMethodPresenter = PaymentMethodPresenter(activity as Context)
        paymentMethodPresenter?.attachView(this)
        // Payment methods load for every user, whether or not they are logged in.
        paymentMethodPresenter?.loadPaymentMethods()
        // Balance, promos, menu and unread count are fetched only when the stored user has a
        // non-empty token; a null user or token fails the check.
        if (context?.let { getUser(it) }?.token?.isNotEmpty() == true) {
            presenter?.fetchBalance()
            presenter?.fetchPromos()
            loadMenu()
            inboxPresenter?.fetchUnread()
        }
    }

    // Unlike initPresenters, this refetches only the balance and unread count, not promos or the
    // menu.
    fun reloadPresenters() {
        if (isAdded) {
            presenter = HomePresenter(activity as Context)
            presenter?.attachView(this)
            inboxPresenter = InboxPresenter(activity as Context)
            inboxPresenter?.attachView(this)
            paymentMethodPresenter = PaymentMethodPresenter(activity as Context)
            paymentMethodPresenter?.attachView(this)
            paymentMethodPresenter?.loadPaymentMethods()
            if (context?.let { getUser(it) }?.token?.isNotEmpty() == true) {
                presenter?.fetchBalance()
                inboxPresenter?.fetchUnread()
            } else {
                // With no token nothing is fetched, so nothing else would stop the spinner; it is
                // cleared here instead.
                viewContainer.swipeBeranda.isRefreshing = false
            }
        }
    }

    override fun onMessageMarked() {

    }

    override fun showNotifications(listNotification: ArrayList<Notification>) {

    }

    override fun onRefresh() {}
    // Status errors are handled exactly like other errors: a toast plus clearing the spinner.
    override fun showStatusError(statusResponse: StatusResponse) = showError(statusResponse)
    override fun onDataEmpty() {}

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {

    }

    override fun onAddPaymentStatus(status: String) {

    }

    private fun getColor(color: Int): Int {
        // Throws if the fragment is not attached, because activity is then null.
        return ContextCompat.getColor(activity as Context, color)
    }

    private fun loadMenu() {
        // "menu_list_v2_dev" is only chosen when the environment name equals "dev"
        val configName = if ("prod" == "dev") "menu_list_v2_dev" else "menu_list_v2"
        val menuFetcher = MenuFetcher()
        menuFetcher.fetchMenu(activity as Activity, configName, object : MenuFetcher.Callback {
            override fun onSuccess(result: JsonResult) {
                // Builds the menu from the "data" object of the fetched result.
                val response = Menu(PaymentPresenter.getJsonObject(result, "data"))
                // Saving the menu lets the next loadCachedData show it before any fetch completes.
                context?.let { saveMenu(it, response) }
                showMenu(response)
            }
        })
    }

    fun showMenu(menuResponse: Menu) {
        if (isAdded) {
            // Only the home items are shown in the grid; the full feature list is kept for the
            // "MORE" item.
            val featureAdapter = SubCategoryAdapter(activity as Context, menuResponse.home, "",false, object : SubCategoryAdapter.SubCategoryListener {
                override fun onSubCategoryClick(menu: SubCategory) {

                    when {
                        // A "MORE" item opens the feature list. Otherwise an item with children
                        // opens the child menu, and a leaf item opens the biller product form. All
                        // three use code 999, so returning reloads the presenters.
                        menu.destinationId == "MORE" -> startActivityForResult(FeaturesView.createIntent(activity as Context, menuResponse.features), 999)
                        menu.subCategory.isNotEmpty() -> startActivityForResult(MenuChildView.createIntent(activity as Context, menu), 999)

                        else -> startActivityForResult(BillerProductFieldView.createMenuIntent(activity as Context, menu), 999)
                    }
                }
            })
            // Shows the items as a grid of three columns.
            viewContainer.rvBerandaMenu.layoutManager = GridLayoutManager(viewContainer.rvBerandaMenu.context, 3)
            // showMenu runs once for cached data and again after each fetch. The check adds the
            // spacing decoration only once, so the gaps do not stack up.
            if (viewContainer.rvBerandaMenu.itemDecorationCount == 0) {
                viewContainer.rvBerandaMenu.addItemDecoration(ItemSpacingDecoration(dpToPx(5), dpToPx(5), false))
            }
            viewContainer.rvBerandaMenu.adapter = featureAdapter
            viewContainer.progressMenu.setVisible(menuResponse.home.size < 0)
        }
    }
}
