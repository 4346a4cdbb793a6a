/*
 * Stand-in for the update check's servers (com.dalsaria.update): the check answers from
 * stubs/data/update/versions.json whether the package has a newer version than the one asked about; the
 * two stats services keep what they are sent. The real check server DES-encrypts its JSON with a key that
 * the app's DesCipher leaves blank, so this one sends the JSON only Base64-encoded.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class UpdateService {
    /** The stats reports received, as their form parameters. */
    public static final List<Map<String, String>> REPORTS = new ArrayList<>();

    private UpdateService() {
    }

    static void register(StandInServer s) {
        s.register("update.example", "/sdk/update", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            JsonObject versions = JsonParser.parseString(StandInServer.data("update/versions.json")).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("appkey", params.get("appkey"));
            reply.addProperty("channel", params.get("channel"));
            JsonObject latest = versions.getAsJsonObject(String.valueOf(params.get("packagename")));
            int asked = Integer.parseInt(params.getOrDefault("appcode", "0"));
            boolean newer = latest != null && latest.get("version_code").getAsInt() > asked;
            reply.addProperty("code", latest == null ? "404" : "200");
            reply.addProperty("update", newer ? "1" : "0");
            if (newer) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : latest.entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
            }
            // the market's download info, as a JSON text; this stand-in offers no market download
            reply.addProperty("dangbeimarket", new JsonObject().toString());
            StandInServer.reply(exchange, 200, "text/plain", Base64.getEncoder()
                    .encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8)));
        });
        com.sun.net.httpserver.HttpHandler stats = exchange -> {
            synchronized (REPORTS) {
                REPORTS.add(StandInServer.params(exchange));
            }
            StandInServer.reply(exchange, 200, "text/plain", "ok");
        };
        s.register("stats.example", "/sdk/sdktj", stats);
        s.register("analytics.example", "/api/down/down_analysis.php", stats);
    }
}
