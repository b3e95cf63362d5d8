// Stand-in for androidx.appcompat's AppCompatActivity, which is not served: an Activity whose support bar is the platform bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
