/*
 * Checks one invoice's payment status once and routes the outcome either to a Handler or to the
 * payment success screen. doInBackground fetches the raw response on a worker thread.
 * onPostExecute then runs on the main thread, parses the response and decides the route. When a
 * Handler was given, the outcome becomes message 300, with loyalty details added only for a paid
 * state that carries them. With no Handler, the task starts PaymentSuccessActivity for a result
 * and passes the amounts given to the constructor plus any loyalty fields.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.res.AnimIds;
import app.res.model.PaymentStatus;

import com.mivivel.PayByQR.activity.PaymentSuccessActivity;

public class PaymentResultTask extends AsyncTask<Void, Void, String> {

	private String invoiceId;
	/**
	 * The activity is the Context for the API calls and also starts the success screen, so it must
	 * still be alive when onPostExecute runs.
	 */
	private Activity activity;
	/**
	 * A null Handler selects the screen-opening route; a non-null one makes the task report only
	 * through messages.
	 */
	private Handler handler;
	private String merchantName;
	private int originalAmount, subtotal;
	private int discountAmount;
	private int discountValue;
	private int voucherUsed;
	private String voucherAmount;
	private int voucherAmountUsed;
	private int tipAmount;
	private String customMessage;
	
	/**
	 * Amounts are stored as given and only forwarded. The only arithmetic done on them is subtotal
	 * plus tipAmount for the paid amount extra.
	 */
	public PaymentResultTask(Activity activity, 
			String invoiceId, Handler handler, String merchantName, 
			int originalAmount, int subtotal,
			int discountAmount, int discountValue,
			int voucherUsed, String voucherAmount,
			int voucherAmountUsed, int tipAmount, String customMessage) {
		this.invoiceId = invoiceId;
		this.activity = activity;
		this.handler = handler;
		this.merchantName = merchantName;
		this.originalAmount = originalAmount;
		this.subtotal = subtotal;
		this.discountAmount = discountAmount;
		this.discountValue = discountValue;
		this.voucherUsed = voucherUsed;
		this.voucherAmount = voucherAmount;
		this.voucherAmountUsed = voucherAmountUsed;
		this.tipAmount = tipAmount;
		this.customMessage = customMessage;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Returns the raw response unchanged. Parsing is left to onPostExecute, so its catch block
		// also covers parse errors.
		return ApiClient.getPaymentResponse(activity, invoiceId);
	}
	
	@Override
	protected void onPostExecute(String result) {
		try {
			// A result that fails to parse throws here and is handled by the catch block below.
			PaymentStatus obj = ApiClient.parseStatus(activity, result);
			if (obj.state.equals("PAID") || obj.state.equals("PAID_AND_CHECKED")) {
				// The Handler takes priority: the message is sent and the method returns before
				// any Intent is built, so no screen is opened.
				if (handler != null) {
					Message msg = handler.obtainMessage(300);
					// Loyalty keys are written only when the status carries loyalty info. When it
					// does not, no flag is written, and Bundle.getBoolean returns false for the
					// missing key.
					if(obj.fidelitzInfo!=null) {
						PaymentStatus.FidelitizInfo fidelitizInfo = obj.fidelitzInfo;
						msg.getData().putBoolean("com.mivivel.PayByQR.intent.extra.isShowFidelitizInfo", true);
						msg.getData().putString("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess", obj.fidelitzJson);
						msg.getData().putString("com.mivivel.PayByQR.intent.extra.fidelitizTitle", fidelitizInfo.title);
						msg.getData().putString("com.mivivel.PayByQR.intent.extra.fidelitizType", fidelitizInfo.type);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizPointBalance", fidelitizInfo.pointBalance);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizPointGenerated", fidelitizInfo.pointGenerated);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizPointForCoupon", fidelitizInfo.pointForCoupon);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizCouponBalance", fidelitizInfo.couponBalance);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizCouponGenerated", fidelitizInfo.couponGenerated);
						msg.getData().putInt("com.mivivel.PayByQR.intent.extra.fidelitizCouponValue", fidelitizInfo.couponValue);
					}
					
					handler.sendMessage(msg);
					return;
				}
				
				Intent intent = new Intent(activity, PaymentSuccessActivity.class);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantName", merchantName);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.originalAmount", originalAmount);
				// paidAmount is computed rather than passed in. For example, subtotal 50000 and
				// tipAmount 5000 give 55000, while originalAmount and the discount and voucher
				// values travel separately.
				intent.putExtra("com.mivivel.PayByQR.intent.extra.paidAmount", subtotal + tipAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.amountOfDiscount", discountAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.discountValue", discountValue);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherUsed", voucherUsed);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmount", voucherAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmountUsed", voucherAmountUsed);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.tipAmount", tipAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.customMessage", customMessage);
				if(obj.fidelitzInfo!=null) {
					PaymentStatus.FidelitizInfo fidelitizInfo = obj.fidelitzInfo;
					intent.putExtra("com.mivivel.PayByQR.intent.extra.isShowFidelitizInfo", true);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess", obj.fidelitzJson);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizType", fidelitizInfo.type);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizPointBalance", fidelitizInfo.pointBalance);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizPointGenerated", fidelitizInfo.pointGenerated);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizPointForCoupon", fidelitizInfo.pointForCoupon);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizCouponBalance", fidelitizInfo.couponBalance);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizCouponGenerated", fidelitizInfo.couponGenerated);
					intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizCouponValue", fidelitizInfo.couponValue);
				}
				// Request code 0 lets the launching activity receive the success screen's result
				// in onActivityResult. The transition call right after replaces the default
				// animation for this start.
				activity.startActivityForResult(intent, 0);
				activity.overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
			}
			else {
				if (handler != null) {
					Message msg = handler.obtainMessage(300);
					
					handler.sendMessage(msg);
					return;
				}
				
				Intent intent = new Intent(activity, PaymentSuccessActivity.class);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantName", merchantName);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.originalAmount", originalAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.paidAmount", subtotal + tipAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.amountOfDiscount", discountAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.discountValue", discountValue);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherUsed", voucherUsed);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmount", voucherAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmountUsed", voucherAmountUsed);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.tipAmount", tipAmount);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.customMessage", customMessage);
				// The same launch as the paid route, but without loyalty extras.
				activity.startActivityForResult(intent, 0);
				activity.overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
			}
		}
		catch (Exception e) {
			// Any failure falls back to the plain completion path
			if (handler != null) {
				// This fallback message has no extras, so the receiver sees no loyalty data.
				Message msg = handler.obtainMessage(300);
				
				handler.sendMessage(msg);
				return;
			}
			
			// Without a Handler the success screen still opens, carrying only the constructor's
			// amounts and texts.
			Intent intent = new Intent(activity, PaymentSuccessActivity.class);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantName", merchantName);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.originalAmount", originalAmount);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.paidAmount", subtotal + tipAmount);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.amountOfDiscount", discountAmount);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.discountValue", discountValue);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherUsed", voucherUsed);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmount", voucherAmount);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.voucherAmountUsed", voucherAmountUsed);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.tipAmount", tipAmount);
			intent.putExtra("com.mivivel.PayByQR.intent.extra.customMessage", customMessage);
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
		}
	}
}
