// Stand-in for the ad SDK core's countdown timer: a main-looper handler ticking with message 1 until stopTimeMillis.
package adsdk.core.internal.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class AdCountdownTimer {
    public long durationMillis;
    // On the SystemClock.elapsedRealtime() scale.
    public long stopTimeMillis;
    public long remainingMillis;
    public boolean paused;
    // Not running until start(), so a tick posted to a timer that never started does nothing.
    public boolean cancelled = true;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || paused || cancelled) {
                return;
            }
            long left = stopTimeMillis - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            removeMessages(1);
            sendMessageDelayed(obtainMessage(1), left);
        }
    };

    public void start() {
        cancelled = false;
        paused = false;
        stopTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
    }

    public abstract void onFinish();
}
