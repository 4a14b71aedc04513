/*
 * Runs the second checkout step for a store cart: it loads the merchant's cart, fetches the
 * shipping options from the cart's URL and lets the user pick between a store-list method (type
 * "1") and a city-plus-address method (type "2"). Picking a city starts a background shipping-fee
 * request whose result is added to the cart subtotal, while the store method always carries a zero
 * fee. The fields selectedMethod, shippingFee, savedShippingFee, totalAmount, regionId and
 * regionName are shared by the spinner listeners, the two AsyncTasks and selectMethod, so their
 * values depend on the order of user actions. On submit the inputs are validated and packed into
 * one delimited string for StoreKonfirmasiActivity, and result codes coming back from the screens
 * it opens are passed on to this activity's caller.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.mivivel.PayByQR.activity.LocaleActivity;
import com.mivivel.PayByQR.activity.NoConnectionActivity;
import com.mivivel.PayByQR.view.DIMOButton;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.PaymentException;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.LoyaltyData;
import sdk.qr.core.store.repo.CheckoutJsonBuilder;
import sdk.qr.core.store.repo.StoreRepository;
import sdk.qr.core.store.model.ShippingLocation;
import sdk.qr.core.store.model.ShippingOption;
import sdk.qr.core.store.model.StoreCart;
import app.ui.ApiClient;
import app.ui.AppUtils;

import java.util.ArrayList;

public class StoreCheckout2 extends LocaleActivity {

    private SharedPreferences sp;

    /**
     * Always the cart subtotal plus shippingFee, recomputed whenever either changes; it is also
     * the amount checked against AppConfig.getMinAmount() on submit.
     */
    private int totalAmount;
    private int shippingFee;
    /**
     * Holds the city fee while the store method is active, so switching back to method "2"
     * restores it without a new request.
     */
    private int savedShippingFee;
    /**
     * selectedMethod is the type string of the active option ("1" or "2", or whatever type a
     * single option carries); regionId and regionName come from the last chosen city or store
     * entry.
     */
    private String merchantId, merchantHeader, selectedMethod, regionId, regionName, methodName;
    private StoreCart jCart;

    private LinearLayout choicesLayout, addressLayout, storeLayout, cityLayout;

    private TextView
            method1Label,
            method2Label,
            singleMethodLabel,
            shippingFeeText,
            storeAddressText;

    private EditText addressInput;

    private AppCompatSpinner citySpinner, storeSpinner;

    private RelativeLayout shippingFeeLayout;
    private RelativeLayout storeAddressLayout;

    /**
     * Both arrays are indexed one lower than their spinner positions, because each spinner has a
     * placeholder row at position 0.
     */
    private ShippingLocation[] cityList, storeList;

    private ArrayList<ShippingOption> shippingOptions;

    private ImageView backButton;
    private TextView titleText, subtitleText;
    private DIMOButton continueButton;

    /**
     * Hands control back to the caller with result code 100 and only the close flag set.
     */
    private void closeSdkAndFinish(boolean isCloseSdk) {

        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSdk);
        setResult(100, intent);
        finish();
    }

    /**
     * Uses the same result code 100 as closeSdkAndFinish, but also carries the code, text and
     * loyalty data for a dialog the caller may show.
     */
    private void finishWithCustomDialog(boolean isCloseSdk, boolean isShowCustomDialog, int customDialogCode, String customDialogDesc, LoyaltyData customDialogLoyalty) {

        Intent intent = new Intent();
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSdk);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", isShowCustomDialog);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", customDialogCode);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc", customDialogDesc);
        intent.putExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty", customDialogLoyalty);
        setResult(100, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Relays the outcome of StoreKonfirmasiActivity or NoConnectionActivity upward so that a
        // chain of screens collapses back to the caller in one step.
        super.onActivityResult(requestCode, resultCode, intent);

        //Ketika activity result 100, 102 atau 105
        if (100 == resultCode) {
            // A custom-dialog result is re-sent field by field; otherwise the close flag is
            // forwarded, and it defaults to true when absent.
            if (intent.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false))
                finishWithCustomDialog(
                        intent.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false),
                        intent.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", true),
                        intent.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0),
                        intent.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc"),
                        intent.getParcelableExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty")
                );
            else
                closeSdkAndFinish(intent.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));

        } else if (102 == resultCode) {
            // Result 102 ends this screen without asking the caller to close the SDK.
            closeSdkAndFinish(false);
        } else if (105 == resultCode) {
            setResult(105);
            finish();
        }
    }

    /**
     * Joins nine fields with the "!~!" separator in this order: fee, name, email, phone, address,
     * method type, method name, region id, region name. For example, a fee of 10000 makes the
     * string begin "10000!~!", followed by the customer name saved in preferences.
     */
    private String buatKonfirmasi() {

        return shippingFee + "!~!"
                + sp.getString("com.mivivel.PayByQR.shared.pref.customerName", "") + "!~!"
                + sp.getString("com.mivivel.PayByQR.shared.pref.customerEmail", "") + "!~!"
                + sp.getString("com.mivivel.PayByQR.shared.pref.customerPhone", "") + "!~!"
                + addressInput.getText().toString() + "!~!"
                + selectedMethod + "!~!"
                + methodName + "!~!"
                + regionId + "!~!"
                + regionName;
    }

    /**
     * Called only from the city spinner after regionId has been set, so the payload always carries
     * the city just chosen together with the current totalAmount.
     */
    private void requestShippingFee() {

        String strJson = CheckoutJsonBuilder.buildShippingFeeJson(
                jCart.cartData,
                sp.getString("com.mivivel.PayByQR.shared.pref.customerName", ""),
                sp.getString("com.mivivel.PayByQR.shared.pref.customerEmail", ""),
                "",
                "",
                regionId,
                sp.getString("com.mivivel.PayByQR.shared.pref.customerPhone", ""),
                merchantId,
                sp.getString("com.mivivel.PayByQR.shared.pref.transID", ""),
                totalAmount,
                "",
                ""
        );
        if (AppConfig.isDebug())
            Log.d("strJson shippingFee", strJson);

        // The request runs off the main thread; the fee and the total are only updated later, in
        // ShippingFeeTask.onPostExecute.
        new ShippingFeeTask(jCart.url, strJson).execute();
    }

    /**
     * Request code 201 is not checked separately; its result goes through the same resultCode
     * checks in onActivityResult.
     */
    private void openNoConnection() {
        Intent mIntent = new Intent(this, NoConnectionActivity.class);
        startActivityForResult(mIntent, 201);
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * Sends the shipping-fee payload, shows a non-cancelable progress dialog while it runs, then
     * either applies the fee or handles the PaymentException raised while parsing.
     */
    private class ShippingFeeTask extends AsyncTask<Void, Void, String> {

        String endpoint, payload;

        ProgressDialog progressDialog;

        public ShippingFeeTask(String endpoint, String payload) {
            this.endpoint = endpoint;
            this.payload = payload;

            // The dialog is built in the constructor, which runs on the main thread because the
            // task is created from a spinner callback.
            progressDialog = new ProgressDialog(StoreCheckout2.this);
            progressDialog.setMessage(getString(StringResources.progressdialog_message_login_waiting));
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... args) {
            return ApiClient.requestShippingFee(endpoint, payload, 0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        protected void onPostExecute(String result) {

            if (progressDialog != null)
                progressDialog.dismiss();

            try {
                // The parser either returns the fee or throws PaymentException, so the total and
                // the fee row are only changed on success.
                shippingFee = ApiClient.parseShippingFee(StoreCheckout2.this, result);

                // For example, a subtotal of 50000 and a fee of 12000 give totalAmount 62000.
                totalAmount = jCart.subtotal + shippingFee;

                if (AppConfig.isDebug())
                    Log.d("shippingFee", "" + shippingFee);

                updateShippingFee(View.VISIBLE);

            } catch (PaymentException e) {

                // When the error callback is enabled, the error goes back to the caller as a
                // custom-dialog result, with title and detail joined by a space.
                if (AppConfig.useErrorCallback()) {
                    finishWithCustomDialog(
                            false,
                            true,
                            e.getErrorCode(),
                            e.getErrorTitle() + " " + e.getErrorDetail(),
                            null
                    );
                } else {
                    // Error code 11 opens the no-connection screen; any other code shows the error
                    // detail in a dialog.
                    if (e.getErrorCode() == 11) {
                        openNoConnection();
                    } else {
                        AppUtils.showConfirmDialog(
                                StoreCheckout2.this,
                                null,
                                e.getErrorDetail(),
                                getString(StringResources.alertdialog_posBtn_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resetting to the placeholder row fires the city
                                        // listener's position-0 branch, which zeroes the fee and
                                        // hides the fee row, so a failed lookup never leaves a
                                        // stale fee selected.
                                        citySpinner.setSelection(0);
                                    }
                                },
                                null,
                                null
                        );
                    }
                }
            }
        }
    }

    /**
     * Fetches the list of shipping options once, from onCreate, and either builds the method UI or
     * closes this screen, because checkout cannot go on without at least one option.
     */
    private class ShippingOptionsTask extends AsyncTask<Void, Void, String> {

        String url, params;

        ProgressDialog progressDialog;

        public ShippingOptionsTask(String url, String params) {
            this.url = url;
            this.params = params;

            progressDialog = new ProgressDialog(StoreCheckout2.this);
            progressDialog.setMessage(getString(StringResources.progressdialog_message_login_waiting));
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... args) {
            return ApiClient.requestShippingOptions(url, params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        protected void onPostExecute(String result) {

            if (progressDialog != null)
                progressDialog.dismiss();

            try {
                // Any options from an earlier call are replaced by this list.
                shippingOptions = ApiClient.parseShippingOptions(StoreCheckout2.this, result);

                if (shippingOptions != null && shippingOptions.size() > 0) {
                    showShippingOptions();
                } else {
                    // An empty or null list is handled as an unknown error, and OK ends this
                    // screen without setting a result.
                    AppUtils.showConfirmDialog(
                            StoreCheckout2.this,
                            null,
                            getString(StringResources.error_unknown),
                            getString(StringResources.alertdialog_posBtn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            },
                            null,
                            null
                    );
                }

            } catch (PaymentException e) {

                if (AppConfig.useErrorCallback()) {
                    finishWithCustomDialog(
                            false,
                            true,
                            e.getErrorCode(),
                            e.getErrorTitle() + " " + e.getErrorDetail(),
                            null
                    );
                } else {
                    if (e.getErrorCode() == 11) {
                        openNoConnection();
                    } else {
                        // Unlike the fee task, this dialog shows the error title and then finishes
                        // the activity, since no option list exists to fall back on.
                        AppUtils.showConfirmDialog(
                                StoreCheckout2.this,
                                null,
                                e.getErrorTitle(),
                                getString(StringResources.alertdialog_posBtn_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                },
                                null,
                                null
                        );
                    }
                }
            }
        }
    }

    /**
     * Builds the method UI from shippingOptions, which must be non-empty. A single option is shown
     * as a fixed label and set up directly; several options are wired to the two method labels.
     */
    private void showShippingOptions() {

        if (shippingOptions.size() == 1) {

            // This path sets selectedMethod directly instead of calling selectMethod, so
            // savedShippingFee stays untouched and neither method label is marked selected.
            final ShippingOption item = shippingOptions.get(0);
            singleMethodLabel.setText(item.name);
            singleMethodLabel.setSelected(true);
            singleMethodLabel.setVisibility(View.VISIBLE);

            choicesLayout.setVisibility(View.GONE);

            // Only types "1" and "2" get a spinner; an option of any other type still becomes
            // selectedMethod but shows neither the store nor the address layout.
            if (item.type.equals("1")) {
                setupStoreOptions(item);
                storeLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
            } else if (item.type.equals("2")) {
                setupCityOptions(item);
                storeLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
            }

            selectedMethod = item.type;
            methodName = item.name;
        } else {
            choicesLayout.setVisibility(View.VISIBLE);
            singleMethodLabel.setVisibility(View.GONE);

            for (int i = 0; i < shippingOptions.size(); i++) {

                final ShippingOption item = shippingOptions.get(i);

                // Type "1" goes on method2Label and type "2" on method1Label; selectMethod keeps
                // the same pairing when it marks the selected label.
                if (item.type.equals("1")) {
                    method2Label.setText(item.name);
                    method2Label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMethod("1");
                            methodName = item.name;
                        }
                    });
                    // The store spinner is filled even though the store layout stays hidden until
                    // method "1" is chosen.
                    setupStoreOptions(item);
                } else if (item.type.equals("2")) {
                    method1Label.setText(item.name);
                    method1Label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMethod("2");
                            methodName = item.name;
                        }
                    });
                    //Untuk membuka layout cities
                    setupCityOptions(item);
                    // Makes method "2" the default whenever such an option exists, whatever its
                    // place in the list. For example, the list [type "1", type "2"] ends with
                    // selectedMethod "2".
                    selectMethod("2");

                    methodName = item.name;
                }
            }

            // Reached only when no option had type "2"; the first option is then selected, for
            // example type "1".
            if (selectedMethod == null) {
                selectMethod(shippingOptions.get(0).type);
                methodName = shippingOptions.get(0).name;
            }
        }
    }

    /**
     * Fills the city spinner with a placeholder and then one row per location, and restores the
     * address last saved for method "2" into the address field.
     */
    private void setupCityOptions(ShippingOption shippingOption) {

        addressInput.setText(sp.getString("com.mivivel.PayByQR.shared.pref.customerAddr", ""));

        cityList = shippingOption.locations;

        // For three cities itemList has four entries, and spinner position 2 maps to cityList[1].
        String[] itemList = new String[cityList.length + 1];
        itemList[0] = getString(StringResources.pilih_kota);

        for (int i = 0; i < cityList.length; i++) {
            itemList[i + 1] = cityList[i].name;
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this, LayoutRes.dimo_item_spinner, itemList);
        adapter.setDropDownViewResource(LayoutRes.dimo_item_spinner);
        citySpinner.setAdapter(adapter);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder row clears the fee and hides the fee row; any real city starts a
                // new fee request, so each change of city triggers one network call.
                if (position == 0) {
                    shippingFee = 0;
                    totalAmount = jCart.subtotal + shippingFee;
                    updateShippingFee(View.GONE);
                } else {

                    regionId = cityList[position - 1].id;
                    regionName = cityList[position - 1].name;

                    requestShippingFee();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the store spinner and a matching address array with the same indexing, so a spinner
     * position reads its address directly while storeList needs position minus one.
     */
    private void setupStoreOptions(ShippingOption shippingOption) {

        storeList = shippingOption.locations;

        String[] itemList = new String[storeList.length + 1];
        final String[] addresses = new String[storeList.length + 1];

        itemList[0] = getString(StringResources.pilih_toko);
        // Placeholder entry that keeps addresses aligned with itemList; position 0 never displays
        // it, because that branch hides the address row.
        addresses[0] = " ";

        for (int i = 0; i < storeList.length; i++) {
            itemList[i + 1] = storeList[i].name;
            addresses[i + 1] = storeList[i].address;
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(StoreCheckout2.this, LayoutRes.dimo_item_spinner, itemList);
        adapter.setDropDownViewResource(LayoutRes.dimo_item_spinner);
        storeSpinner.setAdapter(adapter);

        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Spinner callbacks are delivered on the main thread, so runOnUiThread runs this
                // body at once instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Clears any error highlight that submitCheckout put on the store layout.
                        storeLayout.setBackgroundResource(Drawables.background_store_edittext);
                        if (position == 0) {
                            storeAddressLayout.setVisibility(View.GONE);
                        } else {
                            // The store address is copied into addressInput, and from there it
                            // becomes the address field of the confirmation string.
                            addressInput.setText(addresses[position]);
                            storeAddressText.setText(addresses[position]);
                            storeAddressLayout.setVisibility(View.VISIBLE);

                            regionId = storeList[position - 1].id;
                            regionName = storeList[position - 1].name;
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the soft keyboard only when the view actually took focus.
     */
    private void focusView(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the inputs in a fixed order and stops at the first failure: empty address, address
     * shorter than 8 characters, no city or no store selected, and finally a total below the
     * minimum. Only when all checks pass does it save the address and open the confirmation
     * screen.
     */
    private void submitCheckout() {

        // Error highlights from a previous attempt are reset first, so that only the current
        // failure stays marked.
        addressInput.setBackgroundResource(Drawables.background_store_edittext);
        cityLayout.setBackgroundResource(Drawables.background_store_edittext);
        storeLayout.setBackgroundResource(Drawables.background_store_edittext);

        // The address checks apply to method "2" only; for method "1" the field holds the store
        // address and is not validated.
        if (selectedMethod.equals("2") && addressInput.getText().length() == 0) {
            addressInput.setBackgroundResource(Drawables.background_store_edittext_error);
            addressInput.setError(getString(StringResources.tx_store_checout_alamat_empty));

            focusView(addressInput);
        } else if (selectedMethod.equals("2") && addressInput.getText().length() < 8 && selectedMethod.equals("2")) {
            addressInput.setBackgroundResource(Drawables.background_store_edittext_error);
            addressInput.setError(getString(StringResources.tx_store_checout_alamat_error));

            focusView(addressInput);
        } else if (selectedMethod.equals("2") && citySpinner.getSelectedItemPosition() == 0) {
            cityLayout.setBackgroundResource(Drawables.background_store_edittext_error);

            AppUtils.showConfirmDialog(
                    this,
                    null,
                    getString(StringResources.tx_store_checout_kota_error),
                    getString(StringResources.alertdialog_posBtn_ok),
                    null,
                    null,
                    null
            );
        } else if (selectedMethod.equals("1") && storeSpinner.getSelectedItemPosition() == 0) {
            storeLayout.setBackgroundResource(Drawables.background_store_edittext_error);

            AppUtils.showConfirmDialog(
                    this,
                    null,
                    getString(StringResources.tx_store_checout_toko_error),
                    getString(StringResources.alertdialog_posBtn_ok),
                    null,
                    null,
                    null
            );
        } else if (totalAmount < AppConfig.getMinAmount()) {
            AppUtils.showConfirmDialog(
                    this,
                    null,
                    getString(StringResources.error_minimum_trx, AppUtils.formatAmount(Integer.toString(AppConfig.getMinAmount()))),
                    getString(StringResources.alertdialog_posBtn_ok),
                    null,
                    null,
                    null
            );
        } else {

            // Only a typed delivery address is saved; a store address is never written to
            // preferences, so it cannot overwrite the customer's address.
            if (selectedMethod.equals("2")) {
                SharedPreferences.Editor mEditor = sp.edit();
                mEditor.putString("com.mivivel.PayByQR.shared.pref.customerAddr", addressInput.getText().toString());
                mEditor.apply();
            }

            Intent mIntent = new Intent(this, StoreKonfirmasiActivity.class);
            mIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantid", merchantId);
            mIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantHeader", merchantHeader);
            mIntent.putExtra("com.mivivel.PayByQR.intent.extra.konfirmasi", buatKonfirmasi());
            // Request code 0; the outcome comes back through onActivityResult, which handles it by
            // result code.
            startActivityForResult(mIntent, 0);
        }
    }

    /**
     * Switches the active method and its layouts. Calling it again with the current method does
     * nothing, which keeps a repeated tap from overwriting savedShippingFee with zero.
     */
    private void selectMethod(String method) {

        if (selectedMethod != null) {
            if (selectedMethod.equals(method)) {
                return;
            }
        }

        if (method.equals("1")) {
            method2Label.setSelected(true);
            method1Label.setSelected(false);

            storeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);

            // Keeps the city fee aside so the store method carries no fee; for example, a 12000
            // fee is saved and totalAmount drops to the subtotal.
            savedShippingFee = shippingFee;
            shippingFee = 0;
            totalAmount = jCart.subtotal;

            // If a store was picked earlier, its address and region are restored, because regionId
            // may still hold the last city.
            if (storeList != null && storeList.length > 0 && storeSpinner.getSelectedItemPosition() > 0) {
                addressInput.setText(storeList[storeSpinner.getSelectedItemPosition() - 1].address);

                regionId = storeList[storeSpinner.getSelectedItemPosition() - 1].id;
                regionName = storeList[storeSpinner.getSelectedItemPosition() - 1].name;
            }
        } else if (method.equals("2")) {
            method2Label.setSelected(false);
            method1Label.setSelected(true);

            // Restores the saved fee; for example, the 12000 kept above gives back subtotal plus
            // 12000 without a new request.
            shippingFee = savedShippingFee;
            totalAmount = jCart.subtotal + shippingFee;

            // Likewise restores the region from the selected city; with the placeholder selected,
            // regionId keeps whatever value it had before.
            if (cityList != null && cityList.length > 0 && citySpinner.getSelectedItemPosition() > 0) {
                regionId = cityList[citySpinner.getSelectedItemPosition() - 1].id;
                regionName = cityList[citySpinner.getSelectedItemPosition() - 1].name;
            }

            // Replaces any store address left in the field with the customer's saved delivery
            // address.
            addressInput.setText(sp.getString("com.mivivel.PayByQR.shared.pref.customerAddr", ""));

            storeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }

        selectedMethod = method;
    }

    /**
     * Shows the current shippingFee with the currency label and clears the city error highlight.
     * Callers pass VISIBLE after a fee has been fetched and GONE when it is cleared.
     */
    private void updateShippingFee(int visibility) {
        shippingFeeText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(shippingFee)));

        cityLayout.setBackgroundResource(Drawables.background_store_edittext);
        shippingFeeLayout.setVisibility(visibility);
    }

    /**
     * Gets the views and the cart, sets the fee state to zero, then starts the options request;
     * the method UI is only built once that request returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_store_checkout_2);

        merchantId = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantid");
        merchantHeader = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantHeader");

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        titleText = (TextView) findViewById(ResourceIds.header_bar_title);
        subtitleText = (TextView) findViewById(ResourceIds.header_bar_subtitle);
        backButton = (ImageView) findViewById(ResourceIds.header_bar_action_back);

        titleText.setText(getString(StringResources.text_header_title_checkout_2));
        subtitleText.setText(getString(StringResources.text_header_subtitle_checkout, "2"));
        subtitleText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives a cancelled result.
                finish();
            }
        });

        choicesLayout = (LinearLayout) findViewById(ResourceIds.checkout_pickup_method_layout_choices);
        addressLayout = (LinearLayout) findViewById(ResourceIds.checkout_pickup_method_address);
        storeLayout = (LinearLayout) findViewById(ResourceIds.checkout_pickup_method_store);
        cityLayout = (LinearLayout) findViewById(ResourceIds.checkout_pickup_method_address_choose_city_layout);

        method1Label = (TextView) findViewById(ResourceIds.checkout_pickup_method_1);
        method2Label = (TextView) findViewById(ResourceIds.checkout_pickup_method_2);
        singleMethodLabel = (TextView) findViewById(ResourceIds.checkout_pickup_method_layout_single);
        shippingFeeText = (TextView) findViewById(ResourceIds.activity_store_confirm_shipping_fee);
        storeAddressText = (TextView) findViewById(ResourceIds.checkout_pickup_method_store_address);

        addressInput = (EditText) findViewById(ResourceIds.activity_store_confirm_shipping_addr);

        citySpinner = (AppCompatSpinner) findViewById(ResourceIds.activity_store_kota_spinner);
        storeSpinner = (AppCompatSpinner) findViewById(ResourceIds.activity_store_toko_spinner);
        shippingFeeLayout = (RelativeLayout) findViewById(ResourceIds.checkout_pickup_method_address_shippingfee_layout);
        storeAddressLayout = (RelativeLayout) findViewById(ResourceIds.checkout_pickup_method_store_address_layout);
        continueButton = (DIMOButton) findViewById(ResourceIds.activity_store_btn_lanjut);

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clears the error background; the error message itself is left as set by
                // submitCheckout.
                if (editable.length() > 0) {
                    addressInput.setBackgroundResource(Drawables.background_store_edittext);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCheckout();
            }
        });

        jCart = StoreRepository.getCart(this, merchantId);

        // calculateTotal has to run before subtotal is read on the next lines, which suggests it
        // is what fills in subtotal.
        jCart.calculateTotal();

        // Both fees start at zero, so the total starts equal to the subtotal until a city fee
        // arrives.
        shippingFee = 0;
        savedShippingFee = 0;
        totalAmount = jCart.subtotal + shippingFee;

        shippingFeeText.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(shippingFee)));

        // Uses the cart's URL and shipping parameters; the same URL is later used for each
        // shipping-fee request.
        new ShippingOptionsTask(jCart.url, jCart.shippingParams).execute();
    }
}
