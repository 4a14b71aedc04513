/*
 * Shows one merchant's cart: onCreate binds the views, reads the merchant ID and header from the
 * intent, wires the buttons, and loadCart fetches the cart from StoreRepository into a
 * CartAdapter. The handler given to the adapter either reloads the whole cart (message 300) or
 * recomputes the total from the items in memory (message 301). Checkout opens StoreCheckout1, and
 * its results are relayed with result code 100. Back and start end the screen with code 104, and a
 * local close broadcast received while the screen is started ends it with code 100.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.activity.LocaleActivity;
import com.mivivel.PayByQR.view.DIMOButton;
import com.mivivel.PayByQR.view.DIMOTextView;

import app.res.AppConfig;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.LoyaltyData;
import sdk.qr.core.store.model.StoreCart;
import sdk.qr.core.store.repo.StoreRepository;
import app.ui.AppUtils;

public class StoreMenuActivity extends LocaleActivity {
    private TextView titleText;
    private TextView subtitleText;
    private ImageView backButton;
    private TextView editDoneText;
    private DIMOButton checkoutButton;
    private DIMOButton startButton;
    private DIMOTextView totalText;
    private ListView cartListView;
    private RelativeLayout cartLayout;
    private RelativeLayout emptyCartLayout;
    private LinearLayout footerLayout;

    private String merchantId;
    private StoreCart cart;
    private CartAdapter cartAdapter;
    @SuppressLint("HandlerLeak")
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 300: reload the cart, 301: recompute the total
            if (msg.what == 300) {
                loadCart();
            }
            else if (msg.what == 301) {
                // The total is rebuilt from zero, adding quantity times unit price minus discount,
                // cut to int after the subtraction. Lines of 3 at 10000 less 2000 and 1 at 5000
                // less 0 give 24000 + 5000 = 29000. Only cart.totalPrice and the label change; the
                // list is not redrawn here.
                cart.totalPrice = 0;
                for (int i = 0 ; i < cart.items.size() ; i++) {
                    cart.totalPrice += (cart.items.get(i).quantity * (int)(cart.items.get(i).price - cart.items.get(i).discount));
                }

                totalText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(cart.totalPrice)));
            }
        }
    };

    BroadcastReceiver closeSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            finishWithCloseSdk(true);
        }
    };

    /**
     * StoreMenuMerchant, which starts this screen, finishes itself whenever it gets code 100, so
     * this also closes the merchant list.
     */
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

    /**
     * Result 104 carries only the close flag; StoreMenuMerchant finishes itself when the flag is
     * true and stays open when it is false.
     */
    private void finishWithCancel(boolean closeSdk) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSdk);
        this.setResult(104, resultIntent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // With the empty-cart layout showing, back asks the merchant list to finish as well; with
        // items in the cart it returns to that list.
        if (emptyCartLayout.getVisibility() == View.VISIBLE) {
            finishWithCancel(true);
        } else {
            finishWithCancel(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 from checkout is forwarded, including the loyalty parcel when the dialog flag
        // is set. Code 102 finishes without the close flag. Any other code, 104 included, keeps
        // the cart on screen.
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dimo_activity_store_menu);

        backButton = (ImageView)findViewById(ResourceIds.header_bar_action_back);
        titleText = (TextView)findViewById(ResourceIds.header_bar_title);
        subtitleText = (TextView)findViewById(ResourceIds.header_bar_subtitle);
        editDoneText = (TextView)findViewById(ResourceIds.header_bar_action_done);
        // The edit action starts hidden with the edit label; showEmptyCart hides it again for an
        // empty cart.
        editDoneText.setText(getString(StringResources.tx_store_action_edit));
        editDoneText.setVisibility(View.GONE);
        checkoutButton = (DIMOButton)findViewById(ResourceIds.activity_store_menu_btn_checkout);
        startButton = (DIMOButton)findViewById(ResourceIds.activity_store_mulai);
        totalText = (DIMOTextView)findViewById(ResourceIds.activity_store_menu_total_paid);
        cartListView = (ListView)findViewById(ResourceIds.listview);
        cartLayout = (RelativeLayout)findViewById(ResourceIds.activity_store_menu_layout_cart);
        emptyCartLayout = (RelativeLayout)findViewById(ResourceIds.activity_store_menu_layout_empty_cart);
        footerLayout = (LinearLayout)findViewById(ResourceIds.activity_store_menu_footer);

        merchantId = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantid");

        titleText.setText(getString(StringResources.text_header_title_cart));
        subtitleText.setText(getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantHeader"));
        subtitleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCancel(true);
            }
        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StoreMenuActivity.this, StoreCheckout1.class);
                // The extras come from the loaded cart, not from this screen's own intent.
                i.putExtra("com.mivivel.PayByQR.intent.extra.merchantid", cart.merchantId);
                i.putExtra("com.mivivel.PayByQR.intent.extra.merchantHeader", cart.merchantName);
                startActivityForResult(i, 0);
            }
        });

        editDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, the footer with the checkout button is hidden; choosing done
                // shows it again.
                if (cartAdapter.isEditMode()) {
                    cartAdapter.setEditMode(false);
                    editDoneText.setText(getString(StringResources.tx_store_action_edit));
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    cartAdapter.setEditMode(true);
                    editDoneText.setText(getString(StringResources.tx_store_action_done));
                    footerLayout.setVisibility(View.GONE);
                }
            }
        });

        loadCart();
    }

    @Override
    protected void onResume() {
        // Applies AppConfig before the superclass resume runs.
        AppConfig.applyConfig(StoreMenuActivity.this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the receiver is active only while the screen is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver,
                new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
    }

    private void loadCart() {
        // Each call fetches and loads a fresh cart and replaces the field, so a later message 301
        // sums the newly loaded items.
        cart = StoreRepository.getCart(this, merchantId);
        cart.load();

        // A null or empty item list switches to the empty-cart layout, but the method still goes
        // on to set up the adapter and the total.
        if (cart.items == null || cart.items.size() == 0) {
            showEmptyCart();
        }

        // The adapter is built once, in edit mode, and later reloads hand it the new items through
        // setItems instead of replacing it.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(this, cart.items, cartHandler);
            cartAdapter.setEditMode(true);
            cartListView.setAdapter(cartAdapter);
        } else {
            cartAdapter.setItems(cart.items);
        }

        // Shows the total stored with the loaded cart, not one recomputed from its items.
        totalText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(cart.totalPrice)));
    }

    /**
     * The edit action is hidden too, so edit mode cannot be toggled on an empty cart.
     */
    private void showEmptyCart() {
        cartLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.VISIBLE);
        editDoneText.setVisibility(View.GONE);
    }
}
