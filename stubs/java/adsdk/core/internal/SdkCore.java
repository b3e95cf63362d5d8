// Stand-in for the ad SDK core's singleton: the error reporter and the host app's ad listener.
package adsdk.core.internal;

import adsdk.core.internal.listener.AdListener;

public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    public final ErrorReporter errorReporter = new ErrorReporter();
    public AdListener adListener;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public static class ErrorReporter {
        public void report(Throwable e, String message) {
            SdkLogger.error(message + ": " + e);
        }
    }
}
