/*
 * Stand-in for the vendor servers (Le, BesTV, Xiaomi, quadatec) that the tree calls:
 * - BesTV 3A account (com.lanvezo.ott.account.AccountManager): open an account (form POST to open_url) and
 *   log in (POST <aaa address>/OttService/Login); the answer is JSON with the fields AuthenResult reads.
 * - BesTV app pay (com.lanvezo.ott.pay.apppay.core.PayManager): the integrator's order signing (sign_url),
 *   the short-link service and the data reports. Only accounts this server opened get a signature.
 * State is kept in memory. Nothing here ever confirms a payment: that is the app's backend's call.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class VendorsService {
    static final String AAA_HOST = "aaa.lanvezo.example";
    static final String PAY_HOST = "pay.lanvezo.example";
    private static final String SIGN_SECRET = "standin-sign-secret";

    /** user id → terminal id (TVID) of the accounts opened here. */
    static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** short links handed out, in order. */
    static final List<String> shortLinks = new ArrayList<>();

    private VendorsService() {
    }

    static void register(StandInServer s) {
        s.register(AAA_HOST, "/OttService/Open", VendorsService::openAccount);
        s.register(AAA_HOST, "/OttService/Login", VendorsService::login);
        s.register(PAY_HOST, "/sign", VendorsService::sign);
        s.register(PAY_HOST, "/short", VendorsService::shortLink);
        s.register(PAY_HOST, "/report", exchange -> StandInServer.json(exchange, "{\"retCode\":200}"));
    }

    private static void openAccount(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.params(exchange);
        String tvid = form.get("TVID");
        if (isBlank(tvid) || isBlank(form.get("Authenticator"))) {
            StandInServer.json(exchange, "{\"ResultCode\":-2,\"ResultMessage\":\"missing TVID or Authenticator\"}");
            return;
        }
        String userId = "bestv" + (accounts.size() + 1);
        accounts.put(userId, tvid);
        StandInServer.json(exchange, "{\"ResultCode\":0,\"ResultMessage\":\"opened\",\"UserID\":\"" + userId
                + "\",\"AAASrvAddress\":\"http://" + AAA_HOST + "\"}");
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.params(exchange);
        String userId = form.get("UserID");
        if (userId == null || !accounts.containsKey(userId)) {
            StandInServer.json(exchange, "{\"ResultCode\":-3,\"ResultMessage\":\"unknown user\"}");
            return;
        }
        StandInServer.json(exchange, "{\"ResultCode\":0,\"UserID\":\"" + userId + "\",\"UserGroup\":\"tv\","
                + "\"UserGroup2\":\"tv\",\"UserToken\":\"" + sha256(userId + form.get("Authenticator")) + "\"}");
    }

    /** Signs the order query for an account opened here: sha256 over the sorted fields and the secret. */
    private static void sign(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>(StandInServer.params(exchange));
        if (!accounts.containsKey(String.valueOf(query.get("account_id")))) {
            StandInServer.json(exchange, "{\"retCode\":403,\"retMsg\":\"unknown account\"}");
            return;
        }
        if (isBlank(query.get("biz_trade_no")) || isBlank(query.get("consume_fee"))) {
            StandInServer.json(exchange, "{\"retCode\":400,\"retMsg\":\"missing biz_trade_no or consume_fee\"}");
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        StandInServer.json(exchange, "{\"retCode\":200,\"sign\":\"" + sha256(text + SIGN_SECRET) + "\"}");
    }

    /** The origin is appended unencoded, so it is the whole raw query after "origin=". */
    private static void shortLink(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || !raw.startsWith("origin=") || !raw.contains("sign=")) {
            StandInServer.json(exchange, "{\"retCode\":400,\"retMsg\":\"no signed origin\"}");
            return;
        }
        String surl;
        synchronized (shortLinks) {
            shortLinks.add(raw.substring("origin=".length()));
            surl = "http://" + PAY_HOST + "/s/" + shortLinks.size();
        }
        StandInServer.json(exchange, "{\"retCode\":200,\"surl\":\"" + surl + "\"}");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
