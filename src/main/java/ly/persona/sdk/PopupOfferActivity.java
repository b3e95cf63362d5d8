/*
 * Shows a popup offer as a see-through WebView over the calling screen, using the ad deserialized
 * lazily from the "PopupOfferAd" intent extra. The impression is sent when the layout is created.
 * Every click path, whether click(), click(String) or reportClick, ends in sending the ad's click
 * and calling onAdClicked. validate closes the popup with error code 1 when the ad is not ready,
 * and a close request finishes it directly. A page that finishes on an external address is handed
 * to openUrl, and page, resource and touch events are also reported to CreativeInfoManager and
 * DetectTouchUtils.
 */
package ly.persona.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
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
import ads.core.internal.PopupOfferAd;
import ads.core.internal.model.AdError;

public final class PopupOfferActivity extends BaseAdActivity {
    @Override
    public void validate() {
        // Only an ad that is not ready closes the activity, as in OfferWallActivity.validate
        if (getPopupOfferAd().isReady()) {
            return;
        }
        if (getListener() != null) {
            // Reported as code 1 when a listener is set; the log and finish happen regardless.
            getListener().onError(new AdError(1, "placementId should not be empty."));
        }
        AdLog.error("placementId should not be empty.");
        finish();
    }

    @Override
    public void configureLayout(RelativeLayout layout) {
        // The base setup runs first, and the backgrounds are cleared on top of what it configured.
        super.configureLayout(layout);
        // Clearing all three layers leaves no opaque background in any of them.
        webView.setBackgroundColor(Color.TRANSPARENT);
        layout.setBackgroundColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load failures reach the listener as code 3, and the popup stays open.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (getListener() != null) {
                    getListener().onError(new AdError(3, "Error while loading"));
                }
            }

            // Runs the default page-finished handling; onPageFinished calls it after reporting to
            // CreativeInfoManager.
            public void handlePageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageLoaded becomes true on the first finished page, but only while a listener is
                // attached; without one it keeps its previous value.
                if (getListener() != null && !pageLoaded) {
                    pageLoaded = true;
                }
                // When a page finishes loading on an external address, for example after an
                // in-page redirect, that address is passed to openUrl. The popup itself is not
                // closed here.
                if (AdUtils.isExternalUrl(url)) {
                    openUrl(url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("ly.persona.sdk", view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("Adkit|SafeDK: Execution> Lly/persona/sdk/PopupOfferActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                CreativeInfoManager.onWebViewPageFinished("ly.persona.sdk", view, url);
                handlePageFinished(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                return CreativeInfoManager.onWebViewResponseWithHeaders("ly.persona.sdk", view, request, super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return CreativeInfoManager.onWebViewResponse("ly.persona.sdk", url, super.shouldInterceptRequest(view, url));
            }
        };
    }

    @JavascriptInterface
    public void click(String ignored) {
        click();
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
        return getPopupOfferAd();
    }

    @Override
    public void onCloseRequested() {
        // A close request only finishes the activity; no listener call or error is made here.
        finish();
    }

    @NonNull
    public PopupOfferAd getPopupOfferAd() {
        if (ad == null) {
            // The ad is deserialized only once from the intent extra and then cached in ad. The
            // cast assumes that an ad set earlier is a PopupOfferAd.
            ad = PopupOfferAd.deserialize(getIntent().getStringExtra("PopupOfferAd"));
        }
        return (PopupOfferAd) ad;
    }

    @JavascriptInterface
    @Override
    public void replay() {
        super.replay();
    }


    @JavascriptInterface
    @Override
    public void reportClick() {
        // Routed to this class's click rather than the base reportClick, so a report from the page
        // counts as a click.
        click();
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

    @JavascriptInterface
    @Override
    public void click() {
        // Sends the click with both arguments null, then calls onAdClicked with null. Each call
        // sends again, because nothing here stops repeats.
        getPopupOfferAd().sendClick(null, null);
        onAdClicked(null);
    }

    @Override
    public void onLayoutCreated(RelativeLayout layout, Bundle savedInstanceState) {
        // No header is added here, unlike the offer wall. The progress bar is raised above the
        // configured views, and the impression is sent each time the layout is created.
        configureLayout(layout);
        if (progressBar != null) {
            progressBar.bringToFront();
        }
        getPopupOfferAd().sendImpression(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch is reported before normal dispatch, and the dispatch result is returned
        // unchanged.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
