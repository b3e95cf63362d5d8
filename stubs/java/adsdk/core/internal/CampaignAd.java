// Stand-in for the ad SDK core's campaign ad: parsed from JSON; tracking calls are logged.
package adsdk.core.internal;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.core.internal.error.AdError;

public class CampaignAd implements TrackableAd {
    public CampaignData data = new CampaignData();
    private boolean loaded;
    private String id;
    private String html;
    private String videoUri;
    private boolean rewarded;
    private boolean skippable;
    private boolean timerDisabled;

    /** Fields: id, html, clickUrl, videoUri, rewarded, skippable, timerDisabled. A missing or bad JSON gives an ad that is not loaded. */
    public static CampaignAd parse(String json) {
        CampaignAd ad = new CampaignAd();
        if (json == null) {
            return ad;
        }
        try {
            JSONObject o = new JSONObject(json);
            ad.id = o.optString("id", null);
            ad.html = o.optString("html", null);
            ad.videoUri = o.optString("videoUri", null);
            ad.rewarded = o.optBoolean("rewarded");
            ad.skippable = o.optBoolean("skippable");
            ad.timerDisabled = o.optBoolean("timerDisabled");
            ad.data.getInfo().clickUrl = o.optString("clickUrl", null);
            ad.data.cache.put(ad.id, ad.data.getInfo());
            ad.data.current = ad.data.cache.entrySet().iterator().next();
            ad.loaded = true;
        } catch (JSONException e) {
            SdkLogger.error("Bad campaign: " + e.getMessage());
        }
        return ad;
    }

    public String getId() {
        return id;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isTimerDisabled() {
        return timerDisabled;
    }

    public Uri getVideoUri() {
        return videoUri == null ? null : Uri.parse(videoUri);
    }

    @Override
    public String getHtml() {
        return html;
    }

    public void trackImpression(String id) {
        SdkLogger.debug("Track impression " + id);
    }

    @Override
    public void trackClick(String url, String id) {
        SdkLogger.debug("Track click " + id + " " + url);
    }

    public void trackCompletion(String id) {
        SdkLogger.debug("Track completion " + id);
    }

    public void reportError(AdError error) {
        SdkLogger.error("Campaign " + id + " error " + error);
    }
}
