package sdk.qr.core.store.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import sdk.qr.core.store.model.StoreCart;
import sdk.qr.core.store.model.StoreGoods;

/**
 * The store's carts, one per merchant, kept on the device as a JSON array in the default
 * SharedPreferences: each cart holds merchantId, merchantName, logoUrl, url, shippingParams and
 * its goods as items.
 */
public class StoreRepository {
    static final String CARTS = "com.mivivel.PayByQR.shared.pref.carts";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static JSONArray carts(Context context) {
        try {
            return new JSONArray(preferences(context).getString(CARTS, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable carts", e);
        }
    }

    private static JSONObject cartOf(JSONArray carts, String merchantId) throws JSONException {
        for (int i = 0; i < carts.length(); i++)
            if (carts.getJSONObject(i).getString("merchantId").equals(merchantId))
                return carts.getJSONObject(i);
        return null;
    }

    private static StoreCart toCart(JSONObject saved) throws JSONException {
        StoreCart cart = new StoreCart();
        cart.merchantId = saved.getString("merchantId");
        cart.merchantName = saved.optString("merchantName");
        cart.name = cart.merchantName;
        cart.logoUrl = saved.optString("logoUrl", null);
        cart.url = saved.optString("url");
        cart.shippingParams = saved.optString("shippingParams");
        cart.cartData = saved.getJSONArray("items").toString();
        return cart;
    }

    /** Every cart; loaded ones have their goods read and totalled. */
    public static ArrayList<StoreCart> getCarts(Context context, boolean loaded) {
        ArrayList<StoreCart> carts = new ArrayList<>();
        try {
            JSONArray saved = carts(context);
            for (int i = 0; i < saved.length(); i++) {
                StoreCart cart = toCart(saved.getJSONObject(i));
                if (loaded)
                    cart.load();
                carts.add(cart);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable carts", e);
        }
        return carts;
    }

    /** The merchant's cart, empty when it has none. */
    public static StoreCart getCart(Context context, String merchantId) {
        try {
            JSONObject saved = cartOf(carts(context), merchantId);
            return toCart(saved != null ? saved : new JSONObject().put("merchantId", merchantId).put("items", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable cart", e);
        }
    }

    /** The goods as its merchant's cart holds it, to be loaded; "{}" when it holds none. */
    public static StoreGoods getGoods(Context context, String goodsId, String merchantId) {
        StoreGoods goods = new StoreGoods();
        goods.data = "{}";
        StoreCart cart = getCart(context, merchantId);
        cart.load();
        for (StoreGoods item : cart.items)
            if (item.goodsId.equals(goodsId))
                goods.data = item.data;
        return goods;
    }

    /**
     * Saves the goods in its merchant's cart, in place of the same goods or added to the end. A new
     * cart takes its store's merchantName, logoUrl, url and shippingParams from the goods, as the
     * store's goods QR brought them from the server.
     */
    public static void saveGoods(Context context, StoreGoods goods) {
        try {
            JSONArray carts = carts(context);
            JSONObject cart = cartOf(carts, goods.merchantId);
            if (cart == null) {
                cart = new JSONObject().put("merchantId", goods.merchantId).put("items", new JSONArray());
                JSONObject given = new JSONObject(goods.data);
                for (String key : new String[]{"merchantName", "logoUrl", "url", "shippingParams"})
                    cart.putOpt(key, given.opt(key));
                carts.put(cart);
            }
            JSONArray items = cart.getJSONArray("items");
            int at = items.length();
            for (int i = 0; i < items.length(); i++)
                if (items.getJSONObject(i).getString("goodsId").equals(goods.goodsId))
                    at = i;
            items.put(at, goods.toJson());
            preferences(context).edit().putString(CARTS, carts.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable cart", e);
        }
    }

    /** Takes the goods out of its merchant's cart; a cart left empty goes too. */
    public static void removeItem(Context context, String goodsId, String merchantId) {
        try {
            JSONArray carts = carts(context);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < carts.length(); i++) {
                JSONObject cart = carts.getJSONObject(i);
                if (cart.getString("merchantId").equals(merchantId)) {
                    JSONArray saved = cart.getJSONArray("items");
                    JSONArray items = new JSONArray();
                    for (int j = 0; j < saved.length(); j++)
                        if (!saved.getJSONObject(j).getString("goodsId").equals(goodsId))
                            items.put(saved.get(j));
                    cart.put("items", items);
                }
                if (cart.getJSONArray("items").length() > 0)
                    kept.put(cart);
            }
            preferences(context).edit().putString(CARTS, kept.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable cart", e);
        }
    }
}
