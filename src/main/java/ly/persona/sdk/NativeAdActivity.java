/*
 * Shows a native ad's tracking URL in a WebView inside the shared ad activity, and ends as soon as
 * the page heads to an external address. onCreate reads the tracking URL, app id and placement id
 * from the intent before the base setup runs, then records a click when an app id is present. The
 * ad is built lazily from the placement id by validate or getAd, whichever runs first. validate
 * closes the screen with an error if that ad is not ready. Page loads, resource loads and touches
 * are also reported to CreativeInfoManager and DetectTouchUtils.
 */
package ly.persona.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.PersonalyNetworkBridge;

import common.util.android.internal.helpers.AdUtils;

import ads.core.internal.AdLog;
import ads.core.internal.BaseAd;
import ads.core.internal.BaseAdActivity;
import ads.core.internal.NativeAd;
import ads.core.internal.model.AdError;

public class NativeAdActivity extends BaseAdActivity {
    /**
     * These are set only from intent extras in onCreate, and each is null when its extra is
     * missing.
     */
    public String trackingUrl;
    public String appId;
    public String placementId;

    @Override
    public void validate() {
        if (ad == null) {
            // Built from placementId only when no ad is held yet, so an ad set earlier is kept.
            ad = NativeAd.forPlacement(placementId);
        }
        // Only an ad that is not ready closes the activity, as in OfferWallActivity.validate
        if (((NativeAd) ad).isReady()) {
            return;
        }

        if (getListener() != null) {
            // The listener is optional; without it the error is still logged and the activity
            // still finishes.
            getListener().onError(new AdError(1, "Use load() first before show()"));
        }
        AdLog.error("Use load() first before show()");
        finish();
    }

    @Override
    public void loadUrl() {
        PersonalyNetworkBridge.webviewLoadUrl(webView, trackingUrl);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.debug("RedirectUrl: " + url);
                // Every external URL ends the activity and is consumed, but it is opened only when
                // no app id was given and the activity is not already finishing. For example,
                // appId "123" only logs before finish, while an empty appId on a live activity
                // opens the URL and then finishes.
                if (AdUtils.isExternalUrl(url)) {
                    if (!TextUtils.isEmpty(appId)) {
                        AdLog.debug("Redirecting finished");
                    } else if (AdUtils.isActivityFinishing(NativeAdActivity.this)) {
                        AdLog.debug("Activity is Finishing, Redirecting finished");
                    } else {
                        openUrl(url);
                    }
                    finish();
                    return true;
                }
                // Other URLs keep the default handling; external ones are consumed above.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("ly.persona.sdk", view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CreativeInfoManager.onWebViewPageFinished("ly.persona.sdk", view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // The base client's default response is passed through CreativeInfoManager, and
                // whatever it returns is the response the WebView uses.
                return CreativeInfoManager.onWebViewResponseWithHeaders("ly.persona.sdk", view, request, super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The older string-URL form of the same hook is handled the same way.
                return CreativeInfoManager.onWebViewResponse("ly.persona.sdk", url, super.shouldInterceptRequest(view, url));
            }
        };
    }

    /**
     * Each annotated method here only forwards to BaseAdActivity. The annotation is what lets page
     * script call it through a JavaScript interface on API 17 and later.
     */
    @Deprecated
    @JavascriptInterface
    @Override
    public void click() {
        super.click();
    }

    @JavascriptInterface
    @Override
    public void closeAd() {
        super.closeAd();
    }

    @Deprecated
    @JavascriptInterface
    @Override
    public void doAction(String url, String clickType) {
        super.doAction(url, clickType);
    }

    @NonNull
    @Override
    public BaseAd getAd() {
        // Uses the same lazy creation as validate, so whichever runs first builds the ad and the
        // other reuses it.
        if (ad == null) {
            ad = NativeAd.forPlacement(placementId);
        }
        return ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        trackingUrl = intent.getStringExtra("trackingUrl");
        appId = intent.getStringExtra("appId");
        placementId = intent.getStringExtra("placementId");
        // The extras are stored before super.onCreate, so base setup run from there already sees
        // them. The click is reported only after that setup.
        super.onCreate(savedInstanceState);
        reportClick();
    }

    @JavascriptInterface
    @Override
    public void replay() {
        super.replay();
    }

    @Override
    public void reportClick() {
        // An app id is the only trigger for click tracking; with none, opening the activity
        // records no click here.
        if (!TextUtils.isEmpty(appId)) {
            trackClick(appId);
        }
    }

    @JavascriptInterface
    @Override
    public void reportFinished() {
        super.reportFinished();
    }

    @JavascriptInterface
    @Override
    public void skipAd() {
        super.skipAd();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch is reported first and then dispatched normally, and the normal dispatch
        // result is returned.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
