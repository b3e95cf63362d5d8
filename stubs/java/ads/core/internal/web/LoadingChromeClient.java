// Stand-in for the ad SDK core's chrome client that reports when the page has loaded.
package ads.core.internal.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class LoadingChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            onLoadingFinished();
        }
    }

    public abstract void onLoadingFinished();
}
