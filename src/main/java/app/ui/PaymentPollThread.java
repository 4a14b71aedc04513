/*
 * Polls one invoice's payment status on a background thread until it reaches a final state, fails,
 * is stopped or runs out of attempts. Each pass fetches and parses the status through ApiClient. A
 * paid state posts message 300 with any loyalty details. A cancelled or outdated state, or any
 * exception, posts 301 with an error text. Thirty passes without a final state post 302.
 * stopPolling clears the volatile running flag from another thread, and every exit path clears it
 * before sending, so each run posts at most one message.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.res.PaymentException;
import app.res.StringResources;
import app.res.model.PaymentStatus;

public class PaymentPollThread extends Thread {

	private Handler handler;
	private Context context;
	private String invoiceId;
	private volatile boolean running = true;
	
	private int retryCount = 0;
	/**
	 * The loop sleeps one second after each non-final pass, so 30 attempts take roughly 30 seconds
	 * plus request time before the 302 timeout message.
	 */
	private int maxRetries = 30;
	
	public PaymentPollThread(Context context, String invoiceId, Handler handler) {
		this.context = context;
		this.invoiceId = invoiceId;
		this.handler = handler;
	}

	public boolean isRunning() {
		return running;
	}
	
	public synchronized void stopPolling() {
		running = false;
	}
	
	@Override
	public void run() {
		while (running) {
			if (retryCount < maxRetries) {
				try {
					String result = ApiClient.getPaymentResponse(context, invoiceId);
					
					PaymentStatus obj = ApiClient.parseStatus(context, result);
					
					// A null state throws here and is reported as message 301 through the generic
					// Exception branch.
					if (obj.state.equals("PAID") || obj.state.equals("PAID_AND_CHECKED")) {
						// The flag is re-checked so that no result is posted if stopPolling
						// cleared it while the request was in flight.
						if (running) {
							running = false;
							
							Message msg = handler.obtainMessage(300);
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
							else {
								msg.getData().putBoolean("com.mivivel.PayByQR.intent.extra.isShowFidelitizInfo", false);
							}
							
							handler.sendMessage(msg);
						}
					}
					else {
						if (obj.state.equals("CANCELLED")) {
							if (running) {
								running = false;
								
								Message msg = handler.obtainMessage(301);
								msg.getData().putString("com.mivivel.PayByQR.intent.extra.errorDetail", context.getString(StringResources.error_transaction_canceled));
								handler.sendMessage(msg);
							}
						}
						else if (obj.state.equals("OUTDATED")) {
							if (running) {
								running = false;
								
								Message msg = handler.obtainMessage(301);
								msg.getData().putString("com.mivivel.PayByQR.intent.extra.errorDetail", context.getString(StringResources.error_transaction_expired));
								handler.sendMessage(msg);
							}
						}
						else {
							try {
								Thread.sleep(1000 * 1);
							} catch (InterruptedException e) {
								// An interrupt during the wait ends polling silently, with no
								// message sent for this exit.
								running = false;
							}
						}
					}
				}
				catch (PaymentException e) {
					if (running) {
						running = false;
						
						Message msg = handler.obtainMessage(301);
						msg.getData().putString("com.mivivel.PayByQR.intent.extra.errorDetail", e.getErrorCode() + " " + e.getErrorDetail());
						handler.sendMessage(msg);
					}
				}
				catch (Exception e) {
					if (running) {
						running = false;
						
						Message msg = handler.obtainMessage(301);
						msg.getData().putString("com.mivivel.PayByQR.intent.extra.errorDetail", e.getMessage());
						handler.sendMessage(msg);
					}
				}
			
				// Counted after every pass, final or not. For example, after the 30th non-final
				// pass retryCount is 30, and the next loop takes the timeout branch.
				retryCount++;
			}
			else {
				if (running) {
					running = false;
					
					Message msg = handler.obtainMessage(302);
					msg.getData().putString("com.mivivel.PayByQR.intent.extra.errorDetail", context.getString(StringResources.error_max_retry));
					handler.sendMessage(msg);
				}
			}
		}
	}
}
