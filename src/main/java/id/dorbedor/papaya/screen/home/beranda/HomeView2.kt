/*
 * Callbacks a home screen view implements to receive balance inquiry and promo results, or an
 * error status.
 */
package id.dorbedor.papaya.screen.home.beranda

import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.StatusResponse

interface HomeView2 {

    fun showBalanceInquiry(response: BalanceInquiry)

    fun showPromo(response: Promo)

    fun showError(e: StatusResponse)

}
