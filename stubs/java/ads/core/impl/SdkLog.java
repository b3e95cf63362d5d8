// Stand-in for the ad SDK core's logger: writes to the Android log.
package ads.core.impl;

import android.util.Log;

public class SdkLog {
    public static final String TAG = "SdkLog";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
