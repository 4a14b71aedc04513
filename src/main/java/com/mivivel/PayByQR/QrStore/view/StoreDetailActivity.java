/*
 * Shows one store item's details: onCreate binds the header and detail views and loads the goods
 * record named by the goods ID and merchant ID extras. showGoodsDetail then fills in the name,
 * both prices, the discount label, the description and a square image. Results from screens
 * started here are relayed upward through the two finish helpers with result code 100, so a close
 * or dialog request from a deeper screen travels back through the stack. A local close broadcast
 * received while the screen is started also ends it.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.activity.LocaleActivity;

import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import sdk.qr.core.store.model.StoreGoods;
import sdk.qr.core.store.repo.StoreRepository;
import app.ui.AppUtils;

public class StoreDetailActivity extends LocaleActivity {
    private StoreGoods goods;
    private ImageView backButton;
    private ImageView goodsImage;
    private TextView titleText;
    private TextView goodsNameText;
    private RelativeLayout discountBlock;
    private TextView discountPriceText;
    private TextView priceText;
    private TextView discountText;
    private TextView descriptionText;

    /**
     * Registered only between onStart and onStop, so a close broadcast sent while this screen is
     * stopped is not received here.
     */
    BroadcastReceiver closeSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            finishWithCloseSdk(true);
        }
    };

    /**
     * Returns result code 100 with only the close flag; the other store screens in this document
     * finish themselves in turn whenever they receive code 100.
     */
    private void finishWithCloseSdk(boolean b) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", b);
        this.setResult(100, resultIntent);
        this.finish();
    }

    /**
     * Same result code 100, but callers check the dialog flag first and, when it is set, forward
     * the code and description instead of only the close flag.
     */
    private void finishWithCustomDialog(boolean isCloseSDK, boolean isShowCustomDialog, int customDialogCode, String customDialogDesc){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSDK);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", isShowCustomDialog);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", customDialogCode);
        resultIntent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc", customDialogDesc);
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
        // The dialog extras are copied only when the dialog flag is set; otherwise just the close
        // flag is passed on, and it defaults to true when absent.
        if (100 == resultCode) {
            if (data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false)) {
                finishWithCustomDialog(
                        data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false),
                        data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", true),
                        data.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0),
                        data.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc"));
            } else {
                finishWithCloseSdk(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));
            }
        } else if (102 == resultCode) {
            finishWithCloseSdk(false);
        } else if (104 == resultCode) {
            finishWithCloseSdk(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_store_detail);

        backButton = (ImageView)findViewById(ResourceIds.header_bar_action_back);
        titleText = (TextView)findViewById(ResourceIds.header_bar_title);
        goodsImage = (ImageView)findViewById(ResourceIds.imagecart);
        goodsNameText = (TextView)findViewById(ResourceIds.store_name_goods);
        discountBlock = (RelativeLayout)findViewById(ResourceIds.qrstore_detail_disc_price_block);
        discountPriceText = (TextView)findViewById(ResourceIds.qrstore_detail_disc_price);
        priceText = (TextView)findViewById(ResourceIds.qrstore_detail_price);
        discountText = (TextView)findViewById(ResourceIds.qrstore_detail_discount_amount);
        descriptionText = (TextView)findViewById(ResourceIds.qrstore_detail_description);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The goods must be loaded before showGoodsDetail, which reads its name, prices,
        // description and image URL.
        goods = StoreRepository.getGoods(this,
                getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.goodsID"),
                getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantid"));
        goods.load();
        showGoodsDetail();
    }

    private void showGoodsDetail() {
        titleText.setText(getString(StringResources.text_header_title_goods_detail));
        goodsNameText.setText(goods.name);
        // discountPriceText gets the full price and priceText gets the price minus the discount,
        // each truncated to int first: price 20000 with discount 5000 shows 20000 and 15000.
        discountPriceText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(String.valueOf((int)goods.price)));
        priceText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString((int)goods.price - (int)goods.discount)));
        descriptionText.setText(goods.description);

        // Discount as a percentage of the price, truncated for display: 1000 off 3000 gives 33.33,
        // shown as 33%. When both values are zero the float division gives NaN, which fails the
        // test below, so the label is hidden.
        float disc = (float)goods.discount / (float)goods.price * 100;

        if (disc > 0) {
            discountText.setText(getString(StringResources.text_discount) + " " + (int)disc + "%");
            discountText.setVisibility(View.VISIBLE);
        } else {
            discountText.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = goodsImage.getLayoutParams();
        // Height is copied from the current layout width so the image area is square before
        // Picasso loads into it.
        layoutParams.height = layoutParams.width;
        goodsImage.setLayoutParams(layoutParams);
        goodsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The no-image drawable shows while loading and stays in place if loading fails.
        com.squareup.picasso.Picasso
                .with(this)
                .load(goods.imageUrl)
                .placeholder(Drawables.loyalty_list_no_image)
                .error(Drawables.loyalty_list_no_image)
                .into(goodsImage);

        // The block's visibility follows the raw discount field, separately from the percentage
        // label above.
        if (goods.discount > 0) {
            discountBlock.setVisibility(View.VISIBLE);
        } else {
            discountBlock.setVisibility(View.GONE);
        }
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
