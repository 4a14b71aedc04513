package stubs.server.papaya;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (the server behind PapayaApi, which can't be had here): a small HTTP server on
 * 127.0.0.1 that serves every /api/papaya/ path the app calls and does the work in memory (see PapayaBackend), plus
 * the web pages and images the app opens at fixed hosts, under its own paths:
 * <ul>
 * <li>https://topup-receipt.example/PATH?QUERY -> /web/topup-receipt/PATH?QUERY (top-up instructions; "Selesai"
 * links to ...?status=SUCCESS, which closes the app's web view)</li>
 * <li>http://203.0.113.10/h2h-register/Main/register?ticket=T -> /web/h2h-register/Main/register?ticket=T (the
 * e-cash registration form; submitting it links the account and redirects to .../Main/result?ticket=T&amp;status=SUCCESS)</li>
 * <li>https://cdn.example/PATH -> /cdn/PATH (a small PNG: a solid circle, or a banner for promo images); the image links
 * of its own replies point there too</li>
 * <li>promo pages: /web/promo/ID (the promo reply and the welcome notification link there themselves)</li>
 * </ul>
 * Runners use the static API (start, stop, baseUrl, lastOtp, payTicket, expireToken, payByQr) in-process, or /runner/otp,
 * /runner/pay-ticket and /runner/expire-token (?msisdn=...) over HTTP when it runs on its own through main().
 */
public final class PapayaServer {
    private static final Set<String> GET_PATHS = Set.of("promo", "bank-list", "get-list-question");
    private static HttpServer server;
    private static PapayaBackend backend;
    private static String baseUrl;
    /** The SDK's server stand-in (its base URL), told of each merchant payment; null: none. */
    static volatile String payByQrUrl;

    private PapayaServer() { }

    /**
     * Starts on 127.0.0.1:[port] (0 = a free port) with empty data; returns the base URL, e.g. http://127.0.0.1:41234
     * (or the running server's base URL).
     */
    public static synchronized String start(int port) {
        if (server != null) return baseUrl;
        System.setProperty("java.awt.headless", "true");
        try {
            backend = new PapayaBackend();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("the Papaya server stand-in cannot start on port " + port, e);
        }
        server.createContext("/", PapayaServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("[papaya-server] listening on " + baseUrl);
        return baseUrl;
    }

    /** Stops the server; its data is gone (the next start begins empty). */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        backend = null;
        baseUrl = null;
        payByQrUrl = null;
    }

    /**
     * Has each merchant payment mark its invoice PAID at the SDK's server stand-in at [url] (its base URL, through its
     * /runner/invoice-state), as one payment network would.
     */
    public static void payByQr(String url) {
        payByQrUrl = url;
    }

    /** The base URL of the running server (what the app's BASE_URL setting takes), or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The last code sent by SMS to [msisdn]: a registration or transaction OTP, or the new PIN after forgot-pin. */
    public static synchronized String lastOtp(String msisdn) {
        return backend == null ? null : backend.lastCode(msisdn);
    }

    /** Pays [msisdn]'s latest open top-up ticket as the bank would; returns the amount credited (0: none open). */
    public static synchronized long payTicket(String msisdn) {
        try {
            return backend == null ? 0 : backend.payTicket(msisdn);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Expires [msisdn]'s session token: its next call answers TOKEN_EXPIRED. False when it has no session. */
    public static synchronized boolean expireToken(String msisdn) {
        return backend != null && backend.expireToken(msisdn);
    }

    /** Runs the stand-in on its own: the port (default 0, a free one), then the SDK's server stand-in's URL, if any. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) payByQr(args[1]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        PapayaBackend backend = PapayaServer.backend;
        String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host") != null ? exchange.getRequestHeaders().getFirst("Host")
                : "127.0.0.1:" + exchange.getLocalAddress().getPort();
        try {
            if (backend == null) {
                send(exchange, 503, "text/plain", "stopped");
            } else if (path.startsWith("/api/papaya/") && backend.handles(path.substring(12))) {
                String name = path.substring(12);
                if (!method.equals(GET_PATHS.contains(name) ? "GET" : "POST")) {
                    send(exchange, 405, "text/plain", "method not allowed");
                    return;
                }
                JSONObject reply;
                if (method.equals("GET")) reply = backend.get(name, host);
                else {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String key = exchange.getRequestHeaders().getFirst("SecurityKey");
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (Exception e) {
                        json = null;
                    }
                    reply = json == null ? PapayaBackend.reply(name, new PapayaBackend.Reject("ERROR", "Body bukan JSON"))
                            : backend.post(name, json, key == null ? "" : key, host);
                }
                System.out.println("[papaya-server] " + method + " " + path + " -> " + reply.optString("status"));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString());
            } else if (path.startsWith("/web/topup-receipt") && !path.equals("/web/topup-receipt/done")) {
                StringBuilder rows = new StringBuilder();
                for (Map.Entry<String, String> entry : query.entrySet())
                    if (!entry.getKey().equals("header")) rows.append("<tr><th>").append(html(entry.getKey()))
                            .append("</th><td>").append(html(entry.getValue())).append("</td></tr>");
                send(exchange, 200, "text/html; charset=utf-8", page("Instruksi Top Up",
                        "<p>Transfer tepat sejumlah nominal ke rekening berikut. Saldo bertambah setelah bank menerima dana.</p>"
                                + "<table>" + rows + "</table><p><a id=\"done\" href=\"/web/topup-receipt/done?status=SUCCESS\">Selesai</a></p>"));
            } else if (path.equals("/web/h2h-register/Main/register")) {
                String ticket = query.getOrDefault("ticket", ""), owner = backend.ecashTicketOwner(ticket);
                send(exchange, owner == null ? 404 : 200, "text/html; charset=utf-8", owner == null
                        ? page("Mandiri E-Cash", "<p>Tiket registrasi tidak valid atau sudah dipakai.</p>")
                        : page("Registrasi Mandiri E-Cash", "<form action=\"/web/h2h-register/Main/submit\" method=\"get\">"
                                + "<input type=\"hidden\" name=\"ticket\" value=\"" + html(ticket) + "\"/>"
                                + "<p>Nomor Mandiri E-Cash<br/><input name=\"ecashNo\" value=\"" + html(owner) + "\"/></p>"
                                + "<p><button id=\"submit\" type=\"submit\">Daftarkan</button></p></form>"));
            } else if (path.equals("/web/h2h-register/Main/submit")) {
                String ticket = query.getOrDefault("ticket", "");
                if (backend.completeEcashRegistration(ticket, query.getOrDefault("ecashNo", ""))) {
                    exchange.getResponseHeaders().set("Location", "/web/h2h-register/Main/result?ticket="
                            + URLEncoder.encode(ticket, StandardCharsets.UTF_8) + "&status=SUCCESS");
                    send(exchange, 302, "text/plain", "");
                } else send(exchange, 400, "text/html; charset=utf-8", page("Mandiri E-Cash",
                        "<p>Registrasi gagal: tiket tidak valid atau nomor e-cash salah.</p>"));
            } else if (path.equals("/web/h2h-register/Main/result") || path.equals("/web/topup-receipt/done")) {
                send(exchange, 200, "text/html; charset=utf-8", page("Selesai", "<p>Status: " + html(query.getOrDefault("status", "")) + "</p>"));
            } else if (path.startsWith("/web/promo/") && backend.promo(path.substring(11)) != null) {
                JSONObject promo = backend.promo(path.substring(11));
                send(exchange, 200, "text/html; charset=utf-8", page(promo.getString("title"), "<img src=\"/cdn/promo/promo-"
                        + html(promo.getString("id")) + ".png\" width=\"100%\"/><p>" + html(promo.getString("body")) + "</p>"));
            } else if (path.startsWith("/cdn/") && path.endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                byte[] png = png(path);
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } else if (path.startsWith("/runner/")) {
                String msisdn = query.getOrDefault("msisdn", "");
                Object answer = path.equals("/runner/otp") ? lastOtp(msisdn) : path.equals("/runner/pay-ticket")
                        ? (Object) payTicket(msisdn) : path.equals("/runner/expire-token") ? (Object) expireToken(msisdn) : null;
                send(exchange, answer == null ? 404 : 200, "text/plain; charset=utf-8", String.valueOf(answer));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] parts = pair.split("=", 2);
            out.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + html(title) + "</title></head><body><h2>" + html(title) + "</h2>" + body + "</body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A placeholder image: one solid shape in a colour taken from the file name (white for the "_white" icons). */
    private static byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean banner = path.contains("/promo/");
        BufferedImage image = new BufferedImage(banner ? 640 : 96, banner ? 320 : 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(name.contains("_white") ? Color.WHITE
                : Color.getHSBColor((name.replace(".png", "").hashCode() & 0xffff) / 65536f, 0.65f, 0.8f));
        if (banner) graphics.fillRoundRect(0, 0, 640, 320, 40, 40);
        else graphics.fillOval(4, 4, 88, 88);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
