/*
 * Robolectric tests for CampaignVideoActivity, which plays a campaign video on a SurfaceView
 * through MediaPlayer and then shows the HTML end card in a WebView. play() registers a 30-second
 * fake media file with ShadowMediaPlayer and builds the activity. It then tells every surface
 * callback that a surface exists, since playback waits for one and the fake holder does not
 * announce it. Time moves with idle(), and progress() also sleeps so the background progress loop
 * can publish. stopPlayer releases any player after each test.
 */
package ly.persona.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import com.peldera.peldera_library.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CampaignVideoActivityTest {
    static final String VIDEO = "file:///ads/v.mp4";
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the same activity.
     */
    ActivityController<CampaignVideoActivity> c;
    CampaignVideoActivity a;

    @After
    public void stopPlayer() {
        if (a.mediaPlayer != null) {
            a.mediaPlayer.release();
        }
    }

    void play(String json) {
        // MediaInfo(30000, 0) means a 30 000 ms duration with no preparation delay, so the video
        // completes after 30 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The end card is "<p>End</p>" and the video URI is the registered fake file. json is
        // spliced in and must be empty or begin with a comma.
        Intent i = new Intent().putExtra("CampaignAd", "{id:'v1',html:'<p>End</p>',videoUri:'" + VIDEO + "'" + json + "}");
        c = Robolectric.buildActivity(CampaignVideoActivity.class, i).setup();
        a = c.get();
        SurfaceHolder h = a.surfaceView.getHolder();
        // Each callback the activity registered is told the surface exists. Without this the
        // player never starts.
        for (SurfaceHolder.Callback cb : shadowOf(a.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(h);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Lets the progress task's background loop publish, then runs its update on the main looper.
    static void progress() throws InterruptedException {
        // The loop runs on real time, not on the looper's fake clock, so only a real sleep lets it
        // publish.
        Thread.sleep(600);
        idle(0);
    }

    static long completions() {
        return ShadowLog.getLogsForTag("AdSdk").stream().filter(l -> l.msg.startsWith("Track completion v1")).count();
    }

    @Test
    public void playsOnceSurfaceExistsAndSoundToggles() {
        play("");
        assertTrue(a.mediaPlayer.isPlaying());
        // While the video plays, the end-card WebView is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.webView.getVisibility());
        // Each tap toggles mute: volume 0 with the sound_off icon, then volume 1 with sound_on.
        a.soundToggle.performClick();
        assertEquals(0f, shadowOf(a.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.sound_off, shadowOf(a.soundToggle.getDrawable()).getCreatedFromResId());
        a.soundToggle.performClick();
        assertEquals(1f, shadowOf(a.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.sound_on, shadowOf(a.soundToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skippableShowsCloseFromSecondFiveAndCloseSkipsToEndCardThatReplays() throws Exception {
        play(",skippable:true");
        // The close button is hidden after 4 s of play and visible once 5 s have played.
        idle(4000);
        progress();
        assertEquals(View.GONE, a.closeButton.getVisibility());
        idle(1000);
        progress();
        assertEquals(View.VISIBLE, a.closeButton.getVisibility());
        // Closing a skippable video stops playback and shows the end card instead of finishing the
        // activity.
        a.closeButton.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals("<p>End</p>", shadowOf(a.webView).getLastLoadDataWithBaseURL().data);
        // After 30 s more, completion has been logged exactly once.
        idle(30000);
        assertEquals(1, completions());
        // start() on a stopped player throws, as on a device
        shadowOf(a.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With ASSERT set, replay can reach playing only by bringing the stopped player back
        // without a bare start() call.
        a.replay();
        idle(0);
        assertTrue(a.mediaPlayer.isPlaying());
    }

    @Test
    public void completionShowsEndCardOnceAndReplayPlaysAgain() {
        play("");
        // Playing to the end of the 30 s file hides the video container and shows the end card.
        idle(30000);
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(View.GONE, a.videoContainer.getVisibility());
        assertEquals(1, completions());
        a.replay();
        idle(0);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.videoContainer.getVisibility());
    }

    @Test
    public void videoOfTheScreensShapeFillsTheScreen() {
        // Landscape qualifiers make the screen wide like the 1280x720 video, so the surface is
        // expected to fill the whole display.
        RuntimeEnvironment.setQualifiers("+land");
        play("");
        // The shadow's video size is set by reflection, and resizeVideoSurface is then called
        // directly so it reads these values.
        ReflectionHelpers.setField(shadowOf(a.mediaPlayer), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(a.mediaPlayer), "videoHeight", 720);
        a.resizeVideoSurface();
        Display screen = a.getWindowManager().getDefaultDisplay();
        assertEquals(screen.getWidth(), a.surfaceView.getLayoutParams().width);
        assertEquals(screen.getHeight(), a.surfaceView.getLayoutParams().height);
    }

    @Test
    public void pauseAndResumeContinueFromSamePosition() {
        play("");
        idle(3000);
        // Pausing stops playback. Resume must continue from the same position, with no progress
        // during the 2 s pause.
        c.pause();
        int at = a.mediaPlayer.getCurrentPosition();
        assertFalse(a.mediaPlayer.isPlaying());
        idle(2000);
        c.resume();
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(at, a.mediaPlayer.getCurrentPosition());
        // Once resumed and idled, the close button of this non-skippable ad is still hidden.
        idle(0);
        assertEquals(View.GONE, a.closeButton.getVisibility());
    }

    @Test
    public void emptyHtmlCloses() {
        // Empty html with no videoUri must make the activity finish during setup. Assigning a lets
        // stopPlayer run without a null check on it.
        Intent i = new Intent().putExtra("CampaignAd", "{id:'v1',html:''}");
        a = Robolectric.buildActivity(CampaignVideoActivity.class, i).setup().get();
        assertTrue(a.isFinishing());
    }
}
