/*
 * Robolectric tests for CampaignAlarmReceiver. They check three things: startAlarm schedules a
 * single hourly, immutable alarm and only when passed true; a receive pre-caches the video-typed
 * placements whose stored config is absent or expired; and the seventh receive cancels the alarm.
 * The receiver keeps static state (requestCount, timerStarted) and reads the shared ReportCenter
 * config and Sdk.context, so reset runs before each test. Alarms are read back from the shadow
 * AlarmManager and never fired.
 */
package ly.persona.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import ads.core.impl.AdConfigStore;
import ads.core.impl.ClientConfig;
import ads.core.impl.ClientConfig.Placement;
import ads.core.impl.PlacementAd;
import ads.core.impl.ReportCenter;
import ads.core.impl.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CampaignAlarmReceiverTest {
    @Before
    public void reset() {
        // These static fields persist across tests in one JVM, so without zeroing them
        // seventhRunCancelsTheAlarm could start partway through its count.
        CampaignAlarmReceiver.requestCount = 0;
        CampaignAlarmReceiver.timerStarted = false;
        // With the config cleared, tests that set none run onReceive with no placements to
        // pre-cache.
        ReportCenter.getInstance().clientConfig = null;
        Sdk.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Lists what the shadow AlarmManager holds as scheduled. A cancelled alarm drops out of this
     * list, which the cancellation test relies on.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) Sdk.context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Calls onReceive directly with the action string instead of waiting for the scheduled alarm.
     */
    private void receive() {
        new CampaignAlarmReceiver().onReceive(Sdk.context, new Intent("CAMPAIGN_ALARM_ACTION"));
    }

    @Test
    public void startAlarmSetsOneHourlyAlarm() {
        // false must schedule nothing. Two true calls must still leave one alarm, so a repeated
        // start does not stack alarms.
        CampaignAlarmReceiver.startAlarm(false);
        assertTrue(alarms().isEmpty());
        CampaignAlarmReceiver.startAlarm(true);
        CampaignAlarmReceiver.startAlarm(true);
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms().get(0).getIntervalMs());
        // The PendingIntent behind the alarm must be created immutable.
        assertTrue(shadowOf(alarms().get(0).operation).isImmutable());
    }

    @Test
    public void preCachesVideoPlacementsWithMissingOrExpiredConfig() {
        // "expired" gets an expired stored config, "fresh" a valid one, and "none" has no stored
        // config at all.
        PlacementAd.forPlacement("expired").configStore.saveConfig(new AdConfigStore.Config(true));
        PlacementAd.forPlacement("fresh").configStore.saveConfig(new AdConfigStore.Config(false));
        ClientConfig config = new ClientConfig();
        config.placements = Arrays.asList(new Placement("none", "video_interstitial"), new Placement("expired", "rewarded_video"),
                new Placement("fresh", "rewarded_video"), new Placement("banner", "banner"));
        ReportCenter.getInstance().clientConfig = config;
        receive();
        // Each placement that needs a fresh config ends with a pre-cache count of 1. A valid
        // config and the banner type are both skipped.
        assertEquals(1, PlacementAd.forPlacement("none").preCached);
        assertEquals(1, PlacementAd.forPlacement("expired").preCached);
        assertEquals(0, PlacementAd.forPlacement("fresh").preCached);
        assertEquals(0, PlacementAd.forPlacement("banner").preCached);
    }

    @Test
    public void seventhRunCancelsTheAlarm() {
        CampaignAlarmReceiver.startAlarm(true);
        // Six runs leave the alarm in place. The seventh must remove it and clear timerStarted.
        for (int i = 0; i < 6; i++) {
            receive();
        }
        assertEquals(1, alarms().size());
        receive();
        assertTrue(alarms().isEmpty());
        assertFalse(CampaignAlarmReceiver.timerStarted);
    }
}
