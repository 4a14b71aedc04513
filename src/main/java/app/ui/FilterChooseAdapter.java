/*
 * Shows category filter choices as rows, each with a text label and a check mark that is visible
 * only for selected entries. Taps are not handled here: each one posts message 300 to the owner's
 * Handler, carrying the tapped position and the category filter type. setItems swaps the list and
 * redraws every row. Nothing is sent when the Handler is null.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.model.CategoryFilterItem;

import com.mivivel.PayByQR.activity.MerchantFragment;

import java.util.ArrayList;

public class FilterChooseAdapter extends RecyclerView.Adapter<FilterChooseAdapter.FilterChooseViewHolder> {

	private Handler handler;
	private ArrayList<CategoryFilterItem> items;
	
	public FilterChooseAdapter(Context context, ArrayList<CategoryFilterItem> items, Handler handler) {
		this.items = items;
		
		this.handler = handler;
	}
	
	@Override
	public FilterChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.dimo_item_filter_choose, parent, false);
        return new FilterChooseViewHolder(view);
	}

	public void setItems(ArrayList<CategoryFilterItem> items) {
		this.items = items;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public void onBindViewHolder(final FilterChooseViewHolder holder, int position) {
		CategoryFilterItem payload = items.get(position);
		
		holder.labelView.setText(payload.label);
		
		// Both branches are needed because holders are recycled. A row reused from a selected item
		// would otherwise keep its check mark.
		if (payload.selected) {
			holder.checkView.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkView.setVisibility(View.GONE);
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = handler.obtainMessage(300);
					// getAdapterPosition is read at tap time rather than taken from the bound
					// position, so the index stays right after insertions or moves. It is
					// RecyclerView.NO_POSITION while the row is being removed.
					msg.getData().putInt("com.mivivel.PayByQR.intent.extra.filterPosition", holder.getAdapterPosition());
					msg.getData().putInt("com.mivivel.PayByQR.intent.extra.filterType", MerchantFragment.filterTypeCategory);
					
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * ViewHolder for one filter choice row.
	 */
	public static class FilterChooseViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public TextView labelView;
		public ImageView checkView;

		public FilterChooseViewHolder(View itemView) {
			super(itemView);
			
			this.itemView = itemView;
			this.checkView = (ImageView) itemView.findViewById(ResourceIds.item_filter_choose_check);
			this.labelView = (TextView) itemView.findViewById(ResourceIds.item_filter_choose_text);
		}
	}
}
