/*
 * Stand-in: the two ad servers that the in-tree ad SDKs call (com.db.android.api over https,
 * tv.huan.ad over http), at host api.adserver.example. It answers from the data files under stubs/data/ads:
 * the schedule, the ad lists (db-ads.json and huan-ad.txt: none in the given data; db-splash.json and
 * huan-welcome.json hold one ad each, db-two-images.json one ad with two images, one of them missing, for
 * a test to name or a data copy to use), the show report (an ad is
 * "available" while the current list still holds it), the media files and the tracking pings. The huan ad
 * request joins its query values with '^', which the JDK server refuses (400) before any handler sees it,
 * so that one request is answered by a plain socket listener on its own port (HUAN_PORT, in its base URL).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class AdsService {
    public static final String HOST = "api.adserver.example";
    /** The db ad list answered for every position; a test may name another file under stubs/data/ads. */
    public static volatile String dbAdList = "db-ads.json";
    /** The huan ad reply; a test may name another file under stubs/data/ads. */
    public static volatile String huanAd = "huan-ad.txt";
    public static final int HUAN_PORT = 8091;

    private AdsService() {
    }

    static void register(StandInServer server) {
        server.register(HOST, "/db/schedule", e -> StandInServer.json(e, StandInServer.data("ads/db-schedule.json")));
        server.register(HOST, "/db/device", e -> StandInServer.json(e, "{\"code\":0,\"msg\":\"\"}"));
        server.register(HOST, "/db/error", e -> StandInServer.json(e, "{\"code\":0,\"msg\":\"\"}"));
        server.register(HOST, "/db/ads", e -> StandInServer.json(e, StandInServer.data("ads/" + dbAdList)));
        server.register(HOST, "/db/report", AdsService::report);
        server.register(HOST, "/db/media/", AdsService::media);
        server.register(HOST, "/huan/media/", AdsService::media);
        server.register(HOST, "/db/track", e -> StandInServer.reply(e, 200, "text/plain", ""));
        server.register(HOST, "/huan/track", e -> StandInServer.reply(e, 200, "text/plain", ""));
        listenHuan(server);
    }

    private static void listenHuan(StandInServer server) {
        try {
            ServerSocket socket = new ServerSocket(HUAN_PORT, 50,
                    InetAddress.getByName(System.getProperty("standin.host", "api.ott-service.example")));
            server.closeWithServer(socket);
            Thread thread = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        answerHuan(client);
                    } catch (IOException e) {
                        // next request
                    }
                }
            }, "huan-ad-standin");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            throw new IllegalStateException("huan ad stand-in did not start", e);
        }
    }

    private static void answerHuan(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not needed
        }
        boolean known = requestLine != null && requestLine.startsWith("GET /huan/ad?");
        byte[] body = (known ? StandInServer.data("ads/" + huanAd) : "error:unknown request").getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain;charset=UTF-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        boolean listed = StandInServer.data("ads/" + dbAdList).contains("\"adid\":\"" + params.get("adid") + "\"");
        StandInServer.json(exchange, "{\"code\":0,\"msg\":\"" + (listed ? "available" : "unavailable") + "\"}");
    }

    private static void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        java.nio.file.Path file = Paths.get(System.getProperty("standin.data", "stubs/data"), "ads", name);
        if (name.isEmpty() || !Files.isRegularFile(file)) {
            StandInServer.reply(exchange, 404, "text/plain", "no media " + name);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        StandInServer.reply(exchange, 200, type, Files.readAllBytes(file));
    }
}
