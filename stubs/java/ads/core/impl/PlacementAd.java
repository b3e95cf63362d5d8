// Stand-in for the ad SDK core's placement ad: one per placement id, pre-caching is recorded and logged.
package ads.core.impl;

import java.util.HashMap;
import java.util.Map;

public class PlacementAd {
    private static final Map<String, PlacementAd> ADS = new HashMap<>();

    public final String placementId;
    public final AdConfigStore configStore = new AdConfigStore();
    public int preCached;

    private PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    public static synchronized PlacementAd forPlacement(String placementId) {
        PlacementAd ad = ADS.get(placementId);
        if (ad == null) {
            ad = new PlacementAd(placementId);
            ADS.put(placementId, ad);
        }
        return ad;
    }

    public void preCache(int count) {
        preCached += count;
        SdkLog.info("PlacementAd", "preCache(" + count + ") " + placementId);
    }
}
