/*
 * Runs the OTP step of phone login. It reads the mobile number from the launching intent and asks
 * RegisterPresenter to send a code. It submits the typed code as soon as the field holds six
 * characters. The presenter reports back through OtpViewContract with progress, error,
 * resend-timer and navigation calls. A presenter is created and attached in onCreate and again in
 * every onResume, and detached in onStop. After a resend timer starts, the resend button stays
 * disabled for a two-minute countdown, and the last stored timer is cancelled in onDestroy.
 */
package id.dorbedor.papaya.screen.loginregister

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import app.dialog.ForceUpdateActivity
import app.storage.getUser
import app.transaction.util.changeToolbarFont
import app.utils.disable
import app.utils.enable
import app.utils.getStatusBarHeight
import app.utils.hide
import app.utils.ViewUtils
import app.utils.showKeyboard
import app.utils.showLongToast
import app.utils.vibrate2
import app.utils.show

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.loginregister.register.RegisterActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.setupButtonMargin

import kotlinx.android.synthetic.main.activity_input_otp.*

import org.apache.commons.lang3.RandomStringUtils

import java.util.concurrent.TimeUnit

class InputOTPView : ForceUpdateActivity(), OtpViewContract {

    /**
     * Log tag passed to DebugLogger.
     */
    private val tag = InputOTPView::class.java.simpleName

    private lateinit var presenter : RegisterPresenter

    /**
     * Assigned only in requestOtpOnStart from the intent extra. The resend click, submitOtp and
     * the registration navigation read it, and because it is lateinit, reading it before that
     * assignment throws.
     */
    lateinit var mobileNumber : String

    /**
     * Used only in startResendTimer as resendMinutes * resendSeconds * 1000, so 2 * 60 * 1000 =
     * 120000 ms of countdown.
     */
    private val resendMinutes = 2
    private val resendSeconds = 60

    //region - Timer
    lateinit var countDownTimer: CountDownTimer

    //endregion

    //region - Text watcher for OTP

    private val otpTextWatcher = object : TextWatcher {
            // Submits only when the length is exactly six. The empty check also lets the
            // setText("") in showError pass without sending a request.
            override fun afterTextChanged(s: Editable?) {
                if (txtInputOTP.text.isNotEmpty()){
                    if (txtInputOTP.text.toString().length == 6){
                        submitOtp()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }

    //endregion

    //region - Create unique ID

    @SuppressLint("HardwareIds")
    private fun createUniqueId () : String {
        // Device id from secure settings, which can come back empty, hence the fallback below.
        var androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Fifteen random digits that open the id, so two calls on the same device in the same
        // millisecond still differ.
        val uuid = RandomStringUtils.randomNumeric(15)
        val timeStamp = System.currentTimeMillis().toString()

        //Fall back to a random number when the device has no Android ID
        if (TextUtils.isEmpty(androidId))
            androidId = RandomStringUtils.randomNumeric(15)

        // The order is random digits, device id, then timestamp. For example, 15 digits plus a
        // 15-digit fallback plus a 13-digit millisecond time gives 43 characters. The initial
        // request and each resend get a fresh value.
        val uniqueId : String = uuid + androidId + timeStamp

        DebugLogger.log(tag, "$uuid + $androidId + $timeStamp")

        return uniqueId
    }

    //endregion

    //region - Request OTP

    private fun requestOtpOnStart() {
        // Without this extra, the description is not styled, no request is sent and mobileNumber
        // stays unassigned.
        if (intent.hasExtra(EXTRA_MOBILE_NUMBER)) {
            mobileNumber = intent.getStringExtra(EXTRA_MOBILE_NUMBER) ?: ""
            val textDesc = resources.getString(R.string.input_otp_desc, mobileNumber)
            val formatted = String.format(textDesc)

            val span = SpannableString(formatted)
            // Where the number sits inside the description text. Both spans below start here and
            // run for the number's length, so only the number is coloured and bolded.
            val startIndex = formatted.indexOf(mobileNumber)

            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.purple_dark)),
                startIndex, startIndex + mobileNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            span.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex, startIndex + mobileNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Shows the styled description, then asks the presenter to send the code with a newly
            // built id.
            lblInputOTP.text = span

            //Request
            presenter.registerAccount(mobileNumber, createUniqueId())
        }

    }

    //endregion

    //region - Setup views

    private fun setupNotif(){
        // Pushes the in-app notification down by the status bar height so it is not drawn under
        // it.
        ViewUtils.setTopMargin(simpleNotif, getStatusBarHeight(this))
    }

    private fun setupViews(){
        //Toolbar
        val title = resources.getString(R.string.input_otp_title).toUpperCase()

        initToolbar(toolbar, title, ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        changeToolbarFont(toolbar)

        //Notif
        setupNotif()

        //Text watcher
        txtInputOTP.addTextChangedListener(otpTextWatcher)

        //Keyboard
        showKeyboard(this, txtInputOTP)

        //Button resend
        setupButtonMargin(this, btnResendOTP, 24)

        // A resend repeats the registration request with a new id. Once startResendTimer has
        // disabled the button, it is clickable again only after that countdown's onFinish.
        btnResendOTP.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.registerAccount(mobileNumber, createUniqueId())
            }
        })
    }

    //endregion

    //region - Submit OTP

    private fun submitOtp() {
        //Request OTP
        presenter.verifyOtp(mobileNumber, txtInputOTP.text.toString())
    }

    //endregion

    //region - Init and DetachView Presenter

    override fun initPresenter () {
        // A new presenter is built on each call. The view is passed both to the constructor and to
        // attachView.
        presenter = RegisterPresenter(this)

        presenter.attachView(this)
    }

    override fun detachPresenter () = presenter.detachView()

    //endregion

    //region - onCreate Method

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_otp)

        //Analytics
        Analytics.ScreenTracker.trackScreen(this, "Phone Login - OTP Verification")

        //Init presenter
        initPresenter()

        //Setup views
        setupViews()

        //Request otp
        requestOtpOnStart()
    }

    //endregion

    //region - Events

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_next, menu)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_next -> {
                // Manual submit from the Next menu action. Empty input and input shorter than six
                // get a toast, and any other length is submitted.
                if (txtInputOTP.text.isEmpty())
                    showLongToast(this, resources.getString(R.string.input_otp_alert_empty))
                else if (txtInputOTP.text.toString().length < 6)
                    showLongToast(this, resources.getString(R.string.input_otp_alert_size))
                else
                    submitOtp()
            }
        }

        // Every item, not just Next, is reported as handled.
        return true
    }

    override fun onBackPressed() {
        // Sets the transition flag before the default back handling closes the screen.
        setAnimateTransition(true)

        super.onBackPressed()
    }

    //endregion

    //region - Progress

    override fun showProgress() {
        // The isFinishing guard keeps presenter callbacks from touching views once the activity is
        // closing.
        if (!isFinishing) {
            constProgressOtp.show()
        }
    }

    override fun hideProgress() {
        constProgressOtp.hide()
    }

    //endregion

    //region - Navigate by user status

    override fun navigateByUserStatus()  {
        // Branches on the user status read from storage. A registered member goes to PIN entry
        // with the transition animation turned off, and anyone else goes to RegisterActivity with
        // this number. Finishing afterwards takes this screen off the back stack.
        if (!isFinishing) {
            //Hide the progress
            hideProgress()

            //Debug
            DebugLogger.log(tag, "user status ${getUser(this).status}")

            //Condition
            if (getUser(this).status.equals("MEMBER_IS_REGISTERED", ignoreCase = true)) {
                setAnimateTransition(false)

                startActivity(InputPINView.createIntentWithFlags(this, false, false))
            } else {
                startActivity(RegisterActivity.createIntent(this, mobileNumber))
            }

            finish()
        }
    }

    //endregion

    //region - Error response

    override fun showError(statusResponse: StatusResponse) {
        // Progress is hidden first. Only for OTP_VALIDATION_FAILED is the field cleared, shaken
        // for 1000 ms and the device vibrated for 500 ms. The message is shown for every error.
        if (!isFinishing) {
            //Hide the progress bar
            hideProgress()

            //Condition for shake animation
            if (statusResponse.errorCode.equals("OTP_VALIDATION_FAILED", ignoreCase = true)) {
                //Set text field to empty
                txtInputOTP.setText("")

                //Shake the edittext
                YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtInputOTP)

                //Vibrate
                this.vibrate2(500)
            }

            //Show the message
            simpleNotif.showNotif(statusResponse.message)
        }
    }

    //endregion

    //region - Start resend timer

    override fun startResendTimer() {
        // Ignored while finishing. Otherwise it disables resend, shows the button, starts a 120000
        // ms countdown that ticks every 1000 ms and hides progress.
        if (!isFinishing) {
            //Set the milliseconds for countdowntimer
            val seconds = ((resendMinutes * resendSeconds) * 1000)

            //Show the alert
            if (btnResendOTP.isEnabled) {
                // The alert label appears only if the button is still enabled at this point,
                // because it is disabled just below.
                lblInputOTPAlert.show()
            }

            //Disable the button
            btnResendOTP.disable()
            btnResendOTP.show()

            //Countdowntimer
            countDownTimer = object : CountDownTimer(seconds.toLong(), 1000) {
                // Splits the remaining time into minutes and seconds within the hour. For example,
                // 95000 ms gives 1 minute and 95 - 60 = 35 seconds, which formats as "01:35". The
                // first tick near 120000 ms shows "02:00".
                override fun onTick(millisUntilFinished: Long) {
                    if (!isFinishing) {
                        val strTimer = String.format(
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                            ),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            )
                        )

                        // Puts the mm:ss text into the resend-code label string.
                        val textFormat = String.format(resources.getString(R.string.input_otp_resend_code), strTimer)

                        btnResendOTP.text = textFormat
                    }
                }

                override fun onFinish() {
                    if (!isFinishing) {
                        // Re-enabling allows another resend. The label keeps whatever the last
                        // tick wrote.
                        btnResendOTP.enable()
                    }
                }
            }.start()

            //Hide progress
            hideProgress()
        }
    }

    //endregion

    //region - Resume and Destroy

    override fun onResume() {
        // Builds and attaches a fresh presenter on every resume, including the first resume right
        // after onCreate.
        super.onResume()

        //Init presenter
        initPresenter()
    }

    override fun onStop() {
        // Detaches the current presenter before the parent handles the stop.
        detachPresenter()

        super.onStop()
    }


    override fun onDestroy() {
        // The isInitialized check avoids an exception when no countdown was ever started. Only the
        // timer last stored in the field is cancelled.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        super.onDestroy()
    }

    //endregion

    //region - Companion object

    companion object {
        /**
         * Key that createIntent writes the number under and requestOtpOnStart reads it back from.
         */
        private const val EXTRA_MOBILE_NUMBER = "mobile_number"

        fun createIntent(context: Context, mobileNumber: String): Intent {
            return Intent(context, InputOTPView::class.java).apply {
                putExtra(getExtraKey(), mobileNumber)
            }
        }

        /**
         * Exposes the extra key to other classes.
         */
        fun getExtraKey(): String {
            return EXTRA_MOBILE_NUMBER
        }

    }

    //endregion
}
