// Stand-in for the ad SDK core's base ad screen: a RelativeLayout with a WebView that the subclass fills.
package ads.core.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ads.core.impl.listener.AdListener;

public abstract class BaseAdActivity extends Activity {
    /** Name under which the page's scripts reach this activity's JavaScript methods. */
    public static final String JS_INTERFACE = "AdInterface";
    /** Registered by the host app; null when none is. */
    public static AdListener listener;

    public AdData ad;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateAd();
        if (isFinishing()) {
            return;
        }
        RelativeLayout container = new RelativeLayout(this);
        setContentView(container);
        onCreateLayout(container, savedInstanceState);
        loadContent();
    }

    public abstract void validateAd();

    public abstract void onCreateLayout(RelativeLayout container, Bundle savedInstanceState);

    public abstract void loadContent();

    public abstract WebViewClient createWebViewClient();

    public abstract WebChromeClient createWebChromeClient();

    @NonNull
    public abstract AdData getAdData();

    public AdListener getListener() {
        return listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void addWebView(RelativeLayout container) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.addJavascriptInterface(this, JS_INTERFACE);
        container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void addProgressBar(RelativeLayout container) {
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBar, params);
    }

    public void openUrl(String url) {
        SdkLog.debug("openUrl: " + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            SdkLog.error("No app opens " + url);
        }
    }

    public void processTrackingUrl(String trackingUrl) {
        SdkLog.debug("processTrackingUrl: " + trackingUrl);
        openUrl(trackingUrl);
    }

    @JavascriptInterface
    public void click() {
        reportClick();
    }

    @JavascriptInterface
    public void closeAd() {
        runOnUiThread(this::finish);
    }

    @JavascriptInterface
    public void doAction(String action, String payload) {
        SdkLog.debug("doAction: " + action + " " + payload);
    }

    @JavascriptInterface
    public void replay() {
        runOnUiThread(this::loadContent);
    }

    @JavascriptInterface
    public void reportClick() {
        getAdData().trackClick(getAdData().campaignId, null);
    }

    @JavascriptInterface
    public void reportFinished() {
        SdkLog.info("AdTracking", "finished placement=" + getAdData().placementId);
    }

    @JavascriptInterface
    public void skipAd() {
        closeAd();
    }
}
