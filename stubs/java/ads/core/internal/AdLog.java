// Stand-in for the ad SDK core's logger under its other name: the same calls as SdkLog.
package ads.core.internal;

import ads.core.impl.SdkLog;

public class AdLog extends SdkLog {
}
