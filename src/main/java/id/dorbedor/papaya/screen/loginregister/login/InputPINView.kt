/*
 * Activity where the user types a PIN on a custom keypad, in one of three modes read from intent
 * extras. In change-PIN mode the PIN goes to CreatePINView. In payment mode it is returned as the
 * activity result. In login mode it is combined with a timestamp, encrypted and sent through
 * LoginPresenter, and success opens the home screen. Forgot-PIN requests go through
 * ForgotPINPresenter, and both presenters report back through this activity's view methods.
 * Presenters are created in onCreate and again in onResume; the login presenter's view is cleared
 * in onStop.
 */
package id.dorbedor.papaya.screen.loginregister.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import app.utils.applyTheme
import app.utils.hide
import app.utils.hideKeyboard
import app.utils.isLightTheme
import app.utils.isVisible
import app.utils.setVisible
import app.utils.show
import app.utils.vibrate2
import app.storage.removeUser
import app.dialog.ForceUpdateActivity
import app.dialog.showContactDialog
import app.dialog.showDialogForgotPIN
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.home.setting.changepin.CreatePINView
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.InputPINOTPView
import id.dorbedor.papaya.shared.supportclasses.KeyboardView
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker
import kotlinx.android.synthetic.main.activity_input_pin.*

class InputPINView : ForceUpdateActivity(), LoginResultView, ForgotPINView {
    // Tag used when logging login errors.
    private val TAG = InputPINView::class.java.simpleName
    private var isChangePin: Boolean = false
    private var isPayment: Boolean = false
    private lateinit var presenter: LoginPresenter
    private lateinit var presenterForgotPIN: ForgotPINPresenter
    // Assigned in onInputComplete before sendPin or submitCredential reads it.
    private lateinit var pinLogin: String

    private val pinInputListener = object : InputPINOTPView.OnInputListener {
        override fun onFilledChanged(filled: Boolean) {
            keyboardViewPIN.setVisibleDelete(filled)
        }

        // Change-PIN and payment modes hand the PIN straight to submitCredential without
        // contacting the server; only login mode encrypts and sends it.
        override fun onInputComplete(input: String) {
            this@InputPINView.pinLogin = input
            if (this@InputPINView.isChangePin) {
                this@InputPINView.submitCredential(this@InputPINView.pinLogin)
            } else if (this@InputPINView.isPayment) {
                this@InputPINView.submitCredential(this@InputPINView.pinLogin)
            } else {
                this@InputPINView.sendPin()
            }
        }

    }

    // Removes the stored user before opening onboarding, and finish drops this screen from the
    // back stack.
    private fun navigateToOnBoarding() {
        removeUser(this)
        startActivity(OnBoardingView.createIntent(this, false))
        finish()
    }

    // Change-PIN mode passes the PIN to CreatePINView with an empty string and a new Register.
    // Payment mode puts it in a RESULT_OK intent under credentialKey. finish runs in both cases.
    private fun submitCredential(pin: String) {
        setAnimateTransition(false)
        if (isChangePin) {
            startActivity(CreatePINView.createIntent(this, pin, false, "", Register()))
        } else if (isPayment) {
            val intent = Intent()
            intent.putExtra(credentialKey, pin)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    // Each flag is read only when its key is present, so a missing key leaves it false.
    // invalidateOptionsMenu rebuilds the menu so the help item follows isChangePin. Payment mode
    // records no screen view.
    private fun readIntentExtras() {
        if (intent.hasExtra(changePinKey)) {
            isChangePin = intent.getBooleanExtra(changePinKey, false)
            invalidateOptionsMenu()
        }
        if (intent.hasExtra(paymentKey)) {
            isPayment = intent.getBooleanExtra(paymentKey, false)
        }
        if (isChangePin) {
            ScreenTracker.trackScreen(this, "Change PIN")
        } else if (!isPayment) {
            ScreenTracker.trackScreen(this, "Login")
        }
    }

    private fun setupViews() {
        toolbar.run {
            val upArrowIcon = ContextCompat.getDrawable(this@InputPINView, R.drawable.ic_nav_back_indiepay)
            initToolbar(this, "", upArrowIcon as Drawable)
        }
        simpleNotif.applyTheme(isLightTheme(this))
        inputOTPPINView.setVisibleInput(false)
        inputOTPPINView.setOnInputListener(this@InputPINView.pinInputListener)
        // Login mode shows the full forgot/change-number row; change-PIN and payment modes show
        // only the single forgot label. Both labels start the same request.
        constForgotChangeAction.setVisible(!isChangePin && !isPayment)
        lblForgotPINSingle.setVisible(isChangePin || isPayment)
        lblForgotPIN.setOnClickListener { presenterForgotPIN.requestForgotPin() }
        lblForgotPINSingle.setOnClickListener { presenterForgotPIN.requestForgotPin() }
        lblChangeNumber.setOnClickListener { navigateToOnBoarding() }
        keyboardViewPIN.setOnClickKeyboard(object: KeyboardView.KeyboardListener {
            override fun onDelete() {
                inputOTPPINView.deleteLastDigit()
            }

            override fun onDigit(number: String) {
                // Digits are ignored while the progress overlay is visible, so the PIN cannot
                // change during a pending request.
                if (!constProgressPin.isVisible)
                    inputOTPPINView.addDigit(number)
            }
        })
    }

    // The plain text is PIN, "|", Unix seconds, ",", 3. For example, PIN 123456 at second 1000
    // gives "123456|1000,3" before encryption.
    private fun sendPin() {
        val raw : StringBuffer = StringBuffer()
        val timespan = System.currentTimeMillis() / 1000
        val credential = CredentialEncryptor.encrypt(this, raw.append(pinLogin).append("|").append(timespan).append(",").append(3).toString())
        presenter.login(credential)
    }

    override fun onLoginSuccess() {
        // Skipped when the activity is already closing, so no new screen is started from a dying
        // one.
        if (!isFinishing) {
            hideProgress()
            setAnimateTransition(false)
            startActivity(HomeView.newIntent(this, true))
            ScreenTracker.setLoggedIn(this, true)
            finish()
        }
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            DebugLogger.instance.log(TAG, "login : ${statusResponse.errorCode}, ${statusResponse.message}")
            // Treated as a PIN error when the error code starts with INVALID or BLOCKED (ignoring
            // case), or the message mentions "LoginResponse gagal".
            val isPinError : Boolean = statusResponse.errorCode.startsWith("INVALID", true) == true
                    || statusResponse.errorCode.startsWith("BLOCKED", true) == true
                    || statusResponse.message.contains("LoginResponse gagal") == true
                    || statusResponse.message.endsWith("LoginResponse gagal", true) == true
            if (isPinError) {
                // Deletes digits from the end until the first field is empty, clearing the whole
                // entry.
                while (!inputOTPPINView.isFirstFieldEmpty()) {
                    inputOTPPINView.deleteLastDigit()
                    keyboardViewPIN.setVisibleDelete(false)
                }
                YoYo.with(Techniques.Shake).duration(1000L).playOn(inputOTPPINView)
                this@InputPINView.vibrate2(500)
            }
            // The notification is shown for every error, PIN-related or not.
            simpleNotif.showNotif(statusResponse.message)
            hideProgress()
        }
    }

    override fun showProgress() {
        if (!isFinishing) {
            constProgressPin.show()
            hideKeyboard(this)
        }
    }

    // Unlike showProgress, this has no isFinishing check.
    override fun hideProgress() {
        constProgressPin.hide()
    }

    // Called from both onCreate and onResume, so each resume replaces both presenters with new
    // ones attached to this activity.
    fun initPresenters() {
        presenter = LoginPresenter(this)
        presenter.attachView(this)
        presenterForgotPIN = ForgotPINPresenter(this)
        presenterForgotPIN.attachView(this)
    }
    // Only the login presenter's view is cleared here.
    fun releasePresenter() {
        presenter.detachView()
    }

    override fun showMessage(message: String) {
        if (!isFinishing) {
            showDialogForgotPIN(message)
        }
    }

    override fun onBackPressed() {
        // Back navigation sets the transition flag to true, while the forward paths above set it
        // to false.
        setAnimateTransition(true)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pin)
        readIntentExtras()
        initPresenters()
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_help, menu)
        // The first menu item, the help entry, is hidden in change-PIN mode.
        menu?.getItem(0).run {
            this?.isVisible = !isChangePin
        }
        // The result comes from onPrepareOptionsMenu rather than onCreateOptionsMenu.
        return super.onPrepareOptionsMenu(menu)
    }

    // Returns true for every item, so all selections are consumed here; only the help action does
    // anything.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                showContactDialog(this)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        initPresenters()
    }

    override fun onStop() {
        releasePresenter()
        super.onStop()
    }

    // The keys are private, so callers reach them through the getters below.
    companion object IntentFactory {
        private val changePinKey = "is_change_pin"
        private val paymentKey = "is_payment"
        private val credentialKey = "credential"

        fun getCredentialKey(): String {
            return credentialKey
        }

        fun getChangePinKey(): String {
            return changePinKey
        }

        fun getPaymentKey(): String {
            return paymentKey
        }
        /**
         * When flags is true, the existing task is cleared and this activity starts a new one.
         * Only the change-PIN extra is set.
         */
        fun createIntentWithFlags(context: Context, isChangePin: Boolean, flags: Boolean) : Intent {
            val intent = Intent(context, InputPINView::class.java)
            if (flags)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(getChangePinKey(), isChangePin)
            return intent
        }

        /**
         * Sets only the payment extra, so change-PIN mode stays false.
         */
        fun createIntent(context: Context, isPayment: Boolean) : Intent {
            val result = Intent(context, InputPINView::class.java).apply {
                putExtra(getPaymentKey(), isPayment)
            }
            return result
        }
    }
}
