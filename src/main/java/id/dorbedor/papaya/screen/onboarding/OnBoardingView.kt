/*
 * Runs the onboarding screen: a four-page ViewPager with an indicator, and a button that skips to
 * the last page and then leads to login or PIN entry. On dev application ids it also offers a
 * hidden dialog for changing the base URL. onCreate checks the launch intent for an
 * invalid-security-key status, builds the pager, and then sets up developer mode. The page-change
 * listener swaps the button's label and action as pages change. navigateNext picks the next screen
 * from the stored user's status, msisdn, uid and token.
 */
package id.dorbedor.papaya.screen.onboarding

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.utils.ConfigHelper
import app.utils.animateIn
import app.utils.isVisible
import app.utils.setVisible
import app.utils.showShortToast
import app.utils.vibrate2
import app.transaction.util.getBaseUrl
import app.storage.getUser
import app.storage.removeUser
import app.dialog.ForceUpdateActivity
import id.dorbedor.baseapp.supportclasses.ActivityHelper
import id.dorbedor.baseapp.supportclasses.FragmentListAdapter
import id.dorbedor.papaya.app.BuildConfig
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.screen.loginregister.LoginRegisterView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnBoardingView : ForceUpdateActivity() {

    private val tag = OnBoardingView::class.java.simpleName

    // This stays null unless setupDeveloperMode creates it, so the forwards in onPause and
    // onResume do nothing on other builds.
    private var devMode: ActivityHelper? = null
    private lateinit var viewPagerAdapter: FragmentListAdapter

    // region viewpager listener

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Index 3 is the last of the four pages. On any other page the button skips there; on the
        // last page it leaves onboarding through navigateNext.
        override fun onPageSelected(position: Int) {
            DebugLogger.log(tag, "onPageChangeListener : " + position)
            if (position != 3) {
                btnOnboardingLoginRegis.text = getString(R.string.onboarding_login_skip)
                btnOnboardingLoginRegis.setOnClickListener {
                    vpOnboarding.setCurrentItem(3, true)
                }

            } else {
                btnOnboardingLoginRegis.text = getString(R.string.onboarding_login_register)
                btnOnboardingLoginRegis.setOnClickListener {
                    navigateNext()
                }
            }
        }
    }

    private fun setupDeveloperMode() {
        // Both conditions must hold: the application id contains "dev" in any letter case, and the
        // stored member is incomplete as judged by isMemberIncomplete.
        if (BuildConfig.APPLICATION_ID.contains("dev", true) && isMemberIncomplete()) {
            devMode = ActivityHelper(this) //kodingan buat dev mode
            // The dialog and its buttons share this flag, so a repeated trigger does not stack a
            // second dialog while one is open. Either button resets it.
            var dialogShown = false
            devMode?.setCallback(object : ActivityHelper.Callback {
                override fun onDevModeTriggered() {
                    this@OnBoardingView.vibrate2(500)

                    fun showDevDialog() {
                        val dialog: AlertDialog.Builder =
                            AlertDialog.Builder(this@OnBoardingView)
                        dialog.setTitle("Developer Mode")
                        dialog.setMessage("Base Url saat ini. Silahkan ganti dengan url yang anda inginkan!")
                        dialog.setCancelable(false)

                        val input = EditText(this@OnBoardingView)
                        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                            50,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        input.layoutParams = lp
                        input.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        input.inputType = InputType.TYPE_CLASS_TEXT
                        input.hint = "contoh (http://192.168.1.7:8888)"
                        // The field is prefilled with the current base URL and the cursor is
                        // placed at its end, so the URL can be edited in place.
                        input.setText(
                            getBaseUrl(this@OnBoardingView)
                        )
                        input.setSelection(
                            input.text.length
                        )
                        dialog.setView(input)

                        dialog.setPositiveButton("YES") { _, _ ->
                            if (input.text.toString().isEmpty()) {
                                showShortToast(this@OnBoardingView, "Masukkan Base Url!")
                            } else {
                                ConfigHelper.put(
                                    this@OnBoardingView,
                                    "BASE_URL",
                                    input.text.toString()
                                )
                                showShortToast(this@OnBoardingView, "Base Url berhasil diganti!")
                            }
                            dialogShown = false
                        }

                        dialog.setNegativeButton("NO") { _, _ ->
                            dialogShown = false
                        }

                        // The dialog is skipped when the activity is finishing or when a developer
                        // dialog is already showing.
                        if (!isFinishing && !dialogShown) {
                            dialog.show()
                            dialogShown = true
                        }
                    }

                    showDevDialog()
                }
            })
        }
    }

    private fun setupButtons() {
        setupViewPager(vpOnboarding)
        // onPageSelected does not run for the first page shown, so the starting skip action is set
        // here. The page-change listener replaces it as pages change.
        btnOnboardingLoginRegis.setOnClickListener {
            vpOnboarding.setCurrentItem(3, true)
        }
        // The big button appears only when the indicator and the small button are both hidden, and
        // it always goes straight to navigateNext.
        btnOnboardingLoginRegisBig.setVisible(!vpOnboardingIndicator.isVisible && !btnOnboardingLoginRegis.isVisible)
        btnOnboardingLoginRegisBig.setOnClickListener {
            navigateNext()
        }

    }

    private fun setupViewPager(viewPager: ViewPager?) {
        // A limit of 4 keeps all four page fragments in memory, so swiping back does not rebuild
        // them.
        viewPager?.offscreenPageLimit = 4

        viewPagerAdapter = FragmentListAdapter(supportFragmentManager)
        viewPagerAdapter.addFragment(OnBoardingPageFragment.newInstance(1))
        viewPagerAdapter.addFragment(OnBoardingPageFragment.newInstance(2))
        viewPagerAdapter.addFragment(OnBoardingPageFragment.newInstance(3))
        viewPagerAdapter.addFragment(OnBoardingPageFragment.newInstance(4))
        viewPager?.adapter = viewPagerAdapter
        viewPager?.addOnPageChangeListener(pageChangeListener)

        vpOnboardingIndicator.setViewPager(viewPager)

        // style the page indicator
        val density = resources.displayMetrics.density
        vpOnboardingIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.beranda_indicator_stroke))
        vpOnboardingIndicator.setPageColor(ContextCompat.getColor(this, R.color.onboarding_indicator_page))
        vpOnboardingIndicator.setFillColor(ContextCompat.getColor(this, R.color.peach))
        // The stroke width and radius are given in dp and scaled by density. At density 2.0, the
        // stroke is 2 px and the dots have a 10 px radius.
        vpOnboardingIndicator.setStrokeWidth(1 * density)
        vpOnboardingIndicator.setRadius(5 * density)

        animateIn(vpOnboardingIndicator)
        animateIn(btnOnboardingLoginRegis)
    }

    private fun showInvalidKeyDialog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Start your dialog without title bar.
        // The background is fully transparent, so only the custom layout's own shapes show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.setContentView(R.layout.dialog_alert_logout) //Setting The Layout for normal dialog
        dialog.setCancelable(false) //on True makes the cancelable dialog and false for not cancelable dialog

        //Now lets connect the to label and button to the actual widget
        val lblDesc = dialog.findViewById<TextView>(R.id.lblDialogDesc)
        val btnOK = dialog.findViewById<Button>(R.id.btnDialogOK)
        val desc = resources.getString(R.string.setting_logout_dialog_invalid_security_key)
        // The app name fills the placeholder in the string.
        val strDesc = desc.format(resources.getString(R.string.app_name))
        lblDesc.text = strDesc

        //Now make the magic of handling the button
        btnOK.setOnClickListener {
            //action on button click
            removeUser(this)
            // The stored user is removed before the dialog closes. Since the dialog is not
            // cancelable, this button is the only way to close it.
            dialog.dismiss()
        }

        if (!isFinishing) {
            // Tracking is turned off only when the dialog is actually shown.
            Analytics.setTrackingEnabled(this, false)
            dialog.show()
        }
    }

    private fun checkInvalidSecurityKey() {
        // Only the exact invalid-security-key status opens the dialog; any other status, or no
        // status, is ignored.
        if (intent.hasExtra("status")) {
            val status = intent.getStringExtra("status")
            when (status) {
                "id.dorbedor.papaya.app.INVALID_SECURITY_KEY" -> {
                    showInvalidKeyDialog()
                }

            }
        }
    }

    // Any one of these makes the member incomplete: an empty status, a not-found or not-paired
    // status in any letter case, or an empty msisdn or uid. The result gates developer mode, and
    // the same checks form navigateNext's first branch.
    private fun isMemberIncomplete() : Boolean {
        //is member not started yet
        return getUser(this).status.isEmpty() ||
                //is member not found
                getUser(this).status.equals("MEMBER_NOT_FOUND", true) ||
                //is member not paired yet
                getUser(this).status.equals("MEMBER_NOT_PAIRED", true) ||
                //is have msisdn
                getUser(this).msisdn.isEmpty() ||
                //is have uid
                getUser(this).uid.isEmpty()
    }

    private fun navigateNext() {
        // The branches are checked in order, so an incomplete member goes to login/register even
        // when its status would match the second branch. For example, status MEMBER_IS_REGISTERED
        // with an empty uid hits the first branch, clears the user and opens LoginRegisterView.
        when {
            //is member not started yet
            getUser(this).status.isEmpty() ||
                    //is member not found
                    getUser(this).status.equals("MEMBER_NOT_FOUND", true) ||
                    //is member not paired yet
                    getUser(this).status.equals("MEMBER_NOT_PAIRED", true) ||
                    //is have msisdn
                    getUser(this).msisdn.isEmpty() ||
                    //is have uid
                    getUser(this).uid.isEmpty() -> {
                removeUser(this)

                startActivity(LoginRegisterView.Launcher.createIntent(this))
            }
            //is member is registered
            getUser(this).status.equals("MEMBER_IS_REGISTERED", true) ||
                    //is member already registered
                    getUser(this).status.equals("MEMBER_ALREADY_REGISTERED", true) ||
                    //has no token
                    getUser(this).token.isEmpty() -> {
                // A registered member, or any complete member with no token, keeps the stored user
                // and is sent to PIN entry with both arguments false.
                startActivity(InputPINView.createIntentWithFlags(this, false, false))
            }
            else -> {
                // Any other complete member with a token is also cleared and sent to
                // login/register.
                removeUser(this)
                startActivity(LoginRegisterView.Launcher.createIntent(this))
            }
        }
    }

    // endregion


    // region Activity life cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is called before super.onCreate, so the setting is in place when the base
        // activity's onCreate runs.
        setAnimateTransition(false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        Analytics.trackScreen(this, "Onboarding")
        checkInvalidSecurityKey()
        setupButtons()
        // Developer mode reads the stored user only at this point, so a later change to the user
        // does not enable or disable it.
        setupDeveloperMode()
    }

    override fun onPause() {
        super.onPause()
        devMode?.onPause()
    }

    override fun onResume() {
        super.onResume()
        devMode?.onResume()
    }

    // endregion

    companion object Navigator {

        // region Navigation helper


        fun createIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, OnBoardingView::class.java)
            if (clearTask) {
                // NEW_TASK together with CLEAR_TASK clears the existing task, so onboarding
                // becomes its only activity. Without clearTask, the intent adds no flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            return intent
        }

        fun createIntentWithStatus(context: Context, status: String, clearTask: Boolean): Intent {
            val intent = Intent(context, OnBoardingView::class.java)
            // checkInvalidSecurityKey reads this status extra in onCreate.
            intent.putExtra("status", status)

            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            return intent
        }

        // endregion
    }
}
