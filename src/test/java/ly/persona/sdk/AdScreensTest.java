/*
 * Runs the ad screens under Robolectric with their JSON payloads passed as string extras. It then
 * checks what each screen loads into its WebView, what it logs, which external intents it starts
 * and when it finishes. Logging is checked through ShadowLog message text. Started intents are
 * checked through the shadow activity's queue, which getNextStartedActivity drains one at a time.
 */
package ly.persona.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peldera.peldera_library.R;

import java.util.ArrayList;
import java.util.List;

import ads.core.impl.error.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Extras come as alternating keys and values: extras[0] is a key, extras[1] its value, and so
     * on.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean logged(String text) {
        // This matches a substring of any message logged so far in the test, across all tags.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    private static boolean override(WebView view, String url) {
        // This calls the installed WebViewClient directly. True means the screen handled the URL
        // itself instead of letting the WebView load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void appWallShowsMarkupTracksShowAndClick() {
        AppWallActivity wall = start(AppWallActivity.class, "AppWallAd", "{\"campaignId\":\"c1\",\"html\":\"<p>wall</p>\"}");
        assertFalse(wall.isFinishing());
        // The html field is loaded as data, not as a URL.
        assertEquals("<p>wall</p>", shadowOf(wall.webView).getLastLoadData().data);
        assertTrue(logged("show placement="));
        // A click payload with both campaignId and trackingUrl is expected to be logged and opened
        // with ACTION_VIEW.
        wall.reportClick("{\"campaignId\":\"c9\",\"trackingUrl\":\"https://t.test/c\"}");
        assertTrue(logged("campaign=c9"));
        assertEquals(Intent.ACTION_VIEW + " https://t.test/c", opened(wall));
    }

    @Test
    public void appWallTellsListenerOfLoadError() {
        List<AdError> errors = new ArrayList<>();
        AppWallActivity wall = start(AppWallActivity.class, "AppWallAd", "{\"campaignId\":\"c1\",\"html\":\"<p>wall</p>\"}");
        // The listener is set after start so that only the injected error reaches it. It is
        // cleared in finally because it is static and would carry into later tests.
        AppWallActivity.listener = errors::add;
        try {
            // The WebView's error is expected to reach the listener as an AdError with code 3 and
            // a fixed message, not as the WebView's own code and text.
            shadowOf(wall.webView).getWebViewClient().onReceivedError(wall.webView, -2, "no host", "https://t.test/");
        } finally {
            AppWallActivity.listener = null;
        }
        assertEquals(3, errors.get(0).code);
        assertEquals("Error while loading", errors.get(0).message);
    }

    @Test
    public void appWallIgnoresBadPayloadsAndClosesWhenNotLoaded() {
        AppWallActivity wall = start(AppWallActivity.class, "AppWallAd", "{\"html\":\"<p>wall</p>\"}");
        // Empty payloads, payloads missing campaignId or trackingUrl, and non-JSON payloads must
        // each be dropped with no log and no intent.
        for (String payload : new String[] {"", "{\"campaignId\":\"c9\"}", "{\"trackingUrl\":\"https://t.test/c\"}", "no json"}) {
            wall.reportClick(payload);
        }
        assertFalse(logged("click "));
        assertNull(opened(wall));
        // A payload with no html makes the screen finish during start.
        assertTrue(start(AppWallActivity.class, "AppWallAd", "{\"campaignId\":\"c1\"}").isFinishing());
    }

    @Test
    public void offerWallLoadsUrlUnderHeaderAndOpensExternalUrls() {
        OfferWallActivity wall = start(OfferWallActivity.class, "OfferWallAd", "{\"appId\":\"a1\",\"url\":\"https://wall.test/\"}");
        assertEquals("https://wall.test/", shadowOf(wall.webView).getLastLoadedUrl());
        // The market: URL is taken over and sent out as ACTION_VIEW. The https link returns false
        // and stays inside the WebView.
        assertTrue(override(wall.webView, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=x", opened(wall));
        assertFalse(override(wall.webView, "https://wall.test/2"));
        assertNull(opened(wall));
        assertFalse(wall.isFinishing());
        ((ViewGroup) wall.header).getChildAt(0).performClick();
        // Clicking the header's first child is expected to close the wall. Idling runs any
        // main-thread work the click posted before the finish check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void offerWallWithoutAppIdCloses() {
        // Without appId the screen logs the setAppId message and finishes at start.
        assertTrue(start(OfferWallActivity.class, "OfferWallAd", "{\"url\":\"https://wall.test/\"}").isFinishing());
        assertTrue(logged("You need to setAppId() first"));
    }

    @Test
    public void popupOfferIsTransparentAndTracksImpressionAndClick() {
        PopupOfferActivity popup = start(PopupOfferActivity.class, "PopupOfferAd", "{\"placementId\":\"p1\",\"url\":\"https://pop.test/\"}");
        assertFalse(popup.isFinishing());
        // Transparency is checked on three layers, each expected to be color 0: the WebView
        // background, its parent's ColorDrawable and the window background.
        assertEquals(0, shadowOf(popup.webView).getBackgroundColor());
        assertEquals(0, ((ColorDrawable) ((View) popup.webView.getParent()).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) shadowOf(popup.getWindow()).getBackgroundDrawable()).getColor());
        // The impression is logged at start, and the click only after click() is called.
        assertTrue(logged("impression placement=p1"));
        assertFalse(logged("click placement=p1"));
        popup.click();
        assertTrue(logged("click placement=p1"));
    }

    @Test
    public void popupOfferWithoutPlacementCloses() {
        assertTrue(start(PopupOfferActivity.class, "PopupOfferAd", "{\"url\":\"https://pop.test/\"}").isFinishing());
        assertTrue(logged("placementId should not be empty."));
    }

    @Test
    public void nativeAdLoadsTrackingUrlAndReportsClick() {
        // With appId present, the click is logged at load and a web redirect stays inside. A
        // market URL finishes the screen without starting any intent.
        NativeAdActivity ad = start(NativeAdActivity.class, "trackingUrl", "https://t.test/n", "appId", "app1", "placementId", "n1");
        assertEquals("https://t.test/n", shadowOf(ad.webView).getLastLoadedUrl());
        assertTrue(logged("click app1 placement=n1"));
        override(ad.webView, "https://t.test/redirect");
        assertFalse(ad.isFinishing());
        override(ad.webView, "market://details?id=x");
        assertNull(opened(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void nativeAdWithoutAppIdOpensExternalUrl() {
        // Without appId no click is logged. The market URL opens with ACTION_VIEW before the
        // screen finishes.
        NativeAdActivity ad = start(NativeAdActivity.class, "trackingUrl", "https://t.test/n", "placementId", "n1");
        assertFalse(logged("click "));
        override(ad.webView, "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW + " market://details?id=x", opened(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void mediaViewTapsFlipMute() {
        MediaView view = new MediaView(RuntimeEnvironment.getApplication());
        assertNotNull(view.getImageView());
        MediaPlayer player = new MediaPlayer();
        // The prepared callback is fired by hand with a shadowed player, so volume changes can be
        // read back. Both the sound button and the video overlay are expected to flip mute, set
        // the volume to 0 or 1 and swap between the sound_off and sound_on icons.
        shadowOf(view.getVideoView()).getOnPreparedListener().onPrepared(player);
        view.soundButton.performClick();
        assertTrue(view.mediaState.muted);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.sound_off, shadowOf(view.soundButton.getDrawable()).getCreatedFromResId());
        view.videoClickView.performClick();
        assertFalse(view.mediaState.muted);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.sound_on, shadowOf(view.soundButton.getDrawable()).getCreatedFromResId());
    }
}
