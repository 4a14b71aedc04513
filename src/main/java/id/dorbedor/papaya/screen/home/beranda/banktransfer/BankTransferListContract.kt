/*
 * Callbacks through which a presenter hands a bank-transfer list screen its bank list, biller
 * inquiry and payment results, errors and loading state.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse

interface BankTransferListContract {
    fun showBillerInquiry2(billerInquiry: BillerInquiry)
    fun showBillerPayment2(billerPayment: BillerPayment)
    fun showError(statusResponse: StatusResponse)
    fun showLoading()
    fun hideLoading()
    fun showBankList(listBank: ArrayList<BankInfo>)
}
