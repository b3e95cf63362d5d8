// Stand-in for the ad SDK core's per-placement config store, kept in memory.
package ads.core.impl;

public class AdConfigStore {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void saveConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        public boolean expired;

        public Config(boolean expired) {
            this.expired = expired;
        }
    }
}
