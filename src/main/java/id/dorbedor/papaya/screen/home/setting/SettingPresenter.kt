/*
 * Loads the user profile for a SettingProfileView. attachView must run first because it creates
 * the API client that loadProfile uses. Results are posted to the main thread and are dropped if
 * detachView has cleared the view.
 */
package id.dorbedor.papaya.screen.home.setting

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.api.PapayaApi

class SettingPresenter(private val context: Context) {
    private var view: SettingProfileView? = null
    private lateinit var API: PapayaApi

    fun attachView(view: SettingProfileView) {
        this.view = view
        API = PapayaApi(context)
    }

    fun detachView() {
        view = null
    }

    fun loadProfile() {
        view?.showLoading()
        API.fetchProfile { profile, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showProfile(profile)
                } else {
                    view?.showError(status)
                }
            }
        }
    }
}
