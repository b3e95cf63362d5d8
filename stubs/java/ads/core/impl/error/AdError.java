// Stand-in for the ad SDK core's ad error: a code and a message.
package ads.core.impl.error;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
