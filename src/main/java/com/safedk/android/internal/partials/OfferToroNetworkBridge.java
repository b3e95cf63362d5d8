/*
 * Performs URLConnection, HttpURLConnection and WebView calls for the OfferToro tag while passing
 * the URLs, headers and streams involved to CreativeInfoManager. An input stream that comes back
 * as f_2 on an HTTP connection is stored in the shared NetworkBridge.a map, keyed by the
 * connection. httpUrlConnectionDisconnect takes it out again and calls a() on it, so the entry
 * spans from getInputStream through this bridge to disconnect through this bridge.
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

public class OfferToroNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection uc) throws IOException {
        Logger.d("OfferToroNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OfferToroNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + urlString);
        // Headers are read before getInputStream is called. If getInputStream throws, the
        // IOException reaches the caller and nothing is passed to CreativeInfoManager.
        Map<String, List<String>> headers = uc.getHeaderFields();
        InputStream stream = CreativeInfoManager.a("com.offertoro.sdk", urlString, uc.getInputStream(), headers);
        // Only an HTTP connection whose returned stream is an f_2 is tracked; any other
        // combination is returned without a map entry. The stream goes into the map before
        // sis.a(conn) runs.
        if ((uc instanceof HttpURLConnection) && (stream instanceof f_2)) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + uc + " and stream: " + stream);
            f_2 sis = (f_2) stream;
            HttpURLConnection conn = (HttpURLConnection) uc;
            NetworkBridge.a.put(conn, sis);
            sis.a(conn);
        }
        return stream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection uc) throws IOException {
        Logger.d("OfferToroNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OfferToroNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        OutputStream stream = uc.getOutputStream();
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + urlString);
        return CreativeInfoManager.a("com.offertoro.sdk", urlString, stream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection conn) throws IOException {
        Logger.d("OfferToroNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OfferToroNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int code = conn.getResponseCode();
        // Only 2xx codes trigger the extra read: 200 or 204 hand the input stream and headers to
        // CreativeInfoManager, while 301 or 404 return at once. The code itself is returned
        // unchanged either way.
        if (code >= 200 && code < 300) {
            String urlString = conn.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + urlString);
            CreativeInfoManager.a("com.offertoro.sdk", urlString, conn.getInputStream(), conn.getHeaderFields());
        }
        return code;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        f_2 sis;
        Logger.d("OfferToroNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OfferToroNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Failures in the lookup or in sis.a() are ignored so that conn.disconnect() below always
        // runs. Removing the entry keeps the shared map from holding the connection afterwards.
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
        Logger.d("OfferToroNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OfferToroNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + urlString);
        NetworkBridge.logWebviewLoadURLRequest("com.offertoro.sdk", view, urlString);
        i_2.a("com.offertoro.sdk", view, urlString);
        view.loadUrl(urlString);
    }
}
