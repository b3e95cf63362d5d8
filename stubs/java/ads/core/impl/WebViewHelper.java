// Stand-in for the ad SDK core's WebView helpers.
package ads.core.impl;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewHelper {
    public abstract static class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                onLoaded();
            }
        }

        public abstract void onLoaded();
    }
}
