/*
 * Collects a payment amount for an offline QR invoice and passes it on to the invoice detail
 * screen. A text watcher turns whatever is typed into a digit string and checks it against zero
 * and maxAmount through validateAndSetAmount. It keeps the accepted value in amount and rewrites
 * the field as the currency text plus the formatted number. The next button or the keyboard's done
 * or enter runs submitAmount, which checks the minimum from AppConfig and then opens invoice
 * detail, forwarding that screen's result to this screen's caller. Results from other child
 * screens and the close broadcast become result code 100 for the caller.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.view.DIMOButton;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.LoyaltyData;
import app.ui.AppUtils;

public class OfflineQRActivity extends LocaleActivity {
    private SdkManager sdkManager;
    private TextView headerTitle;
    private ImageView backButton;
    private EditText amountEdit;
    private ImageButton clearButton;
    private DIMOButton nextButton;
    /**
     * amount holds the last accepted value and is the only input submitAmount reads; maxAmount is
     * the inclusive upper limit checked by validateAndSetAmount.
     */
    private int amount, maxAmount = 100000000;
    private String invoiceId;

    private boolean validateAndSetAmount(int inputAmt) {
        // Rejected input puts the last accepted amount back as plain digits, and that setText runs
        // the still-attached watcher again, which reformats the old value. For example, 100000000
        // followed by one more 0 parses as 1000000000, is refused, and the field returns to
        // 100000000.
        if (inputAmt < 0 || inputAmt > maxAmount) {
            int preAmount = amount;
            amount = preAmount;
            amountEdit.setText("" + preAmount);
            AppUtils.showConfirmDialog(this, null,
                    getString(StringResources.text_info_offline_amount_max, AppUtils.formatAmount(Integer.toString(maxAmount))),
                    getString(StringResources.alertdialog_posBtn_ok), null, null, null);
            return false;
        } else {
            amount = inputAmt;
            return true;
        }
    }

    // result code 100: close SDK
    private void finishWithResult(boolean closeSDK) {
        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSDK);
        setResult(100, intent);
        finish();
    }

    /**
     * Passes a child's custom-dialog request, with its code, description and loyalty data, on to
     * this screen's caller under result code 100.
     */
    private void finishWithCustomDialog(boolean closeSDK, boolean isShowCustomDialog,
                                        int code, String desc, LoyaltyData loyaltyData) {
        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSDK);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", isShowCustomDialog);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", code);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc", desc);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty", loyaltyData);
        setResult(100, intent);
        finish();
    }

    private void openInvoiceDetail(String invoiceId, String originalAmount) {
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.invoiceID", invoiceId);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.originalAmount", originalAmount);

        // This screen finishes right after starting invoice detail, so it does not stay beneath it
        // on the back stack; invoice detail's result goes straight to this screen's caller.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);

        finish();
    }

    public void submitAmount() {
        // Zero, including an emptied field, gives a toast. A positive amount below
        // AppConfig.getMinAmount gives a dialog naming that minimum. Only amounts from the minimum
        // up reach invoice detail, sent as a plain decimal string such as "15000".
        if (amount > 0) {
            if (amount < AppConfig.getMinAmount()) {
                // alert min amount
                AppUtils.showConfirmDialog(this, null,
                        getString(StringResources.error_minimum_trx, AppUtils.formatAmount(Integer.toString(AppConfig.getMinAmount()))),
                        getString(StringResources.alertdialog_posBtn_ok), null, null, null);
            } else {
                openInvoiceDetail(invoiceId, Integer.toString(amount));
            }

        } else {
            Toast.makeText(this, getString(StringResources.error_empty_amount), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the SDK manager first, whatever its code, before this screen
        // decides whether to close.
        sdkManager.handleActivityResult(requestCode, resultCode, data);

        // 100: close SDK, 102: retry
        if (100 == resultCode) {
            // With a custom dialog a missing close flag defaults to false, and without one it
            // defaults to true, so the two branches read isCloseSDK differently.
            boolean isShowCustomDialog = data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false);
            if (isShowCustomDialog) {
                boolean closeSDK = data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false);
                int code = data.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0);
                String desc = data.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc");
                LoyaltyData loyaltyData = data.getParcelableExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty");
                finishWithCustomDialog(closeSDK, isShowCustomDialog, code, desc, loyaltyData);
            } else {
                boolean closeSDK = data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true);
                finishWithResult(closeSDK);
            }

        } else if (102 == resultCode) {
            // A retry result is passed up as a close result with isCloseSDK false; nothing is
            // retried here.
            finishWithResult(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with no result set, so the caller gets RESULT_CANCELED; the exit animation slides
        // down, the reverse of the in_from_bottom entry used for invoice detail.
        finish();
        overridePendingTransition(AnimIds.fade_in, AnimIds.out_to_bottom);
    }

    /**
     * Reports a close with isCloseSDK true to the caller; it is registered only between onStart
     * and onStop.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithResult(true);
        }
    };


    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Inside the character class, every character of the currency text, plus commas, dots
            // and whitespace, is removed, so the currency text, a space and 1,250 become 1250. A
            // minus sign survives, parses as negative and is refused.
            String valAmount = s.toString().replaceAll("[" + getString(StringResources.text_detail_currency) + ",.\\s]", "");
            valAmount = valAmount + "";
            StringBuilder builder = new StringBuilder(valAmount);
            // An emptied field counts as 0, so deleting every digit sets amount to 0 and shows a
            // formatted zero.
            if (builder.length() == 0) {
                builder.append("0");
            }
            boolean isValidAmount;
            try {
                isValidAmount = validateAndSetAmount(Integer.parseInt(builder.toString()));
            } catch (NumberFormatException e) {
                isValidAmount = validateAndSetAmount(Integer.MAX_VALUE);
            }
            if (isValidAmount) {
                // The watcher is detached around its own setText so the rewrite does not call it
                // again. The cursor then goes to the end so typing continues after the last digit.
                amountEdit.removeTextChangedListener(this);
                amountEdit.setText(getString(StringResources.text_detail_currency) + " "
                        + AppUtils.formatAmount(builder.toString()));
                Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                amountEdit.addTextChangedListener(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dimo_activity_offline_qr);
        sdkManager = AppManager.getSdkManager();

        headerTitle = findViewById(ResourceIds.header_bar_title);
        backButton = findViewById(ResourceIds.header_bar_action_back);

        headerTitle.setText(getString(StringResources.text_header_title_input_amount));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        amountEdit = findViewById(ResourceIds.activity_offlineQR_amount_edit);

        clearButton = findViewById(ResourceIds.activity_offlineQR_btn_clear);
        nextButton = findViewById(ResourceIds.activity_offlineQR_btn_lanjut);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard at once; onResume repeats the same request.
        imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);

        // Attached before the setText calls below, so those calls already pass through the
        // watcher.
        amountEdit.addTextChangedListener(amountWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting amount and then clearing the text lets the watcher turn the empty
                // field into a formatted 0.
                amount = 0;
                amountEdit.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAmount();
            }
        });


        // The empty text passes through the watcher, so the field starts as the currency text with
        // a formatted 0 and amount 0.
        amount = 0;
        amountEdit.setText("");

        // Forwarded unchanged to invoice detail; a missing extra is sent on as null.
        invoiceId = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.invoiceID");

        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a key event and the done action both submit. Returning false leaves
                // the action unconsumed, so the default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitAmount();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
        super.onResume();
    }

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
