/*
 * Sends an email change through the API and reports the outcome to whichever view is attached.
 * attachView must run before updateProfile because attachView is what creates the API client.
 */
package id.dorbedor.papaya.screen.home.setting.updateprofile

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.saveUpdateUser
import id.dorbedor.papaya.model.api.PapayaApi

class UpdateProfilePresenter(private val context: Context) {

	private var view: UpdateProfileContract? = null
	private lateinit var API: PapayaApi

	fun attachView(view: UpdateProfileContract) {
		this.view = view
		this.API = PapayaApi(context)
	}

	fun detachView() {
		this.view = null
	}

	fun updateProfile(email: String) {
		view?.showLoading()

		API.updateProfile(email) { response, status ->
			val mainThreadHandler = Handler(Looper.getMainLooper())
			// The result is posted to the main looper so that view callbacks run on the UI thread;
			// if the view is detached before then, it gets nothing.
			mainThreadHandler.post {
				if (status.isSuccess) {
					saveUpdateUser(context, response)
					view?.onUpdateSuccess(response)
				} else
					view?.onUpdateError(status)
			}
		}
	}

}
