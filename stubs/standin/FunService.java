/*
 * Stand-in for the Fun SDK's account and pay server (app.net.task, PayQrCodeFragment) and its
 * MAC login (FunTvLoginTask). It speaks the SDK's envelope: a POST body {"appPkgName", "sign"} whose sign is
 * the request's JSON in AES/ECB/PKCS5 (upper-case hex) under the key that /app/v1/key hands out; replies are
 * {retCode, retMsg, data}, encrypted as a whole with that key (the pay status only in its data). State in
 * memory: keys, device (MAC) users, visitor accounts by MAC, orders. Orders stay "unpaid"; phone accounts
 * exist only when a caller has made one (mac/transfer/phone), so a sign-in by an unknown account is refused.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class FunService {
    static final String HOST = "api.example";
    private static final Map<String, String> keys = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> macUsers = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> visitors = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> phoneUsers = new ConcurrentHashMap<>();
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    private FunService() {
    }

    static void register(StandInServer s) {
        s.register(HOST, "/app/v1/", FunService::handle);
        s.register(HOST, "/api/gateway/", FunService::handle);
        s.register(HOST, "/api/account/login", FunService::macLogin);
    }

    private static void macLogin(HttpExchange ex) throws IOException {
        String mac = StandInServer.params(ex).get("hardware_code");
        JSONObject user = macUsers.computeIfAbsent(String.valueOf(mac), m -> newUser("mac"));
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("user_name", user.getString("accountName"));
        reply.put("user_id", user.getString("gameLoginId"));
        reply.put("token", user.getString("token"));
        StandInServer.json(ex, reply.toJSONString());
    }

    private static JSONObject newUser(String prefix) {
        JSONObject user = new JSONObject();
        int id = ids.incrementAndGet();
        user.put("accountName", prefix + "_" + id);
        user.put("gameLoginId", "g" + id);
        user.put("gamePwd", UUID.randomUUID().toString().substring(0, 8));
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return user;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app/v1/key")) {
            String pkg = StandInServer.params(ex).get("appPkgName");
            String key = keys.computeIfAbsent(String.valueOf(pkg), p -> UUID.randomUUID().toString().substring(0, 16));
            StandInServer.json(ex, reply(200, key));
            return;
        }
        if (path.startsWith("/app/v1/pay/icon/")) {
            // The pay-type icon is a plain 32x32 square in one of two colours, chosen by the path,
            // not an image served by the real service.
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 32 * 32; i++) {
                image.setRGB(i % 32, i / 32, path.contains("51") ? 0x07C160 : 0x1677FF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StandInServer.reply(ex, 200, "image/png", out.toByteArray());
            return;
        }
        // read here: StandInServer.body keeps its cache in the context's attributes, shared by all requests
        JSONObject envelope = JSON.parseObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
        String key = keys.get(envelope.getString("appPkgName"));
        JSONObject req = null;
        try {
            req = JSON.parseObject(aes(Cipher.DECRYPT_MODE, envelope.getString("sign"), key));
        } catch (Exception e) {
            // a request not signed with the package's key is refused below
        }
        String answer = req == null ? reply(1403, null) : answer(path, req, key);
        StandInServer.json(ex, path.equals("/app/v1/sdk/pay/status") ? answer : aes(Cipher.ENCRYPT_MODE, answer, key));
    }

    private static String answer(String path, JSONObject req, String key) {
        String mac = String.valueOf(req.getString("mac"));
        switch (path) {
            case "/app/v1/mac/register":
                if (visitors.containsKey(mac)) {
                    return reply(439, null);
                }
                JSONObject visitor = newUser("visitor");
                visitors.put(mac, visitor);
                return reply(200, visitor.toJSONString());
            case "/app/v1/account/login":
                return visitors.containsKey(mac) ? reply(200, visitors.get(mac).toJSONString()) : reply(1403, null);
            case "/app/v1/mac/transfer/phone":
                JSONObject phone = phoneUsers.computeIfAbsent(req.getString("accountName"), n -> newUser("phone"));
                phone.put("accountName", req.getString("accountName"));
                return reply(200, phone.toJSONString());
            case "/app/v1/phone/register":
                int type = req.getIntValue("type");
                JSONObject user = type == 1 ? visitors.get(mac) : type == 2 ? phoneUsers.get(req.getString("token")) : null;
                if (user == null) {
                    return reply(1403, null);
                }
                JSONObject data = new JSONObject();
                data.put("funUserName", user.getString("accountName"));
                data.put("funUserType", type == 1 ? 0 : 1);
                data.put("gameLoginId", user.getString("gameLoginId"));
                data.put("gamePwd", user.getString("gamePwd"));
                data.put("token", user.getString("token"));
                return reply(200, data.toJSONString());
            case "/api/gateway/getGateway":
                return reply(200, StandInServer.data("fun/paytypes.json"));
            case "/app/v1/pay/order":
                String orderNo = "FUN" + ids.incrementAndGet();
                // Orders are stored as "unpaid" and nothing here ever changes that, so the status
                // poll never reports a payment, unlike a real pay server once the user has paid.
                orders.put(req.getString("appOrderCode"), "unpaid");
                JSONObject order = new JSONObject();
                order.put("orderNo", orderNo);
                order.put("payType", req.getString("payType"));
                order.put("qrCodeUrl", "http://" + HOST + "/app/v1/pay/qr/" + orderNo);
                return reply(200, order.toJSONString());
            case "/app/v1/sdk/pay/status":
                String status = orders.get(req.getString("appOrderCode"));
                if (status == null) {
                    return reply(404, null);
                }
                JSONObject state = new JSONObject();
                state.put("status", status);
                return reply(200, aes(Cipher.ENCRYPT_MODE, state.toJSONString(), key));
            default:
                return reply(404, null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String reply(int retCode, String data) {
        JSONObject reply = new JSONObject();
        reply.put("retCode", retCode);
        reply.put("retMsg", retCode == 200 ? "ok" : "refused");
        reply.put("data", data);
        return reply.toJSONString();
    }

    /** AES/ECB/PKCS5 with the key's bytes (24 zero bytes for none), text as upper-case hex. */
    private static String aes(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key != null ? key.getBytes("UTF-8") : new byte[24], "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                StringBuilder hex = new StringBuilder();
                for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            }
            byte[] bytes = new byte[text.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
