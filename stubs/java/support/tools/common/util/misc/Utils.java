// Stand-in for the ad SDK core's general helpers.
package support.tools.common.util.misc;

import android.net.Uri;

import java.util.Collection;

public class Utils {
    /** A URL for another app (market:, intent:, tel:, ...): any scheme but the web view's own http, https, about and data. */
    public static boolean isInterceptedUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && !scheme.matches("(?i)https?|about|data");
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
