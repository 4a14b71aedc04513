/*
 * Shows a failure screen built from intent extras (header, detail, optional invoice id, request
 * code) and, when the user taps OK or goes back, reports the failure to the SdkManager and
 * finishes with result 100. The request code picks both the icon and which SdkManager callback
 * runs; the callback's boolean, sometimes overridden by the SDK type, becomes the isCloseSDK extra
 * the caller receives. A local close broadcast, listened for only between onStart and onStop,
 * finishes at once with isCloseSDK true and calls no SdkManager method.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.view.DIMOButton;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;

public class FailedActivity extends LocaleActivity
{
    private ImageView iconView;
    private TextView headerView;
    private TextView errorDetailView;
    private TextView invoiceIdView;
    private DIMOButton okButton;
    private String errorHeader;
    private String errorDetail;
    private String invoiceId;
    /**
     * Defaults to 0 when the extra is absent, which takes the general-error branch of
     * handleRequestCode.
     */
    private int requestCode;
    private SdkManager paymentSdk;

    /**
     * Finishes straight away with close set; no SdkManager callback runs on this path.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finishWithResult(true);
        }
    };

    /**
     * Every exit uses result code 100, so the caller tells outcomes apart only by the isCloseSDK
     * extra.
     */
    private void finishWithResult(boolean isCloseSDK)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSDK);
        setResult(100, returnIntent);
        finish();
    }

    // Reports the failure for the request code, then finishes with the close-SDK flag
    private void handleRequestCode(int requestCode)
    {
        // For SDK types 3 and 2 the screen always asks to close the SDK, whatever onGeneralError
        // returned; other types follow its return value.
        if (0 == requestCode) {
            boolean isCloseSDK = paymentSdk.onGeneralError();
            if (AppManager.getSdkType() == 3 || AppManager.getSdkType() == 2) {
                finishWithResult(true);
            }else{
                finishWithResult(isCloseSDK);
            }
        } else if (200 == requestCode || 13 == requestCode) {
            boolean isCloseSDK = paymentSdk.onVerificationError();
            finishWithResult(isCloseSDK);
        } else if (201 == requestCode || 11 == requestCode) {
            // Codes 201 and 11 skip the SdkManager entirely and keep the SDK open.
            finishWithResult(false);
        } else if (203 == requestCode || 14 == requestCode) {
            boolean isCloseSDK = paymentSdk.onGeneralError();
            if (AppManager.getSdkType() == 3 || AppManager.getSdkType() == 2) {
                finishWithResult(true);
            }else{
                finishWithResult(isCloseSDK);
            }
        } else if (205 == requestCode || 15 == requestCode) {
            // Status 15 passes the error detail, which is null when that extra was missing.
            boolean isCloseSDK = paymentSdk.notifyTransactionStatus(15, errorDetail);;
            if (AppManager.getSdkType() == 3 || AppManager.getSdkType() == 2) {
                finishWithResult(true);
            }else{
                finishWithResult(isCloseSDK);
            }
        } else if (202 == requestCode || 12 == requestCode) {
            boolean isCloseSDK = paymentSdk.notifyTransactionStatus(12, errorDetail);
            // Here only SDK type 3 forces close; type 2 follows notifyTransactionStatus.
            if (AppManager.getSdkType() == 3){
                finishWithResult(true);
            }
            else{
                finishWithResult(isCloseSDK);
            }
        } else if (206 == requestCode || 16 == requestCode) {
            // Session closed always closes the SDK, whatever the SDK type.
            paymentSdk.onSessionClosed();
            finishWithResult(true);
        } else if (207 == requestCode || 209 == requestCode) {
            // As with 201 and 11, no callback runs and the SDK stays open.
            finishWithResult(false);
        }else {
            // Any unlisted code is treated as a general error.
            boolean isCloseSDK = paymentSdk.onGeneralError();
            if (AppManager.getSdkType() == 3 || AppManager.getSdkType() == 2) {
                finishWithResult(true);
            }else{
                finishWithResult(isCloseSDK);
            }
        }
    }
    @Override
    public void onBackPressed()
    {
        // handleRequestCode sets the result and calls finish before the default back handling, so
        // back reports the same outcome as OK.
        handleRequestCode(requestCode);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_failed);

        paymentSdk = AppManager.getSdkManager();

        iconView = (ImageView) findViewById(ResourceIds.activity_failed_icon);
        headerView = (TextView) findViewById(ResourceIds.activity_failed_text_header);
        errorDetailView = (TextView) findViewById(ResourceIds.activity_failed_text_error_detail);
        invoiceIdView = (TextView) findViewById(ResourceIds.activity_failed_text_invoice_id);
        okButton = (DIMOButton) findViewById(ResourceIds.activity_failed_btn_OK);

        errorHeader = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.errorHeader");
        errorDetail = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.errorDetail");
        invoiceId = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.invoiceID");

        // A missing header or detail leaves the layout's own text; a missing invoice id hides its
        // line instead.
        if (errorHeader != null) {
            headerView.setText(errorHeader);
        }
        if (errorDetail != null) {

            errorDetailView.setText(errorDetail);
        }
        if (invoiceId != null){
            invoiceIdView.setText(getString(StringResources.text_invoice_id_payment_failed,invoiceId));
        }else{
            invoiceIdView.setVisibility(View.GONE);
        }

        requestCode = getIntent().getIntExtra("com.mivivel.PayByQR.intent.extra.requestCode", 0);

        // Only 200, 203, 205, 206 and 207 change the icon; other codes keep the layout default.
        if (200 == requestCode) {

            iconView.setImageResource(Drawables.ic_question);
        } else if (203 == requestCode ||
                205 == requestCode ||
                206 == requestCode) {

            iconView.setImageResource(Drawables.ic_exclamation);
        } else if (207 == requestCode) {

            iconView.setImageResource(Drawables.ic_failed);
        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleRequestCode(requestCode);
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Applies AppConfig before super.onResume each time the screen returns to the front.
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered in onStart and removed in onStop, so the close broadcast reaches this screen
        // only while it is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
