/*
 * Shows the settings screen of the home area. The profile header is filled first from the stored
 * user and then again by the presenter, which loads the profile only when a token exists. Every
 * toolbar button and row sends its clicks to one onClick. That method ignores taps while the
 * progress bar is visible; otherwise it opens another screen, a share chooser, a contact dialog or
 * a logout confirmation. The presenter is attached in initPresenter and onResume and detached in
 * onPause, onStop and onDetach. A finished profile edit returns through onActivityResult, which
 * reloads the profile.
 */
package id.dorbedor.papaya.screen.home.setting

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.dialog.showContactDialog
import app.storage.getUser
import app.utils.ViewUtils
import app.utils.getInitials
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Profile
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.home.beranda.banktransfer.BankTransferListView
import id.dorbedor.papaya.screen.home.setting.devices.DevicesView
import id.dorbedor.papaya.screen.home.setting.favourite.FavouriteView
import id.dorbedor.papaya.screen.home.setting.updateprofile.UpdateProfileView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import java.util.Locale

class SettingFragment : Fragment(), SettingProfileView, View.OnClickListener {
    companion object Factory {
        /**
         * Ties the update-profile launch in onClick to the branch in onActivityResult, so both
         * places must use this same value.
         */
        private const val REQUEST_UPDATE_PROFILE = 789

        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    private val TAG = SettingFragment::class.java.simpleName

    private lateinit var viewContainer: View
    private lateinit var presenter: SettingPresenter
    /**
     * Holds the last profile passed to showProfile. It starts with an empty name, so the
     * update-profile row does nothing until a profile with a name arrives.
     */
    private var profile = Profile()

    /**
     * Copies the stored user into a new Profile and replaces each missing field with an empty
     * string, so the header can fill before the presenter answers. With no context or no stored
     * user, the name is empty and showProfile leaves the labels as they are.
     */
    private fun loadUserProfile() {
        val profile = Profile()
        val cachedUser = context?.let { getUser(it) }
        profile.email = cachedUser?.email ?: ""
        profile.groupId = cachedUser?.groupId ?: ""
        profile.name = cachedUser?.name ?: ""
        profile.phone = cachedUser?.msisdn ?: ""
        showProfile(profile)
    }

    /**
     * Both dialog listener classes only dismiss the dialog, so closing or cancelling never sends
     * the logout broadcast.
     */
    private class DialogCloseListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    private class DialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Needs viewContainer to be inflated already. It pads the title bar by the status bar height,
     * swaps the back button for a logout button and hides the bank transfer row and its divider.
     */
    private fun setupViews() {
        viewContainer.findViewById<TextView>(R.id.lblToolbarTitle).text =
            resources.getString(R.string.setting_title).uppercase(Locale.getDefault())

        ViewUtils.setPaddingTop(viewContainer.findViewById(R.id.constTitle), activity?.let { ViewUtils.getStatusBarHeight(it) } as Int)
        ViewUtils.hide(viewContainer.findViewById(R.id.btnToolbarBack))
        ViewUtils.show(viewContainer.findViewById(R.id.btnToolbarLogout))
        ViewUtils.hide(viewContainer.findViewById(R.id.imgToolbarBg))

        ViewUtils.hide(viewContainer.findViewById(R.id.dividerBankTransfer))
        ViewUtils.hide(viewContainer.findViewById(R.id.constBankTransfer))

        // Every view shares this fragment as its listener, so onClick tells them apart by
        // comparing the clicked view with each one looked up by id.
        viewContainer.findViewById<ImageButton>(R.id.btnToolbarLogout).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constProfileAvatar).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constUpdateProfile).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constChangePIN).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constDeviceList).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constFavourite).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constBankTransfer).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constUpdateService).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constServiceHelp).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constServiceCall).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constChangeLanguage).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constShareApp).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constAboutTWC).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constLogout).setOnClickListener(this)
        viewContainer.findViewById<ConstraintLayout>(R.id.constLogoutChangeNumber).setOnClickListener(this)
    }

    /**
     * Builds the confirmation dialog for both cases. The changeNumber flag picks the title and
     * description text and later the broadcast action.
     */
    private fun showLogoutDialog(changeNumber: Boolean) {
        val mDialog = Dialog(context as Context, R.style.DialogSlideAnim)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.setContentView(R.layout.dialog_logout)

        if (changeNumber) {
            mDialog.findViewById<TextView>(R.id.lblDialogTitle).text = resources.getString(R.string.setting_logout_dialog_title_change_sim)
            mDialog.findViewById<TextView>(R.id.lblDialogDesc).text = resources.getString(R.string.setting_logout_dialog_desc_change_sim)
        } else {
            mDialog.findViewById<TextView>(R.id.lblDialogTitle).text = resources.getString(R.string.setting_logout_dialog_title)
            mDialog.findViewById<TextView>(R.id.lblDialogDesc).text = resources.getString(R.string.setting_logout_dialog_desc)
        }

        mDialog.findViewById<ImageButton>(R.id.btnDialogClose).setOnClickListener(DialogCloseListener(mDialog))
        mDialog.findViewById<Button>(R.id.btnDialogCancel).setOnClickListener(DialogCancelListener(mDialog))
        // Dismisses first and then, only for a number change, marks the analytics tracker as
        // logged out. It then broadcasts an empty message whose action depends on changeNumber,
        // for example false gives the plain LOGOUT action.
        mDialog.findViewById<Button>(R.id.btnDialogOK).setOnClickListener {
            mDialog.dismiss()
            activity?.let { context ->
                if (changeNumber) {
                    Analytics.ScreenTracker.setLoggedIn(context, false)
                }
            }
            activity?.sendBroadcast(
                StatusBroadcastReceiver.createMessageIntent(
                    context as Context, "",
                    if (changeNumber) {
                        "id.dorbedor.papaya.app.CHANGE_NUMBER"
                    } else {
                        "id.dorbedor.papaya.app.LOGOUT"
                    }
                )
            )
        }

        // Shows the dialog only while the fragment is attached to its activity, so a dialog built
        // after detaching is never displayed.
        if (isAdded) {
            mDialog.show()
        }
    }

    /**
     * The order matters. The layout must be inflated before loadUserProfile, because showProfile
     * writes into its labels. setupViews then registers the click listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewContainer = inflater.inflate(R.layout.fragment_setting, container, false)
        loadUserProfile()
        initPresenter()
        setupViews()

        return viewContainer
    }

    /**
     * Detaches the presenter, so its later results no longer reach this view until attachView is
     * called again.
     */
    override fun onDetach() {
        presenter.detachView()
        super.onDetach()
    }

    /**
     * Calls onDetach directly, so the presenter is detached whenever the fragment leaves the
     * foreground. onResume reattaches it.
     */
    override fun onPause() {
        onDetach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    /**
     * Detaches the presenter in the same way as onPause.
     */
    override fun onStop() {
        onDetach()
        super.onStop()
    }

    /**
     * Builds the presenter from the host activity and attaches it. It loads the profile only when
     * the stored user has a non-empty token; a missing user or a null token skips the request.
     */
    fun initPresenter() {
        presenter = SettingPresenter(activity as Context)
        presenter.attachView(this)
        if (context?.let { getUser(it) }?.token?.isNotEmpty() == true) {
            presenter.loadProfile()
        }
    }

    /**
     * Does nothing once the fragment is detached. An empty message shows no toast, but the
     * progress bar is hidden in either case.
     */
    override fun showError(statusResponse: StatusResponse) {
        if (isAdded) {
            if (statusResponse.message.isNotEmpty()) {
                activity?.let { context -> showLongToast(context, statusResponse.message) }
            }
            hideLoading()
        }
    }

    /**
     * While this progress bar is visible, onClick ignores every tap.
     */
    override fun showLoading() {
        ViewUtils.show(viewContainer.findViewById<ProgressBar>(R.id.progressBarSetting))
    }

    fun hideLoading() {
        ViewUtils.hide(viewContainer.findViewById<ProgressBar>(R.id.progressBarSetting))
    }

    /**
     * Stores the profile even if its name is empty, but rewrites the initials, name and number
     * labels only when the name is non-empty. It always hides loading while attached.
     */
    override fun showProfile(profileResponse: Profile) {
        if (isAdded) {
            profile = profileResponse

            val name: String = profileResponse.name
            if (name.isNotEmpty()) {
                viewContainer.findViewById<TextView>(R.id.lblInitialProfileName).text = name.getInitials()
                viewContainer.findViewById<TextView>(R.id.lblProfileName).text = name
                viewContainer.findViewById<TextView>(R.id.lblProfileNumber).text = profile.phone
            }
            hideLoading()
        }
    }

    /**
     * Each branch compares the tapped view with the view found by id. Taps on the avatar,
     * update-service and change-language rows reach branches that have no action.
     */
    override fun onClick(view: View?) {
        if (!ViewUtils.isVisible(viewContainer.findViewById<ProgressBar>(R.id.progressBarSetting))) {

            if (view == viewContainer.findViewById<ImageButton>(R.id.btnToolbarLogout)) {
                showLogoutDialog(false)

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constProfileAvatar)) {
                // No action

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constUpdateProfile)) {
                // Opens the editor only once a profile with a name has arrived. It passes the
                // initials currently shown, so the editor gets the same initials as the header.
                if (!ViewUtils.isVisible(viewContainer.findViewById<ProgressBar>(R.id.progressBarSetting))) {
                    if (profile.name.isNotEmpty()) {
                        startActivityForResult(
                            UpdateProfileView.createIntent(
                                activity as Context,
                                profile,
                                viewContainer.findViewById<TextView>(R.id.lblInitialProfileName).text.toString()
                            ),
                            REQUEST_UPDATE_PROFILE
                        )
                    }
                }

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constChangePIN)) {
                startActivity(InputPINView.createIntentWithFlags(activity as Context, isChangePin = true, flags = false))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constDeviceList)) {
                startActivity(DevicesView.createIntent(activity as Context))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constFavourite)) {
                // Casts the host activity to HomeView to get its payment method list, so this row
                // works only when that activity hosts the fragment.
                startActivity(FavouriteView.createIntent(activity as Context, (activity as HomeView).getListPaymentMethod()))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constBankTransfer)) {
                startActivity(BankTransferListView.createIntent(activity as Context))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constUpdateService)) {
                // No action

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constServiceHelp)) {
                startActivity(HelpView.createIntent(activity as Context))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constServiceCall)) {
                showContactDialog(activity as Context)

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constChangeLanguage)) {
                // No action

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constShareApp)) {
                // Sends plain text with the app name as the subject and the share message as the
                // body through a system chooser, so the user picks the app that shares it.
                val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                sharingIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.setting_share_app_message))
                startActivity(Intent.createChooser(sharingIntent, "Share to :"))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constAboutTWC)) {
                startActivity(AboutAppView.createIntent(activity as Context))

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constLogout)) {
                showLogoutDialog(false)

            } else if (view == viewContainer.findViewById<ConstraintLayout>(R.id.constLogoutChangeNumber)) {
                // Opens the same dialog as logout, but with the change-number text and broadcast
                // action.
                showLogoutDialog(true)

            }
        }
    }

    /**
     * Handles only the update-profile request. On RESULT_OK it asks the presenter for a fresh
     * profile, which reaches showProfile; a cancelled edit keeps the current header.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_UPDATE_PROFILE -> {
                DebugLogger.instance.log(TAG, "INTENT_UPDATE_PROFILE")
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadProfile()
                }
            }
        }
    }

}
