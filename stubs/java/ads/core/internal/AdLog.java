// Stand-in for the ad SDK core's logger: writes to the Android log.
package ads.core.internal;

import android.util.Log;

public class AdLog {
    public static final String TAG = "AdLog";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
