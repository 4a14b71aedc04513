/*
 * The BarcodeCapture fragment in the layout sends each read to onBarcodeRead. That method picks
 * InvoiceTask or GoodsTask by the text's prefix. Each task shows a non-cancellable progress
 * dialog, calls ApiClient in the background, and then opens a screen, shows a dialog, or plays the
 * add-to-cart animation. Scanning is started again in onResume, after the camera permission is
 * granted, after the invalid-QR dialog's OK and at the end of the cart animation, and it is
 * stopped in onStop. The close receiver is active only while the screen is started, and any result
 * 100 from a screen opened here is forwarded unchanged.
 */
package com.mivivel.PayByQR.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;
import com.mivivel.PayByQR.QrStore.view.StoreMenuMerchant;

import org.json.JSONObject;

import java.util.List;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.LayoutRes;
import app.res.PaymentException;
import app.res.StringResources;
import app.resources.id.ResourceIds;
import app.ui.ApiClient;
import app.ui.AppUtils;
import id.dorbedor.barcodescanner.BarcodeCapture;
import id.dorbedor.barcodescanner.BarcodeOverlay;
import id.dorbedor.barcodescanner.BarcodeScanListener;
import sdk.qr.core.store.model.StoreGoods;
import sdk.qr.core.store.repo.StoreRepository;

/**
 * Scans a QR code with the camera. An invoice's QR (its invoice ID) is looked up on the server: an
 * offline QR (no amount of its own) opens the amount entry, another invoice the invoice to pay; a
 * paid, expired or unknown one shows the invalid-QR dialog. A store's goods QR
 * (STORE:merchantId:goodsId) puts one of the goods in its store's cart. Scanning goes on after a
 * dialog or the goods; results 100 of the screens opened here are passed back to the caller.
 */
public class ScanQRActivity extends LocaleActivity implements BarcodeScanListener {
    /**
     * Raw text that starts with this prefix is read as store goods; any other text is taken as an
     * invoice ID.
     */
    private static final String STORE_QR = "STORE:";

    /**
     * The camera fragment found in onCreate; every start, stop and flash call goes through it.
     */
    private BarcodeCapture barcodeCapture;
    /**
     * Starts false, so the flash is off until the first press.
     */
    private boolean flashOn;
    /**
     * The dialog shown by the most recent task; that task's onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The close flag is true, so MainActivity, on receiving result 100, finishes as well.
            Intent result = new Intent();
            result.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true);
            ScanQRActivity.this.setResult(100, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_scan_qr);

        // The listener must be set here, or reads would not reach onBarcodeRead.
        barcodeCapture = (BarcodeCapture) getSupportFragmentManager().findFragmentById(ResourceIds.cameraPreview);
        barcodeCapture.setScanListener(this);

        findViewById(ResourceIds.activity_scanqr_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceIds.activity_scanqr_btn_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                // The camera is refreshed so the new flash setting takes effect, and the button
                // label then names the action of the next press.
                barcodeCapture.setFlashEnabled(flashOn);
                barcodeCapture.refreshCamera(false);
                ((Button) v).setText(flashOn ? StringResources.button_flash_off : StringResources.button_flash_on);
            }
        });
        // Both store buttons share this listener, which also hides the success mark that
        // showAddedToCart left on the button.
        View.OnClickListener openStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(ResourceIds.activity_scanqr_img_success_addtocart).setVisibility(View.GONE);
                startActivityForResult(new Intent(ScanQRActivity.this, StoreMenuMerchant.class), 0);
            }
        };
        findViewById(ResourceIds.activity_scanqr_btn_store).setOnClickListener(openStore);
        findViewById(ResourceIds.activity_scanqr_btn_store_animate).setOnClickListener(openStore);

        // The camera is asked for once; onResume starts scanning once it is allowed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 109);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. An empty result, as when the request is cancelled,
        // counts as denied, and the dialog's button then closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeCapture.startScanning();
        } else {
            AppUtils.showConfirmDialog(this, getString(StringResources.alertdialog_title_info),
                    getString(StringResources.alertdialog_message_permission_denied, getString(StringResources.text_camera)),
                    getString(StringResources.alertdialog_posBtn_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null, null);
        }
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        String text = barcode.rawValue;
        if (text.startsWith(STORE_QR)) {
            // The split limit of 2 keeps later colons in the goods ID. For example,
            // "STORE:12:34:56" gives merchant "12" and goods "34:56", while "STORE:12" gives goods
            // "".
            String[] ids = text.substring(STORE_QR.length()).split(":", 2);
            new GoodsTask(ids[0], ids.length > 1 ? ids[1] : "").execute();
        } else {
            // The whole raw text is sent as the invoice ID.
            new InvoiceTask(text).execute();
        }
    }

    @Override
    public void onMultipleBarcodesRead(Barcode barcode, List<BarcodeOverlay> overlays) {
    }

    /** The camera goes on scanning after a failed read. */
    @Override
    public void onScanFailed(String errorMessage) {
    }

    /** The permission is asked for in onCreate. */
    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onCameraReady() {
    }

    private void showProgress(int message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(message));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** No connection opens its screen; any other refusal of the server is an invalid QR. */
    private void showError(PaymentException e, int title, int detail) {
        // Error code 11 opens the no-connection screen with request 201. onActivityResult acts
        // only on result 100, whatever the request code.
        if (e.getErrorCode() == 11) {
            startActivityForResult(new Intent(this, NoConnectionActivity.class), 201);
            overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
        } else {
            showInvalid(title, detail);
        }
    }

    private void showInvalid(int title, int detail) {
        // OK dismisses the dialog and restarts scanning; the null arguments leave the dialog with
        // no second button.
        AppUtils.showConfirmDialog(this, getString(title), getString(detail), getString(StringResources.alertdialog_posBtn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        barcodeCapture.startScanning();
                    }
                }, null, null);
    }

    private void openPayment(Intent intent) {
        // Request code 0; only the result code 100 matters in onActivityResult.
        startActivityForResult(intent, 0);
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * The success mark moves down onto the store button; then the button keeps a mark and
     * scanning goes on.
     */
    private void showAddedToCart() {
        final View layer = findViewById(ResourceIds.activity_scanqr_store_animation_layout);
        final View mark = findViewById(ResourceIds.activity_scanqr_img_success_addtocart_animate);
        layer.setVisibility(View.VISIBLE);
        // The mark moves to the footer's current y over 500 ms.
        mark.animate().y(findViewById(ResourceIds.activity_scanqr_footer_animate).getY()).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                layer.setVisibility(View.GONE);
                // Resetting the translation puts the mark back at its layout position for the next
                // animation.
                mark.setTranslationY(0);
                findViewById(ResourceIds.activity_scanqr_img_success_addtocart).setVisibility(View.VISIBLE);
                barcodeCapture.startScanning();
            }
        });
    }

    private class InvoiceTask extends AsyncTask<Void, Void, String> {
        private final String invoiceId;

        InvoiceTask(String invoiceId) {
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            showProgress(StringResources.progressdialog_message_get_invoice_detail);
        }

        /** No amount is typed yet: an offline QR's invoice answers with an amount of 0. */
        @Override
        protected String doInBackground(Void... params) {
            // The amount is passed as "0" because no amount has been typed yet.
            return ApiClient.getInvoiceDetail(ScanQRActivity.this, invoiceId, "0");
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // parseInvoiceDetail reports failures as PaymentException, which is handled in the
                // catch below.
                JSONObject invoice = ApiClient.parseInvoiceDetail(ScanQRActivity.this, result);
                String state = invoice.optString("state");
                int amount = invoice.optInt("originalAmount");
                // optString gives "" for a missing state, which matches none of the checks, so the
                // amount decides. Any state that starts with PAID counts as paid.
                if (state.startsWith("PAID")) {
                    showInvalid(StringResources.error_invalid_qr_title, StringResources.error_invalid_qr_detail_paid);
                } else if (state.equals("CANCELLED") || state.equals("OUTDATED")) {
                    showInvalid(StringResources.error_invalid_qr_title, StringResources.error_invalid_qr_detail_expired);
                } else if (amount == 0) {
                    openPayment(new Intent(ScanQRActivity.this, OfflineQRActivity.class)
                            .putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId));
                } else {
                    openPayment(new Intent(ScanQRActivity.this, InvoiceDetailActivity.class)
                            .putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId)
                            .putExtra("com.mivivel.PayByQR.intent.extra.originalAmount", Integer.toString(amount)));
                }
            } catch (PaymentException e) {
                showError(e, StringResources.error_invalid_qr_title, StringResources.error_invalid_qr_detail_notFound);
            }
        }
    }

    /** One more of the goods in its store's cart. */
    private class GoodsTask extends AsyncTask<Void, Void, String> {
        private final String merchantId, goodsId;

        GoodsTask(String merchantId, String goodsId) {
            this.merchantId = merchantId;
            this.goodsId = goodsId;
        }

        @Override
        protected void onPreExecute() {
            showProgress(StringResources.progressdialog_message_get_store_item_detail);
        }

        @Override
        protected String doInBackground(Void... params) {
            return ApiClient.getStoreGoods(ScanQRActivity.this, merchantId, goodsId);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                StoreGoods goods = new StoreGoods();
                // The goods are built from the server's JSON, and load() fills goodsId and
                // merchantId, which the repository lookup needs next.
                goods.data = ApiClient.parseStoreGoods(ScanQRActivity.this, result).toString();
                goods.load();
                StoreGoods held = StoreRepository.getGoods(ScanQRActivity.this, goods.goodsId, goods.merchantId);
                held.load();
                // The new quantity is the stored quantity plus one; for example, 2 already in the
                // cart saves 3.
                goods.quantity = held.quantity + 1;
                StoreRepository.saveGoods(ScanQRActivity.this, goods);
                showAddedToCart();
            } catch (PaymentException e) {
                showError(e, StringResources.error_invalid_qr_store_title, StringResources.error_item_not_valid);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 is passed back with its data, and the scan screen closes; any other result
        // leaves scanning as it is.
        if (resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
        // Scanning starts on every resume, including the first one when the permission was already
        // granted.
        barcodeCapture.startScanning();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        // Scanning stops before the screen is hidden, and the receiver is removed with it.
        barcodeCapture.stopScanning();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onStop();
    }
}
