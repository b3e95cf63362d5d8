// Stand-in for the ad SDK core's ad: an ad that has markup to show.
package adsdk.core.internal;

public interface Ad {
    String getHtml();
}
