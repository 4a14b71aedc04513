package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.res.AppConfig;
import app.res.PaymentException;
import app.res.StringResources;
import app.res.model.PaymentStatus;
import id.dorbedor.papaya.app.R;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.qr.core.store.model.ShippingOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's calls to its server (AppConfig.getServerUrl). A request returns the answer's body,
 * or null when the server could not be reached; the parse calls turn an answer into a model or a
 * PaymentException.
 */
public class ApiClient {

    private static final OkHttpClient client = createClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * HTTPS goes through TlsSocketFactory (TLSv1.1 and 1.2 only), checked by the platform's own
     * trust manager.
     */
    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init((KeyStore) null);
            builder.sslSocketFactory(new TlsSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return builder.build();
    }

    public static String getLocations(Context context) {
        return get(url(context, StringResources.url_path_getCityFilter).build());
    }

    public static String getCategories(Context context) {
        return get(url(context, StringResources.url_path_getCategoryFilter).build());
    }

    /**
     * Pages start at 1; page 0 asks for every match. Empty ids and keyword filter nothing.
     */
    public static String getMerchants(Context context, String locationId, String categoryId, String keyword, int page) {
        return get(url(context, StringResources.url_path_getMerchantFilter)
                .addQueryParameter("locationId", locationId)
                .addQueryParameter("categoryId", categoryId)
                .addQueryParameter("keyword", keyword)
                .addQueryParameter("page", Integer.toString(page))
                .build());
    }

    public static String getNearbyMerchants(Context context, double latitude, double longitude, String categoryId) {
        return get(url(context, StringResources.url_path_getMerchantNearby)
                .addQueryParameter("lat", Double.toString(latitude))
                .addQueryParameter("lon", Double.toString(longitude))
                .addQueryParameter("categoryId", categoryId)
                .build());
    }

    /**
     * joinedOnly keeps the programs the user takes part in. A null keyword filters nothing.
     */
    public static String getLoyaltyPrograms(Context context, boolean joinedOnly, int page, String keyword) {
        return get(url(context, StringResources.url_path_getLoyaltyList)
                .addQueryParameter("joined", Boolean.toString(joinedOnly))
                .addQueryParameter("page", Integer.toString(page))
                .addQueryParameter("keyword", keyword)
                .build());
    }

    public static String getPaymentResponse(Context context, String invoiceId) {
        return get(url(context, StringResources.url_path_invoiceStatus).addQueryParameter("invoiceID", invoiceId).build());
    }

    /**
     * The invoice as it is to be paid: the merchant, the amount and the discount its loyalty
     * program gives, and the tips offered. originalAmount is the amount typed for an offline QR.
     */
    public static String getInvoiceDetail(Context context, String invoiceId, String originalAmount) {
        return get(url(context, StringResources.url_path_invoiceDetail)
                .addQueryParameter("invoiceID", invoiceId)
                .addQueryParameter("originalAmount", originalAmount)
                .build());
    }

    public static JSONObject parseInvoiceDetail(Context context, String json) throws PaymentException {
        return checkResult(context, json);
    }

    public static PaymentStatus parseStatus(Context context, String json) throws PaymentException {
        checkResult(context, json);
        PaymentStatus status = new Gson().fromJson(json, PaymentStatus.class);
        status.fidelitzJson = json;
        return status;
    }

    /**
     * The goods of a store's goods QR, with its store's merchantName, url and shippingParams for a
     * new cart.
     */
    public static String getStoreGoods(Context context, String merchantId, String goodsId) {
        return get(url(context, R.string.url_path_getStoreGoods)
                .addQueryParameter("merchantId", merchantId)
                .addQueryParameter("goodsId", goodsId)
                .build());
    }

    public static JSONObject parseStoreGoods(Context context, String json) throws PaymentException {
        try {
            return checkResult(context, json).getJSONObject("goods");
        } catch (JSONException e) {
            throw unreadable(context);
        }
    }

    /**
     * url is the cart's shipping address (relative to the server or absolute), params its query.
     */
    public static String requestShippingOptions(String url, String params) {
        return execute(new Request.Builder().url(resolve(url) + "?" + params), 0);
    }

    public static ArrayList<ShippingOption> parseShippingOptions(Context context, String json) throws PaymentException {
        try {
            String options = checkResult(context, json).getJSONArray("shippingOptions").toString();
            return new Gson().fromJson(options, new TypeToken<ArrayList<ShippingOption>>() {}.getType());
        } catch (JSONException e) {
            throw unreadable(context);
        }
    }

    /**
     * Posts the checkout JSON; timeoutSeconds 0 keeps the client's own timeouts.
     */
    public static String requestShippingFee(String url, String payload, int timeoutSeconds) {
        return execute(new Request.Builder().url(resolve(url)).post(RequestBody.create(payload, JSON)), timeoutSeconds);
    }

    public static int parseShippingFee(Context context, String json) throws PaymentException {
        try {
            return checkResult(context, json).getInt("shippingFee");
        } catch (JSONException e) {
            throw unreadable(context);
        }
    }

    private static HttpUrl.Builder url(Context context, int path) {
        return HttpUrl.get(AppConfig.getServerUrl()).newBuilder(context.getString(path));
    }

    private static String resolve(String url) {
        return HttpUrl.get(AppConfig.getServerUrl()).resolve(url).toString();
    }

    private static String get(HttpUrl url) {
        return execute(new Request.Builder().url(url), 0);
    }

    private static String execute(Request.Builder request, int timeoutSeconds) {
        if (AppConfig.getApiKey() != null)
            request.header("apiKey", AppConfig.getApiKey());
        OkHttpClient caller = timeoutSeconds > 0
                ? client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build() : client;
        try (Response response = caller.newCall(request.build()).execute()) {
            String body = response.body().string();
            if (AppConfig.isDebug())
                Log.d("PayByQR", response.request().url() + " -> " + response.code() + " " + body);
            return body;
        } catch (IOException e) {
            if (AppConfig.isDebug())
                Log.d("PayByQR", "no connection: " + e);
            return null;
        }
    }

    /**
     * A missing answer is error 11 (no connection), an answer whose result is not "success"
     * carries the server's error, and one that is no JSON is error 14.
     */
    private static JSONObject checkResult(Context context, String json) throws PaymentException {
        if (json == null)
            throw new PaymentException(11, context.getString(StringResources.error_connection_header),
                    context.getString(StringResources.error_connection_message) + " " + context.getString(StringResources.error_connection_detail));
        try {
            JSONObject answer = new JSONObject(json);
            if (!"success".equals(answer.optString("result")))
                throw new PaymentException(answer.optInt("errorCode", 14),
                        answer.optString("errorMessage", context.getString(StringResources.error_unknown)),
                        answer.optString("errorDetail", ""));
            return answer;
        } catch (JSONException e) {
            throw unreadable(context);
        }
    }

    private static PaymentException unreadable(Context context) {
        return new PaymentException(14, context.getString(StringResources.error_connection_header), context.getString(StringResources.error_JSON_parser));
    }
}
