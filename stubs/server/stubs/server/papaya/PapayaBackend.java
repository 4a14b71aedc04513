/*
 * Handles each posted path through a map of handlers over shared, in-memory maps keyed by phone
 * number, after post checks an MD5 security key over the sorted body values plus the uid and,
 * except for NO_TOKEN paths, a live session token whose expiry it then extends. Payments take two
 * calls: an inquiry prices the transaction and stores it under a sequence number, and the matching
 * payment call takes it, checks the PIN (and an OTP when the total reaches otpThreshold), debits,
 * records history and notifies. post, get, payTicket, completeEcashRegistration and expireToken
 * synchronize on the instance, so shared maps and the sequence counter change under one lock.
 */
package stubs.server.papaya;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The in-memory state of the stand-in for the app's backend (see PapayaServer) and the work behind each
 * /api/papaya/ path: members and their PINs, OTPs and tokens, balances and sources of funds, inquiries, payments,
 * transfers, top-up tickets, the account history, notifications and devices. Nothing is preset: an account is
 * made by the app's own registration. Replies carry status/description at the top and in a "response" block;
 * the paths whose callers read a "data" block get their payload there, the others at the top level.
 */
final class PapayaBackend {

    /** An answer other than success; its status and description go into the reply. */
    static final class Reject extends RuntimeException {
        final String status;

        Reject(String status, String description) {
            super(description);
            this.status = status;
        }
    }

    /** A success: status, description and payload. */
    static final class Ok {
        final String status;
        final String description;
        final Object payload;

        Ok(String status, String description, Object payload) {
            this.status = status;
            this.description = description;
            this.payload = payload;
        }
    }

    interface Handler {
        Ok run(Member member, JSONObject body) throws Exception;
    }

    static final class Member {
        String msisdn, uid, name, email, dob, pin, token = "", pushId = "", dimoApiKey, primarySof;
        long balance, tokenExpiry;
        int wrongPins;
        boolean blocked;
        final List<Sof> sofs = new ArrayList<>();
        final List<Txn> history = new ArrayList<>();
        final List<JSONObject> notifications = new ArrayList<>();
        final Map<String, JSONObject> devices = new LinkedHashMap<>();
    }

    static final class Sof {
        String id, method, number;
        long balance;
    }

    static final class Txn {
        long time;
        JSONObject row, payment;
    }

    /** A priced, not yet paid transaction, found again by its sequence number. */
    static final class Inquiry {
        String seq, msisdn, type, transferType, title, sofId, billKey, invoiceId;
        long amount, fee;
        boolean reserved, used;
        JSONArray receipt;
    }

    static final class Code {
        String uid, code;
        long expiry;
        boolean validated;
    }

    static final class Ticket {
        String msisdn, bankName, bankAccNo;
        long amount;
        boolean paid;
    }

    /** Paths whose callers read the payload from "data" and the status from "response". */
    static final Set<String> DATA_BLOCK = Set.of("payment-method/list", "payment-method/delete", "qr/inquiry",
            "qr/confirmation", "topup/request-ticket", "transfer-bank-inquiry", "transfer-bank", "notification/list",
            "notification/unread-count", "notification/read", "bank-list", "get-list-question");
    /** Paths sent without a session token. */
    static final Set<String> NO_TOKEN = Set.of("otp-registration", "validate-otp-registration", "registration",
            "login", "forgot-pin");
    static final long MINUTE = 60_000L, TOKEN_TTL = 60 * MINUTE, OTP_TTL = 5 * MINUTE;
    static final int MAX_WRONG_PINS = 3;
    static final String WALLET = "PAPAYA", ECASH = "MANDIRI_ECASH";

    final JSONObject data;
    final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Member> members = new HashMap<>();
    final Map<String, Code> registrationOtps = new HashMap<>(), transactionOtps = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>(), ecashTickets = new HashMap<>(), serials = new HashMap<>();
    final Map<String, Inquiry> inquiries = new HashMap<>();
    final Map<String, JSONObject[]> catalog = new HashMap<>();
    final Set<String> paidBills = new HashSet<>();
    final List<Ticket> tickets = new ArrayList<>();
    long sequence = 1000;

    PapayaBackend() throws Exception {
        data = new JSONObject(PapayaData.JSON);
        for (JSONObject product : list(data.getJSONArray("products"))) {
            catalog.put(product.getString("type"), new JSONObject[] {product, null, null});
            for (JSONObject provider : list(product.optJSONArray("providers")))
                for (int i = 0; i < provider.getJSONArray("items").length(); i++)
                    catalog.put(provider.getJSONArray("items").getJSONArray(i).getString(0),
                            new JSONObject[] {product, provider, item(provider, i)});
            for (int i = 0; product.has("items") && i < product.getJSONArray("items").length(); i++)
                catalog.put(product.getJSONArray("items").getJSONArray(i).getString(0),
                        new JSONObject[] {product, null, item(product, i)});
        }
        registerHandlers();
    }

    private static JSONObject item(JSONObject owner, int index) throws Exception {
        JSONArray row = owner.getJSONArray("items").getJSONArray(index);
        return new JSONObject().put("code", row.getString(0)).put("label", row.getString(1))
                .put("price", row.getLong(2)).put("index", index + 1);
    }

    // ---- the request envelope: security key, session, reply shape

    /** The host the current request was sent to, for the absolute links of replies. */
    String host = "127.0.0.1";

    /** Where the image links of the replies point: this server's own /cdn/ path. */
    String cdn() {
        return "http://" + host + "/cdn/image/upload/app/";
    }

    boolean handles(String path) {
        return handlers.containsKey(path);
    }

    synchronized JSONObject post(String path, JSONObject body, String securityKey, String host) throws Exception {
        this.host = host;
        Member member = members.get(body.optString("msisdn"));
        String uid = body.has("uid") ? body.optString("uid") : member != null ? member.uid : "";
        if (!securityKey(body, uid).equals(securityKey))
            return reply(path, new Reject("INVALID_SECURITY_KEY", "Kunci keamanan tidak valid"));
        if (!NO_TOKEN.contains(path)) {
            long now = System.currentTimeMillis();
            if (member == null || member.token.isEmpty() || !member.token.equals(body.optString("token"))
                    || member.tokenExpiry < now) {
                if (member != null) member.token = "";
                return reply(path, new Reject("TOKEN_EXPIRED", "Sesi Anda telah berakhir, silakan masuk kembali"));
            }
            member.tokenExpiry = now + TOKEN_TTL;
        }
        return run(path, member, body);
    }

    synchronized JSONObject get(String path, String host) throws Exception {
        this.host = host;
        return run(path, null, new JSONObject());
    }

    private JSONObject run(String path, Member member, JSONObject body) throws Exception {
        try {
            return reply(path, handlers.get(path).run(member, body));
        } catch (Reject reject) {
            return reply(path, reject);
        } catch (Exception e) {
            return reply(path, new Reject("ERROR", "Permintaan tidak valid: " + e.getMessage()));
        }
    }

    static JSONObject reply(String path, Object result) throws Exception {
        String status = result instanceof Ok ? ((Ok) result).status : ((Reject) result).status;
        String description = result instanceof Ok ? ((Ok) result).description : ((Reject) result).getMessage();
        Object payload = result instanceof Ok ? ((Ok) result).payload : null;
        JSONObject out = new JSONObject();
        if (DATA_BLOCK.contains(path)) out.put("data", payload != null ? payload : new JSONObject());
        else if (payload instanceof JSONObject)
            for (String key : keys((JSONObject) payload)) out.put(key, ((JSONObject) payload).get(key));
        out.put("status", status);
        if (!out.has("description")) out.put("description", description);
        out.put("response", new JSONObject().put("status", status).put("description", description));
        return out;
    }

    static Ok ok(Object payload) {
        return new Ok("PROCESSED", "Berhasil", payload != null ? payload : new JSONObject());
    }

    /** MD5 of the body values in key order (less "param" and "receiptFields"), each followed by "|", then the uid. */
    static String securityKey(JSONObject body, String uid) throws Exception {
        List<String> keys = keys(body);
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys)
            if (!key.equals("param") && !key.equals("receiptFields")) text.append(body.getString(key)).append('|');
        return md5Hex(text.append(uid).toString());
    }

    static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The PIN inside a credential: AES/ECB over "PIN" or "PIN|seconds,3", keyed by MD5("papaya-credential"). */
    static String pinOf(String credentials) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest("papaya-credential".getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(credentials)), StandardCharsets.UTF_8);
            return text.split("\\|", 2)[0];
        } catch (Exception e) {
            return "";
        }
    }

    // ---- accounts

    private void registerHandlers() {
        handlers.put("otp-registration", (m, b) -> {
            String msisdn = b.optString("msisdn"), uid = b.optString("uid");
            if (!msisdn.matches("\\d{9,14}")) throw new Reject("FAILED", "Nomor HP tidak valid");
            if (uid.isEmpty()) throw new Reject("FAILED", "Perangkat tidak dikenal");
            Code otp = newCode(uid);
            registrationOtps.put(msisdn, otp);
            sms(msisdn, otp.code, "Kode OTP Papaya Anda: " + otp.code + " (berlaku 5 menit)");
            return ok(new JSONObject().put("uid", uid));
        });
        handlers.put("validate-otp-registration", (m, b) -> {
            String msisdn = b.optString("msisdn"), uid = b.optString("uid");
            Code otp = registrationOtps.get(msisdn);
            if (otp == null || otp.code == null || !otp.uid.equals(uid) || otp.expiry < System.currentTimeMillis()
                    || !otp.code.equals(b.optString("otp")))
                throw new Reject("OTP_VALIDATION_FAILED", "Kode OTP salah atau kedaluwarsa");
            otp.code = null;
            JSONObject payload = new JSONObject().put("uid", uid);
            if (m != null) {
                // the OTP proves the number: this device becomes the member's device
                m.uid = uid;
                m.token = "";
                registrationOtps.remove(msisdn);
                return new Ok("MEMBER_IS_REGISTERED", "Nomor sudah terdaftar, masukkan PIN", payload);
            }
            otp.validated = true;
            return new Ok("MEMBER_NOT_FOUND", "Nomor belum terdaftar, lanjutkan registrasi", payload);
        });
        handlers.put("registration", (m, b) -> {
            String msisdn = b.optString("msisdn"), pin = pinOf(b.optString("credentials"));
            if (m != null) throw new Reject("MEMBER_ALREADY_REGISTER", "Nomor sudah terdaftar");
            Code otp = registrationOtps.get(msisdn);
            if (otp == null || !otp.validated || !otp.uid.equals(b.optString("uid")))
                throw new Reject("FAILED", "Nomor belum diverifikasi dengan OTP");
            if (b.optString("name").isBlank()) throw new Reject("FAILED", "Nama wajib diisi");
            if (!pin.matches("\\d{6}")) throw new Reject("FAILED", "PIN harus 6 angka");
            Member member = new Member();
            member.msisdn = msisdn;
            member.uid = otp.uid;
            member.name = b.optString("name").trim();
            member.email = b.optString("email");
            member.dob = b.optString("dob");
            member.pin = pin;
            member.pushId = b.optString("pushId");
            member.dimoApiKey = "dimo-" + md5Hex(msisdn + System.nanoTime()).substring(0, 16);
            member.primarySof = addSof(member, WALLET, msisdn, 0).id;
            members.put(msisdn, member);
            registrationOtps.remove(msisdn);
            startSession(member);
            notify(member, "NOTIFICATION_PAYMENT", "Selamat datang di Papaya",
                    "Akun Anda sudah aktif. Top up saldo untuk mulai bertransaksi.", "", "http://" + host + "/web/promo/1");
            return ok(user(member));
        });
        handlers.put("login", (m, b) -> {
            if (m == null) throw new Reject("FAILED", "Nomor belum terdaftar");
            if (!m.uid.equals(b.optString("uid")))
                throw new Reject("UID_NOT_MATCH", "Perangkat ini tidak terdaftar untuk nomor " + m.msisdn);
            checkPin(m, b.optString("credentials"), "INVALID");
            m.pushId = b.optString("pushId");
            startSession(m);
            return new Ok("MEMBER_IS_REGISTERED", "Berhasil masuk", user(m));
        });
        handlers.put("forgot-pin", (m, b) -> {
            if (m == null) throw new Reject("FAILED", "Nomor belum terdaftar");
            m.pin = digits(6);
            m.blocked = false;
            m.wrongPins = 0;
            m.token = "";
            sms(m.msisdn, m.pin, "PIN baru Papaya Anda: " + m.pin);
            return new Ok("PROCESSED", "PIN baru telah dikirim lewat SMS ke " + m.msisdn, new JSONObject());
        });
        handlers.put("change-credentials", (m, b) -> {
            checkPin(m, b.optString("credentials"), "INVALID_CREDENTIALS");
            String pin = pinOf(b.optString("newCredentials"));
            if (!pin.matches("\\d{6}")) throw new Reject("FAILED", "PIN baru harus 6 angka");
            m.pin = pin;
            return new Ok("SUCCESS", "PIN berhasil diubah", new JSONObject());
        });
        handlers.put("profile", (m, b) -> ok(new JSONObject().put("name", m.name).put("phone", m.msisdn)
                .put("email", m.email).put("dob", m.dob).put("groupId", "1")));
        handlers.put("profile-update", (m, b) -> {
            if (!b.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new Reject("FAILED", "Alamat email tidak valid");
            m.email = b.optString("email");
            return ok(user(m));
        });
        handlers.put("logout", (m, b) -> {
            m.token = "";
            return ok(null);
        });
        handlers.put("notification/update-token", (m, b) -> {
            m.pushId = "NONE".equals(b.optString("pushId")) ? "" : b.optString("pushId");
            return ok(null);
        });
        handlers.put("otp-request-non-transaction", (m, b) -> {
            Code otp = newCode(m.uid);
            transactionOtps.put(m.msisdn, otp);
            sms(m.msisdn, otp.code, "Kode OTP transaksi Papaya: " + otp.code + " (berlaku 5 menit)");
            return new Ok("OTP_REQUEST_PROCESSED", "Kode OTP telah dikirim ke " + m.msisdn, new JSONObject());
        });
        handlers.put("balance-inquiry", (m, b) -> ok(new JSONObject().put("accountBalance", String.valueOf(m.balance))));
        registerPaymentHandlers();
        registerOtherHandlers();
    }

    private Code newCode(String uid) {
        Code code = new Code();
        code.uid = uid;
        code.code = digits(6);
        code.expiry = System.currentTimeMillis() + OTP_TTL;
        return code;
    }

    /** Sends a text to a phone: here, the log and the runner's lastOtp. */
    void sms(String msisdn, String code, String text) {
        lastCodes.put(msisdn, code);
        System.out.println("[papaya-server] SMS to " + msisdn + ": " + text);
    }

    private void startSession(Member member) throws Exception {
        member.token = md5Hex(member.msisdn + member.uid + System.nanoTime() + ThreadLocalRandom.current().nextLong());
        member.tokenExpiry = System.currentTimeMillis() + TOKEN_TTL;
    }

    private static JSONObject user(Member m) throws Exception {
        return new JSONObject().put("msisdn", m.msisdn).put("uid", m.uid).put("name", m.name).put("email", m.email)
                .put("dob", m.dob).put("token", m.token).put("groupId", "1").put("dimoApiKey", m.dimoApiKey);
    }

    /** Checks the PIN of a credential; three wrong PINs in a row block the account until forgot-pin. */
    private void checkPin(Member m, String credentials, String wrongStatus) {
        String blocked = "Akun Anda diblokir karena " + MAX_WRONG_PINS + " kali salah PIN. Gunakan Lupa PIN.";
        if (m.blocked) throw new Reject("BLOCKED", blocked);
        if (m.pin.equals(pinOf(credentials))) {
            m.wrongPins = 0;
            return;
        }
        if (++m.wrongPins >= MAX_WRONG_PINS) {
            m.blocked = true;
            m.token = "";
            throw new Reject("BLOCKED", blocked);
        }
        throw new Reject(wrongStatus, "PIN salah, sisa " + (MAX_WRONG_PINS - m.wrongPins) + " kesempatan");
    }

    /** The PIN, and the OTP of otp-request-non-transaction when the inquiry asked for one. */
    private void authorize(Member m, JSONObject body, boolean reserved) {
        checkPin(m, body.optString("credentials"), "INVALID");
        if (!reserved) return;
        Code otp = transactionOtps.get(m.msisdn);
        if (otp == null || otp.expiry < System.currentTimeMillis() || !otp.code.equals(body.optString("otp")))
            throw new Reject("OTP_NOT_VALID", "Kode OTP salah atau kedaluwarsa");
        transactionOtps.remove(m.msisdn);
    }

    // ---- money: sources of funds, inquiries, payments and the history

    Sof addSof(Member m, String method, String number, long balance) {
        Sof sof = new Sof();
        sof.id = "SOF" + (++sequence);
        sof.method = method;
        sof.number = number;
        sof.balance = balance;
        m.sofs.add(sof);
        return sof;
    }

    private static Sof sof(Member m, String id) {
        for (Sof sof : m.sofs) if (sof.id.equals(id.isEmpty() ? m.primarySof : id)) return sof;
        throw new Reject("FAILED", "Metode pembayaran tidak ditemukan");
    }

    private static void debit(Member m, Sof sof, long amount) {
        long available = sof.method.equals(WALLET) ? m.balance : sof.balance;
        if (available < amount) throw new Reject("NOT_ENOUGH_CREDITS", "Saldo tidak cukup");
        if (sof.method.equals(WALLET)) m.balance -= amount;
        else sof.balance -= amount;
    }

    private Inquiry newInquiry(Member m, String type, String transferType, String title, String sofId, long amount,
            long fee) {
        Inquiry q = new Inquiry();
        q.seq = String.valueOf(++sequence) + ThreadLocalRandom.current().nextInt(100, 1000);
        q.msisdn = m.msisdn;
        q.type = type;
        q.transferType = transferType;
        q.title = title;
        q.sofId = sofId;
        q.amount = amount;
        q.fee = fee;
        q.reserved = amount + fee >= data.optLong("otpThreshold");
        q.receipt = new JSONArray();
        inquiries.put(q.seq, q);
        return q;
    }

    private Inquiry takeInquiry(Member m, String seq) {
        Inquiry q = inquiries.get(seq);
        if (q == null || q.used || !q.msisdn.equals(m.msisdn))
            throw new Reject("FAILED", "Transaksi tidak ditemukan atau sudah diproses");
        return q;
    }

    static JSONObject field(String field, String title, Object value, String type, int position) throws Exception {
        return new JSONObject().put("field", field).put("title", title).put("value", String.valueOf(value))
                .put("type", type).put("positionIndex", position).put("placeholder", "");
    }

    /** The inquiry's fields as the confirmation screen reads them: a header, the details and the total. */
    static JSONArray inquiryFields(String headerTitle, String headerValue, String headerNote, JSONArray details,
            long total) throws Exception {
        JSONArray fields = new JSONArray().put(new JSONObject().put("fieldType", "header").put("field", "header")
                .put("title", headerTitle).put("value", headerValue).put("placeholder", headerNote));
        for (JSONObject detail : list(details)) fields.put(new JSONObject(detail.toString()).put("fieldType", "info"));
        return fields.put(new JSONObject().put("field", "totalAmount").put("title", "Total Bayar")
                .put("value", String.valueOf(total)).put("type", "currency"));
    }

    /** Settles an inquiry: debits it, records it in the history, notifies the member and returns the payment. */
    private JSONObject settle(Member m, Inquiry q, JSONObject body, JSONArray extraReceipt) throws Exception {
        authorize(m, body, q.reserved);
        debit(m, sof(m, q.sofId), q.amount + q.fee);
        q.used = true;
        if (q.billKey != null) paidBills.add(q.billKey);
        JSONArray receipt = new JSONArray(q.receipt.toString());
        for (JSONObject extra : list(extraReceipt)) receipt.put(extra);
        receipt.put(field("totalAmount", "Total Bayar", q.amount + q.fee, "currency", 20));
        JSONObject payment = record(m, q.type, q.transferType, q.title, -(q.amount + q.fee), receipt);
        notify(m, "NOTIFICATION_PAYMENT", "Transaksi berhasil",
                q.title + " sebesar " + rupiah(q.amount + q.fee) + " berhasil.", payment.getString("transactionNumber"), "");
        return payment;
    }

    JSONObject record(Member m, String type, String transferTypeName, String title, long signedAmount,
            JSONArray receipt) throws Exception {
        Txn txn = new Txn();
        txn.time = System.currentTimeMillis();
        String number = "TRX" + date(txn.time, "yyMMdd") + (++sequence);
        txn.payment = new JSONObject().put("responseCode", "00").put("status", "PROCESSED")
                .put("transactionNumber", number).put("transactionDate", date(txn.time, "yyyy-MM-dd'T'HH:mm:ss.SSS"))
                .put("transferTypeName", transferTypeName).put("transferTypeDescription", title)
                .put("transferTypeId", type).put("transactionStatus", "SUCCESS").put("description", receipt)
                .put("needReceiptInquiry", false).put("isOpen", false).put("type", type);
        txn.row = new JSONObject().put("description", receipt).put("amount", String.valueOf(signedAmount))
                .put("status", "SUCCESS").put("transactionNumber", number).put("transferType", transferTypeName)
                .put("transactionDate", date(txn.time, "yyyy-MM-dd'T'HH:mm:ss"))
                .put("transferTypeName", transferTypeName).put("transferTypeDescription", title).put("type", type)
                .put("needReceiptInquiry", true);
        m.history.add(txn);
        return txn.payment;
    }

    void notify(Member m, String type, String title, String body, String ref, String url) throws Exception {
        JSONObject content = new JSONObject().put("notificationTitle", title).put("notificationBody", body)
                .put("url", url).put("type", type).put("timestamp", date(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS"));
        m.notifications.add(0, new JSONObject().put("_id", "N" + (++sequence)).put("ref", ref).put("priority", 1)
                .put("is_read", false).put("msg_object", new JSONObject().put("data", content)
                        .put("contents", new JSONObject().put("en", body)).put("subtitle", new JSONObject().put("en", title))
                        .put("mutable_contents", false).put("contents_available", true)
                        .put("ios_badgeType", "Increase").put("ios_badgeCount", 1)));
    }

    private void registerPaymentHandlers() {
        handlers.put("biller-list-by-type", (m, b) -> {
            JSONObject[] entry = catalog.get(b.optString("type"));
            if (entry == null || entry[1] != null || entry[2] != null)
                throw new Reject("FAILED", "Produk tidak ditemukan");
            return ok(new JSONObject().put("products", new JSONArray().put(product(entry[0]))));
        });
        handlers.put("biller-inquiry", (m, b) -> {
            JSONObject[] entry = catalog.get(b.optString("billerId"));
            if (entry == null) throw new Reject("FAILED", "Produk tidak ditemukan");
            JSONObject product = entry[0], provider = entry[1], item = entry[2];
            JSONObject param = b.optJSONObject("param") != null ? b.optJSONObject("param") : new JSONObject(b.optString("param", "{}"));
            String customer = param.optString("customerNo").trim(), type = product.getString("type"), name = "", note = "";
            String title = product.getString("title");
            String fieldTitle = product.getJSONObject("field").getString("title");
            String sofId = sof(m, b.optString("sofId")).id;
            long amount;
            JSONArray details = new JSONArray();
            String billKey = null;
            if (item != null && provider != null) {
                boolean matches = false;
                JSONArray patterns = provider.getJSONArray("patterns");
                for (int i = 0; customer.matches("\\d{10,13}") && i < patterns.length(); i++)
                    matches |= customer.startsWith(patterns.getString(i));
                if (!matches) throw new Reject("FAILED", "Nomor " + customer + " bukan nomor " + provider.getString("title"));
                title = title + " " + provider.getString("title") + " " + item.getString("label");
                amount = item.getLong("price");
            } else if (item != null) {
                JSONObject meter = find(data.getJSONArray("meters"), "id", customer);
                if (meter == null) throw new Reject("FAILED", "Nomor meter " + customer + " tidak ditemukan");
                name = meter.getString("name");
                note = name + " / " + meter.getString("segment");
                details.put(field("name", "Nama", name, "text", 2)).put(field("segment", "Tarif/Daya", meter.getString("segment"), "text", 3));
                title = title + " " + item.getString("label");
                amount = item.getLong("price");
            } else {
                JSONObject bill = null;
                for (JSONObject candidate : list(data.getJSONArray("bills")))
                    if (candidate.getString("type").equals(type) && candidate.getString("id").equals(customer)) bill = candidate;
                if (bill == null) throw new Reject("FAILED", "Nomor pelanggan " + customer + " tidak ditemukan");
                billKey = type + "|" + customer;
                if (paidBills.contains(billKey)) throw new Reject("FAILED", "Tagihan " + customer + " sudah lunas");
                name = bill.getString("name");
                note = name;
                details.put(field("name", "Nama", name, "text", 2)).put(field("period", "Periode", bill.getString("period"), "text", 3));
                title = title + " - " + name;
                amount = bill.getLong("amount");
            }
            long fee = product.getLong("fee");
            details.put(field("product", "Produk", title, "text", 4)).put(field("price", "Harga", amount, "currency", 5))
                    .put(field("fee", "Biaya Admin", fee, "currency", 6));
            Inquiry q = newInquiry(m, type, product.getString("transferType"), title, sofId, amount, fee);
            q.billKey = billKey;
            q.receipt.put(field("id", fieldTitle, customer, "text", 1));
            for (JSONObject detail : list(details)) q.receipt.put(detail);
            JSONObject inquiryParam = new JSONObject().put("fee", String.valueOf(fee)).put("amount", String.valueOf(amount))
                    .put("suspendTransferType", "").put("traceNumber", q.seq).put("param", param).put("token", "")
                    .put("transferType", q.transferType).put("msisdn", m.msisdn).put("billerId", b.optString("billerId"))
                    .put("credentials", "").put("type", type).put("sequenceNumber", q.seq);
            return ok(new JSONObject().put("billerGroup", type).put("transferType", q.transferType)
                    .put("suspendTransferType", "").put("isReserved", q.reserved).put("param", inquiryParam)
                    .put("fields", inquiryFields(fieldTitle, customer, note, details, amount + fee))
                    .put("receiptFields", new JSONArray().put(field("id", fieldTitle, customer, "text", 1))
                            .put(field("product", "Produk", title, "text", 2)).put(field("price", "Total", "", "currency", 3))));
        });
        handlers.put("biller-payment", (m, b) -> {
            Inquiry q = takeInquiry(m, b.optString("sequenceNumber"));
            JSONArray extra = new JSONArray();
            if (q.type.equals("TOKEN_LISTRIK"))
                extra.put(field("token", "Token Listrik", digits(20).replaceAll("(\\d{4})(?!$)", "$1 "), "text", 7));
            else if (q.billKey == null) extra.put(field("sn", "Serial Number", digits(16), "text", 7));
            return ok(settle(m, q, b, extra));
        });
        handlers.put("receipt-inquiry", (m, b) -> {
            for (Txn txn : m.history)
                if (txn.payment.getString("transactionNumber").equals(b.optString("transactionNumber"))) return ok(txn.payment);
            throw new Reject("FAILED", "Transaksi tidak ditemukan");
        });
        handlers.put("account-history", (m, b) -> {
            int page = Math.max(0, parseInt(b.optString("onpage"), 0)), size = Math.min(100, Math.max(1, parseInt(b.optString("pagesize"), 10)));
            String from = b.optString("dateFrom"), to = b.optString("dateTo"), type = b.optString("type");
            if (!(from + to).matches("(\\d{4}-\\d{2}-\\d{2})*")) throw new Reject("FAILED", "Format tanggal harus yyyy-MM-dd");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = m.history.size() - 1; i >= 0; i--) {
                Txn txn = m.history.get(i);
                String day = date(txn.time, "yyyy-MM-dd");
                if ((type.isEmpty() || type.equals(txn.row.getString("type"))) && (from.isEmpty() || day.compareTo(from) >= 0)
                        && (to.isEmpty() || day.compareTo(to) <= 0)) rows.add(txn.row);
            }
            JSONArray pageRows = new JSONArray();
            for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) pageRows.put(rows.get(i));
            return ok(new JSONObject().put("pageSize", size).put("onPage", page).put("totalCount", rows.size())
                    .put("accountBalance", String.valueOf(m.balance)).put("creditLimit", "0")
                    .put("listAccountHistoryDetails", pageRows));
        });
        handlers.put("transfer-bank-inquiry", (m, b) -> {
            JSONObject bank = find(data.getJSONArray("banks"), "code", b.optString("bankCode"));
            if (bank == null) throw new Reject("FAILED", "Bank tidak ditemukan");
            JSONObject account = null;
            for (JSONObject candidate : list(data.getJSONArray("bankAccounts")))
                if (candidate.getString("bank").equals(bank.getString("code")) && candidate.getString("number").equals(b.optString("to")))
                    account = candidate;
            if (account == null) throw new Reject("FAILED", "Rekening " + b.optString("to") + " di " + bank.getString("name") + " tidak ditemukan");
            long amount = parseLong(b.optString("amount"));
            if (amount < 10_000) throw new Reject("FAILED", "Nominal transfer minimal Rp10.000");
            long fee = data.getLong("transferFee");
            String to = b.optString("to"), name = account.getString("name"), message = b.optString("description");
            Inquiry q = newInquiry(m, "TRANSFER_BANK", "TRANSFER", "Transfer ke " + bank.getString("name") + " - " + name,
                    walletOf(m).id, amount, fee);
            JSONArray details = new JSONArray().put(field("accountName", "Nama Penerima", name, "text", 2))
                    .put(field("bankName", "Bank", bank.getString("name"), "text", 3)).put(field("amount", "Jumlah", amount, "currency", 4))
                    .put(field("fee", "Biaya Transfer", fee, "currency", 5));
            if (!message.isEmpty()) details.put(field("message", "Berita", message, "text", 6));
            q.receipt.put(field("id:to", "Nomor Rekening", to, "text", 1)).put(field("bankCode", "Kode Bank", bank.getString("code"), "text", 0));
            for (JSONObject detail : list(details)) q.receipt.put(detail);
            JSONObject param = new JSONObject().put("sequenceNumber", q.seq).put("bankCode", bank.getString("code"))
                    .put("bankName", bank.getString("name")).put("to", to).put("accountName", name)
                    .put("amount", String.valueOf(amount)).put("fee", String.valueOf(fee)).put("description", message);
            return ok(new JSONObject().put("status", "PROCESSED").put("billerGroup", "TRANSFER_BANK").put("transferType", "TRANSFER")
                    .put("isReserved", q.reserved).put("param", param).put("receiptFields", new JSONArray())
                    .put("fields", inquiryFields(bank.getString("name"), to, name, details, amount + fee)));
        });
        handlers.put("transfer-bank", (m, b) -> ok(settle(m, takeInquiry(m, b.optString("sequenceNumber")), b, new JSONArray())));
        handlers.put("qr/inquiry", (m, b) -> {
            JSONObject merchant = merchant(b.optString("qrString"));
            sof(m, b.optString("sofId"));
            long amount = merchant.getLong("amount");
            JSONArray details = new JSONArray().put(field("merchantId", "ID Merchant", merchant.getString("id"), "text", 1))
                    .put(field("amount", "Jumlah", amount, "currency", 2));
            JSONObject param = new JSONObject().put("qrString", b.optString("qrString")).put("amount", String.valueOf(amount))
                    .put("fee", "0").put("type", "PAYMENT_QR");
            return ok(new JSONObject().put("status", "PROCESSED").put("billerGroup", "PAYMENT_QR").put("transferType", "PAYMENT_QR")
                    .put("isReserved", false).put("param", param).put("receiptFields", new JSONArray())
                    .put("fields", inquiryFields(merchant.getString("name"), merchant.getString("city"), "", details, amount)));
        });
        handlers.put("qr/confirmation", (m, b) -> {
            JSONObject merchant = merchant(b.optString("qrString"));
            Inquiry q = newInquiry(m, "PAYMENT_QR", "PAYMENT", "Bayar " + merchant.getString("name"),
                    sof(m, b.optString("sofId")).id, merchant.getLong("amount"), 0);
            q.reserved = false;
            q.receipt.put(field("merchant", "Merchant", merchant.getString("name"), "text", 1))
                    .put(field("merchantId", "ID Merchant", merchant.getString("id"), "text", 2))
                    .put(field("city", "Kota", merchant.getString("city"), "text", 3));
            return ok(settle(m, q, b, new JSONArray()));
        });
        handlers.put("merchant-payment-inquiry", (m, b) -> {
            if (!b.optString("apiKey").equals(m.dimoApiKey)) throw new Reject("FAILED", "API key tidak valid");
            long paid = parseLong(b.optString("paidAmount")), tip = Math.max(0, parseLong(b.optString("tipAmount", "0")));
            if (paid <= 0 || b.optString("invoiceID").isEmpty()) throw new Reject("FAILED", "Tagihan merchant tidak valid");
            String merchantName = b.optString("merchantName");
            Inquiry q = newInquiry(m, "BAYAR_TOKO", "PAYMENT", "Bayar " + merchantName, m.primarySof, paid, 0);
            q.invoiceId = b.optString("invoiceID");
            q.receipt.put(field("merchant", "Merchant", merchantName, "text", 1))
                    .put(field("invoiceId", "Nomor Invoice", b.optString("invoiceID"), "text", 2))
                    .put(field("paidAmount", "Jumlah", paid, "currency", 3)).put(field("tipAmount", "Tip", tip, "currency", 4));
            long now = System.currentTimeMillis();
            JSONObject param = new JSONObject().put("localTransactionTime", date(now, "HHmmss"))
                    .put("localTransactionDate", date(now, "MMdd")).put("apiKey", m.dimoApiKey)
                    .put("tipAmount", String.valueOf(tip)).put("credentials", "").put("additional", "")
                    .put("invoiceId", b.optString("invoiceID")).put("settlementDate", date(now, "MMdd"))
                    .put("type", b.optString("type")).put("paidAmount", String.valueOf(paid))
                    .put("traceAuditNumber", q.seq).put("merchantName", merchantName);
            return ok(new JSONObject().put("isReserved", q.reserved).put("param", param));
        });
        handlers.put("merchant-payment", (m, b) -> {
            Inquiry q = takeInquiry(m, b.optString("traceAuditNumber"));
            JSONObject payment = settle(m, q, b, new JSONArray());
            // one payment network: the SDK's server has the invoice paid (see PapayaServer.payByQr)
            if (PapayaServer.payByQrUrl != null) new URL(PapayaServer.payByQrUrl + "runner/invoice-state?invoiceID="
                    + URLEncoder.encode(q.invoiceId, StandardCharsets.UTF_8) + "&state=PAID").openStream().close();
            return ok(payment);
        });
    }

    private Sof walletOf(Member m) {
        for (Sof sof : m.sofs) if (sof.method.equals(WALLET)) return sof;
        throw new Reject("FAILED", "Saldo Papaya tidak ditemukan");
    }

    private JSONObject merchant(String qrString) throws Exception {
        JSONObject merchant = find(data.getJSONArray("merchants"), "qr", qrString);
        if (merchant == null) throw new Reject("FAILED", "Kode QR tidak dikenal");
        return merchant;
    }

    /** A product as biller-list-by-type gives it: phone products hold providers (with prefixes) holding items. */
    private JSONObject product(JSONObject product) throws Exception {
        String type = product.getString("type");
        JSONObject field = new JSONObject(product.getJSONObject("field").toString()).put("isMandatory", true)
                .put("positionIndex", 1).put("fieldType", "input").put("isEditable", true);
        JSONArray category = new JSONArray();
        for (JSONObject provider : list(product.optJSONArray("providers")))
            category.put(new JSONObject().put("_id", provider.getString("id")).put("title", provider.getString("title"))
                    .put("type", type).put("isActive", true).put("cellPerRows", "2").put("category", items(product, provider))
                    .put("filter", new JSONObject().put("type", "prefix").put("field", field.getString("field"))
                            .put("patterns", provider.getJSONArray("patterns"))));
        if (product.has("items")) category = items(product, product);
        JSONObject out = new JSONObject().put("_id", type).put("type", type).put("title", product.getString("title"))
                .put("description", category.length() > 0 ? "Pilih nominal" : "Masukkan " + field.getString("title"))
                .put("icon", cdn() + "menu/" + type.toLowerCase(Locale.ROOT) + ".png").put("isActive", true)
                .put("cellPerRows", "2").put("fields", new JSONArray().put(field)).put("category", category);
        if (category.length() == 0) out.put("info", info(product, type));
        return out;
    }

    private JSONArray items(JSONObject product, JSONObject owner) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < owner.getJSONArray("items").length(); i++) {
            JSONObject item = item(owner, i);
            out.put(new JSONObject().put("_id", item.getString("code")).put("title", item.getString("label"))
                    .put("description", rupiah(item.getLong("price"))).put("value", item.getString("code"))
                    .put("type", product.getString("type")).put("isActive", true).put("positionIndex", String.valueOf(i + 1))
                    .put("cellPerRows", "2").put("info", info(product, item.getString("code"))));
        }
        return out;
    }

    private static JSONObject info(JSONObject product, String billerId) throws Exception {
        JSONObject param = new JSONObject().put("customerNo", "#" + product.getJSONObject("field").getString("field"))
                .put("productCode", billerId);
        return new JSONObject().put("billerId", billerId).put("param", param.toString())
                .put("transferType", product.getString("transferType")).put("suspendTransferType", "")
                .put("isInquiry", true).put("billerGroup", product.getString("type"));
    }

    // ---- payment methods, top-up, notifications, devices, promos

    private void registerOtherHandlers() {
        handlers.put("payment-method/list", (m, b) -> ok(paymentMethods(m)));
        handlers.put("payment-method/set-primary", (m, b) -> {
            m.primarySof = sof(m, b.optString("id").isEmpty() ? "-" : b.optString("id")).id;
            return ok(null);
        });
        handlers.put("payment-method/delete", (m, b) -> {
            Sof sof = sof(m, b.optString("sofId").isEmpty() ? "-" : b.optString("sofId"));
            if (sof.method.equals(WALLET)) throw new Reject("FAILED", "Saldo Papaya tidak dapat dihapus");
            m.sofs.remove(sof);
            if (sof.id.equals(m.primarySof)) m.primarySof = walletOf(m).id;
            return ok(null);
        });
        handlers.put("register-ticket-mandiri-ecash", (m, b) -> {
            if (hasEcash(m)) throw new Reject("FAILED", "Mandiri E-Cash sudah terhubung");
            return ok(new JSONObject().put("ticket", ecashTicket(m)));
        });
        handlers.put("callback-register-mandiri-ecash", (m, b) -> {
            if (!ECASH.equals(b.optString("paymentMethodId")) || !hasEcash(m))
                throw new Reject("FAILED", "Registrasi Mandiri E-Cash belum selesai");
            return ok(null);
        });
        handlers.put("topup/request-ticket", (m, b) -> {
            long amount = parseLong(b.optString("amount"));
            if (amount < 10_000 || amount > 10_000_000) throw new Reject("FAILED", "Nominal top up Rp10.000 sampai Rp10.000.000");
            JSONObject account = find(data.getJSONArray("topupAccounts"), "bank", b.optString("bankCode"));
            JSONObject bank = find(data.getJSONArray("banks"), "code", b.optString("bankCode"));
            if (account == null || bank == null) throw new Reject("FAILED", "Bank ini tidak melayani top up");
            Ticket ticket = new Ticket();
            ticket.msisdn = m.msisdn;
            ticket.amount = amount;
            ticket.bankName = bank.getString("name");
            ticket.bankAccNo = account.getString("number");
            tickets.add(ticket);
            System.out.println("[papaya-server] top-up ticket for " + m.msisdn + ": " + rupiah(amount) + " to "
                    + ticket.bankName + " " + ticket.bankAccNo);
            return ok(new JSONObject().put("amount", String.valueOf(amount)).put("bankAccNo", ticket.bankAccNo)
                    .put("bankAccName", account.getString("name")).put("bankName", ticket.bankName)
                    .put("transactionDate", date(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss")));
        });
        handlers.put("notification/list", (m, b) -> ok(new JSONObject().put("notification",
                new JSONObject().put("data", new JSONArray(m.notifications)))));
        handlers.put("notification/unread-count", (m, b) -> {
            int count = 0;
            for (JSONObject notification : m.notifications) if (!notification.optBoolean("is_read")) count++;
            return ok(new JSONObject().put("count", count));
        });
        handlers.put("notification/read", (m, b) -> {
            for (JSONObject notification : m.notifications)
                if (notification.getString("_id").equals(b.optString("messageId"))) {
                    notification.put("is_read", true);
                    return ok(null);
                }
            throw new Reject("FAILED", "Notifikasi tidak ditemukan");
        });
        handlers.put("serial-number/list", (m, b) -> ok(new JSONObject().put("serialNumbers", new JSONArray(m.devices.values()))));
        handlers.put("serial-number/register", (m, b) -> {
            String serial = b.optString("serialNumber").trim();
            if (serial.isEmpty()) throw new Reject("NO_SERIAL_NUMBER", "Serial number wajib diisi");
            if (b.optString("name").isBlank()) throw new Reject("FAILED", "Nama perangkat wajib diisi");
            if (serials.containsKey(serial)) throw new Reject("FAILED", "Serial number " + serial + " sudah terdaftar");
            serials.put(serial, m.msisdn);
            m.devices.put(serial, new JSONObject().put("id", (int) ++sequence).put("accountNumber", m.msisdn)
                    .put("serialNumber", serial).put("type", b.optString("type")).put("name", b.optString("name").trim())
                    .put("status", "ACTIVE"));
            return ok(null);
        });
        handlers.put("serial-number/unregister", (m, b) -> {
            if (m.devices.remove(b.optString("serialNumber")) == null)
                throw new Reject("NO_SERIAL_NUMBER", "Serial number tidak terdaftar");
            serials.remove(b.optString("serialNumber"));
            return ok(null);
        });
        handlers.put("bank-list", (m, b) -> {
            JSONArray banks = new JSONArray();
            for (JSONObject bank : list(data.getJSONArray("banks")))
                banks.put(new JSONObject().put("id", bank.getString("code")).put("title", bank.getString("name"))
                        .put("description", "Transfer ke rekening " + bank.getString("name")).put("destination", "TRANSFER_BANK")
                        .put("destinationId", bank.getString("code")).put("isEnable", true));
            return ok(new JSONObject().put("bankList", banks));
        });
        handlers.put("promo", (m, b) -> {
            JSONArray promos = new JSONArray();
            for (JSONObject promo : list(data.getJSONArray("promos")))
                promos.put(new JSONObject().put("id", promo.getString("id")).put("title", promo.getString("title"))
                        .put("image", cdn() + "promo/promo-" + promo.getString("id") + ".png")
                        .put("url", "http://" + host + "/web/promo/" + promo.getString("id")));
            return new Ok("SUCCESS", "Berhasil", new JSONObject().put("responseCode", "00").put("promos", promos));
        });
        handlers.put("get-list-question", (m, b) -> ok(data.getJSONArray("questions")));
    }

    private JSONObject paymentMethods(Member m) throws Exception {
        JSONArray methods = new JSONArray();
        JSONArray table = data.getJSONArray("paymentMethods");
        for (int i = 0; i < table.length(); i++) {
            JSONObject method = table.getJSONObject(i);
            JSONArray sofs = new JSONArray();
            for (Sof sof : m.sofs)
                if (sof.method.equals(method.getString("id")))
                    sofs.put(new JSONObject().put("id", sof.id).put("sofName", method.getString("name"))
                            .put("sofNumber", sof.number).put("isPrimary", sof.id.equals(m.primarySof))
                            .put("isDefault", sof.method.equals(WALLET)).put("isAvailable", true));
            String logo = cdn() + "payment-method/" + method.getString("logo");
            methods.put(new JSONObject().put("id", method.getString("id")).put("name", method.getString("name"))
                    .put("icon", logo + ".png").put("iconWhite", logo + "_white.png").put("type", method.getString("type"))
                    .put("maxAccount", method.getInt("maxAccount")).put("positionIndex", i + 1)
                    .put("color", method.getString("color")).put("isAllowed", true).put("sourceOfFunds", sofs));
        }
        boolean canAdd = !hasEcash(m);
        return new JSONObject().put("paymentMethods", methods).put("enableAdd", canAdd).put("urlLinkage",
                canAdd ? "http://" + host + "/web/h2h-register/Main/register?ticket=" + ecashTicket(m) : "");
    }

    static boolean hasEcash(Member m) {
        for (Sof sof : m.sofs) if (sof.method.equals(ECASH)) return true;
        return false;
    }

    /** The member's open e-cash registration ticket, made when there is none. */
    private String ecashTicket(Member m) throws Exception {
        for (Map.Entry<String, String> entry : ecashTickets.entrySet())
            if (entry.getValue().equals(m.msisdn)) return entry.getKey();
        String ticket = md5Hex("ecash" + m.msisdn + System.nanoTime()).substring(0, 20).toUpperCase(Locale.ROOT);
        ecashTickets.put(ticket, m.msisdn);
        return ticket;
    }

    /** The bank's side of the e-cash registration page: links the account and closes the ticket. */
    synchronized boolean completeEcashRegistration(String ticket, String ecashNo) {
        Member m = members.get(ecashTickets.getOrDefault(ticket, ""));
        if (m == null || !ecashNo.matches("\\d{9,16}")) return false;
        ecashTickets.remove(ticket);
        if (!hasEcash(m)) addSof(m, ECASH, ecashNo, data.optLong("ecashOpeningBalance"));
        return true;
    }

    synchronized String ecashTicketOwner(String ticket) {
        return ecashTickets.get(ticket);
    }

    /** The bank reports the transfer of a member's latest open top-up ticket: the balance is credited. */
    synchronized long payTicket(String msisdn) throws Exception {
        Member m = members.get(msisdn);
        for (int i = tickets.size() - 1; m != null && i >= 0; i--) {
            Ticket ticket = tickets.get(i);
            if (ticket.paid || !ticket.msisdn.equals(msisdn)) continue;
            ticket.paid = true;
            m.balance += ticket.amount;
            JSONArray receipt = new JSONArray().put(field("bankName", "Bank", ticket.bankName, "text", 1))
                    .put(field("bankAccNo", "Rekening Tujuan", ticket.bankAccNo, "text", 2))
                    .put(field("totalAmount", "Jumlah", ticket.amount, "currency", 3));
            JSONObject payment = record(m, "TOP_UP", "TOP_UP", "Top Up " + ticket.bankName, ticket.amount, receipt);
            notify(m, "NOTIFICATION_TOP_UP", "Top up berhasil", "Saldo Papaya bertambah " + rupiah(ticket.amount) + ".",
                    payment.getString("transactionNumber"), "");
            System.out.println("[papaya-server] top-up ticket of " + msisdn + " paid: " + rupiah(ticket.amount));
            return ticket.amount;
        }
        return 0;
    }

    synchronized String lastCode(String msisdn) {
        return lastCodes.get(msisdn);
    }

    synchronized boolean expireToken(String msisdn) {
        Member m = members.get(msisdn);
        if (m == null || m.token.isEmpty()) return false;
        m.tokenExpiry = 0;
        return true;
    }

    synchronized JSONObject promo(String id) throws Exception {
        return find(data.getJSONArray("promos"), "id", id);
    }

    // ---- small helpers

    static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (JSONObject item : list(array)) if (item.optString(key).equals(value)) return item;
        return null;
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static String rupiah(long amount) {
        return "Rp" + NumberFormat.getIntegerInstance(new Locale("id", "ID")).format(amount);
    }

    static String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) out.append(ThreadLocalRandom.current().nextInt(10));
        return out.toString();
    }

    static long parseLong(String text) {
        return text.matches("\\d{1,15}") ? Long.parseLong(text) : -1;
    }

    static int parseInt(String text, int fallback) {
        return text.matches("\\d{1,6}") ? Integer.parseInt(text) : fallback;
    }
}
