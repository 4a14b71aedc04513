/*
 * First checkout step, which collects the customer's name, phone and email and prefills them from
 * the default shared preferences. onCreate reads the merchant id and header from the launching
 * intent, stores a fresh transaction id, and wires the header, the fields and their listeners. The
 * next button runs submitForm, which validates the fields in a fixed order, saves them, and starts
 * StoreCheckout2 for a result. onActivityResult passes that step's outcome back to this activity's
 * own caller through result code 100, or just finishes.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivel.PayByQR.activity.LocaleActivity;
import com.mivivel.PayByQR.view.DIMOButton;
import com.mivivel.PayByQR.view.DIMOEditText;

import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.LoyaltyData;
import app.res.util.transaction.TransactionIds;

public class StoreCheckout1 extends LocaleActivity {
   private TextView titleView;
   private TextView subtitleView;
   private ImageView backButton;
   private EditText nameField;
   private EditText emailField;
   private EditText phoneField;
   private DIMOButton nextButton;
   private SharedPreferences preferences;
   private String merchantId;
   private String merchantHeader;

   /**
    * Uses result code 100, the same code onActivityResult looks for from the next step, so an
    * outcome can travel back through every activity in the chain.
    */
   private void finishWithCloseSdk(boolean closeSdk) {
      Intent result = new Intent();
      result.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSdk);
      this.setResult(100, result);
      this.finish();
   }

   /**
    * Copies a custom dialog request into the result under the same extra keys it was read from, so
    * the caller can decode it the same way.
    */
   private void finishWithCustomDialog(boolean closeSdk, boolean showCustomDialog, int dialogCode, String dialogDesc, LoyaltyData loyalty) {
      Intent result = new Intent();
      result.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", closeSdk);
      result.putExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", showCustomDialog);
      result.putExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", dialogCode);
      result.putExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc", dialogDesc);
      result.putExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty", loyalty);
      this.setResult(100, result);
      this.finish();
   }

   private void focusAndShowKeyboard(View view) {
      if(view.requestFocus()) {
         // This runs only when focus was granted; 5 is
         // WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE.
         this.getWindow().setSoftInputMode(5);
      }

   }

   private void submitForm() {
      // All three backgrounds are reset first, so an error highlight from an earlier attempt is
      // cleared before the fields are checked again.
      this.nameField.setBackgroundResource(Drawables.background_store_edittext);
      this.phoneField.setBackgroundResource(Drawables.background_store_edittext);
      this.emailField.setBackgroundResource(Drawables.background_store_edittext);
      // Checks stop at the first failure, in the order name, phone, email; for example, the name
      // "Al" (2 characters) fails the length-below-3 test, and the phone is never examined.
      if(this.nameField.getText().length() == 0) {
         this.nameField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.nameField.setError(this.getString(StringResources.tx_store_checout_name_empty));
         this.focusAndShowKeyboard(this.nameField);
      } else if(this.nameField.getText().length() < 3) {
         this.nameField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.nameField.setError(this.getString(StringResources.tx_store_checout_name_error));
         this.focusAndShowKeyboard(this.nameField);
      } else if(this.phoneField.getText().length() == 0) {
         this.phoneField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.phoneField.setError(this.getString(StringResources.tx_store_checout_telepon_empty));
         this.focusAndShowKeyboard(this.phoneField);
      } else if(this.phoneField.getText().length() < 7) {
         this.phoneField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.phoneField.setError(this.getString(StringResources.tx_store_checout_telepon_error));
         this.focusAndShowKeyboard(this.phoneField);
      } else if(this.emailField.getText().length() == 0) {
         this.emailField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.emailField.setError(this.getString(StringResources.tx_store_checout_email_empty));
         this.focusAndShowKeyboard(this.emailField);
      } else if(!Patterns.EMAIL_ADDRESS.matcher(this.emailField.getText()).matches()) {
         this.emailField.setBackgroundResource(Drawables.background_store_edittext_error);
         this.emailField.setError(this.getString(StringResources.tx_store_checout_email_error));
         this.focusAndShowKeyboard(this.emailField);
      } else {
         // Reached only when every check passes; the values are saved under the same keys onCreate
         // reads, so the next visit is prefilled, and apply() writes them asynchronously.
         SharedPreferences.Editor editor = this.preferences.edit();
         editor.putString("com.mivivel.PayByQR.shared.pref.customerName", this.nameField.getText().toString());
         editor.putString("com.mivivel.PayByQR.shared.pref.customerEmail", this.emailField.getText().toString());
         editor.putString("com.mivivel.PayByQR.shared.pref.customerPhone", this.phoneField.getText().toString());
         editor.apply();
         Intent intent = new Intent(this, StoreCheckout2.class);
         intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantid", this.merchantId);
         intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantHeader", this.merchantHeader);
         // Request code 0 is never checked in onActivityResult; only the result code matters
         // there.
         this.startActivityForResult(intent, 0);
      }

   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(100 == resultCode) {
         // This branch runs only when the flag is true, so reading it again below with a default
         // of true also yields true.
         if(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false)) {
            this.finishWithCustomDialog(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", false), data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", true), data.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0), data.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc"), (LoyaltyData)data.getParcelableExtra("com.mivivel.PayByQR.intent.extra.customDialogLoyalty"));
         } else {
            // The default of true means a result without the close flag is treated as a request to
            // close the SDK.
            this.finishWithCloseSdk(data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true));
         }
      } else if(102 == resultCode) {
         this.finishWithCloseSdk(false);
      } else if(105 == resultCode) {
         // Result code 105 finishes without calling setResult, so this activity's caller gets
         // Activity.RESULT_CANCELED.
         this.finish();
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutRes.dimo_activity_store_checkout_1);
      this.merchantId = this.getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantid");
      this.merchantHeader = this.getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantHeader");
      this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // A new transaction id is generated each time this screen is created, and it overwrites any
      // id stored before.
      this.preferences.edit().putString("com.mivivel.PayByQR.shared.pref.transID", TransactionIds.create()).apply();
      this.titleView = (TextView)this.findViewById(ResourceIds.header_bar_title);
      this.subtitleView = (TextView)this.findViewById(ResourceIds.header_bar_subtitle);
      this.backButton = (ImageView)this.findViewById(ResourceIds.header_bar_action_back);
      this.titleView.setText(this.getString(StringResources.text_header_title_checkout_1));
      // The subtitle format string is filled with step number "1"; visibility 0 is View.VISIBLE.
      this.subtitleView.setText(this.getString(StringResources.text_header_subtitle_checkout, new Object[]{"1"}));
      this.subtitleView.setVisibility(0);
      // Back finishes without setting a result, so the caller sees RESULT_CANCELED rather than
      // code 100.
      this.backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            StoreCheckout1.this.finish();
         }
      });
      this.nameField = (DIMOEditText)this.findViewById(ResourceIds.activity_store_confirm_shipping_name);
      this.emailField = (DIMOEditText)this.findViewById(ResourceIds.activity_store_confirm_shipping_email);
      this.phoneField = (DIMOEditText)this.findViewById(ResourceIds.activity_store_confirm_shipping_phone);
      this.nextButton = (DIMOButton)this.findViewById(ResourceIds.activity_store_btn_lanjut);
      // Each field falls back to an empty string when nothing has been saved yet, which submitForm
      // then reports as empty.
      this.nameField.setText(this.preferences.getString("com.mivivel.PayByQR.shared.pref.customerName", ""));
      this.emailField.setText(this.preferences.getString("com.mivivel.PayByQR.shared.pref.customerEmail", ""));
      this.phoneField.setText(this.preferences.getString("com.mivivel.PayByQR.shared.pref.customerPhone", ""));
      this.nextButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            StoreCheckout1.this.submitForm();
         }
      });
      this.nameField.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
            // The normal background comes back only once the field holds text again; clearing the
            // field does not turn it red until the next submit.
            if(editable.length() > 0) {
               StoreCheckout1.this.nameField.setBackgroundResource(Drawables.background_store_edittext);
            }

         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      this.phoneField.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
            if(editable.length() > 0) {
               StoreCheckout1.this.phoneField.setBackgroundResource(Drawables.background_store_edittext);
            }

         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      this.emailField.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
            if(editable.length() > 0) {
               StoreCheckout1.this.emailField.setBackgroundResource(Drawables.background_store_edittext);
            }

         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
   }
}
