// Stand-in for the ad SDK core's general helpers.
package support.tools.common.util.misc;

import common.util.android.internal.helpers.AdUtils;

import java.util.Collection;

public class Utils {
    /** The same test as AdUtils.isExternalUrl. */
    public static boolean isInterceptedUrl(String url) {
        return AdUtils.isExternalUrl(url);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
