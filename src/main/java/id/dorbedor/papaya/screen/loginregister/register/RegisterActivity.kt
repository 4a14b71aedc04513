/*
 * Runs a three-step sign-up flow in one screen: a profile form, then a PIN entry, then a repeat of
 * that PIN, each shown as a fragment in the same container. The pageStatus string is the shared
 * state that the next menu action, back handling, progress-bar updates and saved state all branch
 * on, and its values double as fragment tags. Name, email and an encrypted credential build up in
 * a Register object through public setters and verifyPin. On the last step, the phone number and
 * uid of the stored user are added and the object goes to the presenter, whose success or failure
 * callbacks update the screen.
 */
package id.dorbedor.papaya.screen.loginregister.register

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
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.utils.ViewUtils
import app.utils.showLongToast
import app.dialog.ForceUpdateActivity
import app.storage.getUser
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker

/**
 * Hosts the registration steps and acts as the view that RegisterPresenter reports back to.
 */
class RegisterActivity : ForceUpdateActivity(), RegisterView {

    /**
     * These three strings are both the pageStatus values and the fragment and back-stack tags, so
     * lookups by tag depend on them staying equal.
     */
    private val pageInfoProfile = "info_profile"
    private val pageCreatePin = "create_pin"
    private val pageRecreatePin = "recreate_pin"

    private var pageStatus = pageInfoProfile

    private lateinit var fragmentManager: FragmentManager

    private lateinit var register: Register
    /**
     * Holds the PIN from the first entry so the confirm step can compare against it; it stays
     * empty until setFirstPin is called.
     */
    private var firstPin = ""

    private lateinit var presenter: RegisterPresenter

    companion object {

        private val MOBILE_NUMBER_KEY = "mobile_number"

        fun getExtraKey(): String {
            return MOBILE_NUMBER_KEY
        }

        /**
         * The mobile number goes in under the key from getExtraKey, so a reader using that key
         * gets the same value.
         */
        fun createIntent(context: Context, mobileNumber: String): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra(getExtraKey(), mobileNumber)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        attachPresenter()
        initViews()
    }

    /**
     * Android calls this after onCreate, so the values restored here replace the fresh Register
     * and default page that initViews set; a missing page_status becomes an empty string, which
     * matches no branch in restorePageState or the menu handler.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        pageStatus = savedInstanceState.getString("page_status") ?: ""
        register = savedInstanceState.getParcelable<Register>("register") ?: Register()
        firstPin = savedInstanceState.getString("first_PIN") ?: ""
    }

    /**
     * Saves the step, the partly filled Register and the first PIN so a rebuilt activity can
     * continue at the same step.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("page_status", pageStatus)
        outState.putParcelable("register", register)
        outState.putString("first_PIN", firstPin)
    }

    /**
     * A new presenter is created and attached on every resume, to pair with the detach in onStop,
     * and the step indicators are redrawn from pageStatus.
     */
    override fun onResume() {
        super.onResume()
        attachPresenter()
        restorePageState()
    }

    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    /**
     * The fragment back stack is popped first, then pageStatus steps back one page; leaving the
     * create-PIN step also shows the create-PIN label and icon again and resets progress to 0.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (pageStatus == pageRecreatePin) {
            pageStatus = pageCreatePin
        } else if (pageStatus == pageCreatePin) {
            ViewUtils.show(findViewById<TextView>(R.id.lblCreatePIN))
            ViewUtils.show(findViewById<ImageView>(R.id.imgCreatePIN))
            findViewById<ProgressBar>(R.id.progressBarTimelineRegister).progress = 0
            pageStatus = pageInfoProfile
        } else if (pageStatus == pageInfoProfile) {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_register, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    //next action of the register menu, moves to the following registration step
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch moves forward only if the current step's fragment is found by its tag and
        // its own validation passes, so a failed check leaves pageStatus unchanged.
        if (item.itemId == R.id.action_next) {
            if (pageStatus == pageInfoProfile) {
                if (fragmentManager.findFragmentByTag(pageInfoProfile) != null) {
                    val fragment = fragmentManager.findFragmentByTag(pageInfoProfile) as RegisterInfoFragment
                    if (fragment.validateForm()) {
                        showFragment(CreatePinFragment.newInstance(false), pageCreatePin)
                        ViewUtils.hide(findViewById<TextView>(R.id.lblCreatePIN))
                        ViewUtils.hide(findViewById<ImageView>(R.id.imgCreatePIN))
                        findViewById<ProgressBar>(R.id.progressBarTimelineRegister).progress = 1
                        pageStatus = pageCreatePin
                        ScreenTracker.track(this, "Register - PIN")
                    }
                }
            } else if (pageStatus == pageCreatePin) {
                if (fragmentManager.findFragmentByTag(pageCreatePin) != null) {
                    val fragment = fragmentManager.findFragmentByTag(pageCreatePin) as CreatePinFragment
                    if (fragment.validatePin()) {
                        showFragment(CreatePinFragment.newInstance(true), pageRecreatePin)
                        pageStatus = pageRecreatePin
                        ScreenTracker.track(this, "Register - PIN Confirm")
                    }
                }
            } else if (pageStatus == pageRecreatePin) {
                if (fragmentManager.findFragmentByTag(pageRecreatePin) != null) {
                    val fragment = fragmentManager.findFragmentByTag(pageRecreatePin) as CreatePinFragment
                    // For example, a first PIN of 1234 and a confirm of 1234 lets verifyPin store
                    // an encrypted credential, so credentials is non-empty and the request is
                    // sent.
                    if (fragment.validatePin()) {
                        // credentials are only set once both PIN entries matched
                        if (register.credentials.isNotEmpty()) {
                            submitRegister()
                        }
                    }
                }
            }
        }
        // True is returned for every item, including ones other than action_next.
        return true
    }

    /**
     * Sets the labels, icons and progress bar to match pageStatus; both PIN steps share the same
     * look, with progress at 1, while the profile step uses 0.
     */
    private fun restorePageState() {
        when {
            pageStatus == pageRecreatePin -> {
                ViewUtils.hide(findViewById<TextView>(R.id.lblCreatePIN))
                ViewUtils.hide(findViewById<ImageView>(R.id.imgCreatePIN))
                ViewUtils.hide(findViewById<TextView>(R.id.lblInfoProfile))
                ViewUtils.hide(findViewById<ImageView>(R.id.imgInfoProfile))
                findViewById<ProgressBar>(R.id.progressBarTimelineRegister).progress = 1
            }
            pageStatus == pageCreatePin -> {
                ViewUtils.hide(findViewById<TextView>(R.id.lblCreatePIN))
                ViewUtils.hide(findViewById<ImageView>(R.id.imgCreatePIN))
                ViewUtils.hide(findViewById<TextView>(R.id.lblInfoProfile))
                ViewUtils.hide(findViewById<ImageView>(R.id.imgInfoProfile))
                findViewById<ProgressBar>(R.id.progressBarTimelineRegister).progress = 1
            }
            pageStatus == pageInfoProfile -> {
                ViewUtils.show(findViewById<TextView>(R.id.lblCreatePIN))
                ViewUtils.show(findViewById<ImageView>(R.id.imgCreatePIN))
                ViewUtils.hide(findViewById<TextView>(R.id.lblInfoProfile))
                ViewUtils.hide(findViewById<ImageView>(R.id.imgInfoProfile))
                findViewById<ProgressBar>(R.id.progressBarTimelineRegister).progress = 0
            }
        }
    }

    /**
     * The toolbar uses the register title and back icon; the info-profile label and icon start
     * hidden.
     */
    private fun initViews() {
        initToolbar(findViewById<Toolbar>(R.id.toolbar),
                findViewById<TextView>(R.id.lblToolbarTitle),
                resources.getString(R.string.register_title),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)

        //hide info profile label and image
        ViewUtils.hide(findViewById<TextView>(R.id.lblInfoProfile))
        ViewUtils.hide(findViewById<ImageView>(R.id.imgInfoProfile))

        fragmentManager = supportFragmentManager
        // A fresh Register is made here on every create; restored state replaces it afterwards
        // when present.
        register = Register()
        if (pageStatus == pageInfoProfile) {
            // The tag check stops a second profile fragment from being added when the fragment
            // manager has already restored one.
            if (fragmentManager.findFragmentByTag(pageInfoProfile) == null) {
                showProfileFragment(register)
            }
        }
    }

    /**
     * Replacing and adding to the back stack under the same tag lets the back button return to the
     * previous step with reverse slide animations.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)

        fragmentTransaction.replace(R.id.frameRegistration, fragment, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it opens the home screen.
     */
    private fun showSuccessDialog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_success_register_old)
        dialog.setCancelable(false)
        dialog.findViewById<Button>(R.id.btnOK).setOnClickListener {
            dialog.dismiss()
            startActivity(HomeView.newIntent(this, true))
        }

        // Showing a dialog on an activity that is finishing is skipped.
        if (!isFinishing) dialog.show()
    }

    private fun showProfileFragment(register: Register) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_down_up, R.anim.slide_down_down)
        fragmentTransaction.add(R.id.frameRegistration, RegisterInfoFragment.newInstance(register), pageInfoProfile)
        // The first page is kept off the back stack, so popping the PIN steps brings back this
        // same profile fragment.
        fragmentTransaction.disallowAddToBackStack()
        fragmentTransaction.commit()

        ScreenTracker.track(this, "Register - Profile")
    }

    private fun submitRegister() {
        ViewUtils.hideKeyboard(this)

        // The msisdn and uid come from the stored user rather than from the extra passed in
        // createIntent.
        register.msisdn = getUser(this).msisdn
        register.uid = getUser(this).uid
        presenter.register(register)
    }

    fun attachPresenter() {
        presenter = RegisterPresenter(this)
        presenter.attach(this)
    }

    /**
     * This must follow attachPresenter, because presenter is a lateinit field.
     */
    fun detachPresenter() {
        presenter.detach()
    }

    //setters for the registration data
    fun setFirstPin(pin: String) {
        firstPin = pin
    }

    /**
     * Writes straight into the shared Register that is later sent by submitRegister.
     */
    fun setNameAndEmail(name: String, email: String) {
        register.name = name
        register.email = email
    }

    /**
     * Presenter callback that hides the spinner and shows the server message, unless the activity
     * is already finishing.
     */
    override fun onRegisterFailed(statusResponse: StatusResponse) {
        if(!isFinishing) {
            hideLoading()
            showLongToast(this, statusResponse.message)
        }
    }

    /**
     * The PIN is encrypted and saved as credentials only when it equals firstPin; on a mismatch,
     * any credentials saved earlier stay as they were.
     */
    fun verifyPin(pin: String): Boolean {
        if (firstPin == pin) {
            val credential = CredentialEncryptor.encrypt(this, pin)
            register.credentials = credential
        }
        return (firstPin == pin)
    }

    override fun showLoading() {
        if(!isFinishing) {
            ViewUtils.show(findViewById<ProgressBar>(R.id.progressBarRegister))
        }
    }

    fun hideLoading() {
        ViewUtils.hide(findViewById<ProgressBar>(R.id.progressBarRegister))
    }

    //get view result from presenter
    override fun onRegisterSuccess(data: User) {
        // Presenter callback; the finishing check keeps the success dialog from opening on a
        // screen that is being closed.
        if(!isFinishing) {
            hideLoading()
            showSuccessDialog()
        }
    }
}
