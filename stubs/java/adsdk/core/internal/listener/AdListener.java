// Stand-in for the ad SDK core's ad listener, which the host app hands in.
package adsdk.core.internal.listener;

import adsdk.core.internal.error.AdError;

public interface AdListener {
    void onError(AdError error);
}
