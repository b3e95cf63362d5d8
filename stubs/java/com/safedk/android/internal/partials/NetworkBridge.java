// Stand-in for the ad-monitoring runtime's shared network state: the tracked streams and request infos.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    public static final Map<HttpURLConnection, f_2> a = new ConcurrentHashMap<>();
    public static final Map<Integer, RequestInfo> b = new ConcurrentHashMap<>();

    public static void logWebviewLoadURLRequest(String sdk, WebView view, String url) {
        Logger.d("SafeDKNetwork", sdk + " WebView load " + url);
    }

    public static class RequestInfo {
        private final String sdk;
        private String url;

        public RequestInfo(String sdk, String url) {
            this.sdk = sdk;
            this.url = url;
        }

        public void a(String url) {
            this.url = url;
        }

        public String a() {
            return sdk;
        }

        public String b() {
            return url;
        }

        @Override
        public String toString() {
            return sdk + " " + url;
        }
    }
}
