/*
 * Robolectric tests for CampaignPlayableActivity, which shows a campaign's HTML in a WebView
 * behind a close-button countdown. Each test builds the activity from a CampaignAd JSON extra with
 * start(). It then moves the main looper's fake clock with idle() to reach timer thresholds, and
 * counts tracking lines under the AdSdk log tag with logged(). The cases are the five-second close
 * delay, the thirty-second delay for rewarded ads, script calls arriving off the main thread,
 * click and redirect handling, the ort orientation extra, and the error path when no campaign is
 * passed.
 */
package ly.persona.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import adsdk.core.internal.SdkCore;
import adsdk.core.internal.error.AdError;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignPlayableActivityTest {
    /**
     * Every campaign gets id c1 and the same HTML. json is spliced inside the object, so it must
     * be empty or begin with a comma, e.g. ",rewarded:true".
     */
    static Intent intent(String json) {
        return new Intent().putExtra("CampaignAd", "{id:'c1',html:'<p>Play</p>'" + json + "}");
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when the test reads them.
     */
    static CampaignPlayableActivity start(Intent i) {
        return Robolectric.buildActivity(CampaignPlayableActivity.class, i).setup().get();
    }

    /**
     * Advances the main looper's fake clock by ms and runs every task that falls due, so delayed
     * posts fire at their exact delay.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts the lines logged under the AdSdk tag that start with prefix. ShadowLog holds only the
     * current test's logs.
     */
    static long logged(String prefix) {
        return ShadowLog.getLogsForTag("AdSdk").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void showsHtmlThenCloseButtonAfterFiveSecondsAndItCloses() {
        CampaignPlayableActivity a = start(intent(""));
        assertEquals("<p>Play</p>", shadowOf(a.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(1, logged("Track impression c1"));
        assertEquals(View.GONE, a.closeButton.getVisibility());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, a.countdownText.getVisibility());
        // 4900 ms and then 100 ms more bracket the 5000 ms threshold: the button is hidden just
        // before it and shown exactly at it.
        idle(4900);
        assertEquals(View.GONE, a.closeButton.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, a.closeButton.getVisibility());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        a.closeButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void disabledTimerShowsNoCountdown() {
        // timerDisabled:true must hide the countdown text from the start.
        CampaignPlayableActivity a = start(intent(",timerDisabled:true"));
        assertEquals(View.GONE, a.countdownText.getVisibility());
    }

    @Test
    public void backClosesAtOnceUnlessRewardedThenOnlyOnceCloseShows() {
        // A non-rewarded ad closes on the first back press.
        CampaignPlayableActivity a = start(intent(""));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A rewarded ad ignores back at 0 ms and at 29 900 ms. Back finishes it only after the
        // close button appears at 30 000 ms.
        CampaignPlayableActivity r = start(intent(",rewarded:true"));
        r.onBackPressed();
        idle(29900);
        r.onBackPressed();
        assertFalse(r.isFinishing());
        idle(100);
        assertEquals(View.VISIBLE, r.closeButton.getVisibility());
        r.onBackPressed();
        assertTrue(r.isFinishing());
    }

    @Test
    public void reportFinishedTracksCompletionAndEndsCountdown() {
        CampaignPlayableActivity a = start(intent(""));
        // idle(0) runs anything reportFinished posted to the main looper before the views are
        // checked.
        a.reportFinished();
        idle(0);
        assertEquals(1, logged("Track completion c1"));
        assertEquals(View.VISIBLE, a.closeButton.getVisibility());
        assertEquals(View.GONE, a.countdownText.getVisibility());
    }

    @Test
    public void reportClickFromScriptTracksRevealsCloseButtonAndOpensClickUrl() throws Exception {
        CampaignPlayableActivity a = start(intent(",clickUrl:'https://ads.test/c'"));
        int children = a.container.getChildCount();
        View close = a.closeButton;
        // reportClick is called from a separate thread, the way a script-interface call arrives,
        // so any view changes it makes have to reach the main thread; idle(0) then runs them.
        Thread script = new Thread(a::reportClick);
        script.start();
        script.join();
        idle(0);
        assertEquals(1, logged("Track click c1"));
        // The child count and the button instance stay the same, so the click reveals the existing
        // close button rather than adding a new one.
        assertEquals(children, a.container.getChildCount());
        assertSame(close, a.closeButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, a.countdownText.getVisibility());
        // The click URL must be opened as an ACTION_VIEW activity.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.test/c", open.getDataString());
    }

    @Test
    public void redirectIsHandedOnOnlyWithoutClickUrl() {
        // In both cases the redirect is consumed (true). With a clickUrl set nothing is opened;
        // without one the redirect URL itself is opened.
        for (String click : new String[] {",clickUrl:'https://ads.test/c'", ""}) {
            CampaignPlayableActivity a = start(intent(click));
            WebView w = a.webView;
            assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://ads.test/r"));
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(click.isEmpty() ? "https://ads.test/r" : null, open == null ? null : open.getDataString());
        }
    }

    @Test
    public void ortSetsOrientation() {
        String[] orts = {"all", "portrait", "landscape", "other"};
        // These are ActivityInfo.SCREEN_ORIENTATION_* values: 4 is SENSOR, 1 PORTRAIT and 0
        // LANDSCAPE. An unrecognised value gets SENSOR, the same as "all".
        int[] expected = {4, 1, 0, 4};
        for (int i = 0; i < orts.length; i++) {
            CampaignPlayableActivity a = start(intent("").putExtra("ort", orts[i]));
            // The ort string is the assertion message, so a failure names the case.
            assertEquals(orts[i], expected[i], a.getRequestedOrientation());
        }
    }

    @Test
    public void unloadedCampaignClosesAndTellsListener() {
        List<AdError> errors = new ArrayList<>();
        // The listener field is shared state, so finally clears it even if the assertion fails and
        // no other test sees it.
        SdkCore.getInstance().adListener = errors::add;
        try {
            // An Intent with no CampaignAd extra must make the activity finish during setup.
            assertTrue(start(new Intent()).isFinishing());
        } finally {
            SdkCore.getInstance().adListener = null;
        }
        assertEquals(1, logged("Use load() first before show()"));
        assertEquals("1: Use load() first before show()", errors.get(0).toString());
    }
}
