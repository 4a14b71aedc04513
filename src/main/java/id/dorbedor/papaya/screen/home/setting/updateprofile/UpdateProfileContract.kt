/*
 * Callbacks that a profile-update screen implements so that the presenter can report loading,
 * success and failure.
 */
package id.dorbedor.papaya.screen.home.setting.updateprofile

import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.UpdateProfile

interface UpdateProfileContract {

	fun showLoading()

	fun onUpdateSuccess(updateProfile: UpdateProfile)

	fun onUpdateError(statusResponse: StatusResponse)

}
