// Stand-in for the ad SDK core's media state: whether the video is muted.
package ads.core.internal.model;

public class MediaState {
    public boolean muted;
}
