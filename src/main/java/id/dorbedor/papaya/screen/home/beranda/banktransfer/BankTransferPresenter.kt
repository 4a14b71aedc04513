/*
 * Drives the bank-transfer screen: it loads the bank list, runs a transfer inquiry and submits the
 * payment, then reports each result to an attached view. attach must run first, because it creates
 * the API client and the gate that later calls use. Each request shows loading and acquires the
 * gate. On the main thread it then shows the result or the error and releases the gate, which was
 * set up with a ViewRunnable that hides loading.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.getUser
import app.utils.IdUtils
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.api.PapayaApi
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import org.json.JSONArray

class BankTransferPresenter(private val context: Context) {
    private var view : BankTransferListContract? = null
    private lateinit var api : PapayaApi
    private lateinit var dispatchGroup : IdleCallbackGate

    /**
     * Builds the request from the inquiry's parameter string, adding the encrypted credential, the
     * OTP, the stored user's token and msisdn, a newly generated trace number, an empty
     * receiptFields array and the app name.
     */
    fun payBill(inquiry : BillerInquiry, credential:String, otp:String){
        view?.showLoading()
        dispatchGroup.acquire()

        val param = inquiry.paramString
        val paramJSON = h.a.a(param)
        paramJSON.a("credentials", CredentialEncryptor.encrypt(context, credential))
        paramJSON.a("otp", otp)
        paramJSON.a("token", getUser(context).token)
        paramJSON.a("msisdn", getUser(context).msisdn)
        paramJSON.a("traceNumber", IdUtils.generateId())
        paramJSON.a("receiptFields", JSONArray())
        paramJSON.a("apps", "papaya")

        DebugLogger.instance.log("BankTransferPresenter", "bankTransfer-call")

        api.transferBank(paramJSON.toString()) { billerPayment: BillerPayment, status: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showBillerPayment2(billerPayment)
                } else {
                    view?.showError(status)
                }

                DebugLogger.instance.log("BankTransferPresenter", "bankTransfer-callback : ${status.isSuccess}")
                // The release runs even after detach, because only the view calls are skipped when
                // the view is null.
                dispatchGroup.release()
            }
        }
    }

    fun inquiryBiller(bankInfo: BankInfo){
        view?.showLoading()
        dispatchGroup.acquire()
        api.inquireBankTransfer(bankInfo) { billerInquiry: BillerInquiry, status: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showBillerInquiry2(billerInquiry)
                } else {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    fun loadBankList(){
        view?.showLoading()
        dispatchGroup.acquire()
        api.fetchBankList { listBank : ArrayList<BankInfo>, status: StatusResponse ->
            Handler(Looper.getMainLooper()).post{
                if (status.isSuccess) {
                    view?.showBankList(listBank)
                } else {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }
        }
    }

    /**
     * Each attach creates a new API client and gate, so the gate's callback hides loading on the
     * newest view.
     */
    fun attach(view:BankTransferListContract){
        this.view = view
        api = PapayaApi(context)
        dispatchGroup = IdleCallbackGate().apply { setCallback(ViewRunnable(view)) }
    }

    fun detach(){
        this.view = null
    }
}
