/*
 * Dialog that shows a payment breakdown: merchant name, total purchase, amount paid, and optional
 * discount, voucher and tip rows. The package-private constructor writes every value into the
 * arguments bundle, onCreate copies them back into the fields, and onCreateView formats them with
 * the currency strings, showing each optional row only when its value is positive. onCreate must
 * run before onCreateView for the fields to be filled, which the fragment lifecycle provides. The
 * dialog is untitled, transparent and non-cancelable, so only the OK button dismisses it.
 */
package com.mivivel.PayByQR.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.ui.AppUtils;

public class PaymentDetailDialogFragment extends DialogFragment {
	/**
	 * Each field mirrors the argument with the same key; all are filled in onCreate and read only
	 * in onCreateView.
	 */
	private String merchantName;
	private int totalPurchase;
	private int basePayment;
	private int discountAmount;
	private int discountPercent;
	private int voucherPercent;
	private String voucherName;
	private int voucherAmount;
	private int tip;

	/**
	 * Public no-argument constructor the framework uses on re-creation; the fields are then
	 * restored from the saved arguments in onCreate.
	 */
	public PaymentDetailDialogFragment() {
	}

	/**
	 * Values are only stored here, in the arguments, so the dialog is made again with them when
	 * the phone turns. The one figure derived from them is the amount paid in onCreateView.
	 */
	PaymentDetailDialogFragment(String merchantName, int totalPurchase, int basePayment, int discountAmount, int discountPercent, int voucherPercent, String voucherName, int voucherAmount, int tip) {
		super();

		Bundle args = new Bundle();
		// These keys must match the ones read back in onCreate.
		args.putString("merchantName", merchantName);
		args.putInt("totalPurchase", totalPurchase);
		args.putInt("basePayment", basePayment);
		args.putInt("discountAmount", discountAmount);
		args.putInt("discountPercent", discountPercent);
		args.putInt("voucherPercent", voucherPercent);
		args.putString("voucherName", voucherName);
		args.putInt("voucherAmount", voucherAmount);
		args.putInt("tip", tip);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects arguments set by the value constructor or restored by the framework.
		Bundle args = getArguments();
		this.merchantName = args.getString("merchantName");
		this.totalPurchase = args.getInt("totalPurchase");
		this.basePayment = args.getInt("basePayment");
		this.discountAmount = args.getInt("discountAmount");
		this.discountPercent = args.getInt("discountPercent");
		this.voucherPercent = args.getInt("voucherPercent");
		this.voucherName = args.getString("voucherName");
		this.voucherAmount = args.getInt("voucherAmount");
		this.tip = args.getInt("tip");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.dimo_dialog_payment_detail, container, false);

		TextView predefinedName = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_merchant_name);
		TextView totalBelanja = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_total_belanja);
		TextView totalBayar = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_total_bayar);
		TextView diskon = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_diskon);
		TextView voucher = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_voucher);
		TextView diskonLabel = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_diskon_label);
		TextView voucherLabel = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_voucher_label);
		TextView tipView = (TextView) view.findViewById(ResourceIds.dialog_payment_detail_tip);
		RelativeLayout diskonRoot = (RelativeLayout) view.findViewById(ResourceIds.dialog_payment_detail_diskon_root);
		RelativeLayout voucherRoot = (RelativeLayout) view.findViewById(ResourceIds.dialog_payment_detail_voucher_root);
		RelativeLayout tipRoot = (RelativeLayout) view.findViewById(ResourceIds.dialog_payment_detail_tip_root);
		Button close = (Button) view.findViewById(ResourceIds.dialog_payment_detail_btn_ok);

		predefinedName.setText(merchantName);
		totalBelanja.setText(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(totalPurchase))));
		// Amount paid is basePayment plus tip, e.g. base 45000 and tip 5000 show 50000 formatted
		// with the currency; discount and voucher amounts are not subtracted here.
		totalBayar.setText(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(basePayment + tip))));

		// Shown only for a positive amount; e.g. percent 10 and amount 5000 give a label
		// containing "10" and a minus-prefixed currency text for 5000.
		if (discountAmount > 0) {
			diskonLabel.setText(getString(StringResources.text_payment_detail_diskon, Integer.toString(discountPercent)));
			diskon.setText(getString(StringResources.text_price_with_currency_minus, AppUtils.formatAmount(Integer.toString(discountAmount))));
			diskonRoot.setVisibility(View.VISIBLE);
		} else {
			diskonRoot.setVisibility(View.GONE);
		}

		// The row is gated on voucherPercent, not voucherAmount, so a percent of 0 hides it
		// whatever the amount.
		if (voucherPercent > 0) {
			voucherLabel.setText(getString(StringResources.text_payment_detail_voucher, voucherName, Integer.toString(voucherPercent)));
			voucher.setText(getString(StringResources.text_price_with_currency_minus, AppUtils.formatAmount(Integer.toString(voucherAmount))));
			voucherRoot.setVisibility(View.VISIBLE);
		} else {
			voucherRoot.setVisibility(View.GONE);
		}

		// A zero or negative tip hides the row.
		if (tip > 0) {
			tipView.setText(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(tip))));
			tipRoot.setVisibility(View.VISIBLE);
		} else {
			tipRoot.setVisibility(View.GONE);
		}

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Non-cancelable, so back and outside taps leave it open.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
