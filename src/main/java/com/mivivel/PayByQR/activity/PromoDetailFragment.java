/*
 * Builds one page of a promo's details from either a loyalty program JSON or a payment status
 * JSON, preferring the former when it is non-null. newInstance stores the page index and both
 * strings in arguments, onCreate reads them back before onCreateView parses them into a
 * LoyaltyProgram kept in promo. Page 0 shows the discount panel for a
 * PERMANENT_PERCENTAGE_DISCOUNT program and the points panel otherwise; any other page lists
 * outlets. Each bind method fills one of three scroll views, showing it and hiding the other two,
 * and the points panel also animates a progress bar once layout completes.
 */
package com.mivivel.PayByQR.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.res.AppConfig;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.res.model.LoyaltyProgram;
import app.res.model.PaymentStatus;
import app.ui.AppUtils;

import com.mivivel.PayByQR.view.ProgressAnimation;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page of a promo's details: its point or discount info, or its outlets.
 */
public class PromoDetailFragment extends Fragment {
	/**
	 * json is the LoyaltyProgram JSON; jsonSuccess, the payment status JSON, is parsed only when
	 * json is null.
	 */
	private String json;
	private String jsonSuccess;

	private ScrollView discountView;
	private ScrollView pointView;
	private ScrollView outletsView;

	/**
	 * 0 selects the info page, any other value the outlet list.
	 */
	private int page;
	/**
	 * Set from the payment result in onCreateView, or overwritten from promo.progress in
	 * bindPointInfo; otherwise both stay 0.
	 */
	private int redeemedPoints = 0;
	private int voucherCount = 0;

	private LoyaltyProgram promo;

	/**
	 * Creates a fragment for the given page, built from either the promo JSON or the payment success JSON.
	 */
	public static PromoDetailFragment newInstance(int page, String json, String jsonSuccess) {
		PromoDetailFragment fragment = new PromoDetailFragment();

		Bundle args = new Bundle();
		// These keys must match the ones read back in onCreate.
		args.putInt("page", page);
		args.putString("json", json);
		args.putString("jsonSuccess", jsonSuccess);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.dimo_fragment_promo_detail, container, false);

		pointView = (ScrollView) view.findViewById(ResourceIds.activity_loyalty_detail_layout_point);
		discountView = (ScrollView) view.findViewById(ResourceIds.activity_loyalty_detail_layout_discount);
		outletsView = (ScrollView) view.findViewById(ResourceIds.activity_loyalty_detail_layout_outlets);

		Gson jsonmapper = new Gson();
		// When json is null, jsonSuccess must hold a status whose info is non-null, since its
		// fields are copied below.
		if (json != null) {
			promo = jsonmapper.fromJson(json, LoyaltyProgram.class);

			try {
				// A second parse, with org.json, only checks whether isMaxRedeemDaily is present:
				// absent forces isDaily to true, present leaves what Gson set; a parse failure is
				// printed and promo keeps the Gson values.
				JSONObject js = new JSONObject(json);

				if (!js.has("isMaxRedeemDaily")) {
					promo.isDaily = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			PaymentStatus status = jsonmapper.fromJson(jsonSuccess, PaymentStatus.class);
			promo = new LoyaltyProgram();

			// POINTS
			promo.type = "POINTS";

			// Program info
			promo.name = status.info.title;
			ArrayList<Double> amount = status.info.amounts;

			// Point info
			promo.earnType = status.info.earnType;
			promo.earnAmount = status.info.earnAmount;
			promo.discountType = status.info.rewardType;
			promo.discountValue = status.info.rewardValue;
			promo.earnBase = status.info.earnBase;
			promo.totalPoints = status.info.totalPoints;
			promo.startDate = status.info.startDate;
			promo.endDate = status.info.endDate;
			promo.maxRedeem = status.info.maxRedeem;
			promo.isDaily = status.info.isDaily;
			promo.outlets = status.info.outlets;

			// No progress data; points and vouchers come from the payment result
			promo.progress = null;

			// Only this path sets the two counters from the payment result.
			redeemedPoints = status.info.redeemedPoints;
			voucherCount = status.info.voucherCount;
		}

		// promo is fully built before any bind method runs, and each of them reads it.
		if (page == 0) {
			// type must be non-null. The payment-result path always sets POINTS, so it
			// always reaches the point page.
			if (promo.type.equals("PERMANENT_PERCENTAGE_DISCOUNT")) {
				bindDiscountInfo(view);
			} else {
				bindPointInfo(view);
			}
		} else {
			bindOutletInfo(view);
		}

		return view;
	}

	/**
	 * Each optional row is hidden when its value is not positive; the detail line shows
	 * discountValue with "%", e.g. 15 becomes "15%".
	 */
	public void bindDiscountInfo(View view) {
		TextView detail = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_detail);
		TextView expired = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_expired);
		TextView min = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_minimum);
		TextView maxDiskon = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_max_discount);
		TextView maxRedeem = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_max_redeem);

		LinearLayout expiredRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_expired_root);
		LinearLayout minRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_minimum_root);
		LinearLayout maxDiskonRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_max_discount_root);
		LinearLayout maxRedeemRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_max_redeem_root);

		detail.setText(getString(StringResources.text_loyalty_list_discount_desc, promo.discountValue + "%"));

		// The date range needs both dates positive; otherwise the whole row is hidden.
		if (promo.startDate > 0 && promo.endDate > 0) {
			expired.setText(AppUtils.formatDate(promo.startDate) + " - " + AppUtils.formatDate(promo.endDate));
		} else {
			expiredRoot.setVisibility(View.GONE);
		}

		if (promo.minPurchase > 0) {
			min.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(promo.minPurchase)));
		} else {
			minRoot.setVisibility(View.GONE);
		}

		if (promo.maxDiscount > 0) {
			maxDiskon.setText(getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(promo.maxDiscount)));
		} else {
			maxDiskonRoot.setVisibility(View.GONE);
		}

		// E.g. maxRedeem 3 with isDaily gives "3x " followed by the per-day text, and without it
		// the per-event text.
		if (promo.maxRedeem > 0) {
			String res = promo.maxRedeem + "x ";

			if (promo.isDaily) {
				res += getString(StringResources.text_per_day);
			} else {
				res += getString(StringResources.text_per_event);
			}

			maxRedeem.setText(res);
		} else {
			maxRedeemRoot.setVisibility(View.GONE);
		}

		pointView.setVisibility(View.GONE);
		discountView.setVisibility(View.VISIBLE);
		outletsView.setVisibility(View.GONE);
	}

	/**
	 * Inflates one row per outlet into membershipRoot; outlets must be non-null. Rows are inflated
	 * without attaching and then added explicitly, so every row ends up in membershipRoot.
	 */
	public void bindOutletInfo(View view) {
		LinearLayout membershipRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_discount_info_membership_root);
		TextView empty = (TextView) view.findViewById(ResourceIds.item_loyalty_detail_location_empty);

		// An empty array shows the empty message and hides the list instead.
		if (promo.outlets.length > 0) {
			for (int i = 0; i < promo.outlets.length; i++) {
				View view_ = LayoutInflater.from(getContext()).inflate(LayoutRes.dimo_item_list_promo_outlet, membershipRoot, false);
				TextView title = (TextView) view_.findViewById(ResourceIds.item_loyalty_detail_location_title);
				TextView address = (TextView) view_.findViewById(ResourceIds.item_loyalty_detail_location_address);

				title.setText(promo.outlets[i].name);
				// Shown as "address, city".
				address.setText(promo.outlets[i].address + ", " + promo.outlets[i].city);

				view_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				membershipRoot.addView(view_);
			}

			empty.setVisibility(View.GONE);
			membershipRoot.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			membershipRoot.setVisibility(View.GONE);
		}

		pointView.setVisibility(View.GONE);
		discountView.setVisibility(View.GONE);
		outletsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the points panel: voucher value, earn rule, dates, redeem limit and a point balance
	 * with an animated progress bar.
	 */
	public void bindPointInfo(View view) {
		CardView maxRedeemRoot = (CardView) view.findViewById(ResourceIds.activity_loyalty_detail_max_redeem_info_root);
		TextView maxRedeemInfo = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_max_redeem_info);

		TextView voucherAmount = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_voucher_amount);
		TextView voucherGenerated = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_voucher_generated);
		final ProgressBar progress = (ProgressBar) view.findViewById(ResourceIds.activity_loyalty_detail_progress);

		final TextView pointBalance = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_point_balance);
		TextView pointInfoDetail = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_point_info_detail);
		TextView pointInfoExpired = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_point_info_expired);
		TextView pointInfoMaxRedeem = (TextView) view.findViewById(ResourceIds.activity_loyalty_detail_point_info_max_redeem);
		LinearLayout pointInfoMaxRedeemRoot = (LinearLayout) view.findViewById(ResourceIds.activity_loyalty_detail_point_info_max_redeem_root);

		// Progress from the program JSON replaces both counters; its vouchers array must be
		// non-null here.
		if (promo.progress != null) {
			redeemedPoints = promo.progress.points;
			voucherCount = promo.progress.vouchers.length;
		}

		String voucherAmountStr = "";
		// CASH gives currency plus formatted value, PERCENT gives value plus "%", any other type
		// an empty string.
		if ("CASH".equals(promo.discountType)) {
			voucherAmountStr = getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(promo.discountValue));
		} else if ("PERCENT".equals(promo.discountType)) {
			voucherAmountStr = promo.discountValue + "%";
		}

		// Points left until the next voucher.
		int points = promo.totalPoints - redeemedPoints;

		voucherGenerated.setText("" + voucherCount);
		voucherAmount.setText(voucherAmountStr);

		String amount = "";
		// earnType must be non-null; only MONEY adds an amount to the description.
		if (promo.earnType.equals("MONEY")) {
			amount = " " + getString(StringResources.text_detail_currency) + " " + AppUtils.formatAmount(Integer.toString(promo.earnAmount));
		} else if (promo.earnType.equals("VISIT")) {
			// Do nothing
		}

		pointInfoDetail.setText(getString(StringResources.text_loyalty_list_desc, AppUtils.formatAmount(Integer.toString(promo.earnBase)), amount, AppUtils.formatAmount(Integer.toString(promo.totalPoints)), voucherAmountStr));

		// Unlike the discount page, the dates are always formatted here, whatever their value.
		pointInfoExpired.setText(AppUtils.formatDate(promo.startDate) + " - " + AppUtils.formatDate(promo.endDate));
		if (promo.maxRedeem > 0) {
			String res = promo.maxRedeem + "x ";

			if (promo.isDaily) {
				res += getString(StringResources.text_per_day);
			} else {
				res += getString(StringResources.text_per_event);
			}

			pointInfoMaxRedeem.setText(res);

			// The limit banner appears only when maxRedeem is positive and points is 0 or less,
			// e.g. totalPoints 10 and redeemedPoints 12 give -2, showing the daily or per-event
			// message with maxRedeem.
			if (points <= 0) {
				if (promo.isDaily) {
					maxRedeemInfo.setText(getString(StringResources.text_info_max_redeem_voucher_daily, "" + promo.maxRedeem));
				} else {
					maxRedeemInfo.setText(getString(StringResources.text_info_max_redeem_voucher_event, "" + promo.maxRedeem));
				}

				maxRedeemRoot.setVisibility(View.VISIBLE);
			}
		} else {
			pointInfoMaxRedeemRoot.setVisibility(View.GONE);
		}

		// Balance reads "redeemed/total", e.g. 4 of 10 gives "4/10" inside the points text.
		pointBalance.setText(getString(StringResources.text_poin, AppUtils.formatAmount(Integer.toString(redeemedPoints)) + "/" + AppUtils.formatAmount(Integer.toString(promo.totalPoints))));

		// A max of 1000 gives fine steps; e.g. 4 of 10 points maps to 400.
		progress.setMax(1000);
		final ProgressBar animatedBar = progress;
		// Deferred to the first global layout so the bar is measured; the listener removes itself
		// on that first call, so the animation starts once.
		progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Float division keeps the fraction: integer 4 / 10 would give 0, float gives 0.4,
				// times 1000 is 400.
				int currProgress = (int) (((float) redeemedPoints / (float) promo.totalPoints) * animatedBar
						.getMax());

				// Picks the removal method name by API level, the newer one from Jelly Bean on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					animatedBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					animatedBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// Bar restarts at 0; ProgressAnimation gets the bar, the balance text and both
				// ranges, bar 0 to currProgress and number 0 to redeemedPoints, over 1000 ms.
				animatedBar.setProgress(0);
				float animFrom = 0;
				int animTo = currProgress;

				float numFrom = 0;
				int numTo = redeemedPoints;

				// Logged only in debug builds per AppConfig.
				if (AppConfig.isDebug()) Log.d("DEV", "animFrom: " + 0);
				if (AppConfig.isDebug()) Log.d("DEV", "animTo: " + animTo);
				if (AppConfig.isDebug()) Log.d("DEV", "animTemp: " + 0);
				if (AppConfig.isDebug()) Log.d("DEV", "numFrom: " + 0);
				if (AppConfig.isDebug()) Log.d("DEV", "numTo: " + numTo);
				Animation anim = new ProgressAnimation(getContext(), animatedBar, pointBalance, animFrom, animTo, numFrom, numTo);
				anim.setDuration(1000);
				animatedBar.startAnimation(anim);
			}
		});

		pointView.setVisibility(View.VISIBLE);
		discountView.setVisibility(View.GONE);
		outletsView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fields are set only when getArguments() is non-null. Otherwise page stays 0 and both JSON strings
		// stay null.
		if (getArguments() != null) {
			// Keys match those written in newInstance.
			page = getArguments().getInt("page");
			json = getArguments().getString("json");
			jsonSuccess = getArguments().getString("jsonSuccess");
		}
	}
}
