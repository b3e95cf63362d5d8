/*
 * Runs an offer wall page in the shared ad activity, with a header and a loading indicator over
 * the WebView. The ad is deserialized lazily from the "OfferWallAd" intent extra and cached in the
 * base ad field, and validate closes the screen with an error when that ad is not ready. loadUrl
 * shows the progress bar, and the chrome client hides it once loading ends. External links are
 * opened elsewhere while the wall stays open. Load errors reach the listener as code 3, and page,
 * resource and touch events are also reported to CreativeInfoManager and DetectTouchUtils.
 */
package ly.persona.sdk;

import android.os.Bundle;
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
import com.safedk.android.utils.Logger;

import common.util.android.internal.helpers.AdUtils;

import ads.core.internal.AdLog;
import ads.core.internal.BaseAd;
import ads.core.internal.BaseAdActivity;
import ads.core.internal.OfferWallAd;
import ads.core.internal.model.AdError;
import ads.core.internal.web.LoadingChromeClient;

public final class OfferWallActivity extends BaseAdActivity {
    @Override
    public void validate() {
        // Error code 1 goes to the listener when one is set. The log and finish happen whether or
        // not a listener exists.
        if (!getOfferWallAd().isReady()) {
            if (getListener() != null){
                getListener().onError(new AdError(1, "You need to setAppId() first"));
            }
            AdLog.error("You need to setAppId() first");
            finish();
        }
    }

    @Override
    public void loadUrl() {
        // The bar is shown before the base load starts so it covers the whole load; the chrome
        // client's onLoadingFinished hides it again, and a null bar is skipped in both places.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        super.loadUrl();
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (getListener() != null) {
                    getListener().onError(new AdError(3, "Error while loading"));
                }
            }

            // This helper runs the default WebViewClient page-finished handling. onPageFinished
            // calls it after reporting to CreativeInfoManager.
            public void handlePageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.debug("shouldOverrideUrlLoading: " + url);
                // Unlike the native ad screen, an external link is opened and consumed while the
                // wall stays open. Other links take the default handling and load in the WebView.
                if (AdUtils.isExternalUrl(url)) {
                    openUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("ly.persona.sdk", view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("Adkit|SafeDK: Execution> Lly/persona/sdk/OfferWallActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                CreativeInfoManager.onWebViewPageFinished("ly.persona.sdk", view, url);
                handlePageFinished(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // The default response is passed through CreativeInfoManager, and its return value
                // is what the WebView receives.
                return CreativeInfoManager.onWebViewResponseWithHeaders("ly.persona.sdk", view, request, super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return CreativeInfoManager.onWebViewResponse("ly.persona.sdk", url, super.shouldInterceptRequest(view, url));
            }
        };
    }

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

    @Override
    public WebChromeClient createWebChromeClient() {
        // Hides the progress bar when LoadingChromeClient signals the end of loading.
        return new LoadingChromeClient() {
            @Override
            public void onLoadingFinished() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to AdLog as message, source and line. Returning true
                // marks the message handled, so the WebView does not log it again.
                AdLog.log("chromium", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                return true;
            }
        };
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
        // Delegates to getOfferWallAd, so base-class code sees the same cached instance.
        return getOfferWallAd();
    }

    @NonNull
    public OfferWallAd getOfferWallAd() {
        // The ad is deserialized only once from the intent extra and then cached in ad. The cast
        // assumes that an ad set earlier is an OfferWallAd.
        if (ad == null) {
            ad = OfferWallAd.deserialize(getIntent().getStringExtra("OfferWallAd"));
        }
        return (OfferWallAd) ad;
    }

    @JavascriptInterface
    @Override
    public void replay() {
        super.replay();
    }


    @JavascriptInterface
    @Override
    public void reportClick() {
        super.reportClick();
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
    public void onLayoutCreated(RelativeLayout layout, Bundle savedInstanceState) {
        // The header is added before the base layout setup. Raising the progress bar afterwards
        // keeps it drawn over everything added here.
        addHeader(layout);
        configureLayout(layout);
        if (progressBar != null) {
            progressBar.bringToFront();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch is reported first, then dispatched normally with that result returned.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
