/*
 * Fills rows with a loyalty program's banner, validity period, type label and value, and opens a
 * detail screen on tap with the banner and promo block as shared elements. Rows are bound by
 * position from the list passed to the constructor, which addPromos extends in place. Dates and
 * cash values are formatted through AppUtils. The detail screen receives the program's raw JSON,
 * not separate fields.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.PayByQR.activity.PromoDetailActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.res.model.LoyaltyProgram;
import app.res.AppConfig;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;

import java.util.ArrayList;

public class PromoListAdapter extends RecyclerView.Adapter<PromoListAdapter.PromoViewHolder>{

	private ArrayList<LoyaltyProgram> promos;
	private Activity activity;
	private Context context;

	public PromoListAdapter(Activity activity, ArrayList<LoyaltyProgram> promos) {
		this.activity = activity;
		this.promos = promos;
		this.context = activity;
	}

	public void addPromos(ArrayList<LoyaltyProgram> promos) {
		// The size is read before appending so only the new rows are announced; 10 rows plus 5 new
		// ones notify an insert at 10 of count 5.
		int position = getItemCount();
		this.promos.addAll(promos);
		notifyItemRangeInserted(position, getItemCount() - position);
	}

	@Override
	public void onBindViewHolder(PromoViewHolder holder, int position) {
		final LoyaltyProgram promo = promos.get(position);

		holder.title.setText(promo.name);
		// Start and end are epoch milliseconds, each formatted separately and joined by a spaced
		// dash.
		holder.period.setText(
				AppUtils.formatDate(promo.startDate) + " - " +
						AppUtils.formatDate(promo.endDate));

		if (promo.banner != null && promo.banner.length() > 0) {
			Picasso.with(context).load("https://" + promo.banner)
					.placeholder(Drawables.placeholder_promo)
					.into(holder.image, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {

						}
					});
		} else
			loadBanner(promo.fallbackImage, holder.image);

		// The constant is the receiver of equals, so a null type simply takes the voucher branch
		// instead of throwing.
		if ("PERMANENT_PERCENTAGE_DISCOUNT".equals(promo.type)) {
			// toUpperCase without an argument uses the device's default locale.
			holder.type.setText(activity.getString(StringResources.text_discount).toUpperCase());
			holder.discountValue.setText(promo.discountValue + "%");
			holder.discountValue.setVisibility(View.VISIBLE);
			holder.voucherValue.setVisibility(View.GONE);
		} else {
			holder.type.setText(activity.getString(StringResources.text_voucher).toUpperCase());
			String t = "CASH";
			// discountType picks the shown value: CASH formats discountValue as a grouped amount,
			// 25000 giving "25,000"; PERCENT shows "15%" for 15; any other value hides both. Each
			// branch sets both visibilities because recycled holders keep the previous row's
			// state.
			if (t.equals(promo.discountType)) {
				holder.voucherValue.setText(AppUtils.formatAmount(Integer.toString((promo.discountValue))));
				holder.voucherValue.setVisibility(View.VISIBLE);
				holder.discountValue.setVisibility(View.GONE);
			} else if ("PERCENT".equals(promo.discountType)) {
				holder.discountValue.setText(promo.discountValue + "%");
				holder.discountValue.setVisibility(View.VISIBLE);
				holder.voucherValue.setVisibility(View.GONE);
			} else {
				holder.discountValue.setVisibility(View.GONE);
				holder.voucherValue.setVisibility(View.GONE);
			}
		}

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PromoDetailActivity.class);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSON", promo.rawJson);
				// The raw JSON is written to the log only when AppConfig reports a debug build.
				if (AppConfig.isDebug()){
					Log.d("DEV_TRACE","Loyalty Detail json 1:\n" + promo.rawJson);
				}
				Pair<View, String> imagePair = Pair.create(
						(View)holder.image, context.getString(
								StringResources.transition_name_loyalty_list_image));
				Pair<View, String> layoutPromo = Pair.create(
						(View)holder.layoutPromo, context.getString(
								StringResources.transition_name_loyalty_list_layout_promo));
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imagePair, layoutPromo);
				ContextCompat.startActivity(activity, intent, options.toBundle());
			}
		});
	}

	/**
	 * A failed load explicitly restores the placeholder, and a null or empty url shows it
	 * directly, so the view always ends with an image set.
	 */
	private void loadBanner(String url, final ImageView imageView) {
		if (url != null && url.length() > 0) {
			Picasso.with(context).load("https://" + url)
					.placeholder(Drawables.placeholder_promo)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							imageView.setImageResource(Drawables.placeholder_promo);
						}
					});
		} else
			imageView.setImageResource(Drawables.placeholder_promo);
	}

	@Override
	public PromoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(LayoutRes.dimo_item_list_promo, viewGroup, false);
		return new PromoViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return promos.size();
	}

    /**
     * Looks up the row's views once per inflated row so binding does not search the hierarchy
     * again.
     */
    static public class PromoViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public TextView type;
		public TextView discountValue;
		public TextView voucherValue;
		public TextView title;
		public TextView period;
        public LinearLayout root;
		public LinearLayout layoutPromo;

        public PromoViewHolder(View view) {
            super(view);
			image = (ImageView) view.findViewById(ResourceIds.item_promo_banner);
			type = (TextView) view.findViewById(ResourceIds.item_promo_type);
			discountValue = (TextView) view.findViewById(ResourceIds.item_promo_value_discount);
			voucherValue = (TextView) view.findViewById(ResourceIds.item_promo_value_voucher);
			title = (TextView) view.findViewById(ResourceIds.item_promo_title);
			period = (TextView) view.findViewById(ResourceIds.item_promo_period);
            root = (LinearLayout) view.findViewById(ResourceIds.item_promo_root);
			layoutPromo = (LinearLayout) view.findViewById(ResourceIds.item_promo_layout_promo);
        }
    }
}
