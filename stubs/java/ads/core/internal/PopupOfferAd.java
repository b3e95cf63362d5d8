// Stand-in for the ad SDK core's popup offer ad, read from JSON {"placementId", "url"}; ready once it has a placement id.
package ads.core.internal;

import android.text.TextUtils;

import org.json.JSONObject;

public class PopupOfferAd extends BaseAd {
    public static PopupOfferAd deserialize(String json) {
        JSONObject data = read(json);
        PopupOfferAd ad = new PopupOfferAd();
        ad.placementId = data.optString("placementId");
        ad.url = data.optString("url");
        return ad;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(placementId);
    }

    public void sendClick(String subId, String data) {
        AdLog.log("AdTracking", "click placement=" + placementId + (subId != null ? " sub=" + subId : "") + (data != null ? " data=" + data : ""));
    }

    public void sendImpression(String subId) {
        AdLog.log("AdTracking", "impression placement=" + placementId + (subId != null ? " sub=" + subId : ""));
    }
}
