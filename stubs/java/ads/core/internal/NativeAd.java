// Stand-in for the ad SDK core's native ad of a placement; ready once it has a placement id.
package ads.core.internal;

import android.text.TextUtils;

public class NativeAd extends BaseAd {
    public static NativeAd forPlacement(String placementId) {
        NativeAd ad = new NativeAd();
        ad.placementId = placementId;
        return ad;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(placementId);
    }
}
