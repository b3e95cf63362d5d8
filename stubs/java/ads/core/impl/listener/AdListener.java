// Stand-in for the ad SDK core's ad listener, which a host app may register with BaseAdActivity.
package ads.core.impl.listener;

import ads.core.impl.error.AdError;

public interface AdListener {
    void onError(AdError error);
}
