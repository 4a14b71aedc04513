/*
 * Renders each cart entry of a goods list as a row with name, image, discount badge, per-item
 * prices, a quantity stepper and a delete button that shows only in edit mode. Plus and minus taps
 * go through adjustQuantity, which clamps the quantity to stock and to any per-cart limit, saves
 * the goods through StoreRepository and rewrites that row's quantity and total in place. The owner
 * learns of changes through the Handler given to the constructor: a message with what 301 after
 * each quantity change and 300 after a confirmed delete. Tapping the image opens
 * StoreDetailActivity for that goods.
 */
package com.mivivel.PayByQR.QrStore.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import sdk.qr.core.store.model.StoreGoods;
import sdk.qr.core.store.repo.StoreRepository;
import app.ui.AppUtils;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Held by reference, not copied; setItems swaps it for another list and redraws.
     */
    private ArrayList<StoreGoods> items;
    private LayoutInflater inflater;
    /**
     * Receives the 300 and 301 messages; a null handler makes the first stepper or delete tap
     * throw NullPointerException.
     */
    private Handler handler;
    /**
     * Only decides whether rows show the delete button; changes go through setEditMode so every
     * row redraws.
     */
    private boolean editMode=false;
    /**
     * Cap computed by the most recent increment; only read inside adjustQuantity.
     */
    private int maxQty;

    public CartAdapter(Context context, ArrayList<StoreGoods> dataArrayList, Handler handle) {
        this.items = dataArrayList;
        this.context = context;
        this.handler = handle;
        this.inflater = LayoutInflater.from(context);
    }
    public boolean isEditMode()
    {
        return editMode;
    }
    /**
     * Moves goods.quantity by one within its bounds, then saves and refreshes whether or not the
     * value moved, so a blocked step still rewrites the same numbers and still notifies the
     * handler. quantityView and priceView must be the views of the row showing this goods.
     */
    public void adjustQuantity(StoreGoods goods, boolean isIncrement, TextView quantityView, TextView priceView){
        if (isIncrement) {
            int limitQuantity = (int)goods.maxQuantity;

            if (limitQuantity == 0) { // unlimited cart quantity

                // With no per-cart limit, stock alone caps the quantity.
                maxQty = (int)goods.stock;
                if (goods.quantity < maxQty) {
                    goods.quantity = goods.quantity + 1;
                } else {

                    // At the cap the dialog names the stock and, when the cart already holds some,
                    // appends how many are in it.
                    String errorMsg = context.getString(StringResources.error_max_stock, (int)goods.stock);
                    if (goods.quantity > 0) {

                        errorMsg += context.getString(StringResources.error_max_goods_in_cart, goods.quantity);
                    }
                    AppUtils.showConfirmDialog(context, null, errorMsg, context.getString(StringResources.alertdialog_posBtn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
                }
            }else{

                // Both limits apply, so the smaller wins: stock 5 and limit 3 cap at 3 and a
                // fourth tap shows error_max_qty with 3, while stock 2 and limit 3 cap at 2 and
                // show error_max_stock.
                maxQty = Math.min((int)goods.stock, (int)goods.maxQuantity);
                if (goods.quantity < maxQty) {
                    goods.quantity = goods.quantity + 1;
                }else{

                    String alertMsg = "";
                    if (goods.stock< goods.maxQuantity) {
                        alertMsg = context.getString(StringResources.error_max_stock, (int)goods.stock);
                    }
                    else{
                        alertMsg = context.getString(StringResources.error_max_qty, (int)goods.maxQuantity);
                    }
                    AppUtils.showConfirmDialog(context, null, alertMsg, context.getString(StringResources.alertdialog_posBtn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
                }
            }
        } else {
            // Minus never takes the quantity below 1; a row leaves the cart only through the
            // delete button.
            if (goods.quantity > 1) {
                goods.quantity = goods.quantity - 1;
            }
        }
        /* Save Cart Value Per QR Item */
        StoreRepository.saveGoods(context, goods);
        quantityView.setText(String.valueOf(goods.quantity));
        /* Update final price */
        priceView.setText(context.getString(StringResources.text_detail_currency)+" "+ AppUtils.formatAmount(Integer.toString((int)(goods.price - goods.discount) * goods.quantity)));

        // Sent after every call, blocked steps included, so a 301 does not by itself mean the
        // quantity changed.
        Message msg = handler.obtainMessage(301);
        handler.sendMessage(msg);
    }
    /**
     * Replaces the backing list rather than its contents, then redraws every row.
     */
    public void setItems(ArrayList<StoreGoods> array)
    {
        items = array;
        notifyDataSetChanged();
    }
    public void setEditMode(boolean editStatus){
        editMode = editStatus;
        notifyDataSetChanged();;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not follow a goods item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled, which is why every visibility and listener below is set on each call
        // and on both branches.
        if (convertView == null){
            convertView = inflater.inflate(LayoutRes.dimo_item_cart, null);
        }
        final ImageButton deleteButton = (ImageButton)convertView.findViewById(ResourceIds.imageButton);
        final ImageView imageView = (ImageView)convertView.findViewById(ResourceIds.item_cart_image);
        final TextView header = (TextView)convertView.findViewById(ResourceIds.item_cart_discount_amount);
        final TextView name = (TextView)convertView.findViewById(ResourceIds.item_cart_name);
        final TextView qty_plus = (TextView)convertView.findViewById(ResourceIds.item_cart_qty_btn_plus);
        final TextView qty_minus = (TextView)convertView.findViewById(ResourceIds.item_cart_qty_btn_minus);
        final TextView quantity = (TextView)convertView.findViewById(ResourceIds.item_cart_qty);
        final TextView paidAmount = (TextView)convertView.findViewById(ResourceIds.item_cart_paidAmount);
        final TextView originalAmount = (TextView)convertView.findViewById(ResourceIds.item_cart_originalAmount);
        final TextView discountedAmount = (TextView)convertView.findViewById(ResourceIds.item_cart_discountedAmount);
        final RelativeLayout originalAmountLayout = (RelativeLayout)convertView.findViewById(ResourceIds.item_cart_originalAmount_layout);

        // Captured final for the listeners below; each getView call replaces those listeners, so a
        // recycled row never acts on its previous goods.
        final StoreGoods goods = items.get(position);

        // Discount as a share of list price, truncated for the badge: price 8000 and discount 1000
        // give 12.5, shown as "- 12%".
        float goodsDiscountPercentage = new Float(goods.discount)/(float) goods.price*100f;

        // Both branches set visibility because the view may come from a row whose goods had a
        // discount.
        if (goodsDiscountPercentage > 0) {
            header.setText("- " + (int) goodsDiscountPercentage+"%");
            header.setVisibility(View.VISIBLE);
            originalAmountLayout.setVisibility(View.VISIBLE);
            originalAmount.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
            originalAmountLayout.setVisibility(View.GONE);
            originalAmount.setVisibility(View.GONE);
        }

        name.setText(goods.name);
        // The unit net price is cast to int before multiplying: price 10000, discount 2000,
        // quantity 3 give 24000; adjustQuantity uses the same formula so the two agree.
        paidAmount.setText(context.getString(StringResources.text_detail_currency)+" "+AppUtils.formatAmount(Integer.toString((int) (goods.price - goods.discount) * goods.quantity)));
        originalAmount.setText(context.getString(StringResources.text_detail_currency)+" "+AppUtils.formatAmount(Integer.toString((int)goods.price))+context.getText(StringResources.tx_store_per_item));
        discountedAmount.setText(context.getString(StringResources.text_detail_currency)+" "+ AppUtils.formatAmount(Integer.toString((int) (goods.price - goods.discount)))+context.getText(StringResources.tx_store_per_item));
        quantity.setText(goods.quantity + "");

        // Placeholder and error both fall back to the same no-image drawable.
        Picasso.with(context).load(goods.imageUrl).placeholder(Drawables.loyalty_list_no_image).error(Drawables.loyalty_list_no_image).into(imageView);

        if (editMode){
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }
        // Delete asks first; only the positive button removes the item by goods and merchant id,
        // shows a toast and sends 300, while this adapter's list is left unchanged.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showConfirmDialog(context, null, context.getString(StringResources.tx_qr_delete,goods.name),
                        context.getString(StringResources.alertdialog_posBtn_hapus),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StoreRepository storeRepository = null;
                               storeRepository.removeItem(context,goods.goodsId, goods.merchantId);
                                dialog.dismiss();
                                Toast.makeText(context, context.getString(StringResources.text_cart_item_deleted, goods.name), Toast.LENGTH_SHORT).show();
                                Message msg = handler.obtainMessage(300);
                                handler.sendMessage(msg);
                            }
                        },
                        context.getString(StringResources.alertdialog_posBtn_batal),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
        // Both stepper buttons pass this row's quantity and total views so adjustQuantity can
        // update them without a full redraw.
        qty_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustQuantity(goods, true, quantity, paidAmount);
            }
        });
        qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustQuantity(goods, false, quantity, paidAmount);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the goods detail screen keyed by merchant id and goods id.
                Intent intent = new Intent(context, StoreDetailActivity.class);
                intent.putExtra("com.mivivel.PayByQR.intent.extra.merchantid", goods.merchantId);
                intent.putExtra("com.mivivel.PayByQR.intent.extra.goodsID", goods.goodsId);
                context.startActivity(intent);
            }
        });
        return convertView;

    }
}
