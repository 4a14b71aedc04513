/*
 * A dialog where the user sets a tip by typing it, by adding one of two suggested amounts, or by
 * clearing it, bounded between 0 and maxTip. The amounts arrive in the argument bundle and are
 * read in onCreate. Every change goes through setAmount, which either stores the value in
 * tipAmount or puts the last accepted amount back into the field. A TextWatcher reparses and
 * reformats the typed text, and the OK button sends tipAmount to the handler in a message with
 * what 300 before dismissing the dialog.
 */
package com.mivivel.PayByQR.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.ui.AppUtils;

public class TipDialogFragment extends androidx.fragment.app.DialogFragment {

    private EditText amountEdit;
    private int tipAmount;
    private int proposition1;
    private int proposition2;
    private int initialTip;
    private Handler handler;
    private int maxTip;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title, not cancelable by back or an outside touch, and a transparent window
        // background, so in this class only the OK button closes the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * No-argument constructor used when the framework recreates the dialog; handler is then null
     * until onCreate sets it.
     */
    public TipDialogFragment() {
    }

    /**
     * The amounts are kept in the arguments, so the dialog is made again with them when the phone
     * turns; the handler is then the invoice detail screen's own.
     */
    TipDialogFragment(int initialTip, int proposition1, int proposition2, Handler handler, int maxTip) {
        Bundle args = new Bundle();
        args.putInt("initialTip", initialTip);
        args.putInt("proposition1", proposition1);
        args.putInt("proposition2", proposition2);
        args.putInt("maxTip", maxTip);
        setArguments(args);
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialTip = getArguments().getInt("initialTip");
        this.proposition1 = getArguments().getInt("proposition1");
        this.proposition2 = getArguments().getInt("proposition2");
        this.maxTip = getArguments().getInt("maxTip");
        // After recreation handler is null, so it is taken from InvoiceDetailActivity's
        // tipHandler; under any other activity it stays null.
        if (handler == null && getActivity() instanceof InvoiceDetailActivity)
            handler = ((InvoiceDetailActivity) getActivity()).tipHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.dimo_dialog_tip, container, false);

        amountEdit = (EditText) v.findViewById(ResourceIds.dialog_tip_amount_edit);
        ImageButton btnClear = (ImageButton) v.findViewById(ResourceIds.dialog_tip_btn_clear);
        TextView propositionNumber1 = (TextView) v.findViewById(ResourceIds.dialog_tip_proposition_1);
        TextView propositionNumber2 = (TextView) v.findViewById(ResourceIds.dialog_tip_proposition_2);
        Button btnOk = (Button) v.findViewById(ResourceIds.dialog_tip_btn_ok);

        tipAmount = 0;

        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
        // The watcher is attached before the initial setText below, so the initial amount is also
        // parsed and formatted by it.
        amountEdit.addTextChangedListener(amountWatcher);

        propositionNumber1.setText(getString(StringResources.text_price_with_currency_plus, AppUtils.formatAmount(Integer.toString(proposition1))));
        propositionNumber2.setText(getString(StringResources.text_price_with_currency_plus, AppUtils.formatAmount(Integer.toString(proposition2))));

        // With initializing true, an initial tip outside 0 to maxTip is rejected without the
        // warning dialog, leaving the tip at 0 and the field empty.
        if (setAmount(initialTip, true))
            amountEdit.setText("" + tipAmount);
        else {
            tipAmount = 0;
            amountEdit.setText("");
        }

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") reaches the watcher, which reads empty text as 0.
                tipAmount = 0;
                amountEdit.setText("");
            }
        });

        propositionNumber1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A suggestion adds to the current tip rather than replacing it: with tip 5000 and
                // proposition1 2000 the field becomes 7000, unless that passes maxTip, in which
                // case 5000 stays and the warning shows.
                int newValue = tipAmount + proposition1;

                if (setAmount(newValue, false))
                    amountEdit.setText("" + newValue);
            }
        });

        propositionNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newValue = tipAmount + proposition2;

                if (setAmount(newValue, false))
                    amountEdit.setText("" + newValue);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip travels in the message's data bundle; a handler must be present, from
                // the constructor or from InvoiceDetailActivity in onCreate.
                Message msg = handler.obtainMessage(300);
                msg.getData().putInt("com.mivivel.PayByQR.intent.extra.tipAmount", tipAmount);
                handler.sendMessage(msg);
                dismiss();
            }
        });

        return v;
    }

    /**
     * Accepts values from 0 to maxTip inclusive into tipAmount and returns true. Otherwise it
     * writes the last accepted amount back into the field, which runs the watcher again with that
     * valid value, and shows the maximum-tip notice unless initializing.
     */
    private boolean setAmount(int newValue, boolean initializing) {
        if (newValue >= 0 && newValue <= maxTip) {
            tipAmount = newValue;
            return true;
        } else {
            amountEdit.setText(tipAmount + "");
            if (!initializing)
                AppUtils.showConfirmDialog(getContext(), null, getString(StringResources.text_info_tip_max, AppUtils.formatAmount(Integer.toString(maxTip))), getString(StringResources.alertdialog_posBtn_ok), null, null, null);
            return false;
        }
    }

    /**
     * Runs after every edit, including the setText calls made elsewhere in this class.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String amount = "" + s;

            // Strip the currency symbol, separators and whitespace before parsing
            amount = amount.replaceAll("[" + getString(StringResources.text_detail_currency) + ",.\\s]", "");

            StringBuilder amountbld = new StringBuilder(amount);
            // Empty text, such as after a clear, counts as 0 instead of failing to parse.
            if (amountbld.length() == 0)
                amountbld.append("0");

            int parsedAmount;
            try {
                parsedAmount = Integer.parseInt(amountbld.toString());
            } catch (NumberFormatException e) {
                // Too many digits for an int, so treat it as above the maximum tip.
                parsedAmount = Integer.MAX_VALUE;
            }

            if (setAmount(parsedAmount, false)) {
                // Detached while the formatted text is set, so that setText does not call this
                // watcher again in a loop.
                amountEdit.removeTextChangedListener(this);
                amountEdit.setText(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(amountbld.toString())));
                // Moves the cursor to the end so typing continues after the formatted amount.
                Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                amountEdit.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
}
