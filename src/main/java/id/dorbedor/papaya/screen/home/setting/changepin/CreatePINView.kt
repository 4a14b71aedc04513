/*
 * Runs a two-step PIN entry using one activity class launched twice. The first instance collects a
 * PIN, then starts a second instance for confirmation with startActivityForResult, passing the
 * first PIN, the current PIN and the register data as extras. The confirming instance compares the
 * two entries. If the register data has no name and no email, it sends the encrypted old and new
 * PINs through PinChangePresenter; otherwise it stores the new credentials on the register data
 * and moves on to SecretQuestionView. A success dialog returns RESULT_OK, which makes the
 * first-step instance finish too.
 */
package id.dorbedor.papaya.screen.home.setting.changepin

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
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.showLongToast
import app.utils.vibrate2
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import app.transaction.util.changeToolbarFont
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.loginregister.register.SecretQuestionView
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.InputPINOTPView
import id.dorbedor.papaya.shared.supportclasses.KeyboardView

class CreatePINView : ForceUpdateActivity(), PinChangeView {

    /**
     * True on the confirmation instance; it chooses the label, the validity rule and what
     * submitPin does.
     */
    private var inputPinAgain: Boolean = false
    private lateinit var currentPIN: String
    /**
     * Empty on the first step until submitPin copies the entry into it. On the confirmation step
     * it holds the PIN entered on the first step.
     */
    private var firstPin: String = ""
    /**
     * Carries registration details between steps. An empty name and email mark the change-PIN flow
     * rather than registration.
     */
    private lateinit var registerData: Register
    private lateinit var presenter: PinChangePresenter

    private val inputListener = object : InputPINOTPView.OnInputListener {
        override fun onInputComplete(input: String) {
        }

        // Any change in fill state clears the alert label, and the delete key is shown only while
        // filled is true.
        override fun onFilledChanged(filled: Boolean) {
            // Hide label
            val lblAlert = findViewById<TextView>(ResourceIds.lblAlertCreatePIN)
            ViewUtils.hide(lblAlert)

            // Show/hide the delete key
            findViewById<KeyboardView>(ResourceIds.keyboardViewPIN).setVisibleDelete(filled)
        }
    }

    companion object {
        private const val EXTRA_CURRENT_PIN = "current_pin"
        private const val EXTRA_IS_INPUT_PIN_AGAIN = "is_input_pin_again"
        private const val EXTRA_FIRST_PIN = "first_pin"
        private const val EXTRA_REGISTER_DATA = "register_data"

        /**
         * Tags the confirmation step's result so onActivityResult can tell it apart from other
         * results.
         */
        private const val REQUEST_CODE_CREATE_PIN = 997

        fun getCurrentPinKey() = EXTRA_CURRENT_PIN
        fun getInputAgainKey() = EXTRA_IS_INPUT_PIN_AGAIN
        fun getFirstPinKey() = EXTRA_FIRST_PIN
        fun getRegisterDataKey() = EXTRA_REGISTER_DATA

        /**
         * Builds the intent for either step; readIntentExtras reads the same four keys back.
         */
        fun createIntent(context: Context, currentPIN: String, inputPinAgain: Boolean, firstPIN: String, register: Register): Intent {
            val intent = Intent(context, CreatePINView::class.java)
            intent.putExtra(getCurrentPinKey(), currentPIN)
            intent.putExtra(getInputAgainKey(), inputPinAgain)
            intent.putExtra(getFirstPinKey(), firstPIN)
            intent.putExtra(getRegisterDataKey(), register)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pin)
        initPresenter()
        setupViews()
        readIntentExtras()
    }

    private fun submitPin() {
        if (isPinValid()) {
            if (inputPinAgain) {
                // Confirmation passed: the new PIN is encrypted once and then used by whichever
                // flow follows.
                val newCredentials = CredentialEncryptor.encrypt(this, findViewById<InputPINOTPView>(ResourceIds.createPIN).input)
                if (registerData.name.isEmpty() && registerData.email.isEmpty()) {
                    val credentials = CredentialEncryptor.encrypt(this, currentPIN)
                    // Change-PIN flow: the current and new PINs both go to the presenter, and its
                    // answer arrives in showResult or showError.
                    presenter.changePin(credentials, newCredentials)
                } else {
                    registerData.credentials = newCredentials
                    // Registration flow: no server call happens here. The encrypted PIN is carried
                    // forward in both the register data and the intent.
                    startActivity(SecretQuestionView.createIntent(this, registerData, newCredentials))
                }
            } else {
                firstPin = findViewById<InputPINOTPView>(ResourceIds.createPIN).input
                setAnimateTransition(false)
                // First step passed: a new instance of this activity handles confirmation, and its
                // RESULT_OK is handled in onActivityResult.
                startActivityForResult(CreatePINView.createIntent(this, currentPIN,true, firstPin, registerData), REQUEST_CODE_CREATE_PIN)
            }
        } else {
            if (inputPinAgain) {
                showLongToast(this, resources.getString(R.string.setting_create_new_pin_again))
            } else {
                showLongToast(this, resources.getString(R.string.setting_create_new_pin))
            }
            shakeInput()
            val inputPIN = findViewById<InputPINOTPView>(ResourceIds.createPIN)
            // Deleting until the first field is empty clears every digit, so an entry of n digits
            // takes n deletions.
            while (!inputPIN.isFirstFieldEmpty()) {
                inputPIN.deleteLastDigit()
            }
        }
    }

    private fun shakeInput() {
        // Shakes the PIN field for 1000 ms and calls vibrate2 with 500 to signal a rejected entry.
        YoYo.with(Techniques.Shake)
            .duration(1000)
            .playOn(findViewById<InputPINOTPView>(ResourceIds.createPIN))
        this.vibrate2(500)
    }

    private fun readIntentExtras() {
        // Missing extras fall back to an empty PIN, false, and a new Register, so a bare intent
        // opens the first step.
        currentPIN = intent.getStringExtra(EXTRA_CURRENT_PIN) ?: ""
        inputPinAgain = intent.getBooleanExtra(EXTRA_IS_INPUT_PIN_AGAIN, false)
        firstPin = intent.getStringExtra(EXTRA_FIRST_PIN) ?: ""
        registerData = intent.getParcelableExtra(EXTRA_REGISTER_DATA) ?: Register()

        if (inputPinAgain) {
            findViewById<TextView>(ResourceIds.lblInputPIN).text = resources.getString(R.string.setting_create_new_pin_again)
        } else {
            findViewById<TextView>(ResourceIds.lblInputPIN).text = resources.getString(R.string.setting_create_new_pin)
        }
    }

    private fun setupViews() {
        // Create PIN
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        val navIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, "", navIconDrawable)

        changeToolbarFont(toolbar)

        findViewById<InputPINOTPView>(ResourceIds.createPIN).setVisibleInput(false)
        findViewById<InputPINOTPView>(ResourceIds.createPIN).setOnInputListener(inputListener)
        // Input comes only from this on-screen KeyboardView, whose digit and delete keys are
        // forwarded to the PIN field.
        findViewById<KeyboardView>(ResourceIds.keyboardViewPIN).setOnClickKeyboard(object: KeyboardView.KeyboardListener {
            override fun onDigit(value: String) {
                findViewById<InputPINOTPView>(ResourceIds.createPIN).addDigit(value)
            }

            override fun onDelete() {
                findViewById<InputPINOTPView>(ResourceIds.createPIN).deleteLastDigit()
            }
        })
    }

    private fun isPinValid(): Boolean {
        // On the confirmation step the entry must equal firstPin. On the first step only a full
        // entry passes.
        if (inputPinAgain) {
            // For example, a first entry of 1234 and a confirmation of 1243 are unequal, so
            // submitPin rejects the entry and clears the field.
            return firstPin == findViewById<InputPINOTPView>(ResourceIds.createPIN).input
        }
        return findViewById<InputPINOTPView>(ResourceIds.createPIN).isLastFieldFilled()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_register, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // Only the next action submits; every item, this one or not, is reported as handled.
            R.id.action_next -> {
                submitPin()
                return true
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CREATE_PIN -> {
                // Only a success from the confirmation instance closes this first step. Any other
                // result leaves it open for a new entry.
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        setAnimateTransition(true)
        super.onBackPressed()
    }

    // Presenter
    override fun onResume() {
        super.onResume()
        // A new presenter is attached on each resume because onStop detaches the old one. A call
        // still pending from before onStop reports to the detached presenter and is dropped.
        initPresenter()
    }

    override fun onStop() {
        releasePresenter()
        super.onStop()
    }

    fun initPresenter() {
        presenter = PinChangePresenter(this)
        presenter.attachView(this)
    }

    fun releasePresenter() {
        presenter.detachView()
    }

    override fun showResult(status: String) {
        // The presenter posts results later, so the activity may already be closing; in that case
        // nothing is shown.
        if (isFinishing) {
            return
        }

        when (status) {
            "SUCCESS" -> {
                val title = resources.getString(R.string.app_name)
                val desc = resources.getString(R.string.setting_create_new_pin_success)
                showSuccessDialog(title, desc)
            }
            else -> {
                showError(StatusResponse())
            }
        }
        hideLoading()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (isFinishing) {
            return
        }

        // An empty message shows no toast, but the field is still shaken and cleared.
        if (statusResponse.message.isNotEmpty()) {
            showLongToast(this, statusResponse.message)
        }
        hideLoading()
        shakeInput()
        val inputPIN = findViewById<InputPINOTPView>(ResourceIds.createPIN)
        while (!inputPIN.isFirstFieldEmpty()) {
            inputPIN.deleteLastDigit()
        }
    }

    private fun showSuccessDialog(title: String, desc: String) {
        val alertDialog = Dialog(this, R.style.DialogSlideAnim)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setContentView(R.layout.dialog_alert_logout)
        // The dialog cannot be cancelled, so OK is the only way out. OK sets RESULT_OK before
        // finishing, which closes the first-step instance as well.
        alertDialog.setCancelable(false)
        val date = alertDialog.findViewById<TextView>(R.id.lblDialogTitle)
        val time = alertDialog.findViewById<TextView>(R.id.lblDialogDesc)
        val ok = alertDialog.findViewById<Button>(R.id.btnDialogOK)

        date.text = title
        time.text = desc

        ok.setOnClickListener {
            alertDialog.dismiss()
            setResult(Activity.RESULT_OK)
            finish()
        }

        if (!isFinishing) {
            alertDialog.show()
        }
    }

    override fun showLoading() {
        val progressBar = findViewById<ProgressBar>(ResourceIds.progressBarCreatePIN)
        ViewUtils.show(progressBar)
    }

    fun hideLoading() {
        val progressBar = findViewById<ProgressBar>(ResourceIds.progressBarCreatePIN)
        ViewUtils.hide(progressBar)
    }
}
