// Stand-in for the ad SDK core's view ids, pointing at the app's resources.
package ads.core.internal;

import com.peldera.peldera_library.R;

public class ViewIds {
    public static final int pn_media_image_view = R.id.pn_media_image_view;
    public static final int pn_media_video_view = R.id.pn_media_video_view;
    public static final int pn_video_container = R.id.pn_video_container;
    public static final int pn_media_sound_button = R.id.pn_media_sound_button;
    public static final int pn_video_click_view = R.id.pn_video_click_view;
}
