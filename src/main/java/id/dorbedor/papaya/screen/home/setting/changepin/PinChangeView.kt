/*
 * Callbacks PinChangePresenter uses to report loading, a result string, or an error.
 */
package id.dorbedor.papaya.screen.home.setting.changepin

import id.dorbedor.papaya.model.StatusResponse

interface PinChangeView {
    fun showResult(status: String)
    fun showLoading()
    fun showError(statusResponse: StatusResponse)
}
