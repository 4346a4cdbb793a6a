/*
 * Stand-in: the pay SDK's servers (com.pridelix.wspay), which can't be had here: the config
 * server (VMS, vms.ott.example) and the account and pay server (AMS, ams.ott.example). Accounts, sessions,
 * SMS codes and orders are kept in memory; the config and the pay channels come from stubs/data/wspay.
 * Every reply is the SDK's envelope {returnCode, type 0, content: the payload's JSON text, errorMessage}.
 * Orders stay UNPAID (isTest "0"); only a test's own call (markPaid) pays one; the one-click operator pay
 * (gdPay) always answers an error.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WsPayService {
    private static final Gson GSON = new Gson();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static final Random RANDOM = new Random();

    /** wsId -> user fields (wsId, nickName, phoneNum, password, thirdPartyId) */
    private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    /** loginToken -> wsId */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** phone -> SMS code last sent */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** orderCode -> order fields (status, price, proName, wsId) */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    private WsPayService() {
    }

    static void register(StandInServer server) {
        server.register("vms.ott.example", "/vms/is/config/getConfigList",
                exchange -> reply(exchange, 1, StandInServer.data("wspay/config.json"), null));
        server.register("ams.ott.example", "/ams/is/", WsPayService::handle);
    }

    /** A test's own call: the order has been paid by the user. */
    public static void markPaid(String orderCode) {
        ORDERS.get(orderCode).put("status", "PAID");
    }

    /** The SMS code last sent to a phone (what the user would read on the phone). */
    public static String smsCode(String phone) {
        return CODES.get(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        Map<String, Object> info = params.containsKey("clientInfo")
                ? GSON.<Map<String, Object>>fromJson(params.get("clientInfo"), new TypeToken<Map<String, Object>>() {
                }.getType()) : new HashMap<String, Object>();
        String path = exchange.getRequestURI().getPath().substring("/ams/is/".length());
        String wsId = SESSIONS.get(String.valueOf(params.get("loginToken")));
        switch (path) {
            case "account/getVerificationCode": {
                String phone = String.valueOf(info.get("phoneNum"));
                if ("REGISTER".equals(info.get("type")) == (findBy("phoneNum", phone) != null)) {
                    reply(exchange, 0, null, "REGISTER".equals(info.get("type")) ? "该手机号已注册" : "该手机号未注册");
                    return;
                }
                CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                // the SMS the user would read on the phone
                System.out.println("== SMS (wspay) to " + phone + ": " + CODES.get(phone));
                reply(exchange, 1, null, null);
                return;
            }
            case "account/registerByPhone": {
                String phone = String.valueOf(info.get("phoneNum"));
                if (!String.valueOf(info.get("code")).equals(CODES.get(phone)) || findBy("phoneNum", phone) != null) {
                    reply(exchange, 0, null, "验证码错误");
                    return;
                }
                CODES.remove(phone);
                Map<String, String> user = newUser("phoneNum", phone);
                user.put("password", String.valueOf(info.get("password")));
                login(exchange, user, "PHONE");
                return;
            }
            case "account/login": {
                Map<String, String> user = findBy("phoneNum", String.valueOf(info.get("phoneNum")));
                if (user == null || !String.valueOf(info.get("password")).equals(user.get("password"))) {
                    reply(exchange, 0, null, "手机号或密码错误");
                    return;
                }
                login(exchange, user, "PHONE");
                return;
            }
            case "account/thirdPartyLogins": {
                // the device's own ids name its account
                String deviceIds = String.valueOf(info.get("thirdPartyInfos"));
                Map<String, String> user = findBy("thirdPartyId", deviceIds);
                login(exchange, user != null ? user : newUser("thirdPartyId", deviceIds), "THIRD");
                return;
            }
            case "account/checkLogin":
                reply(exchange, 1, GSON.toJson(status(SESSIONS.containsKey(String.valueOf(info.get("loginToken"))) ? "1" : "0")), null);
                return;
            case "account/logout":
                SESSIONS.remove(String.valueOf(info.get("loginToken")));
                reply(exchange, 1, null, null);
                return;
            default:
                break;
        }
        if (wsId == null || !wsId.equals(params.get("wsId"))) {
            reply(exchange, -10, null, "登录无效");
            return;
        }
        Map<String, String> user = USERS.get(wsId);
        switch (path) {
            case "account/bindPhone": {
                String phone = String.valueOf(info.get("phoneNum"));
                if (!String.valueOf(info.get("code")).equals(CODES.remove(phone))) {
                    reply(exchange, 0, null, "验证码错误");
                    return;
                }
                user.put("phoneNum", phone);
                user.put("password", String.valueOf(info.get("password")));
                reply(exchange, 1, null, null);
                return;
            }
            case "user/getUserInfo":
                reply(exchange, 1, GSON.toJson(publicFields(user)), null);
                return;
            case "user/updateUserInfo":
                for (String key : new String[]{"nickName", "email", "phoneNum"}) {
                    if (info.get(key) != null) {
                        user.put(key, String.valueOf(info.get(key)));
                    }
                }
                reply(exchange, 1, GSON.toJson(publicFields(user)), null);
                return;
            case "pay/createOrder": {
                String orderCode = "WS" + SEQ.incrementAndGet();
                Map<String, String> order = new ConcurrentHashMap<>();
                order.put("status", "UNPAID");
                order.put("price", String.valueOf(info.get("price")));
                order.put("proName", String.valueOf(info.get("proName")));
                order.put("wsId", wsId);
                ORDERS.put(orderCode, order);
                Map<String, Object> result = GSON.fromJson(StandInServer.data("wspay/channels.json"),
                        new TypeToken<LinkedHashMap<String, Object>>() {
                        }.getType());
                result.put("orderCode", orderCode);
                result.put("isTest", "0");
                reply(exchange, 1, GSON.toJson(result), null);
                return;
            }
            default:
                break;
        }
        String orderCode = String.valueOf(info.get("orderCode"));
        Map<String, String> order = ORDERS.get(orderCode);
        if (order == null || !wsId.equals(order.get("wsId"))) {
            reply(exchange, 0, null, "订单不存在");
            return;
        }
        switch (path) {
            case "pay/createPayInfo": {
                Map<String, Object> payInfo = new LinkedHashMap<>();
                payInfo.put("url", "https://pay.example/qr/" + orderCode + "?channel=" + info.get("payDescription"));
                payInfo.put("qrCode", "请扫码支付 " + order.get("price") + " 元（" + order.get("proName") + "）");
                payInfo.put("payParams", java.util.Collections.singletonMap("应付金额", order.get("price") + "元"));
                reply(exchange, 1, GSON.toJson(payInfo), null);
                return;
            }
            case "pay/queryPayInfo":
                reply(exchange, 1, GSON.toJson(status(order.get("status"))), null);
                return;
            case "pay/cancelOrder":
                if ("UNPAID".equals(order.get("status"))) {
                    order.put("status", "CANCELLED");
                }
                reply(exchange, 1, null, null);
                return;
            case "pay/gdPay":
                // no operator bill on this machine: the one-click pay is refused
                reply(exchange, 0, null, "该设备不支持账单支付");
                return;
            default:
                StandInServer.reply(exchange, 404, "text/plain", "no stand-in for " + path);
        }
    }

    private static Map<String, String> findBy(String field, String value) {
        for (Map<String, String> user : USERS.values()) {
            if (value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> newUser(String field, String value) {
        Map<String, String> user = new ConcurrentHashMap<>();
        user.put("wsId", String.valueOf(SEQ.incrementAndGet()));
        user.put(field, value);
        USERS.put(user.get("wsId"), user);
        return user;
    }

    private static void login(HttpExchange exchange, Map<String, String> user, String loginType) throws IOException {
        String token = Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(token, user.get("wsId"));
        Map<String, String> idToken = new LinkedHashMap<>();
        idToken.put("wsId", user.get("wsId"));
        idToken.put("loginToken", token);
        idToken.put("loginType", loginType);
        reply(exchange, 1, GSON.toJson(idToken), null);
    }

    private static Map<String, String> publicFields(Map<String, String> user) {
        Map<String, String> fields = new LinkedHashMap<>(user);
        fields.remove("password");
        fields.remove("thirdPartyId");
        return fields;
    }

    private static Map<String, String> status(String status) {
        return java.util.Collections.singletonMap("status", status);
    }

    private static void reply(HttpExchange exchange, int returnCode, String content, String errorMessage) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("returnCode", returnCode);
        envelope.put("type", 0);
        envelope.put("content", content);
        envelope.put("errorMessage", errorMessage);
        StandInServer.json(exchange, GSON.toJson(envelope));
    }
}
