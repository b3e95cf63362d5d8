/*
 * Performs URLConnection, HttpURLConnection and WebView calls for the ly.persona.sdk tag, first
 * handing URLs, headers, streams and inline page data to CreativeInfoManager. Input streams
 * returned as f_2 on an HTTP connection are kept in the shared NetworkBridge.a map until
 * httpUrlConnectionDisconnect removes them and calls a() on them. The WebView methods report what
 * is about to load and only then call the real load method.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f_2;
import com.safedk.android.internal.i_2;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class PersonalyNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection uc) throws IOException {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + urlString);
        Map<String, List<String>> headers = uc.getHeaderFields();
        // uc.getInputStream() is evaluated as an argument, so an IOException from it reaches the
        // caller before CreativeInfoManager sees anything.
        InputStream stream = CreativeInfoManager.a("ly.persona.sdk", urlString, uc.getInputStream(), headers);
        if ((uc instanceof HttpURLConnection) && (stream instanceof f_2)) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + uc + " and stream: " + stream);
            f_2 sis = (f_2) stream;
            HttpURLConnection conn = (HttpURLConnection) uc;
            // Registering the stream under its connection is what lets httpUrlConnectionDisconnect
            // find it later. This map is shared with the other bridges that use NetworkBridge.a.
            NetworkBridge.a.put(conn, sis);
            sis.a(conn);
        }
        return stream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection uc) throws IOException {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The raw output stream is opened before the URL is read, and the caller writes through
        // whatever CreativeInfoManager.a returns for it.
        OutputStream stream = uc.getOutputStream();
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + urlString);
        return CreativeInfoManager.a("ly.persona.sdk", urlString, stream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection conn) throws IOException {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int code = conn.getResponseCode();
        // For a 2xx code such as 200, the input stream and headers are passed on once more; for
        // 304 or 500 nothing is read. The code is returned as received.
        if (code >= 200 && code < 300) {
            String urlString = conn.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + urlString);
            CreativeInfoManager.a("ly.persona.sdk", urlString, conn.getInputStream(), conn.getHeaderFields());
        }
        return code;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        f_2 sis;
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Any Throwable from the lookup or from sis.a() is swallowed so the connection is still
        // disconnected.
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            sis = NetworkBridge.a.remove(conn);
            if (sis != null) {
                sis.a();
            }
        } catch (Throwable th) {
        }
        conn.disconnect();
    }

    public static void webviewLoadUrl(WebView view, String urlString) {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + urlString);
        NetworkBridge.logWebviewLoadURLRequest("ly.persona.sdk", view, urlString);
        i_2.a("ly.persona.sdk", view, urlString);
        view.loadUrl(urlString);
    }

    public static void webviewLoadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl);
        // The source string passed on is the view's toString() value, not a page URL. baseUrl and
        // the raw data go to CreativeInfoManager before the content is loaded.
        String sourceUrlString = view.toString();
        CreativeInfoManager.a(baseUrl, data, sourceUrlString, "ly.persona.sdk");
        i_2.a("ly.persona.sdk", view, baseUrl);
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static void webviewLoadData(WebView view, String data, String mimeType, String encoding) {
        Logger.d("PersonalyNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PersonalyNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadData: " + data);
        String sourceUrlString = view.toString();
        // loadData has no base URL, so the tag fills the first argument. i_2.a is given the data
        // string where the other WebView bridges give a URL.
        CreativeInfoManager.a("ly.persona.sdk", data, sourceUrlString, "ly.persona.sdk");
        i_2.a("ly.persona.sdk", view, data);
        view.loadData(data, mimeType, encoding);
    }
}
