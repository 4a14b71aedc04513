package id.dorbedor.papaya.model

import app.utils.PaymentPresenter
import h.a.a as JsonObject

/** A top-up ticket: the bank account to pay into, the amount and when it was issued. */
data class RequestTicket(
    var amount: String = "",
    var bankAccNo: String = "",
    var bankAccName: String = "",
    var bankName: String = "",
    var transactionDate: String = ""
) {
    constructor(data: JsonObject) : this() {
        amount = PaymentPresenter.getString(data, "amount")
        bankAccNo = PaymentPresenter.getString(data, "bankAccNo")
        bankAccName = PaymentPresenter.getString(data, "bankAccName")
        bankName = PaymentPresenter.getString(data, "bankName")
        transactionDate = PaymentPresenter.getString(data, "transactionDate")
    }
}
