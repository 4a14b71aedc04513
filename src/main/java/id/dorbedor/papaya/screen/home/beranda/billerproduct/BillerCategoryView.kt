/*
 * Callbacks a screen implements to receive biller categories, failure statuses, and requests to
 * show or hide loading.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.StatusResponse

interface BillerCategoryView {
    fun showBillerCategories(categories: ArrayList<BillerCategory>)
    fun showError(status: StatusResponse)
    fun showLoading()
    fun hideLoading()
}
