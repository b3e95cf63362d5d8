// Stand-in for the ad SDK core's base ad: its placement and the URL its screen loads.
package ads.core.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {
    public String placementId;
    public String url;

    public abstract boolean isReady();

    /** The ad's JSON, or an empty object when there is none or it does not parse. */
    static JSONObject read(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                AdLog.error("Bad ad JSON: " + e.getMessage());
            }
        }
        return new JSONObject();
    }
}
