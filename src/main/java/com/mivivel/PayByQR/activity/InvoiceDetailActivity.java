/*
 * onCreate reads the invoice ID and amount text, keeps the pay button disabled and starts
 * InvoiceDetailTask. The task fetches and parses the invoice off the main thread. On success,
 * showInvoice stores the values and enables paying. On an error, the task opens the no-connection
 * screen or the failure screen. The tip dialog reports back through tipHandler, which redraws the
 * total. pay hands the invoice to the SDK manager and starts a PaymentPollThread, whose codes
 * reach pollHandler. Child results of 100 are passed up and 102 reloads, while a close broadcast
 * ends the screen only between onStart and onStop.
 */
package com.mivivel.PayByQR.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.res.PaymentException;
import app.res.StringResources;
import app.resources.id.ResourceIds;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.PaymentPollThread;
import app.ui.PaymentResultTask;

/**
 * An invoice as it is to be paid: the server gives the merchant, the discount of its loyalty
 * program and the tips offered for the amount. The user may add a tip, see the breakdown, then
 * pay: the invoice goes to the host, and its status is polled until it is paid (success screen),
 * cancelled, expired or the polls run out (failure screen). Results 100 are passed back to the
 * caller; 102 (retry) loads the invoice again.
 */
public class InvoiceDetailActivity extends LocaleActivity {
    /**
     * Shows paidAmount plus tipAmount and is redrawn whenever either changes.
     */
    private TextView paidAmountText;
    private View payButton;
    /**
     * originalAmount is the intent's text sent to the server. amount is the server's
     * originalAmount read as an int.
     */
    private String invoiceId, originalAmount, merchantName, discountType, loyaltyProgramName;
    /**
     * These fields stay zero until showInvoice fills them. showInvoice never resets tipAmount, so
     * a chosen tip survives a reload.
     */
    private int amount, paidAmount, discountAmount, discountValue, tipAmount;
    /**
     * These values are handed to the tip dialog. If the dialog opens before the invoice loads, it
     * gets zeros.
     */
    private int tipProposition1, tipProposition2, maxTip;
    /**
     * Null until pay runs.
     */
    private PaymentPollThread pollThread;

    @SuppressLint("HandlerLeak")
    final Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing key reads as 0, which removes the tip. The shown total is redrawn at once.
            tipAmount = msg.getData().getInt("com.mivivel.PayByQR.intent.extra.tipAmount");
            showPaidAmount();
        }
    };

    /** 300: paid, 301: cancelled, expired or failed, 302: no answer within the polls. */
    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                // The discounted amount and the tip go as separate values, not as their sum.
                new PaymentResultTask(InvoiceDetailActivity.this, invoiceId, null, merchantName, amount, paidAmount,
                        discountAmount, discountValue, 0, "0", 0, tipAmount, null).execute();
            } else {
                // Code 302 gives the timeout header and any other code the failure header. The
                // failure screen's result returns through onActivityResult.
                showFailed(getString(msg.what == 302 ? StringResources.text_payment_timeout : StringResources.text_payment_failed),
                        msg.getData().getString("com.mivivel.PayByQR.intent.extra.errorDetail"), 202);
            }
        }
    };

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the screen with result 100 and the close flag set.
            finishWithResult(true);
        }
    };

    private void finishWithResult(boolean closeSDK) {
        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSDK);
        setResult(100, intent);
        finish();
    }

    /**
     * The request code is also put in as an extra. The screen slides in from the bottom.
     */
    private void showFailed(String header, String detail, int requestCode) {
        Intent intent = new Intent(this, FailedActivity.class);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", header);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", detail);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", requestCode);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    private void showPaidAmount() {
        // For example, a discounted amount of 45000 with a 5000 tip shows 50000 in the currency
        // format.
        paidAmountText.setText(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(paidAmount + tipAmount))));
    }

    private void showInvoice(JSONObject invoice) {
        // The opt reads give "" or 0 for missing keys, so a partial answer still fills the screen
        // instead of throwing.
        merchantName = invoice.optString("merchantName");
        amount = invoice.optInt("originalAmount");
        paidAmount = invoice.optInt("paidAmount");
        discountAmount = invoice.optInt("amountOfDiscount");
        discountValue = invoice.optInt("discountValue");
        discountType = invoice.optString("discountType");
        loyaltyProgramName = invoice.optString("loyaltyProgramName");
        tipProposition1 = invoice.optInt("tipProposition1");
        tipProposition2 = invoice.optInt("tipProposition2");
        maxTip = invoice.optInt("maxTip");

        ((TextView) findViewById(ResourceIds.activity_invoiceDetail_merchant)).setText(merchantName);
        ((TextView) findViewById(ResourceIds.activity_invoiceDetail_originalAmount)).setText(
                getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(amount))));
        TextView notification = findViewById(ResourceIds.activity_invoiceDetail_notification);
        notification.setText(loyaltyProgramName);
        // The amount before the discount and the program that gave it show only with a discount.
        int discounted = discountAmount > 0 ? View.VISIBLE : View.GONE;
        findViewById(ResourceIds.activity_invoiceDetail_originalAmount_block).setVisibility(discounted);
        notification.setVisibility(discounted);
        showPaidAmount();
        // Paying is possible only after an invoice has been shown. A failed load leaves the button
        // disabled.
        payButton.setEnabled(true);
    }

    private void pay() {
        e.b.a.q.b invoice = new e.b.a.q.b();
        invoice.a = invoiceId;
        invoice.b = amount;
        // The tip is added here. For example, 45000 with a 5000 tip sets 50000, while amount and
        // discountAmount are sent unchanged.
        invoice.c = paidAmount + tipAmount;
        invoice.d = discountAmount;
        invoice.f = merchantName;
        invoice.g = discountType;
        invoice.h = loyaltyProgramName;
        invoice.i = tipAmount;
        AppManager.getSdkManager().payInvoice(invoice);

        // Disabled so a second click cannot send the invoice again or start a second poll thread.
        payButton.setEnabled(false);
        pollThread = new PaymentPollThread(this, invoiceId, pollHandler);
        pollThread.start();
    }

    /**
     * A new instance runs for each load, because an AsyncTask can execute only once. The network
     * call runs in the background and the result is handled on the main thread.
     */
    private class InvoiceDetailTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Sends the intent's invoice ID and amount text.
            return ApiClient.getInvoiceDetail(InvoiceDetailActivity.this, invoiceId, originalAmount);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                showInvoice(ApiClient.parseInvoiceDetail(InvoiceDetailActivity.this, result));
            } catch (PaymentException e) {
                // 11 is no connection; other codes are the failure screen's request codes.
                if (e.getErrorCode() == 11) {
                    // Request code 201. Its result comes back through onActivityResult, where only
                    // 100 and 102 are acted on.
                    startActivityForResult(new Intent(InvoiceDetailActivity.this, NoConnectionActivity.class), 201);
                    overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
                } else {
                    // The exception's code doubles as the failure screen's request code.
                    showFailed(e.getErrorTitle(), e.getErrorDetail(), e.getErrorCode());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_invoice_detail);

        invoiceId = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.invoiceID");
        originalAmount = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.originalAmount");

        ((TextView) findViewById(ResourceIds.header_bar_title)).setText(getString(StringResources.text_rincian_pembayaran));
        paidAmountText = findViewById(ResourceIds.activity_invoiceDetail_paidAmount);
        payButton = findViewById(ResourceIds.activity_invoiceDetail_btn_pay);
        // Kept disabled until showInvoice, so paying cannot start with zero amounts.
        payButton.setEnabled(false);

        findViewById(ResourceIds.header_bar_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ResourceIds.header_bar_action_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current tip, the two proposals, the handler that receives
                // the choice, and the cap.
                new TipDialogFragment(tipAmount, tipProposition1, tipProposition2, tipHandler, maxTip).show(getSupportFragmentManager(), "DIALOG_TIP");
            }
        });
        findViewById(ResourceIds.activity_invoiceDetail_btn_rincian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breakdown uses the values from the last load and the current tip.
                new PaymentDetailDialogFragment(merchantName, amount, paidAmount, discountAmount, discountValue, 0, null, 0, tipAmount)
                        .show(getSupportFragmentManager(), "DIALOG_PAYMENT_DETAIL");
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // The first load. A result of 102 starts a fresh task the same way.
        new InvoiceDetailTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            // The child's close flag, true when absent, is passed up with result 100.
            finishWithResult(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));
        } else if (resultCode == 102) {
            new InvoiceDetailTask().execute();
        }
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onDestroy() {
        // pollThread is null when pay never ran.
        if (pollThread != null)
            pollThread.stopPolling();
        super.onDestroy();
    }
}
