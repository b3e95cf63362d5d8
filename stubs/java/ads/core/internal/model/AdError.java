// Stand-in for the ad SDK core's ad error: a code and a message, handed to the same listener as the others.
package ads.core.internal.model;

public class AdError extends ads.core.impl.error.AdError {
    public AdError(int code, String message) {
        super(code, message);
    }
}
