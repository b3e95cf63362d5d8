/*
 * Checks that the static bridge methods behave like the platform and library calls they wrap.
 * Streams, response codes, disconnects and WebView loads run over real loopback HTTP, and file
 * streams run in the app cache directory. An OkHttp enqueue is also tested. The Net interface lets
 * each network test loop over three bridge classes with the same method set. A local HttpServer
 * answers every path with "body of <path>", 404 for /missing and 200 otherwise, and keeps the last
 * request body in posted.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.safedk.android.internal.f_2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Each implementation forwards to one bridge class, so a test body runs unchanged against all
     * three.
     */
    interface Net {
        InputStream in(URLConnection c) throws IOException;
        OutputStream out(URLConnection c) throws IOException;
        int code(HttpURLConnection c) throws IOException;
        void disconnect(HttpURLConnection c);
        void load(WebView v, String url);
    }

    static final Net[] NETS = {
        new Net() {
            public InputStream in(URLConnection c) throws IOException { return PersonalyNetworkBridge.urlConnectionGetInputStream(c); }
            public OutputStream out(URLConnection c) throws IOException { return PersonalyNetworkBridge.urlConnectionGetOutputStream(c); }
            public int code(HttpURLConnection c) throws IOException { return PersonalyNetworkBridge.httpUrlConnectionGetResponseCode(c); }
            public void disconnect(HttpURLConnection c) { PersonalyNetworkBridge.httpUrlConnectionDisconnect(c); }
            public void load(WebView v, String url) { PersonalyNetworkBridge.webviewLoadUrl(v, url); }
        },
        new Net() {
            public InputStream in(URLConnection c) throws IOException { return OfferToroNetworkBridge.urlConnectionGetInputStream(c); }
            public OutputStream out(URLConnection c) throws IOException { return OfferToroNetworkBridge.urlConnectionGetOutputStream(c); }
            public int code(HttpURLConnection c) throws IOException { return OfferToroNetworkBridge.httpUrlConnectionGetResponseCode(c); }
            public void disconnect(HttpURLConnection c) { OfferToroNetworkBridge.httpUrlConnectionDisconnect(c); }
            public void load(WebView v, String url) { OfferToroNetworkBridge.webviewLoadUrl(v, url); }
        },
        new Net() {
            public InputStream in(URLConnection c) throws IOException { return TheoremReachRewardedSurveysNetworkBridge.urlConnectionGetInputStream(c); }
            public OutputStream out(URLConnection c) throws IOException { return TheoremReachRewardedSurveysNetworkBridge.urlConnectionGetOutputStream(c); }
            public int code(HttpURLConnection c) throws IOException { return TheoremReachRewardedSurveysNetworkBridge.httpUrlConnectionGetResponseCode(c); }
            public void disconnect(HttpURLConnection c) { TheoremReachRewardedSurveysNetworkBridge.httpUrlConnectionDisconnect(c); }
            public void load(WebView v, String url) { TheoremReachRewardedSurveysNetworkBridge.webviewLoadUrl(v, url); }
        },
    };

    HttpServer server;
    String base;
    String posted;

    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free loopback port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before the response is sent, so a POST is captured. Every request
            // overwrites posted, so tests check it right after their own call.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The content length is the exact body size. Only /missing gets 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, and the next test binds a fresh port.
        server.stop(0);
    }

    HttpURLConnection open(String path) throws IOException {
        // openConnection does not connect; the first bridge call on the connection sends the
        // request.
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    @Test
    public void inputStreamIsTrackedUntilDisconnect() throws IOException {
        for (Net net : NETS) {
            HttpURLConnection conn = open("/ad");
            // Reading through the bridge must still yield the server's real bytes.
            InputStream in = net.in(conn);
            assertEquals("body of /ad", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The asserts expect NetworkBridge.a to give back this same stream for this
            // connection, and the f_2 stream to hold the connection. After disconnect through the
            // bridge, both links are expected to be gone.
            assertSame(in, NetworkBridge.a.get(conn));
            assertSame(conn, ((f_2) in).connection);
            net.disconnect(conn);
            assertFalse(NetworkBridge.a.containsKey(conn));
            assertNull(((f_2) in).connection);
        }
    }

    @Test
    public void responseCodeIsHandedBackAndErrorStreamThrows() throws IOException {
        for (Net net : NETS) {
            // Each assert opens a fresh connection, since one HttpURLConnection carries one
            // request.
            assertEquals(200, net.code(open("/ad")));
            assertEquals(404, net.code(open("/missing")));
            // A 404 makes HttpURLConnection.getInputStream throw FileNotFoundException, and the
            // bridge must let that exception through.
            try {
                net.in(open("/missing"));
                fail();
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void outputStreamPostsBody() throws IOException {
        for (Net net : NETS) {
            HttpURLConnection conn = open("/post");
            // This must come before the output stream is requested; HttpURLConnection refuses
            // getOutputStream without it.
            conn.setDoOutput(true);
            // Closing the stream ends the body, and getResponseCode completes the exchange. The
            // handler has already stored the body in posted by the time the response arrives.
            try (OutputStream out = net.out(conn)) {
                out.write("clicked".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, conn.getResponseCode());
            assertEquals("clicked", posted);
        }
    }

    @Test
    public void webViewLoadsReachTheView() {
        for (Net net : NETS) {
            WebView view = new WebView(RuntimeEnvironment.getApplication());
            net.load(view, base + "/page");
            // Robolectric's shadow records the last URL, so the assert sees exactly what the
            // bridge passed to loadUrl.
            assertEquals(base + "/page", shadowOf(view).getLastLoadedUrl());
        }
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // The loadData and loadDataWithBaseURL variants, and another bridge class's loadUrl, are
        // checked once, outside the loop.
        PersonalyNetworkBridge.webviewLoadData(view, "<p>ad</p>", "text/html", "UTF-8");
        assertEquals("<p>ad</p>", shadowOf(view).getLastLoadData().data);
        PersonalyNetworkBridge.webviewLoadDataWithBaseURL(view, "fake://base", "<p>end</p>", "text/html", "UTF-8", "");
        assertEquals("fake://base", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>end</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        AdGateNetworkBridge.webviewLoadUrl(view, base + "/gate");
        assertEquals(base + "/gate", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void filesAreWrittenAndRead() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(dir, "creative.txt");
        // 'a' and then 'c' go to the same file. The second constructor opens in truncate mode, so
        // reading gives only "c". The 'b' write covers the String-path constructor.
        try (FileOutputStream out = PersonalyFilesBridge.fileOutputStreamCtor(file)) {
            out.write('a');
        }
        try (FileOutputStream out = OfferToroFilesBridge.fileOutputStreamCtor(new File(dir, "b.txt").getPath())) {
            out.write('b');
        }
        try (FileOutputStream out = OfferToroFilesBridge.fileOutputStreamCtor(file)) {
            out.write('c');
        }
        try (FileInputStream in = OfferToroFilesBridge.fileInputStreamCtor(file.getPath())) {
            assertEquals("c", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            // A missing file and a missing parent directory must each throw FileNotFoundException,
            // as the java.io constructors do.
            OfferToroFilesBridge.fileInputStreamCtor(new File(dir, "none.txt").getPath());
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            PersonalyFilesBridge.fileOutputStreamCtor(new File(dir, "no/such/dir.txt"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void okhttpBodyArrivesWithItsRequestInfo() throws Exception {
        Call call = new OkHttpClient().newCall(new Request.Builder().url(base + "/offers").build());
        CompletableFuture<String> delivered = new CompletableFuture<>();
        // The callback runs on an OkHttp worker thread. The future carries the body or the failure
        // back to the test thread, where get waits up to ten seconds.
        AdGateNetworkBridge.okhttp3CallEnqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivered.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = AdGateNetworkBridge.okhttp3Response_body(response);
                // The entry is looked up by the body's identity hash, not by equals, so only this
                // exact body object matches.
                NetworkBridge.RequestInfo info = NetworkBridge.b.get(System.identityHashCode(body));
                assertEquals("com.adgatemedia.sdk", info.a());
                assertEquals(base + "/offers", info.b());
                // The body is read through a second bridge method to check that it still yields
                // the server's text.
                delivered.complete(AdGateNetworkBridge.retrofitExceptionCatchingRequestBody_source(body).readUtf8());
            }
        });
        assertEquals("body of /offers", delivered.get(10, TimeUnit.SECONDS));
        // Once the call completes, the test expects no entry left under the request's identity
        // hash.
        assertFalse(NetworkBridge.b.containsKey(System.identityHashCode(call.request())));
    }
}
