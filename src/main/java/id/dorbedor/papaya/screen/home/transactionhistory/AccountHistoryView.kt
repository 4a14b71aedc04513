/*
 * Callbacks the account history presenter uses to toggle loading, deliver history pages and
 * payment methods, and report error statuses.
 */
package id.dorbedor.papaya.screen.home.transactionhistory

import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse

interface AccountHistoryView {

    fun showError(e: StatusResponse)

    fun showLoading()

    fun hideLoading()

    fun showPaymentMethod(response: PaymentMethod)

    fun showHistory(response: AccountHistory)

}
