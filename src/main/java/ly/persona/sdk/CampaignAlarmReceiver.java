/*
 * Runs an hourly wake-up alarm that pre-caches video placements. startAlarm(true) initializes the
 * SDK and schedules a repeating broadcast with the action CAMPAIGN_ALARM_ACTION that fires at once
 * and then hourly. The static timerStarted flag keeps a second call from scheduling again. Each
 * delivery pre-caches every video_interstitial or rewarded_video placement whose stored config is
 * missing or expired. requestCount counts deliveries, and once it exceeds 5 the next delivery
 * cancels the alarm and clears timerStarted.
 */
package ly.persona.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import support.tools.common.util.misc.Utils;

import ads.core.impl.PlacementAd;
import ads.core.impl.AdConfigStore;
import ads.core.impl.SdkInit;
import ads.core.impl.ReportCenter;
import ads.core.impl.Sdk;
import ads.core.impl.ClientConfig;
import ads.core.impl.SdkLog;

import java.util.List;

public final class CampaignAlarmReceiver extends BroadcastReceiver {
    /**
     * These are static, so they live only in process memory and start again at 0 and false in a
     * new process.
     */
    public static int requestCount = 0;
    public static boolean timerStarted = false;

    /**
     * Synchronized on the class, so concurrent starts cannot both schedule. A false argument does
     * nothing.
     */
    public static synchronized void startAlarm(boolean precache) {
        SdkLog.info("CampaignAlarmReceiver", "start(): " + precache);
        if (precache) {
            try {
                SdkInit.initialize();
                if (!timerStarted) {
                    Context appContext = Sdk.context.getApplicationContext();
                    long triggerAtMillis = System.currentTimeMillis();
                    timerStarted = true;
                    // A new alarm counts its runs from zero again.
                    requestCount = 0;
                    AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(appContext, CampaignAlarmReceiver.class);
                    intent.setAction("CAMPAIGN_ALARM_ACTION");

                    // Request code 9, this component and this action must match the PendingIntent
                    // built in onReceive so that the cancel finds this alarm. The trigger time of
                    // now makes the first broadcast arrive at once.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_HOUR, PendingIntent.getBroadcast(appContext, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    SdkLog.info("CampaignAlarmReceiver", "timerStarted");
                }
            } catch (Throwable e) {
                ReportCenter.getInstance().errorReporter.report(e, "Can't start CampaignAlarmReceiver");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase("CAMPAIGN_ALARM_ACTION")) {
            SdkLog.info("CampaignAlarmReceiver", "onReceive()");
            // Tracing from a fresh start, deliveries seen with counts 0 through 5 pre-cache, which
            // is six runs. The seventh sees 6 and cancels.
            if (requestCount > 5) {
                try {
                    Context appContext = Sdk.context.getApplicationContext();
                    // Cleared so a later startAlarm(true) can schedule the alarm again.
                    timerStarted = false;
                    AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(appContext, CampaignAlarmReceiver.class);
                    alarmIntent.setAction("CAMPAIGN_ALARM_ACTION");
                    alarmManager.cancel(PendingIntent.getBroadcast(appContext, 9, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } catch (Throwable e) {
                    ReportCenter.getInstance().errorReporter.report(e, "Can't cancel CampaignAlarmReceiver");
                }
            } else {
                // Initialization runs before the client config is read from ReportCenter.
                SdkInit.initialize();
                try {
                    List<ClientConfig.Placement> precacheablePlacements = null;
                    ClientConfig clientConfig = ReportCenter.getInstance().clientConfig;
                    if (clientConfig != null) {
                        precacheablePlacements = clientConfig.placements;
                    }

                    if (Utils.isNotEmpty(precacheablePlacements)) {
                        for (ClientConfig.Placement placement : precacheablePlacements) {
                            // Only these two placement types are pre-cached; any other type falls
                            // through with no action.
                            switch (placement.type) {
                                case "video_interstitial":
                                case "rewarded_video":
                                    PlacementAd ad = PlacementAd.forPlacement(placement.id);
                                    AdConfigStore.Config config = ad.configStore.getConfig();
                                    // One item is pre-cached when no config is stored or it has
                                    // expired. The log line below runs for every video placement,
                                    // even when nothing was cached.
                                    if (config == null || config.expired) {
                                        ad.preCache(1);
                                    }
                                    SdkLog.info("CampaignAlarmReceiver", "preCache() placement.id: " + placement.id);
                            }
                        }
                    }
                } catch (Throwable e) {
                    ReportCenter.getInstance().errorReporter.report(e, "Can't run a pre-cache campaign with a timer");
                }
            }
            // Counted on every matching delivery, including the one that cancels and runs whose
            // pre-caching failed.
            requestCount++;
            SdkLog.info("CampaignAlarmReceiver", "countOfRequests: " + requestCount);
        }
    }
}
