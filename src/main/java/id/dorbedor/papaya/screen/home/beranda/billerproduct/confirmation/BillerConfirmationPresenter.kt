package id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.utils.IdUtils
import app.storage.getUser
import e.c.b.e_2
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.api.PapayaApi
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import java.lang.reflect.Type
import org.json.JSONObject

class BillerConfirmationPresenter(private val context: Context) {

  private var view: BillerConfirmationView? = null
  private lateinit var API: PapayaApi

  /**
   * The subclass keeps the Map<String, String> argument at runtime, so it can serve as the Type
   * that parses the param map.
   */
  private class ParamMapTypeToken : e.c.b.x.a<Map<String, String>>()

  fun attachView(view: BillerConfirmationView) {
    this.view = view
    /**
     * API is created here, so calling confirmPayment before attachView throws, because API is
     * lateinit.
     */
    this.API = PapayaApi(context)
  }

  fun confirmPayment(inquiry: BillerInquiry, credential: String, otp: String) {
    view?.showLoading()
    val jsonParam = e_2().r(inquiry.param)
    val json = h.a.a(jsonParam)
    val params = h.a.a(inquiry.param.param)
    val type: Type = ParamMapTypeToken().e()
    val paramMap = e_2().j<Map<String, String>>(params.toString(), type)
    // Replace "#field" placeholders with the inquiry's field values
    for ((key, value) in paramMap) {
      // Placeholders match ignoring case. If several fields match one value, the last one written
      // wins.
      if (inquiry.fields.size > 0) {
        inquiry.fields.forEach { field ->
          if (("#" + field.field).equals(value, ignoreCase = true)) {
            params.a(key, field.value)
          }
        }
      }
      // This runs after field substitution, so "#_ecashNo" always ends up as the user's msisdn,
      // even if a field is named "_ecashNo".
      if (value.equals("#_ecashNo", ignoreCase = true)) {
        params.a(key, getUser(context).msisdn)
      }
    }

    json.a("param", params)

    // Get total amount
    var totalAmount = ""
    inquiry.fields.forEach { field ->
      if (field.field.equals("totalAmount", true)) {
        totalAmount = field.value
      }
    }

    // This changes inquiry.receiptFields in place. Every "price" entry gets totalAmount, possibly
    // "".
    inquiry.receiptFields.forEach { receiptField ->
      if (receiptField.field.equals("price", true)) {
        receiptField.value = totalAmount
      }
    }

    val receiptFields = e_2().r(inquiry.receiptFields)
    val jsonReceiptFields = h.a.a(receiptFields)
    json.apply {
      // An empty OTP leaves out the "otp" key entirely rather than sending "".
      if (otp.isNotEmpty()) {
        a("otp", otp)
      }
      a("receiptFields", jsonReceiptFields)
      a("token", getUser(context).token)
      a("msisdn", getUser(context).msisdn)
      // Each call generates a new trace number, so a retry is sent as a new trace.
      a("traceNumber", IdUtils.generateId())
      a("credentials", CredentialEncryptor.encrypt(context, credential))
      a("paymentMethodId", inquiry.paymentMethodId)
      a("billerGroup", inquiry.billerGroup)
      a("sofId", inquiry.sofId)
      a("apps", "papaya")
    }

    val request = JSONObject(json.toString())
    API.payBiller(request) { response, status ->
      Handler(Looper.getMainLooper()).post {
        if (status.isSuccess) {
          // This attaches the receipt fields whose price was filled in above.
          response.receiptFields = inquiry.receiptFields
          view?.onPaymentSuccess(response)
        } else {
          view?.showError(status)
        }

      }
    }


  }

}
