// Stand-in for androidx.appcompat's Toolbar, which is not served: a bar that lays out its children like a FrameLayout.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
