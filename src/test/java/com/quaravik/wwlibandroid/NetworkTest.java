/*
 * Drives wwHttpUtil and wwTwitterUtil under Robolectric and checks the strings that
 * GameNatives.received records for each native callback. HTTP calls go to a throwaway HttpServer
 * on a loopback port. The request path picks that server's status, content type and body, so one
 * handler serves every case. The server is kept in a field so the @After method can stop it. The
 * Twitter test uses TwitterStubServer instead and follows the browser hand-off through the started
 * Intent and the redirect it produces. Results arrive across threads, so the tests either wait for
 * an expected message or poll while calling frames().
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quaravik.example.GameNatives;
import com.quaravik.twitterstub.TwitterStubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkTest extends GameTestBase {
    /**
     * Set by serve and stopped after each test; it stays null in tests that never call serve,
     * which stopServer checks for.
     */
    HttpServer server;

    // Answers /<status>/<content type>/<body>; a POST answers with the size of its body.
    String serve(String path) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // URL is built, so no fixed port has to be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Limit 4 keeps any further slashes inside the body: "/200/text_plain/hello" splits
            // into "", "200", "text_plain" and "hello".
            String[] parts = exchange.getRequestURI().getPath().split("/", 4);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            in.transferTo(request);
            // A non-empty request body is echoed back, so a POST or upload answers with exactly
            // what was sent; otherwise the last path part is the body.
            String text = request.size() > 0 ? request.toString(StandardCharsets.UTF_8) : parts[3];
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            // A slash can't appear inside one path part, so the content type is written with an
            // underscore and turned back here: text_plain becomes text/plain.
            exchange.getResponseHeaders().set("Content-Type", parts[2].replace('_', '/'));
            // The first path part is the status code; passing body.length sends a fixed
            // Content-Length rather than chunked output.
            exchange.sendResponseHeaders(Integer.parseInt(parts[1]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void httpResultsReachNativeCodeAndFailuresAre500() throws Exception {
        start();
        String base = serve("");
        // Each call gets its own id, and the expected message carries that id with the result: id
        // 1 should see the body hello.
        wwHttpUtil.HttpGet(activity, 1, base + "/200/text_plain/hello");
        waitFor("JniHandleHttpComplete 1 hello");
        // A 404 from the server is expected to reach native code as error 500, not as 404.
        wwHttpUtil.HttpGet(activity, 2, base + "/404/text_plain/missing");
        waitFor("JniHandleHttpError 2 500");
        // The array is read as name/value pairs; the trailing unpaired entry is expected to be
        // dropped, so the echoed form body is just name=ace.
        wwHttpUtil.HttpPost(activity, 3, base + "/200/text_plain/x", new String[] {"name", "ace", "unpaired"});
        waitFor("JniHandleHttpComplete 3 name=ace");
        wwHttpUtil.HttpUpload(activity, 4, base + "/200/text_plain/x", "score.png", new byte[] {7, 7, 7}, null);
        // The multipart body holds a boundary that varies, so instead of waiting for an exact
        // string the loop polls, up to 500 times 20 ms, until a fourth message has arrived.
        for (int i = 0; i < 500 && GameNatives.received.size() < 4; i++) {
            frames();
            Thread.sleep(20);
        }
        // Index 3 is that fourth message, because received still holds the earlier three; (?s)
        // lets .* span the line breaks in the body.
        assertTrue(GameNatives.received.get(3), GameNatives.received.get(3).matches("(?s)JniHandleHttpComplete 4 .*name=\"file\"; filename=\"score.png\".*"));
        wwHttpUtil.HttpDownload(activity, 5, base + "/200/image_png/pngbytes");
        // The body pngbytes is 8 bytes, so the expected message reports 8 and the image/png type.
        waitFor("JniHandleDownloadComplete 5 8 image/png");
        wwHttpUtil.HttpDownload(activity, 6, base + "/200/text_html/page");
        // The same download served as text/html is expected to fail with 500.
        waitFor("JniHandleDownloadError 6 500");
    }

    @Test
    public void twitterSignsInThroughTheBrowserAndPublishes() throws Exception {
        TwitterStubServer.start();
        start();
        wwTwitterUtil.StartTwitter(activity, "consumer-key", "consumer-secret", "wwgame://twitter");
        wwTwitterUtil.ClearCredentials(activity);
        // Publishing right after the credentials are cleared, before any sign-in, must report
        // false.
        wwTwitterUtil.PublishTweet("too early");
        waitFor("JniHandlePublishTweetComplete false");
        wwTwitterUtil.SignIn(activity);
        Intent browser = null;
        // SignIn hands off to a browser through a started activity; the loop polls until
        // Robolectric records that Intent.
        for (int i = 0; i < 500 && browser == null; i++) {
            frames();
            browser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        // Fetching the authorise page without following redirects leaves the callback URL in
        // Location, and the oauth_verifier is taken from it as a browser would pass it back.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        String verifier = Uri.parse(page.getHeaderField("Location")).getQueryParameter("oauth_verifier");

        wwTwitterUtil.CompleteLogin("wrong-" + verifier);
        waitFor("JniHandleLoginComplete false");
        wwTwitterUtil.CompleteLogin(verifier);
        waitFor("JniHandleLoginComplete true");
        assertTrue(wwTwitterUtil.IsAuthenticated());
        // Starting again with the same keys must keep the login, so the credentials outlive a new
        // StartTwitter.
        wwTwitterUtil.StartTwitter(activity, "consumer-key", "consumer-secret", "wwgame://twitter");
        assertTrue(wwTwitterUtil.IsAuthenticated());
        wwTwitterUtil.PublishTweet("level 3 done");
        waitFor("JniHandlePublishTweetComplete true");

        wwTwitterUtil.ClearCredentials(activity);
        assertFalse(wwTwitterUtil.IsAuthenticated());
        wwTwitterUtil.OpenTwitterAtUser(activity, "ace");
        assertEquals("twitter://user?screen_name=ace", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
