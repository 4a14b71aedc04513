/*
 * An activity that shows the profile passed in its intent and lets the user submit a new email.
 * onCreate builds the presenter, toolbar and fields. The save menu item checks the email and hands
 * it to the presenter, which calls back showLoading and then onUpdateSuccess or onUpdateError.
 * While the progress bar is visible, repeat submits are blocked, and after a successful update
 * Back returns RESULT_OK. The presenter is detached in onStop and attached again in onStart, so
 * results that arrive while the activity is stopped are dropped.
 */
package id.dorbedor.papaya.screen.home.setting.updateprofile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.utils.hideKeyboard
import app.utils.ViewUtils
import app.utils.isValidEmail
import app.utils.isVisible
import app.utils.showLongToast
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Profile
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.UpdateProfile
import id.dorbedor.papaya.shared.supportclasses.Analytics

class UpdateProfileView : ForceUpdateActivity(), UpdateProfileContract {

	private lateinit var profile: Profile

	/**
	 * Set only on a successful update; onBackPressed reads it to decide whether to return
	 * RESULT_OK.
	 */
	private var profileUpdated = false

	private lateinit var presenter: UpdateProfilePresenter

	companion object {
		private fun getExtraProfile(): String {
			return "profile_data"
		}

		private fun getExtraNameIcon(): String {
			return "name_icon"
		}

		fun getProfileKey(): String {
			return getExtraProfile()
		}

		fun getNameIconKey(): String {
			return getExtraNameIcon()
		}

		/**
		 * Bundles the profile and the name-icon text under the same keys that populateProfile
		 * reads back.
		 */
		fun createIntent(context: Context, profile: Profile, nameIcon: String): Intent {
			val intent = Intent(context, UpdateProfileView::class.java)
			intent.putExtra(getProfileKey(), profile)
			intent.putExtra(getNameIconKey(), nameIcon)
			return intent
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_update_profile)

		Analytics.ScreenTracker.trackScreen(this, "Edit Profile")

		// This must run in onCreate because onStart calls presenter.attachView, which would fail
		// on an uninitialized lateinit.
		attachPresenter()

		setupToolbar()

		populateProfile()
	}

	private fun attachPresenter() {
		presenter = UpdateProfilePresenter(this)
		presenter.attachView(this)
	}

	private fun detachPresenter() {
		presenter.detachView()
	}

	/**
	 * Detaching before super means callbacks posted after the screen stops reach no view.
	 */
	override fun onStop() {
		detachPresenter()
		super.onStop()
	}

	override fun onStart() {
		super.onStart()
		presenter.attachView(this)
	}

	@SuppressLint("SetTextI18n")
	private fun populateProfile() {
		// Falls back to a default Profile when the extra is missing.
		profile = intent.getParcelableExtra(UpdateProfileView.getProfileKey()) ?: Profile()

		val lblInitialProfileName = findCachedView(ResourceIds.lblInitialProfileName) as TextView
		lblInitialProfileName.text = intent.getStringExtra(UpdateProfileView.getNameIconKey())

		val lblProfileName = findCachedView(ResourceIds.lblProfileName) as TextView
		lblProfileName.text = profile.name

		val lblProfilePhone = findCachedView(ResourceIds.lblProfilePhone) as TextView
		lblProfilePhone.text = profile.phone

		//Fill Referral
		val lblReferralValue = findCachedView(ResourceIds.lblReferralValue) as TextView
		// The referral code is the first half of the name plus the first half of the phone, with
		// integer division rounding down: name "abcd" (length 4) and phone "01234" (length 5) give
		// "ab" + "01" = "ab01".
		lblReferralValue.text = profile.name.substring(0, profile.name.length / 2) +
				profile.phone.subSequence(0, profile.phone.length / 2)

		//Fill Text Edit Ption
		val txtProfileNama = findCachedView(ResourceIds.txtProfileNama) as EditText
		txtProfileNama.setText(profile.name)

		val txtProfileNoKTP = findCachedView(ResourceIds.txtProfileNoKTP) as EditText
		// These fields are set to empty; only the name, email and birth date fields are filled
		// from the profile.
		txtProfileNoKTP.setText("")

		val txtProfileEmail = findCachedView(ResourceIds.txtProfileEmail) as EditText
		txtProfileEmail.setText(profile.email)

		val txtProfileBornPlace = findCachedView(ResourceIds.txtProfileBornPlace) as EditText
		txtProfileBornPlace.setText("")

		val txtProfileBornDate = findCachedView(ResourceIds.txtProfileBornDate) as EditText
		txtProfileBornDate.setText(profile.dob)

		val txtProfileMotherName = findCachedView(ResourceIds.txtProfileMotherName) as EditText
		txtProfileMotherName.setText("")

		val txtProfileAddress = findCachedView(ResourceIds.txtProfileAddress) as EditText
		txtProfileAddress.setText("")

		val txtProfileIncome = findCachedView(ResourceIds.txtProfileIncome) as EditText
		txtProfileIncome.setText("")
	}

	private fun setupToolbar() {
		val toolbar = findCachedView(ResourceIds.toolbar) as Toolbar
		val lblToolbarTitle = findCachedView(ResourceIds.lblToolbarTitle) as TextView
		val title = resources.getString(R.string.setting_profile_update)
		val icon = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
		initToolbar(toolbar, lblToolbarTitle, title, icon)
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_profile, menu)
		return super.onPrepareOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_save -> {
				val progressBarUpdateProfile = findCachedView(ResourceIds.progressBarUpdateProfile) as ProgressBar
				// A visible progress bar means a request is in flight, so a second tap is ignored.
				if (!progressBarUpdateProfile.isVisible) {
					validateAndSubmit()
				}
			}
		}

		// Every item, save or not, is reported as handled.
		return true
	}

	private fun validateAndSubmit() {
		val txtProfileEmail = findCachedView(ResourceIds.txtProfileEmail) as EditText

		// Only the email is submitted; the other edited fields are not sent. Invalid input shows a
		// toast and makes no request.
		if (isValidEmail(txtProfileEmail.text.toString())) {
			val txtProfileEmail = findCachedView(ResourceIds.txtProfileEmail) as EditText
			presenter.updateProfile(txtProfileEmail.text.toString())

			hideKeyboard(this)
		}
		else
			showLongToast(this, "Email yang Anda masukkan tidak valid!")
	}

	override fun showLoading() {
		val progressBarUpdateProfile = findCachedView(ResourceIds.progressBarUpdateProfile) as ProgressBar
		ViewUtils.show(progressBarUpdateProfile)
	}

	override fun onUpdateSuccess(updateProfile: UpdateProfile) {
		// Skips UI work once the activity is finishing.
		if (!isFinishing) {
			profileUpdated = true
			showLongToast(this, "Profile berhasil di update")
			hideLoading()
		}
	}

	override fun onUpdateError(statusResponse: StatusResponse) {
		if (!isFinishing) {
			showLongToast(this, statusResponse.message)
			hideLoading()
		}
	}

	/**
	 * Hiding the progress bar lets the save item submit again.
	 */
	fun hideLoading() {
		val progressBarUpdateProfile = findCachedView(ResourceIds.progressBarUpdateProfile) as ProgressBar
		ViewUtils.hide(progressBarUpdateProfile)
	}

	override fun onBackPressed() {
		// After a successful update, the activity finishes itself with RESULT_OK; otherwise the
		// default Back handling runs.
		setAnimateTransition(true)
		if (profileUpdated) {
			setResult(Activity.RESULT_OK)
			finish()
		}
		else
			super.onBackPressed()
	}

	/**
	 * Created lazily on the first lookup; maps a view id to the view found for it.
	 */
	private var viewCache: HashMap<Int, View>? = null
	fun findCachedView(id: Int) : View {
		val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
		// The first lookup of an id calls findViewById and stores the result, so later lookups
		// skip the search.
		return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
	}
}
