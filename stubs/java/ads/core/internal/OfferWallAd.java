// Stand-in for the ad SDK core's offer wall ad, read from JSON {"appId", "url"}; ready once it has an app id.
package ads.core.internal;

import android.text.TextUtils;

import org.json.JSONObject;

public class OfferWallAd extends BaseAd {
    public String appId;

    public static OfferWallAd deserialize(String json) {
        JSONObject data = read(json);
        OfferWallAd ad = new OfferWallAd();
        ad.appId = data.optString("appId");
        ad.url = data.optString("url");
        return ad;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(appId);
    }
}
