package sdk.qr.core.store.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the goods in a store's cart. data is the goods as the cart saved it (JSON); load reads
 * it into the fields. maxQuantity 0 is no limit per cart, only the stock.
 */
public class StoreGoods {
    public String goodsId;
    public String merchantId;
    public String name;
    public String description;
    public String imageUrl;
    public double price;
    public double discount;
    public double stock;
    public double maxQuantity;
    public int quantity;
    public String data;

    public void load() {
        try {
            JSONObject goods = new JSONObject(data);
            goodsId = goods.optString("goodsId");
            merchantId = goods.optString("merchantId");
            name = goods.optString("name");
            description = goods.optString("description");
            imageUrl = goods.optString("imageUrl", null);
            price = goods.optDouble("price", 0);
            discount = goods.optDouble("discount", 0);
            stock = goods.optDouble("stock", 0);
            maxQuantity = goods.optDouble("maxQuantity", 0);
            quantity = goods.optInt("quantity");
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable goods " + data, e);
        }
    }

    /** The goods as the cart saves it, with the quantity now chosen. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject(data).put("quantity", quantity);
    }
}
