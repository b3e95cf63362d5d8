// Stand-in for the ad SDK core's client config: the placements the host app has.
package ads.core.impl;

import java.util.List;

public class ClientConfig {
    public List<Placement> placements;

    public static class Placement {
        public String id;
        public String type;

        public Placement(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }
}
