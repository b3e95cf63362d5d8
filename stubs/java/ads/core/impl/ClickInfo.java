// Stand-in for the ad SDK core's click event: the campaign clicked and the URL to follow.
package ads.core.impl;

public class ClickInfo {
    public String campaignId;
    public String trackingUrl;
}
