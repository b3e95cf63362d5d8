// Stand-in for the ad SDK core's layout ids, pointing at the app's resources.
package ads.core.internal;

import com.peldera.peldera_library.R;

public class Layouts {
    public static final int pn_media_layout = R.layout.pn_media_layout;
}
