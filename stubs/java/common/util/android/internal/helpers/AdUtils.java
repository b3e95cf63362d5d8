// Stand-in for the ad SDK core's Android helpers.
package common.util.android.internal.helpers;

import android.app.Activity;
import android.net.Uri;

public class AdUtils {
    /** A URL for another app (market:, intent:, tel:, ...): any scheme but the web view's own http, https, about and data. */
    public static boolean isExternalUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && !scheme.matches("(?i)https?|about|data");
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
