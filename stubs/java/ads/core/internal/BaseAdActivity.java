// Stand-in for the ad SDK core's base ad screen: a RelativeLayout with an optional header and a WebView loading the ad's URL.
package ads.core.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.peldera.peldera_library.R;

import ads.core.impl.listener.AdListener;
import ads.core.internal.web.LoadingChromeClient;

public abstract class BaseAdActivity extends Activity {
    /** Name under which the page's scripts reach this activity's JavaScript methods. */
    public static final String JS_INTERFACE = "AdInterface";
    /** Registered by the host app; null when none is. */
    public static AdListener listener;

    public BaseAd ad;
    public WebView webView;
    public ProgressBar progressBar;
    public boolean pageLoaded;
    public View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validate();
        if (isFinishing()) {
            return;
        }
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        onLayoutCreated(layout, savedInstanceState);
        loadUrl();
    }

    public abstract void validate();

    @NonNull
    public abstract BaseAd getAd();

    public abstract WebViewClient createWebViewClient();

    public WebChromeClient createWebChromeClient() {
        return new LoadingChromeClient() {
            @Override
            public void onLoadingFinished() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
    }

    public AdListener getListener() {
        return listener;
    }

    public void onLayoutCreated(RelativeLayout layout, Bundle savedInstanceState) {
        configureLayout(layout);
    }

    /** Adds the web view (below the header, if there is one) and a centred progress bar. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void configureLayout(RelativeLayout layout) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.addJavascriptInterface(this, JS_INTERFACE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (header != null) {
            params.addRule(RelativeLayout.BELOW, header.getId());
        }
        layout.addView(webView, params);

        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, barParams);
    }

    /** A bar along the top with a close control at its end; a tap on it calls onCloseRequested. */
    public void addHeader(RelativeLayout layout) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        RelativeLayout bar = new RelativeLayout(this);
        bar.setId(View.generateViewId());
        bar.setBackgroundColor(Color.DKGRAY);
        ImageView close = new ImageView(this);
        close.setImageResource(R.drawable.close);
        close.setContentDescription("Close");
        close.setOnClickListener(v -> onCloseRequested());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(height, height);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(close, closeParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(bar, params);
        header = bar;
    }

    public void onCloseRequested() {
        closeAd();
    }

    public void loadUrl() {
        AdLog.debug("loadUrl: " + getAd().url);
        webView.loadUrl(getAd().url);
    }

    public void openUrl(String url) {
        AdLog.debug("openUrl: " + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            AdLog.error("No app opens " + url);
        }
    }

    public void trackClick(String id) {
        AdLog.log("AdTracking", "click " + id + " placement=" + getAd().placementId);
        onAdClicked(id);
    }

    public void onAdClicked(String id) {
        AdLog.debug("onAdClicked: " + id);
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
    public void doAction(String url, String clickType) {
        AdLog.debug("doAction: " + clickType + " " + url);
        openUrl(url);
    }

    @JavascriptInterface
    public void replay() {
        runOnUiThread(this::loadUrl);
    }

    @JavascriptInterface
    public void reportClick() {
        onAdClicked(null);
    }

    @JavascriptInterface
    public void reportFinished() {
        AdLog.log("AdTracking", "finished placement=" + getAd().placementId);
    }

    @JavascriptInterface
    public void skipAd() {
        closeAd();
    }
}
