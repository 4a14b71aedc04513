/*
 * The confirmation screen fills itself from the intent and the stored cart in onCreate, and it
 * works out the amount to pay. The confirm button builds the order and hands it to the SDK
 * manager. It then starts a PaymentPollThread, which reports to pollHandler. On 300, pollHandler
 * removes the paid goods from the stored cart and starts the result task. On any other code, it
 * opens the failure screen. The close broadcast and every child result of 100 end this screen with
 * result 100, and onDestroy drops pending poll messages and stops polling.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.activity.FailedActivity;
import com.mivivel.PayByQR.activity.LocaleActivity;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.res.StringResources;
import app.resources.id.ResourceIds;
import app.ui.AppUtils;
import app.ui.PaymentPollThread;
import app.ui.PaymentResultTask;
import sdk.qr.core.store.model.StoreCart;
import sdk.qr.core.store.model.StoreGoods;
import sdk.qr.core.store.repo.StoreRepository;

/**
 * The order to confirm, step 3 of the checkout: the cart's goods, the customer, how the order is
 * handed over and the total with the shipping fee. The konfirmasi extra holds, joined by "!~!":
 * fee, name, email, phone, address, method type ("1" pickup, "2" delivery), method name, region
 * id and region name. Confirming hands the order (the checkout's transaction ID and the total) to
 * the host to pay, and its status is polled as an invoice's is: once paid, the store's cart is
 * emptied and the success screen shows; otherwise the failure screen. Results 100 are passed back.
 */
public class StoreKonfirmasiActivity extends LocaleActivity {
    /**
     * Cart total plus shipping fee, fixed in onCreate. For example, a cart of 50000 and a fee of
     * 10000 make 60000. The same value is used for the order and the result task.
     */
    private int totalPaid;
    private StoreCart cart;
    /**
     * Null until confirm runs. The poll thread starts only after it is set, so pollHandler can
     * read it.
     */
    private e.b.a.q.b order;
    private PaymentPollThread pollThread;
    /**
     * Set in onDestroy, so that a message the poll thread posts after the queue has been cleared
     * is ignored.
     */
    private boolean destroyed;

    /** 300: paid, 301: cancelled, expired or failed, 302: no answer within the polls. */
    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed)
                return;
            if (msg.what == 300) {
                // Each cart item is removed from this merchant's stored cart before the success
                // flow, so the paid goods do not show again.
                for (StoreGoods goods : cart.items)
                    StoreRepository.removeItem(StoreKonfirmasiActivity.this, goods.goodsId, cart.merchantId);
                // The total goes in both amount places. The later places get zeros where the
                // invoice screen passes its discount and tip.
                new PaymentResultTask(StoreKonfirmasiActivity.this, order.a, null, order.f, totalPaid, totalPaid,
                        0, 0, 0, "0", 0, 0, null).execute();
            } else {
                // Code 302 gives the timeout header and any other code the failure header. The
                // detail is copied from the poll message. 202 is both the request code and the
                // requestCode extra.
                startActivityForResult(new Intent(StoreKonfirmasiActivity.this, FailedActivity.class)
                        .putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", getString(msg.what == 302 ? StringResources.text_payment_timeout : StringResources.text_payment_failed))
                        .putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", msg.getData().getString("com.mivivel.PayByQR.intent.extra.errorDetail"))
                        .putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", order.a)
                        .putExtra("com.mivivel.PayByQR.intent.extra.requestCode", 202), 202);
            }
        }
    };

    /**
     * Registered in onStart and unregistered in onStop, so it hears close requests only while the
     * screen is visible.
     */
    BroadcastReceiver closeSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithCloseSdk(true);
        }
    };

    /**
     * Result 100 with the flag makes the caller end too, the same way onActivityResult here passes
     * a child's 100 upward.
     */
    private void finishWithCloseSdk(boolean closeSdk) {
        Intent result = new Intent();
        result.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSdk);
        setResult(100, result);
        finish();
    }

    /**
     * The currency label, a space, then the formatted amount. The int goes to formatAmount as
     * text.
     */
    private String amount(int value) {
        return getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(value));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * The transaction ID comes from the default preferences, and it is "" when none is stored. The
     * order gets the total in two places and empty text in two others.
     */
    private void confirm(String merchantName) {
        order = new e.b.a.q.b();
        order.a = PreferenceManager.getDefaultSharedPreferences(this).getString("com.mivivel.PayByQR.shared.pref.transID", "");
        order.b = totalPaid;
        order.c = totalPaid;
        order.f = merchantName;
        order.g = "";
        order.h = "";
        AppManager.getSdkManager().payInvoice(order);
        // Disabled once the order is handed over, so a second click cannot start another payment
        // and another poll thread.
        findViewById(ResourceIds.activity_store_btn_konfirmasi).setEnabled(false);
        pollThread = new PaymentPollThread(this, order.a, pollHandler);
        pollThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_store_konfirmasi);

        final String merchantName = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantHeader");
        // A limit of -1 keeps trailing empty fields. Blank final fields therefore still reach
        // index 8. The extra must hold all nine fields, or the reads below throw.
        String[] order = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.konfirmasi").split("!~!", -1);
        // Field 0 must be integer text. Anything else throws NumberFormatException here.
        int shippingFee = Integer.parseInt(order[0]);

        setText(ResourceIds.header_bar_title, getString(StringResources.text_header_title_checkout_3));
        setText(ResourceIds.header_bar_subtitle, getString(StringResources.text_header_subtitle_checkout, "3"));
        findViewById(ResourceIds.header_bar_subtitle).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.header_bar_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cart of the merchant named in the intent is loaded before its items and total are
        // read.
        cart = StoreRepository.getCart(this, getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantid"));
        cart.load();
        LinearLayout list = findViewById(ResourceIds.activity_store_cart_list);
        for (StoreGoods goods : cart.items) {
            View row = LayoutInflater.from(this).inflate(LayoutRes.dimo_item_store_konfirmasi, list, false);
            ((TextView) row.findViewById(ResourceIds.act_goods_name)).setText(goods.name);
            ((TextView) row.findViewById(ResourceIds.act_item_quantity)).setText(goods.quantity + "x");
            ((TextView) row.findViewById(ResourceIds.act_item_total)).setText(amount(goods.quantity * (int) (goods.price - goods.discount)));
            list.addView(row);
        }

        setText(ResourceIds.activity_store_confirm_shipping_name, order[1]);
        setText(ResourceIds.activity_store_confirm_shipping_email, order[2]);
        setText(ResourceIds.activity_store_confirm_shipping_phone, order[3]);
        setText(ResourceIds.activity_store_confirm_shipping_addr, order[4]);
        // Fields 6 and 8, the method name and the region name. Field 7, the region id, is not
        // shown.
        setText(ResourceIds.activity_store_confirm_pickup_method, order[6] + " - " + order[8]);
        setText(ResourceIds.activity_store_confirm_total_amount, amount(cart.totalPrice));
        setText(ResourceIds.activity_store_confirm_shipping_fee, amount(shippingFee));
        // Pickup has no shipping fee to show.
        findViewById(ResourceIds.activity_store_confirm_shipping_fee_line).setVisibility("2".equals(order[5]) ? View.VISIBLE : View.GONE);
        // The fee is added even when the fee line is hidden for pickup, so pickup relies on field
        // 0 being 0.
        totalPaid = cart.totalPrice + shippingFee;
        setText(ResourceIds.activity_store_confirm_total_paid, amount(totalPaid));

        findViewById(ResourceIds.activity_store_btn_konfirmasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(merchantName);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 100 is acted on. The child's close flag, true when absent, is passed up; any
        // other result leaves this screen open.
        if (resultCode == 100)
            finishWithCloseSdk(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Each start adds the receiver once.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared and polling stopped, so a message posted in
        // between is still dropped.
        destroyed = true;
        pollHandler.removeCallbacksAndMessages(null);
        if (pollThread != null)
            pollThread.stopPolling();
        super.onDestroy();
    }
}
