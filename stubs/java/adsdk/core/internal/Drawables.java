// Stand-in for the ad SDK core's drawable ids: the app's own close and sound icons.
package adsdk.core.internal;

import com.peldera.peldera_library.R;

public class Drawables {
    public static final int close = R.drawable.close;
    public static final int sound_on = R.drawable.sound_on;
    public static final int sound_off = R.drawable.sound_off;
}
