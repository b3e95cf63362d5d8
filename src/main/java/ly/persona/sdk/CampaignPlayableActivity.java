/*
 * Shows a playable HTML campaign ad in a WebView, with a close button guarded by a countdown ring.
 * buildLayout adds the web view, works out a density-based button size, builds the hidden close
 * button and applies the requested orientation. startCountdown then records the impression and
 * runs a 5 s timer, or 30 s for rewarded ads, whose end reveals the close button. The campaign is
 * parsed from the intent on first use and cached, and the other methods read it through
 * getCampaign. Pause and resume freeze and restart the timer by its stop time, and page script
 * reports clicks and completion through the JavaScript interface methods, which end the countdown
 * early.
 */
package ly.persona.sdk;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.peldera.peldera_library.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

import common.kit.app.internal.util.AdUtils;

import adsdk.core.internal.Ad;
import adsdk.core.internal.BaseAdActivity;
import adsdk.core.internal.CampaignAd;
import adsdk.core.internal.CampaignData;
import adsdk.core.internal.SdkLogger;
import adsdk.core.internal.error.AdError;
import adsdk.core.internal.timer.AdCountdownTimer;
import adsdk.core.internal.widget.CircularProgressBar;

import java.util.concurrent.TimeUnit;

public class CampaignPlayableActivity extends BaseAdActivity {

    /**
     * Created in addCloseButton and kept hidden and disabled until the timer's onFinish shows it.
     */
    @VisibleForTesting
    public ImageView closeButton;

    /**
     * Its onFinish hides the ring and digits and shows the close button; finishCountdown calls
     * onFinish directly to end the countdown early.
     */
    public AdCountdownTimer countdownTimer;
    public TextView countdownText;
    public CircularProgressBar progressBar;
    /**
     * Screen density, doubled on screens whose diagonal exceeds 6 inches; computeButtonSize sets
     * it and addCloseButton reads it for the ring thickness.
     */
    public float density;
    /**
     * Side of the square close ring, and in the video subclass of the sound toggle, in pixels: 27
     * times density.
     */
    public int buttonWidth;
    public int buttonHeight;
    public View.OnClickListener closeClickListener;

    public CampaignPlayableActivity() {
        // Clicks go through onCloseClicked so a subclass can change what close does;
        // CampaignVideoActivity turns it into a skip.
        this.closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CampaignPlayableActivity.this.onCloseClicked();
            }
        };
        this.countdownTimer = new AdCountdownTimer() {
            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                setCloseButtonVisible(true);
                countdownText.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Ends a running countdown early. On the UI thread it clears pending code-1 messages from the
     * timer's handler, marks the timer cancelled and runs onFinish itself, so the close button
     * appears at once. It does nothing when the campaign disables the timer.
     */
    private void finishCountdown() {
        final CampaignAd ad = this.getCampaign();
        if (!ad.isTimerDisabled()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdCountdownTimer timer = CampaignPlayableActivity.this.countdownTimer;
                    timer.handler.removeMessages(1);
                    timer.cancelled = true;
                    CampaignPlayableActivity.this.countdownTimer.onFinish();
                }
            });
        }

    }

    /**
     * Width and height divided by density*160 give an approximate size in inches. Example: density
     * 3.0 on 1080×1920 gives 2.25 by 4.0, a diagonal of 4.59, so the button is 81 px. Density 1.0
     * on 1280×800 gives 8 by 5, a diagonal of 9.43, so density doubles to 2 and the button is 54
     * px.
     */
    public void computeButtonSize() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        double dpi = metrics.density * DisplayMetrics.DENSITY_DEFAULT;
        double distance = Math.sqrt(Math.pow(metrics.widthPixels / dpi, 2.0D) + Math.pow(metrics.heightPixels / dpi, 2.0D));
        this.density = metrics.density;
        if (distance > 6.0D) {
            this.density *= 2.0F;
        }

        this.buttonWidth = (int) (this.density * 27.0F);
        this.buttonHeight = (int) (this.density * 27.0F);
    }

    /**
     * Close hook for the button; here it simply closes the ad.
     */
    public void onCloseClicked() {
        this.closeAd();
    }

    /**
     * Parses the "CampaignAd" intent extra on first use and caches it in campaign. Later calls
     * reuse that instance.
     */
    @NonNull
    public CampaignAd getCampaign() {
        if (campaign == null) {
            String campaignString = this.getIntent().getStringExtra("CampaignAd");
            campaign = CampaignAd.parse(campaignString);
        }

        return (CampaignAd) campaign;
    }

    /**
     * Records the impression even when the timer is disabled; then, unless the timer is disabled,
     * resets and restarts the countdown.
     */
    public void startCountdown() {
        CampaignAd ad = this.getCampaign();
        ad.trackImpression(ad.getId());
        if (!ad.isTimerDisabled()) {
            // Cancels any earlier run first. When called on the UI thread, the cancelled run's
            // onFinish executes at once and shows the close button, so the visibility changes
            // below must come after this call.
            this.finishCountdown();
            this.closeButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.countdownText.setVisibility(View.VISIBLE);
            // Example: a rewarded ad gets max progress 30, a full ring and a 30 000 ms duration;
            // any other ad gets 5 and 5 000 ms.
            int seconds = 5;
            if (ad.isRewarded()) {
                seconds = 30;
            }

            this.progressBar.setMaxProgress(seconds);
            this.progressBar.setProgress(this.progressBar.getMaxProgress());
            long duration = TimeUnit.SECONDS.toMillis(seconds);
            this.countdownTimer.durationMillis = duration;
            this.countdownTimer.start();
        }
    }

    /**
     * Returns false when the ad isn't loaded or its info has a null or empty click URL. The web
     * client and reportClick use it to choose between the click URL and following page redirects.
     */
    public final boolean hasClickUrl() {
        CampaignAd ad = this.getCampaign();
        String clickUrl = null;
        if (ad.isLoaded()) {
            clickUrl = ad.data.getInfo().clickUrl;
        }

        return !TextUtils.isEmpty(clickUrl);
    }

    /**
     * Back closes a non-rewarded ad at any time, but closes a rewarded ad only once the close
     * button is showing; otherwise the press is ignored.
     */
    @Override
    public void onBackPressed() {
        CampaignAd ad = this.getCampaign();
        if (!ad.isRewarded()) {
            this.finish();
        } else if (this.closeButton.getVisibility() == View.VISIBLE && ad.isRewarded()) {
            this.finish();
        }

    }

    @Override
    public void onDestroy() {
        // When the campaign data's cache holds entries, the entry for the ad now shown is removed
        // by its key and current is cleared.
        super.onDestroy();
        CampaignAd ad = this.getCampaign();
        if (ad != null) {
            CampaignData data = ad.data;
            if (AdUtils.isNotEmpty(data.cache)) {
                data.cache.remove(data.current.getKey());
                data.current = null;
            }
        }

    }

    @Override
    public void onPause() {
        // Freezes the timer. The remaining time is the scheduled stop time minus now, on the
        // elapsed-realtime clock, which keeps counting during sleep.
        super.onPause();
        CampaignAd ad = this.getCampaign();
        if (!ad.isTimerDisabled()) {
            this.countdownTimer.remainingMillis = this.countdownTimer.stopTimeMillis - SystemClock.elapsedRealtime();
            this.countdownTimer.paused = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        CampaignAd ad = this.getCampaign();
        if (!ad.isTimerDisabled()) {
            AdCountdownTimer timer = this.countdownTimer;
            if (timer.paused) {
                // Example: a stop time of 100 000 paused at 92 000 leaves 8 000 ms; resumed at 150
                // 000, the new stop time is 158 000.
                timer.stopTimeMillis = SystemClock.elapsedRealtime() + timer.remainingMillis;
                timer.paused = false;
                Handler handler = timer.handler;
                // Sends the timer's handler a code-1 message, the code finishCountdown clears,
                // once the stop time has been moved.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }

    }

    @VisibleForTesting
    public void setCloseButtonVisible(boolean visible) {
        // Keeps the enabled state in step with visibility, so the button is only clickable while
        // it is shown.
        this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.closeButton.setEnabled(visible);
    }

    /**
     * Builds a wrapper pinned top-right, with 15 px margins. Inside it, the close icon, the
     * countdown digits and the progress ring are stacked centred.
     * computeButtonSize must run first, because the ring size and thickness read its fields.
     */
    public void addCloseButton(RelativeLayout shell) {
        RelativeLayout closeButtonParent = new RelativeLayout(this.getApplicationContext());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.setMargins(0, 15, 15, 0);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.closeButton = new ImageView(this.getApplicationContext());
        this.closeButton.setImageResource(R.drawable.close);
        // The same drawable serves as both image and background.
        this.closeButton.setBackgroundResource(R.drawable.close);
        this.closeButton.setOnClickListener(this.closeClickListener);
        this.closeButton.setVisibility(View.VISIBLE);
        closeButtonParent.addView(this.closeButton, centerParams);
        this.countdownText = new TextView(this.getApplicationContext());
        this.countdownText.setBackgroundColor(Color.TRANSPARENT);
        this.countdownText.setTextColor(Color.WHITE);
        this.countdownText.setShadowLayer(1.5F, -1.0F, 1.0F, Color.LTGRAY);
        // The digits start at 5; in the video subclass updateCountdown replaces them as playback
        // advances.
        this.countdownText.setText(String.valueOf(5));
        this.countdownText.setVisibility(View.GONE);
        closeButtonParent.addView(this.countdownText, centerParams);
        this.progressBar = new CircularProgressBar(this.getApplicationContext());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so the ring draws over the icon and the digits.
        closeButtonParent.addView(this.progressBar, progressParams);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setColor(Color.WHITE);
        // Example: density 3.0 gives 5 px; density 0.5 gives 0, which is raised to the 1 px floor.
        int thickness = (int) (this.density * 1.7D);
        thickness = thickness < 1 ? 1 : thickness;
        this.progressBar.setThickness(thickness);
        shell.addView(closeButtonParent, closeParams);
    }

    @Override
    public void buildLayout(RelativeLayout viewGroup, Bundle savedInstanceState) {
        this.addWebView(viewGroup);
        // The loading bar, if there is one, is raised above the web view just added.
        if (this.loadingBar != null) {
            this.loadingBar.bringToFront();
        }

        this.computeButtonSize();
        this.addCloseButton(viewGroup);
        // The button starts hidden until the timer's onFinish shows it.
        this.setCloseButtonVisible(false);
        String ort = this.getIntent().getStringExtra("ort");
        if (ort != null) {
            switch (ort) {
                case "all":
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case "portrait":
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                // An unrecognised "ort" falls back to the caller's "currentOrt" extra, defaulting
                // to the sensor. A missing "ort" leaves orientation untouched.
                default:
                    this.setRequestedOrientation(this.getIntent().getIntExtra("currentOrt", ActivityInfo.SCREEN_ORIENTATION_SENSOR));
            }
        }

        // Runs last, since it needs the close button, digits and ring created above.
        this.startCountdown();
    }

    @Override
    public void verifyLoaded() {
        // An unloaded campaign is reported as error 1 to the listener, if one is set, then logged,
        // and the activity finishes.
        if (!this.getCampaign().isLoaded()) {
            if (this.getAdListener() != null) {
                this.getAdListener().onError(new AdError(1, "Use load() first before show()"));
            }

            SdkLogger.error("Use load() first before show()");
            this.finish();
        }

    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLogger.debug("RedirectUrl: " + url);
                // Redirect URLs are always consumed. When a click URL is present they are only
                // logged, since reportClick opens that URL; without one, handleRedirect follows
                // them unless the activity is already finishing.
                if (AdUtils.isRedirectUrl(url)) {
                    if (CampaignPlayableActivity.this.hasClickUrl()) {
                        SdkLogger.debug("Redirecting finished");
                    } else {
                        if (AdUtils.isFinishing(CampaignPlayableActivity.this)) {
                            SdkLogger.debug("Activity is Finishing, Redirecting finished");
                            return true;
                        }

                        CampaignPlayableActivity.this.handleRedirect(url);
                    }

                    return true;
                } else {
                    // Other URLs get WebViewClient's default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {
                // Forwarded to CreativeInfoManager after the default handling, as onPageFinished
                // also does.
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("ly.persona.sdk", view, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                CreativeInfoManager.onWebViewPageFinished("ly.persona.sdk", view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // Here we keep track of resources loaded inside the webview with their response headers.
                return CreativeInfoManager.onWebViewResponseWithHeaders("ly.persona.sdk", view, request, super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // Here we keep track of resources loaded inside the webview.
                return CreativeInfoManager.onWebViewResponse("ly.persona.sdk", url, super.shouldInterceptRequest(view, url));
            }

        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to DetectTouchUtils before normal dispatch, whose result is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void click() {
        super.click();
    }

    /**
     * Same delegation, exposed to page script.
     */
    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    /**
     * Same delegation, exposed to page script.
     */
    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String text) {
        super.doAction(action, text);
    }

    @Override
    @NonNull
    public Ad getAd() {
        return this.getCampaign();
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    public void tearDown() {
        // Views are detached before the base teardown, and the countdown is cancelled after it.
        this.container.removeAllViews();

        super.tearDown();
        this.finishCountdown();
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        // The click is tracked with no extra argument before the countdown ends and the click URL
        // opens.
        this.getCampaign().trackClick(null, this.getCampaign().getId());
        // A click reveals the close button that buildLayout added.
        this.finishCountdown();
        if (this.hasClickUrl()) {
            CampaignAd ad = this.getCampaign();
            // hasClickUrl has already checked isLoaded, so the null branch is not taken here.
            this.openClickUrl(ad.isLoaded() ? ad.data.getInfo().clickUrl : null);
        }

    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        // Tracks completion and ends the countdown, unless the timer is disabled, so the close
        // button appears as soon as the page reports it is done.
        this.getCampaign().trackCompletion(this.getCampaign().getId());
        this.finishCountdown();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }
}
