// Stand-in for the ad SDK core's start-up: brings up the report center once.
package ads.core.impl;

public class SdkInit {
    private static boolean initialized;

    public static synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            ReportCenter.getInstance();
            SdkLog.info("SdkInit", "initialized");
        }
    }
}
