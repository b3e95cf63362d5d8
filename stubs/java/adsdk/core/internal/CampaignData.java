// Stand-in for the ad SDK core's campaign data: the campaigns waiting to be shown and the one shown now.
package adsdk.core.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class CampaignData {
    public Map<String, Info> cache = new LinkedHashMap<>();
    public Map.Entry<String, Info> current;
    private final Info info = new Info();

    public Info getInfo() {
        return info;
    }

    public static class Info {
        public String clickUrl;
    }
}
