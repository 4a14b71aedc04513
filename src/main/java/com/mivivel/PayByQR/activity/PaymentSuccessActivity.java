/*
 * Fills the receipt from the launching intent's extras in onCreate, through extra() for whole
 * numbers and showRow for the optional amount rows, and registers the close receiver only while
 * the screen is started. Both ways out (OK or back through done, and the close broadcast) end in
 * finishWithResult. The caller reads result 100 and the close flag from it: MainActivity finishes
 * when the flag is true, and ScanQRActivity passes the result back to its own caller.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.res.StringResources;
import app.resources.id.ResourceIds;
import app.ui.AppUtils;

/**
 * The receipt of a paid invoice (extras from PaymentResultTask), with the points and vouchers
 * the payment earned when its merchant has a loyalty program. OK or back reports the success to
 * the host and returns result 100 with the close-SDK flag.
 */
public class PaymentSuccessActivity extends LocaleActivity {
    /**
     * The launching intent, stored at the start of onCreate before any read; extra() and the
     * loyalty info button both read from it.
     */
    private Intent extras;

    /**
     * A close broadcast ends the screen with the close flag true without calling
     * notifyTransactionStatus, unlike done.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithResult(true);
        }
    };

    /**
     * Result code 100 is the code that MainActivity and ScanQRActivity check in onActivityResult;
     * the boolean becomes the close-SDK extra.
     */
    private void finishWithResult(boolean closeSDK) {
        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSDK);
        setResult(100, intent);
        finish();
    }

    /** SDK type 3 closes whatever the host answers, as on the loyalty detail. */
    private void done() {
        // The host is told of status 0 with the success text, and its boolean answer decides
        // whether the whole SDK closes.
        boolean isClose = AppManager.getSdkManager().notifyTransactionStatus(0, getString(StringResources.text_payment_success));
        finishWithResult(AppManager.getSdkType() == 3 || isClose);
    }

    /**
     * A missing extra reads as 0. For example, with no tipAmount extra the tip row is hidden and
     * points show as +0.
     */
    private int extra(String name) {
        return extras.getIntExtra("com.mivivel.PayByQR.intent.extra." + name, 0);
    }

    /**
     * The value is turned into its decimal string, formatted by AppUtils, and then put into the
     * currency string.
     */
    private String amount(int value) {
        return getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(value)));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** Shows a row with its amount when the amount is above 0, and hides it otherwise. */
    private void showRow(int root, int id, int value, int format) {
        findViewById(root).setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        // The text is set even for a hidden row, so a row whose value is 0 still holds a formatted
        // amount.
        setText(id, getString(format, AppUtils.formatAmount(Integer.toString(value))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_payment_success);
        extras = getIntent();

        setText(ResourceIds.activity_success_merchant_name, extras.getStringExtra("com.mivivel.PayByQR.intent.extra.merchantName"));
        setText(ResourceIds.activity_success_detail_invoice_id, extras.getStringExtra("com.mivivel.PayByQR.intent.extra.invoiceID"));
        setText(ResourceIds.activity_success_detail_total_belanja, amount(extra("originalAmount")));
        setText(ResourceIds.activity_success_detail_total_bayar, amount(extra("paidAmount")));
        // discountValue goes into the label as the raw integer, not as a formatted amount.
        setText(ResourceIds.activity_success_detail_diskon_label, getString(StringResources.text_payment_detail_diskon, extra("discountValue")));
        // The discount and voucher rows use the minus currency format because they lower the
        // total; the tip row below uses the plain format.
        showRow(ResourceIds.activity_success_detail_diskon_root, ResourceIds.activity_success_detail_diskon, extra("amountOfDiscount"), StringResources.text_price_with_currency_minus);
        showRow(ResourceIds.activity_success_detail_voucher_root, ResourceIds.activity_success_detail_voucher, extra("voucherAmountUsed"), StringResources.text_price_with_currency_minus);
        showRow(ResourceIds.activity_success_detail_tip_root, ResourceIds.activity_success_detail_tip, extra("tipAmount"), StringResources.text_price_with_currency);

        String customMessage = extras.getStringExtra("com.mivivel.PayByQR.intent.extra.customMessage");
        setText(ResourceIds.activity_success_custom_message, customMessage);
        // The row shows whenever the extra exists, even if it is an empty string.
        findViewById(ResourceIds.activity_success_custom_message_root).setVisibility(customMessage != null ? View.VISIBLE : View.GONE);

        View loyalty = findViewById(ResourceIds.activity_success_loyalty_root);
        // The loyalty block stays hidden unless the flag is present and true.
        if (extras.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowFidelitizInfo", false)) {
            setText(ResourceIds.activity_success_text_poin_earned, "+" + extra("fidelitizPointGenerated"));
            // The balance shows as the current points over the points a coupon needs; for example,
            // 40 and 100 give "40/100".
            setText(ResourceIds.activity_success_text_poin_balance, extra("fidelitizPointBalance") + "/" + extra("fidelitizPointForCoupon"));
            setText(ResourceIds.activity_success_voucher_earned, Integer.toString(extra("fidelitizCouponGenerated")));
            loyalty.setVisibility(View.VISIBLE);
        } else {
            loyalty.setVisibility(View.GONE);
        }

        // This listener is set even when the loyalty block is hidden, and it passes the raw JSON
        // extra to the dialog.
        findViewById(ResourceIds.activity_success_btn_info_loyalty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoyaltyInfoDialogFragment(extras.getStringExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess"))
                        .show(getSupportFragmentManager(), "DIALOG_LOYALTY_INFO");
            }
        });
        findViewById(ResourceIds.activity_success_btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back acts like OK: the host is notified before the screen closes.
        done();
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so a close broadcast sent
        // while this screen is stopped does not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
