/*
 * Shows an app wall ad in a web view. The ad is parsed lazily from the launching intent, and
 * validateAd closes the activity with an error if the ad is not loaded. onCreateLayout adds the
 * web view and the spinner and tracks the show. loadContent then loads the ad's HTML, or finishes
 * when there is none. Script in the page calls the bridge methods, which forward to the base
 * activity. The web view client sends intercepted links to openUrl and reports load failures to
 * the listener, and the chrome client hides the spinner once loading ends.
 */
package ly.persona.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.PersonalyNetworkBridge;
import com.safedk.android.utils.Logger;

import support.tools.common.util.misc.Utils;

import ads.core.impl.AppWallAd;
import ads.core.impl.BaseAdActivity;
import ads.core.impl.ClickInfo;
import ads.core.impl.error.AdError;
import ads.core.impl.SdkLog;
import ads.core.impl.WebViewHelper;
import ads.core.impl.AdData;

import org.json.JSONObject;

public class AppWallActivity extends BaseAdActivity {
    @Override
    @JavascriptInterface
    @Deprecated
    public void click() {
        super.click();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String payload) {
        super.doAction(action, payload);
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @JavascriptInterface
    @Override
    public void reportClick() {
        super.reportClick();
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        super.reportFinished();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }

    /**
     * Expects a JSON object with campaignId and trackingUrl. For example, a payload carrying only
     * campaignId gets an empty trackingUrl from optString and returns without tracking anything.
     */
    @JavascriptInterface
    public void reportClick(String payload) {
        ClickInfo eventData = null;
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject data = new JSONObject(payload);
                eventData = new ClickInfo();
                eventData.campaignId = data.optString("campaignId");
                eventData.trackingUrl = data.optString("trackingUrl");

            } catch (Throwable e) {
                // Malformed JSON is swallowed here, and the null result takes the silent return
                // below.
                e.printStackTrace();
                eventData = null;
            }
        }
        // Проверяем заполнение
        if (eventData == null || TextUtils.isEmpty(eventData.campaignId) || TextUtils.isEmpty(eventData.trackingUrl)) {
            return;
        }

        // The click is recorded for the campaign first, and only then is the tracking URL handed
        // to the base activity.
        getAd().trackClick(eventData.campaignId, null);

        processTrackingUrl(eventData.trackingUrl);
    }

    @Override
    public void validateAd() {
        // A loaded ad passes through untouched; otherwise the listener gets error code 1 and the
        // activity closes.
        if (!getAd().isLoaded()) {
            if (getListener() != null) {
                getListener().onError(new AdError(1, "Use load() first before show()"));
            }

            SdkLog.error("Use load() first before show()");
            finish();
        }
    }

    @Override
    public void onCreateLayout(RelativeLayout container, Bundle savedInstanceState) {
        // Добавляем вебвью
        addWebView(container);

        // Добавляем круг загрузки
        addProgressBar(container);

        // The spinner is added after the web view, so it is raised to stay drawn above it.
        if (progressBar != null) {
            progressBar.bringToFront();
        }

        // The show is tracked as soon as the layout exists, before any content has loaded.
        getAd().trackShow(null);
    }

    @Override
    public void loadContent() {
        // The spinner stays visible until the chrome client's onLoaded hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (webView != null) {
            // The AppWallAd's markup is shown; an ad without markup closes the activity
            String html = getAd().getHtml();
            if (TextUtils.isEmpty(html)) {
                finish();
            } else {
                // The markup is loaded as inline data with an HTML mime type and UTF-8 encoding.
                PersonalyNetworkBridge.webviewLoadData(webView, html, "text/html", "UTF-8");
            }
        }
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WallWebViewClient();
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebViewHelper.ProgressChromeClient() {
            @Override
            public void onLoaded() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Formats as "message at source:line", for example "x is undefined at wall.js:12".
                // Returning true marks the message as handled.
                String message = consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber();
                SdkLog.log("chromium", message);
                return true;
            }
        };
    }

    @NonNull
    @Override
    public AdData getAdData() {
        return getAd();
    }

    /**
     * Parsed once from the intent's "AppWallAd" string extra and cached in the inherited ad field.
     * Later calls, including getAdData, reuse that object cast to AppWallAd.
     */
    @NonNull
    public AppWallAd getAd() {
        if (ad == null) {
            ad = AppWallAd.parse(getIntent().getStringExtra("AppWallAd"));
        }
        return (AppWallAd) ad;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Each touch is reported under the package id before normal dispatch, whose result is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", me);
        return super.dispatchTouchEvent(me);
    }

    private class WallWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkLog.debug("shouldOverrideUrlLoading: " + url);
            // Returning true stops the web view from navigating to intercepted URLs itself. All
            // other URLs get the default handling.
            if (Utils.isInterceptedUrl(url)) {
                openUrl(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every load error reaches the listener as code 3, but the activity stays open.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (getListener() != null) {
                getListener().onError(new AdError(3, "Error while loading"));
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            CreativeInfoManager.onResourceLoaded("ly.persona.sdk", view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("AdNet|SafeDK: Execution> Lly/persona/sdk/AppWallActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            CreativeInfoManager.onWebViewPageFinished("ly.persona.sdk", view, url);
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The default response is passed to creative tracking, and whatever it returns is what
            // the web view uses.
            WebResourceResponse response = super.shouldInterceptRequest(view, request);

            // Pass the response through SafeDK's creative tracking
            response = CreativeInfoManager.onWebViewResponseWithHeaders("ly.persona.sdk", view, request, response);

            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This is the older String-based overload, routed through the same tracking, for
            // platform versions that call it instead.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);

            // Pass the response through SafeDK's creative tracking
            response = CreativeInfoManager.onWebViewResponse("ly.persona.sdk", url, response);

            return response;
        }
    }
}
