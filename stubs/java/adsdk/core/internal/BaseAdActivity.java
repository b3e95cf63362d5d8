// Stand-in for the ad SDK core's base ad activity: a full-screen RelativeLayout with the ad's WebView and JS interface.
package adsdk.core.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import adsdk.core.internal.listener.AdListener;

public abstract class BaseAdActivity extends Activity {
    public Ad campaign;
    public WebView webView;
    public ProgressBar loadingBar;
    public RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyLoaded();
        if (isFinishing()) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new RelativeLayout(this);
        setContentView(container);
        buildLayout(container, savedInstanceState);
        loadContent();
    }

    public abstract void verifyLoaded();

    public abstract void buildLayout(RelativeLayout viewGroup, Bundle savedInstanceState);

    public abstract Ad getAd();

    public AdListener getAdListener() {
        return SdkCore.getInstance().adListener;
    }

    /** The WebView fills viewGroup; a spinner lies over it until the page has loaded. */
    public void addWebView(RelativeLayout viewGroup) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
        webView.addJavascriptInterface(this, "Android");
        viewGroup.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        loadingBar = new ProgressBar(this);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(-2, -2);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(loadingBar, center);
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    public void loadContent() {
        webView.loadDataWithBaseURL(null, getAd().getHtml(), "text/html", "UTF-8", null);
    }

    public void handleRedirect(String url) {
        openClickUrl(url);
    }

    public void openClickUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void closeActivity() {
        finish();
    }

    public void tearDown() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @JavascriptInterface
    @Deprecated
    public void click() {
        reportClick();
    }

    /** JavaScript calls arrive off the main thread. */
    @JavascriptInterface
    public void closeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tearDown();
                closeActivity();
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String text) {
        SdkLogger.debug("Action " + action + ": " + text);
    }

    @JavascriptInterface
    public void replay() {
    }

    @JavascriptInterface
    public void reportClick() {
    }

    @JavascriptInterface
    public void reportFinished() {
    }

    @JavascriptInterface
    public void skipAd() {
        closeAd();
    }
}
