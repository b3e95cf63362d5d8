// Stand-in for the ad SDK core's report center: logs errors and keeps the client config in memory.
package ads.core.impl;

public class ReportCenter {
    private static ReportCenter instance;

    public final ErrorReporter errorReporter = new ErrorReporter();
    public ClientConfig clientConfig;

    public static synchronized ReportCenter getInstance() {
        if (instance == null) {
            instance = new ReportCenter();
        }
        return instance;
    }

    public static class ErrorReporter {
        public void report(Throwable e, String message) {
            SdkLog.error(message + ": " + e);
        }
    }
}
