/*
 * Callbacks SettingPresenter uses to show loading, the fetched profile, or an error status.
 */
package id.dorbedor.papaya.screen.home.setting

import id.dorbedor.papaya.model.Profile
import id.dorbedor.papaya.model.StatusResponse

interface SettingProfileView {
    fun showError(statusResponse: StatusResponse)

    fun showProfile(profile: Profile)

    fun showLoading()
}
