// Stand-in for the ad SDK core's ad data: the placement and campaign of an ad, whose show and clicks are tracked (logged).
package ads.core.impl;

public class AdData {
    public String placementId;
    public String campaignId;

    public void trackShow(String subId) {
        SdkLog.info("AdTracking", "show placement=" + placementId + " campaign=" + campaignId + (subId != null ? " sub=" + subId : ""));
    }

    public void trackClick(String campaignId, String subId) {
        SdkLog.info("AdTracking", "click placement=" + placementId + " campaign=" + campaignId + (subId != null ? " sub=" + subId : ""));
    }
}
