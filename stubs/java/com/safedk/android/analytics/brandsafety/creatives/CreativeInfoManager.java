// Stand-in for the ad-monitoring runtime's creative tracking: logs each call and hands back what it is given.
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;

public class CreativeInfoManager {
    private static final String TAG = "SafeDKCreatives";

    public static FileOutputStream a(String sdk, String path, FileOutputStream stream) {
        Logger.d(TAG, sdk + " writes " + path);
        return stream;
    }

    public static void a(String sdk, FileInputStream stream, String path) {
        Logger.d(TAG, sdk + " reads " + path);
    }

    public static InputStream a(String sdk, String url, InputStream stream, Map<String, List<String>> headers) {
        Logger.d(TAG, sdk + " response " + url + " headers " + headers);
        return new f_2(stream);
    }

    public static OutputStream a(String sdk, String url, OutputStream stream) {
        Logger.d(TAG, sdk + " request body " + url);
        return stream;
    }

    public static void a(String baseUrl, String data, String source, String sdk) {
        Logger.d(TAG, sdk + " loads data at " + baseUrl + " into " + source);
    }

    public static BufferedSource a(String sdk, String url, BufferedSource source, int bodyId) {
        Logger.d(TAG, sdk + " body " + bodyId + " of " + url);
        return source;
    }

    public static void onResourceLoaded(String sdk, WebView view, String url) {
        Logger.d(TAG, sdk + " resource " + url);
    }

    public static void onWebViewPageFinished(String sdk, WebView view, String url) {
        Logger.d(TAG, sdk + " page finished " + url);
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdk, WebView view, WebResourceRequest request, WebResourceResponse response) {
        Logger.d(TAG, sdk + " web response " + request.getUrl());
        return response;
    }

    public static WebResourceResponse onWebViewResponse(String sdk, String url, WebResourceResponse response) {
        Logger.d(TAG, sdk + " web response " + url);
        return response;
    }

    public static void onVideoCompleted(String sdk, MediaPlayer player) {
        Logger.d(TAG, sdk + " video completed");
    }
}
