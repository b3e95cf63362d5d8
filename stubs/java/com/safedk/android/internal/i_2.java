// Stand-in for the ad-monitoring runtime's WebView load tracking: logs each load.
package com.safedk.android.internal;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class i_2 {
    public static void a(String sdk, WebView view, String url) {
        Logger.d("SafeDKWebView", sdk + " loads " + url);
    }
}
