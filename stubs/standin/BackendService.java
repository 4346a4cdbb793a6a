/*
 * Stand-in for the app's own backend (the /ott service that com.mj.sdk.ott.OttApi,
 * com.mj.sdk.manager.MJsdkManager, com.mj.tv.appstore.util.DeviceAuth/EnterAppAuth and the user-centre
 * WebView call on api.ott-service.example, www.ott-service.example, www.tvstore.example,
 * www.ott-portal.example and www.tv-portal.example). Users, sessions, orders, draws and cards live in
 * memory; menus, topics, courses, products, dictionary, free-trial apps, ads, lottery, cards and seed
 * users come from stubs/data/backend. A device login sets the JSESSIONID cookie; user calls without a
 * known session answer {"unlogined":...}. Orders are created unpaid and only markPaid (a test's own
 * call) pays one; a paid video needs a running membership.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class BackendService {
    static final String[] HOSTS = {"api.ott-service.example", "www.ott-service.example", "www.tvstore.example",
            "www.ott-portal.example", "www.tv-portal.example"};
    static final String PIC = "http://api.ott-service.example/ott/pic/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, JsonObject> exchangeCards = new HashMap<>();
    private static final Map<String, JsonObject> pointCards = new HashMap<>();
    private static final Map<String, List<JsonObject>> draws = new HashMap<>();
    private static final List<Map<String, String>> logs = new ArrayList<>();
    private static final Random random = new Random();
    private static JsonObject content;
    private static String servicePhone;
    private static int nextUserId;
    private static int nextOrder = 1;
    private static int nextDraw = 1;

    private BackendService() {
    }

    static void register(StandInServer server) {
        for (String host : HOSTS) {
            server.register(host, "/ott", BackendService::handle);
        }
    }

    // Calls a test makes (only these pay an order or set a membership).

    /** The data file (under stubs/data/backend) that answers the first request's ad switch; a test may name another. */
    public static volatile String dbAdSwitch = "dbad.json";

    /** How long a repeated user-info request waits for a change, and when each session last asked. */
    static final long LONG_POLL_MS = 2000;
    private static final Map<String, Long> lastUserInfo = new HashMap<>();

    /** Marks an order paid; its user's membership runs the product's days longer. */
    public static synchronized void markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        JsonObject user = users.get(order.get("userId").getAsString());
        order.addProperty("paid", true);
        extend(user, order.get("days").getAsInt(), order.get("productName").getAsString());
        BackendService.class.notifyAll();
    }

    /** Sets a user's membership end ("yyyy-MM-dd HH:mm:ss", "" for none). */
    public static synchronized void setMembership(String uCode, String pEndTime) {
        byCode(uCode).addProperty("pEndTime", pEndTime);
        BackendService.class.notifyAll();
    }

    /** The code the stand-in texted to a phone (there is no SMS here). */
    public static synchronized String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds an unused exchange card worth some membership days. */
    public static synchronized void addExchangeCard(String card, String passwd, int days) {
        JsonObject c = new JsonObject();
        c.addProperty("card", card);
        c.addProperty("passwd", passwd);
        c.addProperty("days", days);
        c.addProperty("used", false);
        exchangeCards.put(card, c);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> s = new ArrayList<>(path.length() > 5 ? Arrays.asList(path.substring(5).split("/", -1)) : new ArrayList<String>());
        if (s.size() > 1 && s.get(0).equals("act") && s.get(1).isEmpty()) {
            s.remove(1); // OttApi and MJsdkManager write "act//findAd", "act//findPointCard", ...
        }
        if (s.size() == 2 && s.get(0).equals("pic")) {
            picture(exchange, s.get(1));
            return;
        }
        Map<String, String> p = StandInServer.params(exchange);
        String reply;
        synchronized (BackendService.class) {
            load();
            boolean userInfo = s.size() == 4 && s.get(0).equals("user") && s.get(1).equals("u");
            String asker = session(exchange, p);
            Long last = userInfo ? lastUserInfo.get(asker) : null;
            long wait = last == null ? 0 : last + LONG_POLL_MS - System.currentTimeMillis();
            if (wait > 0) {
                // a user-info request repeated at once is a long poll: it answers when a user changes, or after a while
                try {
                    BackendService.class.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            reply = route(exchange, s, p);
            if (userInfo) {
                lastUserInfo.put(asker, System.currentTimeMillis());
            }
            if (!userInfo) {
                BackendService.class.notifyAll();
            }
        }
        if (reply == null) {
            StandInServer.reply(exchange, 404, "text/plain", "no such entry");
        } else if (reply.startsWith("<")) {
            StandInServer.reply(exchange, 200, "text/html;charset=UTF-8", reply);
        } else {
            StandInServer.json(exchange, reply);
        }
    }

    private static String route(HttpExchange exchange, List<String> s, Map<String, String> p) {
        String a = s.isEmpty() ? "" : s.get(0);
        String b = s.size() > 1 ? s.get(1) : "";
        JsonObject user = users.get(String.valueOf(sessions.get(session(exchange, p))));
        switch (a) {
            case "":
                return result("result", "true");
            case "auth":
                return auth(exchange, s, p);
            case "config":
                JsonElement menu = b.equals("v2") ? section("config-v2").get(s.size() > 2 ? s.get(2) : "")
                        : section("config").get(b);
                return menu == null ? "[]" : menu.toString();
            case "topics":
                return topics(s, p);
            case "exam":
                return page(new JsonArray(), s.size() > 3 ? s.get(3) : "1", "-1").toString();
            case "video":
                JsonObject course = course(b);
                return course == null ? null : video(course).toString();
            case "product":
                return result("result", array("products")).toString();
            case "dic":
                JsonArray entries = section("dictionary").has(b) ? section("dictionary").getAsJsonArray(b) : new JsonArray();
                return result("result", entries).toString();
            case "free":
                return freeChannel(b.equals("channel") && s.size() > 4 ? s.get(3) : "", s.size() > 4 ? s.get(4) : "").toString();
            case "dbad":
                return StandInServer.data("backend/" + dbAdSwitch);
            case "logs":
                Map<String, String> log = new LinkedHashMap<>(p);
                log.remove("Cookie");
                logs.add(log);
                return result("resultCode", "0000");
            case "card":
                return exchangeCard(s, p, user);
            case "act":
                return activity(s, p, user);
            case "comm":
                return prizeQr(p, user);
            case "user":
                return user(s, p, user);
            case "oneQRPay":
            case "direct":
                return pay(s, p);
            case "payment":
                return payQuery(s, p);
            default:
                return null;
        }
    }

    // Sessions and users.

    private static String session(HttpExchange exchange, Map<String, String> p) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals("JSESSIONID")) {
                    return kv[1].trim();
                }
            }
        }
        return p.get("Cookie");
    }

    private static String auth(HttpExchange exchange, List<String> s, Map<String, String> p) {
        JsonObject user;
        String terminal = null;
        if (s.size() == 2 && s.get(1).equals("enter-app")) {
            user = users.get(p.get("id"));
            if (user == null) {
                user = device(String.valueOf(p.get("uniqueval")));
            }
            terminal = String.valueOf(p.get("terminal")).toLowerCase();
            user.addProperty("updatetime" + terminal, String.valueOf(System.currentTimeMillis()));
        } else if (s.size() >= 2) {
            user = device(s.get(1));
        } else {
            return null;
        }
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, user.get("userId").getAsString());
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        if (terminal == null) {
            return result("result", "true");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ID", user.get("userId").getAsString());
        for (String t : new String[]{"tv", "phone", "pad"}) {
            reply.addProperty("updatetime" + t, user.has("updatetime" + t) ? user.get("updatetime" + t).getAsString() : "");
        }
        reply.addProperty("phone", user.get("uPhoneNum").getAsString());
        return reply.toString();
    }

    private static JsonObject device(String uniqueval) {
        String id = devices.get(uniqueval);
        if (id == null) {
            id = String.valueOf(nextUserId++);
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("device", uniqueval);
            user.addProperty("uPhoneNum", "");
            user.addProperty("password", "");
            user.addProperty("pName", "");
            user.addProperty("pEndTime", "");
            user.addProperty("trialUsed", false);
            addUser(user);
        }
        return users.get(id);
    }

    private static void addUser(JsonObject user) {
        user.addProperty("uCode", "MJ" + user.get("userId").getAsString());
        users.put(user.get("userId").getAsString(), user);
        devices.put(user.get("device").getAsString(), user.get("userId").getAsString());
    }

    private static JsonObject byCode(String code) {
        for (JsonObject user : users.values()) {
            if (user.get("uCode").getAsString().equals(code) || user.get("userId").getAsString().equals(code)) {
                return user;
            }
        }
        return null;
    }

    private static boolean member(JsonObject user) {
        Date end = date(user.get("pEndTime").getAsString());
        return end != null && end.after(new Date());
    }

    private static void extend(JsonObject user, int days, String productName) {
        Calendar end = Calendar.getInstance();
        if (member(user)) {
            end.setTime(date(user.get("pEndTime").getAsString()));
        }
        end.add(Calendar.DAY_OF_MONTH, days);
        user.addProperty("pEndTime", new SimpleDateFormat(TIME).format(end.getTime()));
        user.addProperty("pName", productName);
    }

    private static String user(List<String> s, Map<String, String> p, JsonObject user) {
        String b = s.size() > 1 ? s.get(1) : "";
        String c = s.size() > 2 ? s.get(2) : "";
        if (b.equals("u") && c.equals("verify")) {
            return smsCode(p);
        } else if (b.equals("u") && c.equals("auth")) {
            return authUser(p);
        } else if (b.equals("u") && c.equals("authPage")) {
            JsonObject owner = byCode(s.size() > 3 ? s.get(3) : "");
            if (owner == null) {
                return null;
            }
            return "<html><body><h3>绑定手机</h3><p>" + owner.get("uCode").getAsString() + "</p><p>"
                    + (owner.get("uPhoneNum").getAsString().isEmpty() ? "未绑定" : "已绑定") + "</p></body></html>";
        }
        if (user == null) {
            return result("unlogined", "unlogined");
        }
        if (b.equals("u") && c.equals("insert")) {
            user.addProperty("fun_login_id", p.get("fun_login_id"));
            user.addProperty("fun_phone", p.get("phoneNumber"));
            return result("resultCode", "0000");
        } else if (b.equals("u")) {
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"userId", "uCode", "pName", "pEndTime", "uPhoneNum"}) {
                reply.add(key, user.get(key));
            }
            reply.addProperty("bindPhoneImageUrl", PIC + "bind_" + user.get("uCode").getAsString() + ".png");
            reply.addProperty("uLoginState", user.get("uPhoneNum").getAsString().isEmpty() ? 0 : 1);
            reply.addProperty("servicePhoneNum", servicePhone);
            reply.addProperty("result", "true");
            reply.addProperty("resultMsg", "");
            return reply.toString();
        } else if (b.equals("video") && s.size() == 4) {
            return result("result", String.valueOf(member(user)));
        } else if (b.equals("video")) {
            JsonObject course = course(c);
            if (course == null) {
                return null;
            }
            if (course.get("isFree").getAsInt() != 0 && !member(user)) {
                return result("result", "false");
            }
            return video(course).toString();
        } else if (b.equals("dszb")) {
            user.addProperty("dszb", c);
            return result("resultCode", "0000");
        } else if (b.equals("order") && c.equals("insert") && s.size() > 3) {
            return insertOrder(s.get(3), p, user);
        } else if (b.equals("order") && c.equals("checkOrderState")) {
            int paid = 0;
            for (String id : (s.size() > 3 ? s.get(3) : "").split(",")) {
                JsonObject order = orders.get(id);
                if (order != null && order.get("paid").getAsBoolean()) {
                    paid = 1;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", paid);
            return reply.toString();
        }
        return null;
    }

    private static String smsCode(Map<String, String> p) {
        String phone = String.valueOf(p.get("content"));
        if (!phone.matches("1\\d{10}")) {
            return reply("0001", "手机号码格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        // the SMS the user would read on the phone
        System.out.println("== SMS (backend) to " + phone + ": " + smsCodes.get(phone));
        return reply("0000", "验证码已发送");
    }

    /** Sign-up, sign-in and the free-trial bind: each needs the texted code, except sign-in. */
    private static String authUser(Map<String, String> p) {
        JsonObject user = byCode(String.valueOf(p.get("userId")));
        String phone = String.valueOf(p.get("mobilephone"));
        String type = String.valueOf(p.get("authType"));
        if (type.equals("signin")) {
            for (JsonObject u : users.values()) {
                if (u.get("uPhoneNum").getAsString().equals(phone)
                        && u.get("password").getAsString().equals(p.get("password"))) {
                    if (user != null) {
                        devices.put(user.get("device").getAsString(), u.get("userId").getAsString());
                    }
                    return reply("0000", "登录成功");
                }
            }
            return reply("1002", "手机号或密码错误");
        }
        if (user == null) {
            return reply("1001", "用户不存在");
        }
        if (!phone.equals("null") && !String.valueOf(p.get("verifyCode")).equals(smsCodes.get(phone))) {
            return reply("1003", "验证码错误");
        }
        smsCodes.remove(phone);
        user.addProperty("uPhoneNum", phone);
        user.addProperty("password", String.valueOf(p.get("password")));
        if (type.equals("bind")) {
            JsonObject offer = freeChannel(String.valueOf(p.get("apkType")), String.valueOf(p.get("channelType")));
            if (!offer.get("result").getAsString().equals("true") || user.get("trialUsed").getAsBoolean()) {
                return reply("3001", "没有可领取的免费体验");
            }
            user.addProperty("trialUsed", true);
            extend(user, offer.get("deadline").getAsInt(), "免费体验");
            return reply("3000", "绑定成功");
        }
        return reply("0000", type.equals("signup") ? "注册成功" : "修改成功");
    }

    // Content.

    private static String topics(List<String> s, Map<String, String> p) {
        String b = s.size() > 1 ? s.get(1) : "";
        if (b.equals("ztgroup") || b.equals("course")) {
            String id = s.size() > 2 ? s.get(2) : "";
            if (b.equals("course")) {
                JsonArray list = section("courses").has(id) ? section("courses").getAsJsonArray(id) : new JsonArray();
                return page(list, s.size() > 3 ? s.get(3) : "1", p.get("pageSize")).toString();
            }
            JsonArray groups = new JsonArray();
            JsonObject topic = section("topics").getAsJsonObject(id);
            for (Map.Entry<String, JsonElement> e : section("topics").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                if (topic != null && t.get("group").equals(topic.get("group"))) {
                    JsonObject g = new JsonObject();
                    g.add("displayorder", t.get("displayorder"));
                    g.add("group_title", t.get("group_title"));
                    g.add("unit", t.get("unit"));
                    g.add("zhztinfo_title", t.get("title"));
                    g.addProperty("zhztinfoid", e.getKey());
                    groups.add(g);
                }
            }
            return groups.toString();
        }
        JsonObject topic = section("topics").getAsJsonObject(b);
        return topic == null ? null : topic.toString();
    }

    /** One page of a list; a page size of -1 (or none) is the whole list. */
    private static JsonObject page(JsonArray list, String pageNo, String pageSize) {
        int size = parse(pageSize, -1);
        if (size <= 0) {
            size = Math.max(list.size(), 1);
        }
        int pages = Math.max((list.size() + size - 1) / size, 1);
        int no = Math.min(Math.max(parse(pageNo, 1), 1), pages);
        JsonArray items = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(no * size, list.size()); i++) {
            items.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", list.size());
        page.addProperty("totalPages", pages);
        page.addProperty("hasNext", no < pages);
        page.addProperty("hasPre", no > 1);
        page.addProperty("nextPage", no < pages ? no + 1 : no);
        page.addProperty("prePage", no > 1 ? no - 1 : no);
        page.add("result", items);
        return page;
    }

    private static JsonObject course(String sourceId) {
        for (Map.Entry<String, JsonElement> e : section("courses").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                if (c.getAsJsonObject().get("sourceid").getAsString().equals(sourceId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject video(JsonObject course) {
        String id = course.get("sourceid").getAsString();
        JsonObject video = new JsonObject();
        video.addProperty("source_video_id", id);
        video.add("video_length", course.get("video_length"));
        video.addProperty("video_size", "0");
        video.addProperty("qcloud_video_url_01", "http://api.ott-service.example/ott/media/" + id + "_sd.mp4");
        video.addProperty("qcloud_video_url_05", "http://api.ott-service.example/ott/media/" + id + "_hd.mp4");
        return video;
    }

    private static JsonObject freeChannel(String apkType, String channelType) {
        for (JsonElement e : array("free-channel")) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.get("apkType").getAsString().equals(apkType) && offer.get("channelType").getAsString().equals(channelType)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("result", "true");
                reply.add("deadline", offer.get("deadline"));
                return reply;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "false");
        return reply;
    }

    // Ads, lottery, cards.

    private static String activity(List<String> s, Map<String, String> p, JsonObject user) {
        String b = s.size() > 1 ? s.get(1) : "";
        String c = s.size() > 2 ? s.get(2) : "";
        if (b.equals("findAd")) {
            String apkType = s.size() > 3 ? s.get(3) : "";
            JsonObject reply = freeChannel(apkType, c);
            for (JsonElement e : array("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("channel_type").getAsString().equals(c) && ad.get("apk_type").getAsString().equals(apkType)
                        && ad.get("publish_state").getAsInt() == 1 && running(ad)) {
                    reply.add("ottAdApk", ad);
                }
            }
            return reply.toString();
        } else if (b.equals("findPointCard") || b.equals("updatePointCard")) {
            JsonObject card = pointCards.get(c);
            if (card == null) {
                return reply("0001", "卡号不存在");
            } else if (b.equals("findPointCard")) {
                JsonObject reply = card.deepCopy();
                reply.addProperty("resultCode", "0000");
                return reply.toString();
            } else if (card.get("state").getAsInt() != 0) {
                return reply("0002", "该卡已使用");
            }
            card.addProperty("state", 1);
            card.addProperty("phoneNum", p.get("phoneNum"));
            return reply("0000", "兑换成功");
        }
        if (user == null) {
            return result("unlogined", "unlogined");
        }
        JsonObject lottery = section("lottery").getAsJsonObject(b.equals("init") && s.size() > 3 ? s.get(3) : c);
        String state = lottery == null ? "0001" : lottery.get("publish_state").getAsInt() != 1 ? "0003"
                : date(lottery.get("start_time").getAsString()).after(new Date()) ? "0004" : !running(lottery) ? "0005" : "0000";
        List<JsonObject> mine = draws.get(user.get("userId").getAsString());
        if (mine == null) {
            draws.put(user.get("userId").getAsString(), mine = new ArrayList<>());
        }
        int remain = lottery == null ? 0 : lottery.get("lotteryTotalNum").getAsInt() - mine.size();
        if (b.equals("init")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", state);
            if (lottery != null) {
                reply.add("activity", lottery.get("activity"));
                reply.addProperty("isFree", !member(user));
                reply.add("lotteryTotalNum", lottery.get("lotteryTotalNum"));
                reply.addProperty("lotteryRemainNum", remain);
                reply.add("start_time", lottery.get("start_time"));
            }
            return reply.toString();
        } else if (b.equals("lottery")) {
            if (!state.equals("0000")) {
                return reply("0001", "暂无相关活动");
            } else if (remain <= 0) {
                JsonObject reply = new JsonObject();
                reply.addProperty("resultCode", "0002");
                reply.addProperty("lotteryRemainNum", 0);
                return reply.toString();
            }
            JsonArray prizes = lottery.getAsJsonArray("prizes");
            int total = 0;
            for (JsonElement prize : prizes) {
                total += prize.getAsJsonObject().get("weight").getAsInt();
            }
            int pick = random.nextInt(total);
            JsonObject prize = null;
            for (JsonElement e : prizes) {
                prize = e.getAsJsonObject();
                if ((pick -= prize.get("weight").getAsInt()) < 0) {
                    break;
                }
            }
            JsonObject draw = new JsonObject();
            draw.addProperty("resultCode", "0000");
            draw.addProperty("lotteryRemainNum", remain - 1);
            draw.add("prize_level", prize.get("prize_level"));
            draw.addProperty("activityListId", nextDraw++);
            draw.add("dynamic_pic", prize.get("dynamic_pic"));
            draw.add("static_pic", prize.get("static_pic"));
            draw.add("activityId", lottery.get("activityId"));
            mine.add(draw);
            return draw.toString();
        }
        return null;
    }

    private static String prizeQr(Map<String, String> p, JsonObject user) {
        if (user == null) {
            return result("unlogined", "unlogined");
        }
        for (JsonObject draw : draws.get(user.get("userId").getAsString()) == null ? new ArrayList<JsonObject>()
                : draws.get(user.get("userId").getAsString())) {
            if (draw.get("activityListId").getAsString().equals(p.get("activityListId"))) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", "0000");
                reply.addProperty("oneqr_code_url", PIC + "qr_prize_" + p.get("activityListId") + ".png");
                return reply.toString();
            }
        }
        return result("code", "0001");
    }

    /** Exchange code: a known, unused card with its password adds its days to the user. */
    private static String exchangeCard(List<String> s, Map<String, String> p, JsonObject user) {
        JsonObject owner = byCode(String.valueOf(p.get("uCode")));
        if (owner == null) {
            owner = user;
        }
        JsonObject card = exchangeCards.get(String.valueOf(p.get("card")));
        JsonObject reply = new JsonObject();
        if (owner == null) {
            reply.addProperty("errorCode", "0003");
            reply.addProperty("errorMsg", "用户不存在");
        } else if (card == null || !card.get("passwd").getAsString().equals(p.get("passwd"))) {
            reply.addProperty("errorCode", "0001");
            reply.addProperty("errorMsg", "卡号或密码错误");
        } else if (card.get("used").getAsBoolean()) {
            reply.addProperty("errorCode", "0002");
            reply.addProperty("errorMsg", "该卡已使用");
        } else {
            card.addProperty("used", true);
            extend(owner, card.get("days").getAsInt(), "兑换卡");
            reply.addProperty("errorCode", "0000");
            reply.add("time", owner.get("pEndTime"));
        }
        return reply.toString();
    }

    // Orders and payment.

    private static String insertOrder(String productId, Map<String, String> p, JsonObject user) {
        JsonObject product = null;
        for (JsonElement e : array("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(productId)) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            return reply("0001", "产品不存在");
        }
        String id = String.valueOf(nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("orderCode", "MJO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Integer.parseInt(id)));
        order.add("orderPrice", product.get("price"));
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("productName", product.get("setprice_apk_name").getAsString());
        order.addProperty("days", product.get("deadline").getAsInt());
        order.addProperty("orderFrom", p.get("orderFrom"));
        order.addProperty("entityId", p.get("entityId"));
        order.addProperty("paid", false);
        orders.put(id, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        for (String key : new String[]{"orderId", "orderCode", "orderPrice"}) {
            reply.add(key, order.get(key));
        }
        reply.addProperty("logsID", "L" + id);
        reply.addProperty("shafa_notify_url", "http://api.ott-service.example/ott/payment/notify/pay/shafa/" + id);
        reply.addProperty("appId", "2882303761517000000");
        return reply.toString();
    }

    private static JsonObject order(String idOrCode) {
        for (JsonObject order : orders.values()) {
            if (order.get("orderId").getAsString().equals(idOrCode) || order.get("orderCode").getAsString().equals(idOrCode)) {
                return order;
            }
        }
        return null;
    }

    private static String pay(List<String> s, Map<String, String> p) {
        // oneQRPay/createOneQR/{orderId}/..., direct/create/domy/{orderId}/..., direct/wxpay/{orderId}/...,
        // direct/app/pay/{orderId}/...
        int at = s.get(0).equals("oneQRPay") || s.get(1).equals("wxpay") ? 2 : 3;
        JsonObject order = s.size() > at ? order(s.get(at)) : null;
        if (order == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        if (s.get(1).equals("create")) {
            reply.add("cashAmt", order.get("orderPrice"));
            reply.add("productName", order.get("productName"));
            reply.add("chargingName", order.get("productName"));
            reply.add("chargingDuration", order.get("days"));
            reply.addProperty("partnerId", "mj");
            reply.addProperty("token", order.get("orderCode").getAsString());
            reply.addProperty("appendAttr", s.size() > 5 ? s.get(5) : "");
            return reply.toString();
        }
        reply.addProperty("code", "0000");
        reply.add("orderId", order.get("orderId"));
        reply.addProperty("oneqr_code_url", PIC + "qr_order_" + order.get("orderId").getAsString() + ".png");
        return reply.toString();
    }

    /** The order queries of the pay screens: each answers unpaid until markPaid. */
    private static String payQuery(List<String> s, Map<String, String> p) {
        String kind = s.size() > 3 ? s.get(3) : "";
        if (kind.equals("tv") || kind.equals("yunOs")) {
            JsonObject order = s.size() > 6 ? order(s.get(6)) : null;
            return result("result", order != null && order.get("paid").getAsBoolean() ? "success" : "fail");
        } else if (kind.equals("jmgo")) {
            return reply("0001", "未支付");
        }
        JsonObject order = order(s.get(s.size() - 1));
        if (order == null && s.size() == 6) {
            JsonObject user = byCode(s.get(5));
            for (JsonObject o : orders.values()) {
                if (user != null && o.get("userId").equals(user.get("userId"))) {
                    order = o;
                }
            }
        }
        return result("result", order == null ? "10002" : order.get("paid").getAsBoolean() ? "0000" : "10001");
    }

    // Pictures: a solid colour per name (GIF names: a two-frame animation).

    private static void picture(HttpExchange exchange, String name) throws IOException {
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        if (name.endsWith(".gif")) {
            byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                    (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                    0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                    0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 1, 0, 0x3b};
            StandInServer.reply(exchange, 200, "image/gif", gif);
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 36; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.reply(exchange, 200, "image/png", out.toByteArray());
    }

    // Data.

    private static void load() {
        if (content != null) {
            return;
        }
        content = new JsonObject();
        for (String name : Arrays.asList("config", "config-v2", "topics", "courses", "products", "dictionary",
                "free-channel", "ads", "lottery", "cards", "users")) {
            String text = StandInServer.data("backend/" + name + ".json").replace("\"@/", "\"" + PIC);
            content.add(name, JsonParser.parseString(text));
        }
        JsonObject seed = section("users");
        servicePhone = seed.get("servicePhoneNum").getAsString();
        nextUserId = seed.get("nextId").getAsInt();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject().deepCopy());
        }
        for (JsonElement card : section("cards").getAsJsonArray("exchange")) {
            exchangeCards.put(card.getAsJsonObject().get("card").getAsString(), card.getAsJsonObject().deepCopy());
        }
        for (JsonElement card : section("cards").getAsJsonArray("point")) {
            pointCards.put(card.getAsJsonObject().get("card").getAsString(), card.getAsJsonObject().deepCopy());
        }
    }

    private static JsonObject section(String name) {
        return content.getAsJsonObject(name);
    }

    private static JsonArray array(String name) {
        return content.getAsJsonArray(name);
    }

    private static boolean running(JsonObject o) {
        Date now = new Date();
        return !date(o.get("start_time").getAsString()).after(now) && date(o.get("end_time").getAsString()).after(now);
    }

    private static Date date(String text) {
        try {
            return text.isEmpty() ? null : new SimpleDateFormat(TIME).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String reply(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("resultMsg", msg);
        return reply.toString();
    }

    private static String result(String key, String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value);
        return reply.toString();
    }

    private static JsonObject result(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }
}
