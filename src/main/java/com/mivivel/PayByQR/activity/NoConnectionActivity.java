/*
 * Stops the flow on a full-screen no-connection page and reports the user's choice to the caller
 * through result codes. Exit and any local close broadcast return 100 with isCloseSDK true, and
 * retry returns 102 with no extras. The system back key is ignored, so leaving through this
 * screen's own controls always yields one of these two codes.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.view.DIMOButton;

import app.res.AppConfig;
import app.res.ColorIds;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;

public class NoConnectionActivity extends LocaleActivity {
    private DIMOButton retryButton,exitButton;

    // result code 100: close SDK
    private void finishAndCloseSdk(boolean closeSdk){
        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSdk);
        // Custom code 100 carries isCloseSDK; OfflineQRActivity reads it as a close request and
        // treats a missing flag as true.
        setResult(100, intent);
        finish();
    }


    // result code 102: retry
    private void finishWithRetry(){
        Intent intent = new Intent();
        // The empty intent carries only the code; OfflineQRActivity turns 102 into a close result
        // with isCloseSDK false.
        setResult(102, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_no_connection);

        // setStatusBarColor exists only from API 21. The flag changes let the window draw its own
        // status bar background instead of a translucent one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.paybyqr_noConnectionBackground));
        }

        retryButton = findViewById(ResourceIds.activity_noConnection_btn_retry);
        exitButton = findViewById(ResourceIds.activity_noConnection_btn_exit);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndCloseSdk(true);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithRetry();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //do nothing
        //back button is disabled
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Treated like the exit button, so the caller also gets 100 with isCloseSDK true.
            finishAndCloseSdk(true);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
