// Stand-in for the device: starts one screen under Robolectric, prints what its window shows and saves a PNG of it.
// Run through the README's start command only (its name keeps it out of the test command).

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        String screen = System.getProperty("screen", "com.peldera.peldera_library.multipicker.MainActivity");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("android.id", "device1"));
        Intent intent = new Intent();
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), e.getValue().toString());
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        // Robolectric's main looper runs queued work only when it is idled, unlike a device's,
        // which runs on its own, so this loop idles it 30 times with 100 ms sleeps between the
        // passes.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + screen + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/" + screen.substring(screen.lastIndexOf('.') + 1) + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        boolean named = view.getId() != View.NO_ID && view.getId() > 0x7f000000;
        boolean web = view instanceof WebView;
        if (named || web || !(view instanceof ViewGroup)) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : web ? " " + shown((WebView) view) : "";
            System.out.println((named ? view.getResources().getResourceEntryName(view.getId()) : "-") + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup && !web) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /**
     * Robolectric's WebView draws no page, unlike a device's, so this reports the markup or URL
     * last handed to the view rather than anything rendered.
     */
    private static String shown(WebView view) {
        ShadowWebView web = shadowOf(view);
        if (web.getLastLoadDataWithBaseURL() != null) {
            return web.getLastLoadDataWithBaseURL().data;
        }
        return web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
    }
}
