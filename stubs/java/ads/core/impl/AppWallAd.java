// Stand-in for the ad SDK core's app wall ad, read from JSON {"placementId", "campaignId", "html"}.
package ads.core.impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWallAd extends AdData {
    private String html;

    public static AppWallAd parse(String json) {
        AppWallAd ad = new AppWallAd();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json);
                ad.placementId = data.optString("placementId");
                ad.campaignId = data.optString("campaignId");
                ad.html = data.optString("html");
            } catch (JSONException e) {
                SdkLog.error("AppWallAd: " + e.getMessage());
            }
        }
        return ad;
    }

    public boolean isLoaded() {
        return !TextUtils.isEmpty(html);
    }

    public String getHtml() {
        return html;
    }
}
