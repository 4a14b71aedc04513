/*
 * Lists carts grouped by merchant, one row per merchant showing its logo, name and the total
 * number of units in its cart. Rows read StoreCart objects straight from the list given to the
 * constructor, which has no setter.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivel.PayByQR.view.DIMOTextView;
import com.squareup.picasso.Picasso;

import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import sdk.qr.core.store.model.StoreCart;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<StoreCart> merchants;
    private LayoutInflater inflater;

    public MerchantAdapter(Context context, ArrayList<StoreCart> merchants) {
        this.merchants = merchants;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a merchant when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null){
            convertView = inflater.inflate(LayoutRes.dimo_item_store_merchant, null);
        }

        final ImageView icon = (ImageView)convertView.findViewById(ResourceIds.item_cart_merchant);
        // Both text views are cast to DIMOTextView, so the row layout must declare these ids with
        // that type or the cast throws.
        final TextView name = (DIMOTextView)convertView.findViewById(ResourceIds.item_merchant_name);
        final TextView qty = (DIMOTextView)convertView.findViewById(ResourceIds.item_merchant_qty);

        StoreCart merchant = merchants.get(position);
        // Falls back to the generic no-image drawable while loading and on failure.
        Picasso.with(context).load(merchant.logoUrl).placeholder(Drawables.loyalty_list_no_image).error(Drawables.loyalty_list_no_image).into(icon);
        name.setText(merchant.name);

        // Counts units, not distinct goods: two goods with quantities 2 and 3 show 5.
        int totalQuantity = 0;
        for (int i=0; i< merchant.goods.size(); i++){
            int itemQty = merchant.goods.get(i).quantity;
            totalQuantity = totalQuantity + itemQty;
        }
        qty.setText( context.getString(StringResources.tx_store_item_per_merchant, String.valueOf(totalQuantity)) );
        return convertView;
    }
}
