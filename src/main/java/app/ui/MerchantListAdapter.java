/*
 * Fills rows with a merchant's logo, name, address and distance, and opens a detail screen with a
 * shared-element transition when a row is tapped. The adapter keeps the list it was given and
 * addMerchants appends further pages to it. onCreateViewHolder inflates a row, the holder caches
 * its views, and onBindViewHolder fills them by position. The activity serves both as the context
 * for images and strings and as the starting point for the detail screen.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.PayByQR.activity.MerchantDetailActivity;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import app.res.model.Merchant;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;

import java.util.ArrayList;
import java.util.Locale;

public class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.MerchantViewHolder>{

	/**
	 * The caller's list itself is held, so changes the caller makes to it affect getItemCount and
	 * binding.
	 */
	private ArrayList<Merchant> merchants;
	private Activity activity;
	private Context context;

	public MerchantListAdapter(Activity activity, ArrayList<Merchant> merchants) {
		this.activity = activity;
		this.merchants = merchants;
		this.context = activity;
	}

	public void addMerchants(ArrayList<Merchant> merchants) {
		// The size is read before appending so only new rows are announced: 20 rows plus 10 new
		// ones notify an insert at 20 of count 10.
		int position = getItemCount();
		this.merchants.addAll(merchants);
		notifyItemRangeInserted(position, getItemCount() - position);
	}

	@Override
	public void onBindViewHolder(MerchantViewHolder holder, int position) {
		final Merchant merchant = merchants.get(position);

		holder.title.setText(merchant.name);
		holder.period.setText(merchant.address);

		// A null logo gets a fixed drawable. Otherwise the logo loads with a placeholder while
		// pending, an error image on failure, scaled to the view and with corners rounded by 16.
		if (merchant.logo == null)
			holder.image.setImageResource(Drawables.ic_merchant_placeholder);
		else {
			RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
			builder.cornerRadius(16f);
			builder.oval(false);
			Transformation transformation = builder.build();

			Picasso.with(context)
					.load(merchant.logo)
					.placeholder(Drawables.loyalty_list_no_image)
					.error(Drawables.no_image)
					.fit()
					.transform(transformation)
					.into(holder.image);
		}

		// Distance is truncated to a whole number before display: 850.9 shows "850 m", while
		// 1234.7 becomes 1234, then 1.234 and "1.2 km". Zero or negative hides the label; setting
		// visibility in both branches stops a recycled row from keeping the previous row's state.
		if (merchant.distance > 0) {
			if ((int) merchant.distance < 1000)
				holder.distance.setText((int)merchant.distance + " m");
			else {
				float valKm = ((float)(int)merchant.distance) / 1000;
				// Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
				holder.distance.setText(String.format(Locale.ENGLISH, "%.1f", valKm) + " km");
			}
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MerchantDetailActivity.class);
				// The listener is replaced on each bind and captures that bind's merchant, so a
				// recycled row opens the merchant it currently shows.
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantName", merchant.name);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantAddr", merchant.address);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLogo", merchant.logo);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLat", merchant.latitude);
				intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLon", merchant.longitude);

				// Image, title and address views are paired with transition names from string
				// resources so the animation can match them to views on the next screen.
				Pair<View, String> imagePair = Pair.create(
						(View)holder.image, context.getString(
								StringResources.transition_name_loyalty_list_image));
				Pair<View, String> titlePair = Pair.create(
						(View)holder.title, context.getString(
								StringResources.transition_name_loyalty_list_title));
				Pair<View, String> periodPair = Pair.create(
						(View)holder.period, context.getString(
								StringResources.transition_name_loyalty_list_period));
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imagePair, titlePair, periodPair);
				ContextCompat.startActivity(activity, intent, options.toBundle());
			}
		});
	}

	@Override
	public MerchantViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(LayoutRes.dimo_item_list_merchant, viewGroup, false);
		return new MerchantViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return merchants.size();
	}

    /**
     * Looks up the row's views once per inflated row so binding does not search the hierarchy
     * again.
     */
    static public class MerchantViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView period;
		public TextView distance;
        public RelativeLayout root;

        public MerchantViewHolder(View view) {
            super(view);
			image = (ImageView) view.findViewById(ResourceIds.item_promo_image);
			title = (TextView) view.findViewById(ResourceIds.item_promo_title);
			period = (TextView) view.findViewById(ResourceIds.item_promo_expired);
			distance = (TextView) view.findViewById(ResourceIds.item_promo_distance);
            root = (RelativeLayout) view.findViewById(ResourceIds.item_promo_root);
        }
    }
}
