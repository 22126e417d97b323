// Stand-in for the Twitter API (OAuth 1.0a request/access token and statuses/update): a small local server that twitter4j is pointed at by system properties. Not the real service.
package com.quaravik.twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issues request tokens, redirects the authentication page to the remembered callback with a
 * verifier, trades a matching verifier for an access token, and accepts status updates only
 * from issued access tokens. Signatures are not checked. Call start() before twitter4j first
 * builds its configuration (its first TwitterFactory), which it reads only once.
 */
public final class TwitterStubServer {
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private static final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private static final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1000);
    private static HttpServer server;

    private TwitterStubServer() {
    }

    /** Starts the server once per class loader, points twitter4j at it, and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", TwitterStubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "twitter-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("twitter4j.restBaseURL", base + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
            System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        // twitter4j sends oauth_callback and oauth_verifier as form parameters, oauth_token in the header.
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            Matcher m = OAUTH_PARAM.matcher(auth);
            while (m.find()) {
                p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        String token = p.get("oauth_token");
        if (post && path.equals("/oauth/request_token") && p.containsKey("oauth_callback")) {
            String requestToken = random();
            // A callback of oob is stored like a URL; Twitter would show a PIN instead of
            // redirecting.
            callbacks.put(requestToken, p.get("oauth_callback"));
            send(ex, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + random()
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            String requestToken = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
            String callback = requestToken == null ? null : callbacks.get(requestToken);
            if (callback == null) {
                send(ex, 401, "text/plain", "Unknown request token");
                return;
            }
            String verifier = random();
            verifiers.put(requestToken, verifier);
            ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
            // Redirects at once with no sign-in or approval page, which Twitter shows first.
            send(ex, 302, "text/plain", "");
        } else if (post && path.equals("/oauth/access_token") && token != null
                && p.containsKey("oauth_verifier") && p.get("oauth_verifier").equals(verifiers.get(token))) {
            verifiers.remove(token);
            callbacks.remove(token);
            long userId = nextId.incrementAndGet();
            String accessToken = userId + "-" + random();
            accessTokens.put(accessToken, userId);
            send(ex, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + random()
                    + "&user_id=" + userId + "&screen_name=stub_user" + userId);
        } else if (post && path.equals("/1.1/statuses/update.json")) {
            Long userId = token == null ? null : accessTokens.get(token);
            if (userId == null) {
                send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                return;
            }
            // Accepts any text, even empty or repeated; Twitter rejects a duplicate status with
            // error 187 and overlong text with error 186.
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String now = format.format(new Date());
            long id = nextId.incrementAndGet();
            send(ex, 200, "application/json", "{\"created_at\":\"" + now + "\",\"id\":" + id + ",\"id_str\":\"" + id
                    + "\",\"text\":" + json(p.getOrDefault("status", "")) + ",\"user\":{\"id\":" + userId
                    + ",\"id_str\":\"" + userId + "\",\"name\":\"Stub User\",\"screen_name\":\"stub_user" + userId
                    + "\",\"created_at\":\"" + now + "\"}}");
        } else {
            send(ex, path.startsWith("/oauth/") ? 401 : 404, "text/plain", "Not accepted: " + path);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** JSON string literal, with &, < and > HTML-escaped as Twitter does (twitter4j unescapes them). */
    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static String random() {
        return String.format("%032x", new BigInteger(128, RANDOM));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
