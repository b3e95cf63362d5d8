// Stand-in for the ad SDK core's ad error: the other core's code and message, also made from a cause.
package adsdk.core.internal.error;

public class AdError extends ads.core.impl.error.AdError {
    public AdError(int code, String message) {
        super(code, message);
    }

    public AdError(int code, Throwable cause) {
        this(code, String.valueOf(cause));
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
