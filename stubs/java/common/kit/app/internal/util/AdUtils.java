// Stand-in for the app kit's ad helpers.
package common.kit.app.internal.util;

import android.app.Activity;
import android.net.Uri;

import java.util.Map;

public class AdUtils {
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /** A URL that leads out of the ad: a web page or a store link. */
    public static boolean isRedirectUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "market".equals(scheme);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
