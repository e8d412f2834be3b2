/*
 * Stand-in server on 127.0.0.1 for the two servers the app talks to, which can't be had here:
 * Twitter's API (the OAuth 1.0a request token, authorization page and access token, and
 * statuses/update_with_media.json) and the share-text server (share/mongon.txt), plus the pages
 * the ad web views load (webview/). twitter4j is pointed at it by its twitter4j.* system
 * properties (pom.xml); the app's string resources point at its port.
 * Start by hand: java -cp target/classes stubs.server.StandInServer [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike Twitter, no OAuth signature, nonce, timestamp or consumer key is checked anywhere: a
 * request token is only remembered with its callback, authorize hands out a verifier that
 * access_token accepts once, and a status update needs only an access token this process issued,
 * so tokens stay valid until the process ends, and stop keeps the maps.
 */
public class StandInServer {

    public static final int PORT = 48617;

    /** A status the server has received: its text and the bytes of its image (empty without one). */
    public static class Post {
        public final String status;
        public final byte[] media;

        Post(String status, byte[] media) {
            this.status = status;
            this.media = media;
        }
    }

    public static final List<Post> posts = new CopyOnWriteArrayList<Post>();
    public static volatile String shareText = "燃料を集めて機関車を走らせよう！ #スナップ物語";

    private static HttpServer server;
    private static final AtomicInteger serial = new AtomicInteger();
    private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/request_token", StandInServer::requestToken);
        server.createContext("/oauth/authorize", StandInServer::authorize);
        server.createContext("/oauth/access_token", StandInServer::accessToken);
        server.createContext("/1.1/statuses/", StandInServer::updateStatus);
        server.createContext("/share/mongon.txt", exchange -> reply(exchange, 200, "text/plain; charset=utf-8", shareText));
        server.createContext("/webview/", exchange -> reply(exchange, 200, "text/html; charset=utf-8",
                "<html><body style=\"background:#2060c0;color:#fff\">広告</body></html>"));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = formAndHeaderParams(exchange);
        String token = "req-" + serial.incrementAndGet();
        callbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
        reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token
                + "-secret&oauth_callback_confirmed=true");
    }

    /** The authorization page: the user allows the app at once and is sent back to the callback. */
    private static void authorize(HttpExchange exchange) throws IOException {
        String token = query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
        String callback = token == null ? null : callbacks.get(token);
        if (callback == null) {
            reply(exchange, 404, "text/plain", "unknown request token");
            return;
        }
        String verifier = "ver-" + serial.incrementAndGet();
        verifiers.put(token, verifier);
        // With the default oob callback Twitter shows a PIN page, while here the reply still
        // redirects, to the relative location oob?oauth_token=...&oauth_verifier=....
        exchange.getResponseHeaders().add("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
        reply(exchange, 302, "text/plain", "");
    }

    private static void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = formAndHeaderParams(exchange);
        String token = oauth.get("oauth_token");
        String verifier = oauth.get("oauth_verifier");
        // The verifier is removed on first use, so a second exchange for the same request token
        // gets 401; the request token's secret is never compared.
        if (token == null || verifier == null || !verifier.equals(verifiers.remove(token))) {
            reply(exchange, 401, "text/plain", "invalid verifier");
            return;
        }
        int user = serial.incrementAndGet();
        String access = user + "-access";
        accessTokens.put(access, "player" + user);
        reply(exchange, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + access
                + "-secret&user_id=" + user + "&screen_name=player" + user);
    }

    private static void updateStatus(HttpExchange exchange) throws IOException {
        String token = oauthParams(exchange).get("oauth_token");
        if (token == null || !accessTokens.containsKey(token)) {
            reply(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = type != null && type.startsWith("multipart/form-data")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : form(body);
        byte[] status = parts.get("status");
        if (status == null) {
            reply(exchange, 403, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing status.\"}]}");
            return;
        }
        String text = new String(status, StandardCharsets.UTF_8);
        posts.add(new Post(text, parts.getOrDefault("media[]", new byte[0])));
        // The reply holds only an id and the text, where Twitter returns a full tweet object with
        // its user, entities and media.
        reply(exchange, 200, "application/json", "{\"id\":" + serial.incrementAndGet() + ",\"text\":\""
                + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}");
    }

    /** The parameters of an "Authorization: OAuth k="v", ..." header. */
    private static Map<String, String> oauthParams(HttpExchange exchange) {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** OAuth parameters may come in the form body as well as in the header. */
    private static Map<String, String> formAndHeaderParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
        params.putAll(oauthParams(exchange));
        return params;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, byte[]> form(byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        query(new String(body, StandardCharsets.ISO_8859_1)).forEach((k, v) ->
                parts.put(k, v.getBytes(StandardCharsets.UTF_8)));
        return parts;
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
