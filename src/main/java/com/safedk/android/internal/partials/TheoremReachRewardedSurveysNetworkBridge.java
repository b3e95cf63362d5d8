/*
 * Performs URLConnection, HttpURLConnection and WebView.loadUrl calls for the
 * theoremreach.com.theoremreach tag, giving CreativeInfoManager the URL, headers and stream of
 * each. An HTTP input stream that comes back as f_2 is stored in NetworkBridge.a under its
 * connection. It is removed again, with a() called on it, when the connection is disconnected
 * through this bridge.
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

public class TheoremReachRewardedSurveysNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection uc) throws IOException {
        Logger.d("TheoremReachRewardedSurveysNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TheoremReachRewardedSurveysNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + urlString);
        // Headers are taken before the stream, and an IOException from getInputStream propagates
        // before anything is passed on.
        Map<String, List<String>> headers = uc.getHeaderFields();
        InputStream stream = CreativeInfoManager.a("theoremreach.com.theoremreach", urlString, uc.getInputStream(), headers);
        // Plain URLConnections and streams of other types are returned untracked. Only the HTTP
        // plus f_2 case is put in the map and linked to its connection with sis.a(conn).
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
        Logger.d("TheoremReachRewardedSurveysNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TheoremReachRewardedSurveysNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The output stream is returned as CreativeInfoManager.a gives it back, so the caller's
        // writes go through that returned object.
        OutputStream stream = uc.getOutputStream();
        String urlString = uc.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + urlString);
        return CreativeInfoManager.a("theoremreach.com.theoremreach", urlString, stream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection conn) throws IOException {
        Logger.d("TheoremReachRewardedSurveysNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TheoremReachRewardedSurveysNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int code = conn.getResponseCode();
        // A 2xx code, for example 201, causes the input stream and headers to be handed over; any
        // other code skips this. The code is returned unchanged.
        if (code >= 200 && code < 300) {
            String urlString = conn.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + urlString);
            CreativeInfoManager.a("theoremreach.com.theoremreach", urlString, conn.getInputStream(), conn.getHeaderFields());
        }
        return code;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        f_2 sis;
        Logger.d("TheoremReachRewardedSurveysNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TheoremReachRewardedSurveysNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Errors during the lookup or in sis.a() are dropped so conn.disconnect() is always
        // reached.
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
        Logger.d("TheoremReachRewardedSurveysNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TheoremReachRewardedSurveysNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + urlString);
        // The URL is logged and passed to i_2.a before loadUrl runs.
        NetworkBridge.logWebviewLoadURLRequest("theoremreach.com.theoremreach", view, urlString);
        i_2.a("theoremreach.com.theoremreach", view, urlString);
        view.loadUrl(urlString);
    }
}
