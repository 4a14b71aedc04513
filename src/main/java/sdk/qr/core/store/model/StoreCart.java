package sdk.qr.core.store.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A store's cart on the device: the merchant, the store's shipping address on the SDK server
 * (url, relative to it, with the query shippingParams) and the goods. cartData is the goods as
 * saved (a JSON array), as the checkout also sends them; load reads them into items and totals
 * them. The cart list reads the merchant's name as name and the goods as goods.
 */
public class StoreCart {
    public String merchantId;
    public String merchantName;
    public String name;
    public String logoUrl;
    public String url;
    public String shippingParams;
    public String cartData;
    public ArrayList<StoreGoods> items;
    public ArrayList<StoreGoods> goods;
    public int totalPrice;
    public int subtotal;

    /** Each line is its quantity times the price less the discount, cut to whole units. */
    public void load() {
        items = new ArrayList<>();
        totalPrice = 0;
        try {
            JSONArray saved = new JSONArray(cartData);
            for (int i = 0; i < saved.length(); i++) {
                StoreGoods item = new StoreGoods();
                item.data = saved.get(i).toString();
                item.load();
                items.add(item);
                totalPrice += item.quantity * (int) (item.price - item.discount);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable cart " + cartData, e);
        }
        goods = items;
    }

    /** The goods' total, before shipping, as the checkout charges it. */
    public void calculateTotal() {
        load();
        subtotal = totalPrice;
    }
}
