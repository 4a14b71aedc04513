/*
 * Dialog that parses the payment status JSON from its arguments with Gson and fills a title and a
 * description of a loyalty program's earn rule and reward. The package-private constructor stores
 * the JSON, onCreateView reads it back into json, and the promo button forwards that same string
 * to PromoDetailActivity before dismissing. onCreateDialog makes the window untitled, transparent
 * and non-cancelable, so only the two buttons close it.
 */
package com.mivivel.PayByQR.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.PaymentStatus;
import app.ui.AppUtils;

import com.google.gson.Gson;

/**
 * Dialog that summarises a loyalty program from the payment status JSON passed to the constructor
 * (kept in its arguments, so the dialog is made again when the phone turns), with a button to the
 * promo detail screen.
 */
public class LoyaltyInfoDialogFragment extends DialogFragment {
	private String json;

	/**
	 * Public no-argument constructor for the framework's re-creation; the JSON then comes from the
	 * saved arguments.
	 */
	public LoyaltyInfoDialogFragment() {
	}

	LoyaltyInfoDialogFragment(String json) {
		super();

		Bundle args = new Bundle();
		args.putString("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess", json);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.dimo_dialog_loyalty_info, container, false);
		json = getArguments().getString("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess");

		TextView label = (TextView) view.findViewById(ResourceIds.dialog_loyalty_info_label);
		TextView desc = (TextView) view.findViewById(ResourceIds.dialog_loyalty_info_desc);
		Button cekPromo = (Button) view.findViewById(ResourceIds.dialog_loyalty_info_btn_cek_promo);
		TextView close = (TextView) view.findViewById(ResourceIds.dialog_loyalty_info_btn_close);

		// Load fidelitiz JSON for this.
		Gson jsonmapper = new Gson();
		// status.info must be non-null, since every text below dereferences it.
		PaymentStatus status = jsonmapper.fromJson(json, PaymentStatus.class);

		// Set whatever texts
		label.setText(status.info.title);

		String reward = "";
		// CASH gives a formatted currency amount, PERCENT gives the value with "%" (10 becomes
		// "10%"), and any other type leaves reward empty.
		if ("CASH".equals(status.info.rewardType)) {
			reward = new StringBuilder()
					.append(getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(status.info.rewardValue))))
					.toString();
		} else if ("PERCENT".equals(status.info.rewardType)) {
			reward = new StringBuilder()
					.append(status.info.rewardValue)
					.append("%")
					.toString();
		}

		String earnAmount = "";
		// earnType must be non-null because equals is called on it; MONEY adds a leading space and
		// a currency amount, while VISIT or any other type leaves the description without an
		// amount.
		if (status.info.earnType.equals("MONEY")) {
			earnAmount = " " + getString(StringResources.text_price_with_currency, AppUtils.formatAmount(Integer.toString(status.info.earnAmount)));
		} else if (status.info.earnType.equals("VISIT")) {
			// Do nothing
		}

		// Format arguments in order: earn base, earn amount suffix, total points, reward.
		desc.setText(getString(StringResources.text_loyalty_list_desc, AppUtils.formatAmount(Integer.toString(status.info.earnBase)), earnAmount, AppUtils.formatAmount(Integer.toString(status.info.totalPoints)), reward));

		// Button
		cekPromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PromoDetailActivity.class);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess", json);
				// Started from the hosting activity with request code 0, so the result returns to
				// the activity rather than to this fragment.
				getActivity().startActivityForResult(intent, 0);

				// Dismiss this
				dismiss();
			}
		});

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
		// Both off, so neither the back key nor a tap outside closes the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
