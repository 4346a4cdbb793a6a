/*
 * Stand-in: the servers that the app talks to can't be had here. This one program listens on the
 * address that the hosts setting (stubs/hosts) gives the code's host names, on each port that the code's
 * URLs name, and hands each request to the handler registered for its host and path. Handlers keep their
 * state in memory and read their content from data files under stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    public static final int[] HTTP_PORTS = {80, 8080, 9001};
    public static final int[] HTTPS_PORTS = {443, 9912};

    private static StandInServer instance;

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private static final ThreadLocal<Object[]> BODY = new ThreadLocal<>();

    private static final class Route {
        final String host;
        final String prefix;
        final HttpHandler handler;

        Route(String host, String prefix, HttpHandler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    /** What is listening now, JVM-wide: each Robolectric sandbox loads this class anew. */
    private static final String OWNER = "standin.owner";
    private final List<Closeable> listeners = new ArrayList<>();
    private final Closeable owner = () -> {
        for (Closeable listener : listeners) {
            listener.close();
        }
    };

    /**
     * Starts the server once per sandbox, with every service's handler registered; a server that
     * another sandbox started is stopped first, so that the ports serve this sandbox's services.
     */
    public static synchronized StandInServer start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object current = properties.get(OWNER);
            if (instance == null || current != instance.owner) {
                if (current instanceof Closeable) {
                    try {
                        ((Closeable) current).close();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                instance = new StandInServer();
                Services.registerAll(instance);
                instance.listen();
                properties.put(OWNER, instance.owner);
            }
        }
        return instance;
    }

    /** A listener of a service's own (besides the server's ports), closed with the server. */
    public synchronized void closeWithServer(Closeable listener) {
        listeners.add(listener);
    }

    /**
     * Registers a handler for a host ("*" for any) and a path prefix, in place of one registered
     * for both before; the longest prefix wins.
     */
    public synchronized void register(String host, String prefix, HttpHandler handler) {
        routes.removeIf(route -> route.host.equals(host) && route.prefix.equals(prefix));
        routes.add(new Route(host, prefix, handler));
    }

    /** The requests served so far, as "HOST METHOD PATH?QUERY". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void listen() {
        try {
            InetAddress address = InetAddress.getByName(System.getProperty("standin.host", "api.ott-service.example"));
            HttpHandler dispatcher = this::dispatch;
            for (int port : HTTP_PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
                server.createContext("/", dispatcher);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                listeners.add(() -> server.stop(0));
            }
            SSLContext ssl = sslContext();
            // Under Robolectric, Conscrypt becomes the first security provider; the JDK's TLS engine
            // (which HttpsServer uses) reads its EC groups once, from the first provider, and fails on
            // Conscrypt's. Let it read them now, from the JDK's own providers.
            Provider conscrypt = Security.getProvider("Conscrypt");
            int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, at);
                }
            }
            for (int port : HTTPS_PORTS) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", dispatcher);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                listeners.add(() -> server.stop(0));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The key made by the build (keytool, see pom.xml) for every host name; the JVM trusts it. */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/standin.jks");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Route best = null;
        synchronized (this) {
            log.add(host + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            for (Route route : routes) {
                if ((route.host.equals("*") || route.host.equalsIgnoreCase(host)) && path.startsWith(route.prefix)
                        && (best == null || route.prefix.length() > best.prefix.length())) {
                    best = route;
                }
            }
        }
        try {
            if (best == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host + path);
            } else {
                best.handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // Helpers for the handlers.

    /** The query and form parameters of a request (form body read once). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("form-urlencoded")) {
            parse(body(exchange), params);
        }
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        // Per exchange: HttpExchange attributes are the context's, shared by every request.
        Object[] cached = BODY.get();
        if (cached == null || cached[0] != exchange) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            cached = new Object[]{exchange, new String(out.toByteArray(), StandardCharsets.UTF_8)};
            BODY.set(cached);
        }
        return (String) cached[1];
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json;charset=UTF-8", json);
    }

    /** A data file under stubs/data, as text. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/data"), name)),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }
}
