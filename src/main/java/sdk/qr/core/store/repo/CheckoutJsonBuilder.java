package sdk.qr.core.store.repo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout JSON that the store's shipping address is sent to learn the fee: the cart's goods
 * and the customer, the region to deliver to, and the order's total and transaction ID.
 */
public class CheckoutJsonBuilder {

    public static String buildShippingFeeJson(String cartData, String name, String email, String address, String address2,
                                              String regionId, String phone, String merchantId, String transID, int total,
                                              String latitude, String longitude) {
        try {
            return new JSONObject()
                    .put("cartData", new JSONArray(cartData))
                    .put("name", name)
                    .put("email", email)
                    .put("address", address)
                    .put("address2", address2)
                    .put("regionId", regionId)
                    .put("phone", phone)
                    .put("merchantId", merchantId)
                    .put("transID", transID)
                    .put("total", total)
                    .put("latitude", latitude)
                    .put("longitude", longitude)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("unreadable cart " + cartData, e);
        }
    }
}
