/*
 * Lists the stored carts, one row per merchant, and opens the chosen merchant's cart in
 * StoreMenuActivity. The list is rebuilt from StoreRepository on every onResume, so coming back
 * from a cart screen shows its current contents. Result codes 100 and 102 from the cart screen
 * always finish this screen, while 104 finishes it only when its close flag is true. A local close
 * broadcast received while the screen is started finishes it with the close flag set.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.activity.LocaleActivity;

import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.LoyaltyData;
import sdk.qr.core.store.model.StoreCart;
import sdk.qr.core.store.repo.StoreRepository;

import java.util.ArrayList;

public class StoreMenuMerchant extends LocaleActivity {
    private ImageView backButton;
    private TextView titleText;
    private ListView merchantListView;
    private ArrayList<StoreCart> merchants;
    private MerchantAdapter merchantAdapter;

    /**
     * Registered only between onStart and onStop, so a broadcast sent while this list is stopped
     * is not received.
     */
    BroadcastReceiver closeSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            finishWithCloseSdk(true);
        }
    };

    private void finishWithCloseSdk(boolean b) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", b);
        this.setResult(100, resultIntent);
        this.finish();
    }

    private void finishWithCustomDialog(boolean isCloseSDK, boolean isShowCustomDialog, int customDialogCode, String customDialogDesc, LoyaltyData loyaltyData){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSDK);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", isShowCustomDialog);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", customDialogCode);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc", customDialogDesc);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty", loyaltyData);
        this.setResult(100, resultIntent);
        this.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // pass the request code on to the started activity
        intent.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is forwarded with the dialog extras and loyalty parcel when the dialog flag is
        // set; otherwise only the close flag is passed on, defaulting to true.
        if (100 == resultCode) {
            if (data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false)) {
                finishWithCustomDialog(
                        data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false),
                        data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", true),
                        data.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0),
                        data.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc"),
                        (LoyaltyData) data.getParcelableExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty"));
            } else {
                finishWithCloseSdk(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));
            }
        } else if (102 == resultCode) {
            finishWithCloseSdk(false);
        } else if (104 == resultCode) {
            // A cancel finishes this list only when its close flag is true, as sent by back on an
            // empty cart or by the start button. The result passed upward then has the flag false.
            if (data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false))
                finishWithCloseSdk(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dimo_activity_store_merchant);
        titleText = (TextView) findViewById(ResourceIds.header_bar_title);
        backButton = (ImageView) findViewById(ResourceIds.header_bar_action_back);

        // getText returns a CharSequence, which keeps any styling in the string resource.
        titleText.setText(getResources().getText(StringResources.text_header_title_cart));

        merchantListView = (ListView)findViewById(ResourceIds.act_store_listview_mercant);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadMerchants() {
        // Each call replaces the list, the adapter and the click listener together, so a clicked
        // position always indexes the list the adapter is showing.
        merchants = StoreRepository.getCarts(this, true);
        merchantAdapter = new MerchantAdapter(this, merchants);
        merchantListView.setAdapter(merchantAdapter);
        merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreCart cart = merchants.get(position);

                Intent i = new Intent(StoreMenuMerchant.this, StoreMenuActivity.class);
                i.putExtra("com.mivivel.PayByQR.intent.extra.merchantid", cart.merchantId);
                i.putExtra("com.mivivel.PayByQR.intent.extra.merchantHeader", cart.merchantName);
                // The request-code override above also stores 0 in the intent as an extra.
                startActivityForResult(i, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and every return from
        // a cart screen.
        loadMerchants();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver,
                new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
    }
}
