// Stand-in for the ad SDK core's ad error: a code and a message.
package adsdk.core.internal.error;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdError(int code, Throwable cause) {
        this(code, String.valueOf(cause));
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
