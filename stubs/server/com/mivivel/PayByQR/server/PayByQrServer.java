/*
 * Loads paybyqr-data.json once in start and answers every request through handle, which picks a
 * method by the request path; each method reads that loaded data and returns a JSON object whose
 * result is success or error, and an exception thrown while answering (a missing or malformed
 * parameter, for one) becomes status 400, while a not-found answer keeps status 200. Requests
 * share in-memory state: invoice states set by setInvoiceState or /runner/invoice-state, the
 * amount given for an invoice of amount 0 when its detail is asked, and the points worked out for
 * each paid invoice, kept so they are added once. earnPoints writes progress into the loaded
 * program objects, so a later joined=true listing shows it. An invoice of amount 0 needs its
 * detail asked before its status, else its points are worked from 0. Nothing is written back to
 * the file, so all this state is lost when the process ends.
 */
package com.mivivel.PayByQR.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the PayByQR SDK's server (the real one can't be had). It answers the SDK's calls
 * (app.ui.ApiClient) on 127.0.0.1 from the data in paybyqr-data.json beside this file: locations,
 * categories, merchants (filtered, searched, paged), merchants near a point, loyalty programs
 * (searched, paged), invoices (with the discount of the merchant's loyalty program, and once paid
 * the points it earned; a store checkout's order too), a store's goods, and its shipping options and fee; and the EULA page.
 * Run: PayByQrServer [port] (default 8091); the SDK finds it through the e_2.PREF_SERVER_URL
 * setting.
 */
public class PayByQrServer {
    static final int PAGE_SIZE = 10;
    static final double NEARBY_RADIUS_METRES = 5000;
    static final Path DATA = Paths.get("stubs/server/com/mivivel/PayByQR/server/paybyqr-data.json");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> invoiceStates = new ConcurrentHashMap<>();
    private final Map<String, Integer> invoiceAmounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pointsEarned = new ConcurrentHashMap<>();

    private PayByQrServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
    public static PayByQrServer start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        PayByQrServer stub = new PayByQrServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Moves an invoice to a new state (PAID, CANCELLED, ...), as a payment or a timeout would. */
    public void setInvoiceState(String invoiceId, String state) {
        invoiceStates.put(invoiceId, state);
    }

    public static void main(String[] args) throws IOException {
        PayByQrServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("PayByQR server stand-in on " + stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/eula")) {
            send(exchange, 200, "text/html; charset=utf-8", data.get("eula").getAsString());
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        int status = 200;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/merchant/locations": answer = data.get("locations"); break;
                case "/api/merchant/categories": answer = data.get("categories"); break;
                case "/api/merchant/list": answer = merchants(query); break;
                case "/api/merchant/nearby": answer = nearbyMerchants(query); break;
                case "/api/loyalty/list": answer = loyaltyPrograms(query); break;
                case "/api/invoice/detail": answer = invoiceDetail(query.get("invoiceID"), query.get("originalAmount")); break;
                case "/api/invoice/status": answer = invoiceStatus(query.get("invoiceID")); break;
                case "/api/store/goods": answer = storeGoods(query.get("merchantId"), query.get("goodsId")); break;
                case "/api/store/shipping":
                    answer = "POST".equals(exchange.getRequestMethod())
                            ? shippingFee(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject())
                            : shippingOptions(query.get("merchantId"));
                    break;
                case "/runner/invoice-state":
                    setInvoiceState(query.get("invoiceID"), query.get("state"));
                    answer = success();
                    break;
                default: status = 404; answer = error(404, "Not found", exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error(400, "Bad request", String.valueOf(e.getMessage()));
        }
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(answer));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Merchants of a location and a category whose name or address holds the keyword. */
    private JsonArray merchants(Map<String, String> query) {
        String locationId = query.getOrDefault("locationId", "");
        String categoryId = query.getOrDefault("categoryId", "");
        String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if ((locationId.isEmpty() || locationId.equals(merchant.get("locationId").getAsString()))
                    && (categoryId.isEmpty() || categoryId.equals(merchant.get("categoryId").getAsString()))
                    && (keyword.isEmpty() || (merchant.get("name").getAsString() + " " + merchant.get("address").getAsString()).toLowerCase(Locale.ROOT).contains(keyword)))
                found.add(merchant);
        }
        return toArray(page(found, Integer.parseInt(query.getOrDefault("page", "0"))));
    }

    /** Merchants within NEARBY_RADIUS_METRES of lat/lon, closest first, with their distance. */
    private JsonArray nearbyMerchants(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        String categoryId = query.getOrDefault("categoryId", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            JsonObject merchant = element.getAsJsonObject().deepCopy();
            double distance = distanceMetres(lat, lon, merchant.get("latitude").getAsDouble(), merchant.get("longitude").getAsDouble());
            if (distance <= NEARBY_RADIUS_METRES && (categoryId.isEmpty() || categoryId.equals(merchant.get("categoryId").getAsString()))) {
                merchant.addProperty("distance", distance);
                found.add(merchant);
            }
        }
        found.sort(Comparator.comparingDouble(merchant -> merchant.get("distance").getAsDouble()));
        return toArray(found);
    }

    /** Haversine distance on a sphere of the earth's mean radius. */
    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Programs whose name, merchant or description holds the keyword; joined=true keeps those the
     * user has progress in. Page 0 gives them all.
     */
    private JsonObject loyaltyPrograms(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        boolean joinedOnly = Boolean.parseBoolean(query.get("joined"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("loyaltyPrograms")) {
            JsonObject program = element.getAsJsonObject();
            String text = (program.get("name").getAsString() + " " + program.get("merchantName").getAsString() + " "
                    + program.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if ((keyword.isEmpty() || text.contains(keyword)) && (!joinedOnly || program.has("progress")))
                found.add(program);
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        JsonObject answer = success();
        answer.add("loyaltyPrograms", toArray(page(found, page)));
        answer.addProperty("totalPage", Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        answer.addProperty("currentPage", Math.max(1, page));
        return answer;
    }

    private JsonObject invoice(String invoiceId) {
        return find(data.getAsJsonArray("invoices"), "invoiceID", invoiceId);
    }

    /** The merchant's loyalty program of the given type, if it has one. */
    private JsonObject program(String merchantName, String type) {
        for (JsonElement element : data.getAsJsonArray("loyaltyPrograms")) {
            JsonObject program = element.getAsJsonObject();
            if (program.get("merchantName").getAsString().equals(merchantName) && program.get("type").getAsString().equals(type))
                return program;
        }
        return null;
    }

    /**
     * The invoice at its amount (an offline QR's invoice has none of its own: the payer's amount
     * is kept for it), less the discount of the merchant's percentage program from its minimum
     * purchase on, up to its maximum discount; with the tips offered and its state (OPEN, PAID, ...).
     */
    private JsonObject invoiceDetail(String invoiceId, String originalAmount) {
        JsonObject invoice = invoice(invoiceId);
        if (invoice == null)
            return error(12, "Invoice not found", "No invoice " + invoiceId);
        int amount = invoice.get("amount").getAsInt();
        if (amount == 0) {
            amount = Integer.parseInt(originalAmount);
            invoiceAmounts.put(invoiceId, amount);
        }
        String merchantName = invoice.get("merchantName").getAsString();
        JsonObject answer = success();
        answer.addProperty("invoiceID", invoiceId);
        answer.addProperty("merchantName", merchantName);
        answer.addProperty("state", invoiceStates.getOrDefault(invoiceId, invoice.get("state").getAsString()));
        answer.addProperty("originalAmount", amount);
        int discount = 0;
        JsonObject program = program(merchantName, "PERMANENT_PERCENTAGE_DISCOUNT");
        if (program != null && amount >= program.get("minPurchase").getAsInt()) {
            discount = amount * program.get("discountValue").getAsInt() / 100;
            if (program.get("maxDiscount").getAsInt() > 0)
                discount = Math.min(discount, program.get("maxDiscount").getAsInt());
            answer.addProperty("discountType", program.get("discountType").getAsString());
            answer.addProperty("discountValue", program.get("discountValue").getAsInt());
            answer.addProperty("loyaltyProgramName", program.get("name").getAsString());
        }
        answer.addProperty("amountOfDiscount", discount);
        answer.addProperty("paidAmount", amount - discount);
        for (Map.Entry<String, JsonElement> tip : data.getAsJsonObject("tip").entrySet())
            answer.add(tip.getKey(), tip.getValue());
        return answer;
    }

    /**
     * The invoice's state; once paid, with the points its merchant's points program gave. A store checkout's order,
     * which the SDK numbers itself (a UUID), is OPEN until a payment marks it.
     */
    private JsonObject invoiceStatus(String invoiceId) {
        JsonObject invoice = invoice(invoiceId);
        if (invoice == null && invoiceId.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
            JsonObject answer = success();
            answer.addProperty("invoiceID", invoiceId);
            answer.addProperty("state", invoiceStates.getOrDefault(invoiceId, "OPEN"));
            return answer;
        }
        if (invoice == null)
            return error(12, "Invoice not found", "No invoice " + invoiceId);
        JsonObject answer = invoice.deepCopy();
        answer.addProperty("result", "success");
        String state = invoiceStates.getOrDefault(invoiceId, invoice.get("state").getAsString());
        answer.addProperty("state", state);
        JsonObject program = program(invoice.get("merchantName").getAsString(), "POINTS");
        if (program != null && state.startsWith("PAID")) {
            JsonObject earned = pointsEarned.computeIfAbsent(invoiceId, id -> earnPoints(program, invoiceAmounts.getOrDefault(id, invoice.get("amount").getAsInt())));
            for (Map.Entry<String, JsonElement> field : earned.entrySet())
                answer.add(field.getKey(), field.getValue());
        }
        return answer;
    }

    /**
     * A payment's points (per earnAmount paid, or per visit) join the user's progress; every
     * totalPoints of them become a voucher of the program's value.
     */
    private synchronized JsonObject earnPoints(JsonObject program, int amount) {
        int generated = program.get("earnBase").getAsInt()
                * ("MONEY".equals(program.get("earnType").getAsString()) ? amount / program.get("earnAmount").getAsInt() : 1);
        if (!program.has("progress")) {
            JsonObject progress = new JsonObject();
            progress.addProperty("points", 0);
            progress.add("vouchers", new JsonArray());
            program.add("progress", progress);
        }
        JsonObject progress = program.getAsJsonObject("progress");
        int totalPoints = program.get("totalPoints").getAsInt();
        int points = progress.get("points").getAsInt() + generated;
        int coupons = points / totalPoints;
        progress.addProperty("points", points % totalPoints);
        for (int i = 0; i < coupons; i++)
            progress.getAsJsonArray("vouchers").add(program.get("discountValue"));
        int couponBalance = progress.getAsJsonArray("vouchers").size();

        JsonObject fidelitz = new JsonObject();
        fidelitz.addProperty("title", program.get("name").getAsString());
        fidelitz.addProperty("type", program.get("type").getAsString());
        fidelitz.addProperty("pointBalance", points % totalPoints);
        fidelitz.addProperty("pointGenerated", generated);
        fidelitz.addProperty("pointForCoupon", totalPoints);
        fidelitz.addProperty("couponBalance", couponBalance);
        fidelitz.addProperty("couponGenerated", coupons);
        fidelitz.addProperty("couponValue", program.get("discountValue").getAsInt());
        JsonObject info = new JsonObject();
        info.addProperty("title", program.get("name").getAsString());
        for (String key : new String[]{"programId", "merchantName", "description", "termsConditions", "earnType", "earnAmount",
                "earnBase", "totalPoints", "startDate", "endDate", "maxRedeem", "outlets"})
            info.add(key, program.get(key));
        info.add("rewardType", program.get("discountType"));
        info.add("rewardValue", program.get("discountValue"));
        info.add("isDaily", program.get("isMaxRedeemDaily"));
        info.addProperty("redeemedPoints", points % totalPoints);
        info.addProperty("voucherCount", couponBalance);
        JsonObject earned = new JsonObject();
        earned.add("fidelitzInfo", fidelitz);
        earned.add("info", info);
        return earned;
    }

    private JsonObject store(String merchantId) {
        return find(data.getAsJsonArray("stores"), "merchantId", merchantId);
    }

    /** The store's goods, with what a new cart takes of its store: the name and the shipping address. */
    private JsonObject storeGoods(String merchantId, String goodsId) {
        JsonObject store = store(merchantId);
        JsonObject found = store == null ? null : find(store.getAsJsonArray("goods"), "goodsId", goodsId);
        if (found == null)
            return error(15, "Goods not found", "No goods " + goodsId + " at store " + merchantId);
        JsonObject goods = found.deepCopy();
        goods.addProperty("merchantId", merchantId);
        goods.add("merchantName", store.get("merchantName"));
        goods.addProperty("url", "api/store/shipping");
        goods.addProperty("shippingParams", "merchantId=" + merchantId);
        JsonObject answer = success();
        answer.add("goods", goods);
        return answer;
    }

    private JsonObject shippingOptions(String merchantId) {
        JsonObject store = store(merchantId);
        if (store == null)
            return error(15, "Store not found", "No store " + merchantId);
        JsonObject answer = success();
        answer.add("shippingOptions", store.get("shippingOptions"));
        return answer;
    }

    /** The region's fee, or none once the order reaches the store's free-shipping minimum. */
    private JsonObject shippingFee(JsonObject checkout) {
        JsonObject store = store(checkout.get("merchantId").getAsString());
        if (store == null)
            return error(15, "Store not found", "No store " + checkout.get("merchantId").getAsString());
        JsonObject fees = store.getAsJsonObject("shippingFees");
        String regionId = checkout.get("regionId").getAsString();
        if (!fees.has(regionId))
            return error(15, "No delivery", "The store does not deliver to " + regionId);
        JsonObject answer = success();
        answer.addProperty("shippingFee", checkout.get("total").getAsInt() >= store.get("freeShippingMinimum").getAsInt() ? 0 : fees.get(regionId).getAsInt());
        return answer;
    }

    /** The first object of the array whose key holds the value, or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array)
            if (element.getAsJsonObject().get(key).getAsString().equals(value))
                return element.getAsJsonObject();
        return null;
    }

    /** Pages start at 1; page 0 (or less) is everything. */
    private static <T> List<T> page(List<T> items, int page) {
        if (page <= 0)
            return items;
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items)
            array.add(item);
        return array;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        return answer;
    }

    private static JsonObject error(int code, String message, String detail) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "error");
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        answer.addProperty("errorDetail", detail);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }
}
