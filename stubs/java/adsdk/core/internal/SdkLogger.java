// Stand-in for the ad SDK core's logger: writes to the Android log.
package adsdk.core.internal;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "AdSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
