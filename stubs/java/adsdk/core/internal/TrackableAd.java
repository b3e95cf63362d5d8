// Stand-in for the ad SDK core's trackable ad: an ad whose clicks are tracked.
package adsdk.core.internal;

public interface TrackableAd extends Ad {
    void trackClick(String url, String id);
}
