// Stand-in for the ad SDK core's entry point: holds the Context the host app hands in.
package ads.core.impl;

import android.content.Context;

public class Sdk {
    public static Context context;
}
