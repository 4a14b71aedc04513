/*
 * Hosts the signed-in home screen. On creation it checks the stored user and either sends them to
 * PIN entry or onboarding and finishes, or shows the one-time welcome dialog, builds the four-tab
 * fragment pager and publishes a home-screen shortcut. Bottom-bar clicks go through selectPage,
 * which moves the pager only after setPagerEnabled(true) has been called. The pager callback then
 * syncs the bar and refreshes the tab now shown. New intents with a session status show a blocking
 * logout dialog, notification intents refresh the home tab, and child screens share saldo and the
 * payment-method list through the public setters.
 */
package id.dorbedor.papaya.screen.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.utils.ViewUtils
import app.dialog.ForceUpdateActivity
import app.storage.getUser
import app.storage.isNotOpeningWelcome
import app.storage.removeToken
import app.storage.removeUser
import app.storage.setDoneOpeningWelcome
import app.storage.setNotifToken
import com.onesignal.OneSignal
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.PaymentMethodData
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.beranda.BerandaFragment
import id.dorbedor.papaya.screen.home.beranda.shoppayment.ShopPaymentView
import id.dorbedor.papaya.screen.home.paymentmethod.PaymentMethodFragment
import id.dorbedor.papaya.screen.home.setting.SettingFragment
import id.dorbedor.papaya.screen.home.transactionhistory.HistoryTransactionFragment
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.BillerTypes
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.NavBottomIndiepay
import id.dorbedor.papaya.shared.supportclasses.initUserFabric
import java.util.HashMap

class HomeView : ForceUpdateActivity() {

    private val fragments: MutableList<Fragment>  = mutableListOf()
    private var berandaFragment = BerandaFragment.newInstance()
    private var paymentMethodFragment = PaymentMethodFragment.newInstance()
    private var transactionFragment = HistoryTransactionFragment.newInstance()
    private var settingFragment = SettingFragment.newInstance()
    /**
     * Stays null until setupPager runs, which happens only on the signed-in branch of
     * routeOnStart, so every use goes through a safe call.
     */
    private var pagerAdapter: e.g.a.b.a? = null
    /**
     * Kept as a single val list: setListPaymentMethod replaces its contents in place, so a list
     * obtained earlier from getListPaymentMethod still sees later updates.
     */
    private val listPaymentMethod: ArrayList<PaymentMethodData> = arrayListOf()
    /**
     * Handed to the pager adapter in setupPager. For each tab position it moves the bottom-bar
     * highlight to match and asks that tab's fragment to refresh, e.g. position 2 selects
     * HISTORY_TRANSACTION and calls reloadIfNotRefreshing. OTHER only updates the bar.
     */
    private val pagerListener = object : e.g.a.b.b {
        override fun a(pos: Int) {
            when(pos){
                HomeView.MENU_HOME-> {
                    navBottom.setSelectedMenu(NavBottomIndiepay.MenuItem.HOME)
                    berandaFragment.reloadPresenters()
                }
                WALLET-> {
                    navBottom.setSelectedMenu(NavBottomIndiepay.MenuItem.WALLET)
                    paymentMethodFragment.retryIfIdle()
                }
                HISTORY-> {
                    navBottom.setSelectedMenu(NavBottomIndiepay.MenuItem.HISTORY_TRANSACTION)
                    transactionFragment.reloadIfNotRefreshing()
                }
                OTHER-> {
                    navBottom.setSelectedMenu(NavBottomIndiepay.MenuItem.OTHER)

                }
            }

        }
    }
    /**
     * The four tab buttons go through selectPage. The scan button instead opens ShopPaymentView
     * for a result with the current saldo, and onActivityResult reloads the home tab when
     * REQ_OPEN_PAY returns.
     */
    private val navbarListener = object: NavBottomIndiepay.NavbarClickListener {
        override fun onWallet() {
            selectPage(WALLET)
        }

        override fun onHistory() {
            selectPage(HISTORY)
        }

        override fun onHome() {
            selectPage(MENU_HOME)
        }

        override fun onScanQr() {
            startActivityForResult(ShopPaymentView.createIntent(
                    this@HomeView,
                    saldo
            ), REQ_OPEN_PAY)
        }

        override fun onOther() {
            selectPage(OTHER)
        }

    }

    private fun setupPager() {
        // The insertion order fixes each tab's position and must match MENU_HOME=0, WALLET=1,
        // HISTORY=2 and OTHER=3, which the listener and selectPage use as indices.
        fragments.add(berandaFragment)
        fragments.add(paymentMethodFragment)
        fragments.add(transactionFragment)
        fragments.add(settingFragment)
        pagerAdapter = e.g.a.b.a(
            supportFragmentManager, R.id.frameHome,
            fragments, pagerListener, e.g.a.b.e(MENU_HOME, true,
                e.g.a.b.i.a.d.b()))
        // The first tab is tracked here because selectPage, which tracks the other screens, is not
        // called for the initial page.
        Analytics.ScreenTracker.trackScreen(this, "Home")
    }

    val TAG: String = HomeView::class.java.simpleName
    private fun setupShortcuts() {
        // ShortcutManager exists only from API 25, so older devices get no shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager: ShortcutManager = getSystemService(ShortcutManager::class.java)

            // With a stored token the shortcut opens payment directly. Without one it opens PIN
            // entry with the change-PIN flag set to false.
            val shortcut =
                if (getUser(this).token.isNotEmpty()) Intent(this, ShopPaymentView::class.java)
                else Intent(this, InputPINView::class.java).putExtra(InputPINView.getChangePinKey(), false)
            shortcut.action = Intent.ACTION_VIEW
            // The shortcut always carries an empty saldo, unlike onScanQr, which passes the
            // current value.
            shortcut.putExtra(ShopPaymentView.getSaldoKey(), "")
            val shortcuts: ShortcutInfo = ShortcutInfo.Builder(this, "doPayment")
                .setShortLabel(getResources().getString(R.string.shortcuts_short))
                .setLongLabel(getResources().getString(R.string.shortcuts_long))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_scan_qr_peach))
                .setIntent(shortcut)
                .build()

            // Assigning dynamicShortcuts replaces the whole set. When msisdn, uid or status is
            // missing, any earlier shortcut is removed instead.
            if (getUser(this).msisdn.isNotEmpty() && getUser(this).uid.isNotEmpty() && getUser(this).status.isNotEmpty()) {
                shortcutManager.dynamicShortcuts = listOf(shortcuts)
            } else {
                shortcutManager.removeAllDynamicShortcuts()
            }
        }
    }
    private fun setupNavBar(){
        navBottom.setOnNavbarClick(navbarListener)
    }

    /**
     * Resolved through the view cache on every access, so findViewById runs once per id.
     */
    private val navBottom get() = getCachedView(R.id.navBottom) as NavBottomIndiepay

    private var viewCache : HashMap<Int, View?>? = null

    // Looks a view up once and keeps it for later calls
    fun getCachedView( viewId : Int): View? {
        if (viewCache == null)
            viewCache = HashMap<Int, View?>()

        val id = viewId
        var view = viewCache!![id]
        // A null lookup is stored but still counts as a miss, so a view that is not found is
        // searched for again on the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /** Tab switching waits until the home tab has made its view (BerandaFragment turns it on). */
    private var pagerEnabled = false

    fun setPagerEnabled(enabled: Boolean) {
        pagerEnabled = enabled
    }

    private fun selectPage(pos: Int) {
        DebugLogger.log(TAG,"onNewIntent-setSelected : "+pos)
        // If paging is still disabled or the adapter is null, the page does not change, but the
        // analytics screen below is still recorded.
        if (pagerEnabled) pagerAdapter?.k(pos)
        when(pos){
            HomeView.MENU_HOME-> {
                Analytics.ScreenTracker.trackScreen(this, "Home")
            }
            WALLET-> {
                Analytics.ScreenTracker.trackScreen(this, "Payment Method List")
            }
            HISTORY-> {
                Analytics.ScreenTracker.trackScreen(this, "Transaction History")
            }
            OTHER-> {
                Analytics.ScreenTracker.trackScreen(this, "More")

            }
        }
    }
    /**
     * The dialog is built on every call but shown only when the activity is not finishing and the
     * welcome has not been marked done. The first button swaps the welcome panel for the feature
     * panel, and the second records completion and dismisses.
     */
    private fun showWelcomeDialog(){
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.item_opening_home)
        val constOpeningWelcome = dialog.findViewById<ConstraintLayout>(R.id.constOpeningWelcome)
        val constOpeningEnjoyFeature = dialog.findViewById<ConstraintLayout>(R.id.constOpeningEnjoyFeature)
        val lblWelcomeName = dialog.findViewById<TextView>(R.id.lblWelcomeName)
        val btnAction = dialog.findViewById<Button>(R.id.btnWelcomeAction)
        val btnEnjoyAction = dialog.findViewById<Button>(R.id.btnEnjoyAction)
        lblWelcomeName.text = BillerTypes.getValidName(this)

        btnAction.setOnClickListener(WelcomeClickListener(constOpeningWelcome, constOpeningEnjoyFeature))

        btnEnjoyAction.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setDoneOpeningWelcome(this@HomeView)
                ViewUtils.hide(constOpeningEnjoyFeature)
                dialog.dismiss()
            }

        })
        // The done flag is written only by the enjoy button, so a user who leaves after the first
        // panel sees the dialog again next time.
        if(!isFinishing && isNotOpeningWelcome(this)){
            dialog.show()
        }

    }
    /**
     * Declared without inner, so it keeps only the two layouts and holds no reference to the
     * activity.
     */
    private class WelcomeClickListener constructor(
        val closingAnimation:ConstraintLayout,
        val nextAnimation:ConstraintLayout) : View.OnClickListener{
        override fun onClick(v: View?) {
            ViewUtils.hide(closingAnimation)
            ViewUtils.show(nextAnimation)

        }

    }
    /**
     * Marks analytics as logged out before anything is shown. A status other than the two known
     * ones leaves the description empty and makes the button only dismiss.
     */
    private fun showErrorDialog(status: String) {
        Analytics.ScreenTracker.setLoggedIn(this, false)
        var desc = ""
        when(status){
            TOKEN_EXPIRED-> { desc = getResources().getString(R.string.setting_logout_dialog_out_of_session) }
            INVALID_SECURITY_KEY-> {
                desc = String.format(getResources().getString(R.string.setting_logout_dialog_invalid_security_key), getResources().getString(R.string.app_name) ) }
        }
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_alert_logout)
        // Not cancelable, so the OK button is the only way out, and it always runs the matching
        // logout step.
        dialog.setCancelable(false)
        val lblTitle = dialog.findViewById<TextView>(R.id.lblDialogDesc)
        val btnOk = dialog.findViewById<Button>(R.id.btnDialogOK)
        lblTitle.text = desc

        btnOk.setOnClickListener {
            dialog.dismiss()
            when(status){
                TOKEN_EXPIRED-> {
                    // An expired session keeps the user record and clears only the token, so the
                    // user returns to PIN entry. An invalid security key removes the whole user
                    // and restarts onboarding.
                    removeToken(this)
                    startActivity(InputPINView.createIntentWithFlags(this, false, true))
                }
                INVALID_SECURITY_KEY->{
                    removeUser(this)
                    startActivity(OnBoardingView.createIntent(this, true))
                }
            }
        }
        if(!isFinishing){
            // The flag is set once and nothing here resets it, so at most one logout dialog
            // appears per activity instance.
            if(!isDialogShown){
                isDialogShown = true
                dialog.show()
            }
        }
    }

    /**
     * Routing example: status "MEMBER_NOT_PAIRED" or an empty uid goes to onboarding. A valid user
     * with an empty token goes to PIN entry. Only a valid user with a token stays and builds the
     * screen.
     */
    private fun routeOnStart() {
        if (getUser(this).msisdn.isNotEmpty() && getUser(this).uid.isNotEmpty()
            && getUser(this).status.isNotEmpty() && getUser(this).status != "MEMBER_NOT_FOUND"
            && getUser(this).status != "MEMBER_NOT_PAIRED"
        ) {
            if (getUser(this).token.isEmpty()) {
                DebugLogger.log(TAG, "intent-inputpinview")
                startActivity(InputPINView.createIntentWithFlags(this, false, true))
                // finish() does not end onCreate, so setupNavBar and initOneSignal still run after
                // this redirect.
                finish()
            } else {

                // Shown before setupPager, so the pager is built behind the dialog.
                showWelcomeDialog()

                setupPager()
                setupShortcuts()
                initUserFabric()
            }
        } else {
            startActivity(OnBoardingView.createIntent(this, true))
            finish()
        }
    }

    private fun initOneSignal(){
        // The OneSignal user id is saved as the notification token and broadcast as a
        // register-push intent. The registration id is only logged.
        OneSignal.idsAvailable(object: OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String?, registrationId: String?) {
                DebugLogger.log(TAG, "initOneSignal - User:" + userId);

                if (registrationId != null) {
                    DebugLogger.log(TAG, "initOneSignal - registrationId:" + registrationId);

                }
                setNotifToken(baseContext, userId!!);

                sendBroadcast(StatusBroadcastReceiver.createPushIntent(
                        baseContext, userId, "id.dorbedor.papaya.app.REGISTER_PUSH_ID"));
            }
        })
    }
    private var isDialogShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setAnimateTransition(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setResultHandled(true)
        DebugLogger.log(TAG, "intent-inputpinview-onCreate")
        // Routing needs the content view set above, because the view cache looks up navBottom and
        // the pager uses frameHome.
        routeOnStart()
        setupNavBar()
        initOneSignal()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A status intent needs both the status and message extras. If either is missing, the
        // intent is checked as a notification instead.
        if (intent != null && intent.hasExtra(PARAM_STATUS)
            && intent.hasExtra(PARAM_MESSAGE)) {
            val status = intent.getStringExtra(PARAM_STATUS) ?: ""
            val message = intent.getStringExtra(PARAM_MESSAGE) ?: ""

            // Only the two session statuses open the logout dialog. Any other status is only
            // logged.
            when(status){
                TOKEN_EXPIRED-> { showErrorDialog(status ) }
                INVALID_SECURITY_KEY-> { showErrorDialog(status ) }
            }
            DebugLogger.log(TAG,"intent-inputpinview-newIntent")
        } else if (intent != null && intent.hasExtra(PARAM_NOTIF_TYPE)) {
            val notifType = intent.getStringExtra(PARAM_NOTIF_TYPE) ?: ""
            DebugLogger.log(TAG,"NOTIFICATION-NOTIF_TYPE : $notifType")
            handleNotificationType(notifType)
        }
    }

    private fun handleNotificationType(notifType: String) {
        when(notifType){
            "NOTIFICATION_TOP_UP", "NOTIFICATION_PAYMENT", "NOTIFICATION_PENDING_PAYMENT"-> {
                // For payment-related notifications on another tab, only the bar selection changes
                // here. The home reload runs directly only when home is already selected. Every
                // other type always reloads home.
                if(navBottom.getSelectedMenu() != NavBottomIndiepay.MenuItem.HOME) {
                    navBottom.setSelectedMenu(NavBottomIndiepay.MenuItem.HOME)
                } else {
                    berandaFragment.reloadPresenters()
                }
            }
            else-> {
                berandaFragment.reloadPresenters()
            }
        }
    }

    override fun onBackPressed() {
        // A null adapter compares as not true, so before setupPager the back press takes the
        // default path.
        if(pagerAdapter?.b() == true){
            pagerAdapter?.f()
        } else {
            super.onBackPressed()
        }

    }

    companion object {
        private const val MENU_HOME = 0
        private const val WALLET = 1
        private const val HISTORY = 2
        private const val OTHER = 3
        /**
         * Matched in onActivityResult to recognise the return from ShopPaymentView.
         */
        private const val REQ_OPEN_PAY = 111
        private const val PARAM_STATUS = "status"
        private const val PARAM_MESSAGE = "message"
        private const val PARAM_NOTIF_TYPE = "notif_type"
        private const val TOKEN_EXPIRED = "id.dorbedor.papaya.app.TOKEN_EXPIRED"
        private const val INVALID_SECURITY_KEY = "id.dorbedor.papaya.app.INVALID_SECURITY_KEY"

        /**
         * With clearTask, the combined flags start HomeView in a new task with the previous
         * activities cleared. CLEAR_TASK only takes effect together with NEW_TASK.
         */
        fun newIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, HomeView::class.java)
            if (clearTask) {
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }

            return intent
        }

        fun newNotificationIntent(context:Context, type:String, clearTask: Boolean):Intent{
            val intent = Intent(context, HomeView::class.java)
            intent.putExtra(PARAM_NOTIF_TYPE, type)

            // Unlike newIntent, clearTask here adds only NEW_TASK, so an existing task is not
            // cleared. The same holds for newStatusIntent.
            if (clearTask) {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }

            return intent
        }

        fun newStatusIntent(context: Context, status: String, message: String, clearTask: Boolean): Intent {
            val intent = Intent(context, HomeView::class.java)
            intent.putExtra(PARAM_STATUS, status)
            intent.putExtra(PARAM_MESSAGE, message)

            if (clearTask) {
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }

            return intent
        }
    }
    /**
     * Empty until a child screen calls setSaldo. It is read when the scan button opens
     * ShopPaymentView.
     */
    private var saldo: String = ""

    fun setSaldo(saldo: String) {
        this.saldo = saldo
    }

    fun getListPaymentMethod() = listPaymentMethod

    fun setListPaymentMethod(listPaymentMethod: ArrayList<PaymentMethodData>) {
        this.listPaymentMethod.clear()
        this.listPaymentMethod.addAll(listPaymentMethod)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLogger.log(TAG,"onActivityResult : " + requestCode)
        // The home tab reloads for any result code, including a cancelled payment screen.
        if(requestCode == REQ_OPEN_PAY){
            DebugLogger.log(TAG,"onActivityResult : " + resultCode)
            berandaFragment.reloadPresenters()
        }
    }

}
