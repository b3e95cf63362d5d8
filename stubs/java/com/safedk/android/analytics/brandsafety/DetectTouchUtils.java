// Stand-in for the ad-monitoring runtime's touch detection: logs each touch and passes it on.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

import com.safedk.android.utils.Logger;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdk, MotionEvent event) {
        Logger.d("SafeDKTouch", sdk + " touch " + event.getAction());
    }
}
