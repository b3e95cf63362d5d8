/*
 * Plays the campaign's video on a SurfaceView, with a sound toggle and the inherited close ring,
 * and switches to the HTML page in the WebView when playback ends or is skipped. playState tracks
 * the player: buildLayout sets 1, starting or resuming sets 3, onPause sets 4, and completion or
 * skip sets 5; back, resume, replay and completion all branch on it. While the video plays, a
 * VideoProgressTask polls the player every 250 ms and refreshes the countdown on the UI thread,
 * where updateCountdown reveals the close button after 5 s for skippable ads. A media error
 * rebuilds the player from the campaign's video URI and resumes at pausedPosition.
 */
package ly.persona.sdk;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldera.peldera_library.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.PersonalyNetworkBridge;
import com.safedk.android.internal.partials.PersonalyVideoBridge;
import com.safedk.android.utils.Logger;

import adsdk.core.internal.SdkCore;
import adsdk.core.internal.SdkLogger;
import adsdk.core.internal.VideoSurfaceCallback;
import adsdk.core.internal.error.AdError;

public class CampaignVideoActivity extends CampaignPlayableActivity {

    public RelativeLayout videoContainer;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public int playState;
    /**
     * Milliseconds into the video when onPause paused it; the error listener seeks back to this
     * position.
     */
    public int pausedPosition;
    /**
     * Mirrors whether the player volume is full; only the sound toggle changes it.
     */
    public boolean soundOn = true;
    public ImageView soundToggle;

    /**
     * Fits the surface to the screen for the current video size, and does nothing before a player
     * exists.
     */
    public final void resizeVideoSurface() {
        if (this.mediaPlayer != null) {
            int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            float screenProportion = (float) screenWidth / screenHeight;
            int videoWidth = this.mediaPlayer.getVideoWidth();
            int videoHeight = this.mediaPlayer.getVideoHeight();
            float videoProportion = (float) videoWidth / videoHeight;
            int orientation = this.getResources().getConfiguration().orientation;
            // The video's shape as a Configuration orientation, to compare with the current one.
            int videoOrientation = videoHeight > videoWidth ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // A square video counts as landscape. When the shapes match, the surface takes the
            // screen's own ratio: on a 1080×1920 portrait screen it becomes 1080 wide by 1920
            // high.
            if (orientation == videoOrientation) {
                if (videoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.height = screenHeight;
                    lp.width = (int) (screenProportion * screenHeight);
                } else {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / screenProportion);
                }
            } else if (videoProportion > screenProportion) {
                lp.width = screenWidth;
                lp.height = (int) (screenWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * screenHeight);
                lp.height = screenHeight;
            }

            surfaceView.setLayoutParams(lp);
        }

    }

    @Override
    public void buildLayout(RelativeLayout viewGroup, Bundle savedInstanceState) {
        // Runs before the sound toggle and close ring are sized from buttonWidth and buttonHeight.
        this.computeButtonSize();
        this.playState = 1;
        this.videoContainer = new RelativeLayout(this.getApplicationContext());
        this.videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.surfaceView = new SurfaceView(this.getApplicationContext());
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoContainer.addView(this.surfaceView, surfaceParams);
        this.soundToggle = new ImageView(this.getApplicationContext());
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        // Sound toggle pinned bottom-right with 20 px margins.
        toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toggleParams.setMargins(0, 0, 20, 20);
        this.soundToggle.setImageResource(R.drawable.sound_on);
        this.soundToggle.setOnClickListener(this.soundClickListener);
        this.videoContainer.addView(this.soundToggle, toggleParams);
        // The close ring goes into the video container, so it hides with the video when the page
        // is shown.
        this.addCloseButton(this.videoContainer);
        this.setCloseButtonVisible(false);
        viewGroup.addView(this.videoContainer);
        // Calls the inherited addWebView directly and hides the web view here; it is added after
        // the video container, so it lies above it once shown.
        super.addWebView(viewGroup);
        this.webView.setVisibility(View.INVISIBLE);
        // Attached last, after the container, controls and web view exist.
        this.surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    /**
     * Acts as skip, and only while the video is playing. Setting playState to 5 first stops the
     * completion listener from reporting completion a second time. The stopped player is prepared
     * again so that replay can start it.
     */
    @Override
    public void onCloseClicked() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            PersonalyVideoBridge.MediaPlayerStop(this.mediaPlayer);
            this.mediaPlayer.prepareAsync();
            SdkLogger.debug("SKIP!  state =" + this.playState);
            this.videoContainer.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
            this.playState = 5;
            this.reportFinished();
        }

    }

    @Override
    public void onPause() {
        // super runs first and freezes the inherited countdown timer. A playing video is then
        // paused, its position saved and its state set to 4 so that onResume knows to restart it.
        // Failures go to the error reporter and to the campaign as error 2.
        super.onPause();

        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.pausedPosition = this.mediaPlayer.getCurrentPosition();
                SdkLogger.debug("onPause pausedTime: " + this.pausedPosition);
                this.playState = 4;
            }
        } catch (Throwable e) {
            SdkCore.getInstance().errorReporter.report(e, "Error on media player pausing");
            this.getCampaign().reportError(new AdError(2, e));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only a video that onPause paused, not one that finished or was never started.
        if (this.mediaPlayer != null && this.playState == 4) {
            try {
                this.resumeVideo();
            } catch (Throwable e) {
                SdkCore.getInstance().errorReporter.report(e, "Error on media player resuming");
                this.getCampaign().reportError(new AdError(2, e));
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the screen shape, so the surface is fitted again.
        this.resizeVideoSurface();
    }

    @Override
    public void onBackPressed() {
        // Back skips while the video is playing or paused, but only once the close button is
        // showing; after completion or a skip it finishes, and at any other time it is ignored.
        // Unlike the parent, this check does not consult the rewarded flag.
        if (this.closeButton.getVisibility() == View.VISIBLE && (this.playState == 3 || this.playState == 4)) {
            this.onCloseClicked();
        } else {
            if (this.playState == 5) {
                this.finish();
            }

        }
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        // Only tracks completion and leaves the countdown alone, unlike the parent. Skip and the
        // completion listener both call it, and the listener leaves out the call when the state is
        // already 5.
        this.getCampaign().trackCompletion(this.getCampaign().getId());
    }

    @Override
    public void addWebView(RelativeLayout viewGroup) {
        super.addWebView(viewGroup);
        // Keeps the page hidden while the video is the visible layer; completion or skip reveals
        // it.
        this.webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadContent() {
        // Finishes when the ad has no HTML; otherwise loads it as UTF-8 text/html through the
        // network bridge helper with a fixed base URL.
        if (this.webView != null) {
            String text = this.getAd().getHtml();
            if (TextUtils.isEmpty(text)) {
                this.finish();
            } else {

                PersonalyNetworkBridge.webviewLoadDataWithBaseURL(webView, "fake://not/needed", text, "text/html", "UTF-8", "");
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports each touch to DetectTouchUtils, then dispatches through the parent.
        DetectTouchUtils.activityOnTouch("ly.persona.sdk", ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static entry point that the progress task, resume and error paths use to refresh the
     * countdown.
     */
    public static void refreshCountdown(CampaignVideoActivity video) {
        video.updateCountdown();
    }

    public final void updateCountdown() {
        // Works only while the player is playing; positions are truncated to whole seconds.
        if (this.mediaPlayer.isPlaying()) {
            int secondsLength = this.mediaPlayer.getDuration() / 1000;
            int currentSecond = this.mediaPlayer.getCurrentPosition() / 1000;
            if (this.getCampaign().isSkippable()) {
                // For skippable ads, the close button and the digits swap at second 5; the
                // visibility checks make each swap happen once rather than on every tick.
                if (currentSecond >= 5 && this.closeButton.getVisibility() == View.GONE) {
                    this.setCloseButtonVisible(true);
                    this.countdownText.setVisibility(View.GONE);
                } else if (currentSecond < 5 && this.closeButton.getVisibility() == View.VISIBLE) {
                    this.setCloseButtonVisible(false);
                    this.countdownText.setVisibility(View.VISIBLE);
                }

                // Example: at 2 700 ms, currentSecond is 2, so the digits and the ring value show
                // 3; at 5 s both show 0, and later ticks leave them unchanged.
                if (currentSecond <= 5) {
                    currentSecond = 5 - currentSecond;
                    this.countdownText.setText(String.valueOf(currentSecond));
                    this.progressBar.setProgress(currentSecond);
                }
            } else {
                // Non-skippable ads show the seconds left: a 30 000 ms video at 12 400 ms shows
                // 18.
                this.countdownText.setText(String.valueOf(secondsLength - currentSecond));
                this.progressBar.setProgress(this.progressBar.getMaxProgress() - this.mediaPlayer.getCurrentPosition());
            }
        }

    }

    /**
     * Fits the surface again whenever the player reports new video dimensions.
     */
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            CampaignVideoActivity.this.resizeVideoSurface();
        }
    };

    /**
     * Created with the activity on the main thread, so it handles messages on the main looper.
     * replay arrives from page script on a WebView thread and is handed over here before any view
     * is touched.
     */
    public Handler replayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            // Restarts only a finished or skipped video: it starts the player, seeks to 1 ms,
            // restarts polling and then sets state 3.
            if (mediaPlayer != null && playState == 5) {
                try {
                    PersonalyVideoBridge.MediaPlayerStart(mediaPlayer);
                    mediaPlayer.seekTo(1);
                    startProgressTask();
                    playState = 3;
                } catch (final Throwable ex) {
                    SdkCore.getInstance().errorReporter.report(ex, "Error with media player");
                    getCampaign().reportError(new AdError(2, ex));
                }
            }
        }
    };

    @Override
    @JavascriptInterface
    public void replay() {
        // Returns at once; the handler does the work on the UI thread.
        this.replayHandler.sendEmptyMessage(1);
    }

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Swaps the video for the page and reports completion unless a skip already did (state 5).
        // The state ends at 5 either way, which replay requires.
        public void handleCompletion(MediaPlayer mp) {
            SdkLogger.debug("Completion!  state =" + CampaignVideoActivity.this.playState);
            CampaignVideoActivity.this.videoContainer.setVisibility(View.GONE);
            if (CampaignVideoActivity.this.webView != null) {
                CampaignVideoActivity.this.webView.setVisibility(View.VISIBLE);
            }

            if (CampaignVideoActivity.this.playState != 5) {
                CampaignVideoActivity.this.reportFinished();
            }

            CampaignVideoActivity.this.playState = 5;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Logs, notifies CreativeInfoManager, then runs the shared completion steps.
            Logger.d("Personaly|SafeDK: Execution> Lly/persona/sdk/CampaignVideoActivity$b;->onCompletion(Landroid/media/MediaPlayer;)V");
            CreativeInfoManager.onVideoCompleted("ly.persona.sdk", mediaPlayer);
            handleCompletion(mediaPlayer);
        }
    };
    /**
     * Recovers by replacing the player. The failed one is reset and released, the video layer is
     * shown again, and a new player is created from the campaign's video URI on the saved surface
     * holder; the new player gets both listeners, starts, seeks to pausedPosition and resumes
     * polling. Returning true marks the error as handled, so MediaPlayer does not also call the
     * completion listener.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                SdkLogger.debug(String.format("Media player Type(%s%s)", what, extra));
                CampaignVideoActivity.this.mediaPlayer.reset();
                CampaignVideoActivity.this.mediaPlayer.release();
                SdkLogger.debug("media player " + mp);
                CampaignVideoActivity.this.videoContainer.setVisibility(View.VISIBLE);
                if (CampaignVideoActivity.this.webView != null) {
                    CampaignVideoActivity.this.webView.setVisibility(View.GONE);
                }

                CampaignVideoActivity.this.mediaPlayer = MediaPlayer.create(CampaignVideoActivity.this, CampaignVideoActivity.this.getCampaign().getVideoUri(), CampaignVideoActivity.this.surfaceHolder);
                // MediaPlayer.create returns null on failure, in which case nothing further is
                // started.
                if (CampaignVideoActivity.this.mediaPlayer != null) {
                    CampaignVideoActivity.this.mediaPlayer.setOnCompletionListener(CampaignVideoActivity.this.completionListener);
                    CampaignVideoActivity.this.mediaPlayer.setOnErrorListener(CampaignVideoActivity.this.errorListener);
                    PersonalyVideoBridge.MediaPlayerStart(CampaignVideoActivity.this.mediaPlayer);
                    CampaignVideoActivity.this.mediaPlayer.seekTo(CampaignVideoActivity.this.pausedPosition);
                    CampaignVideoActivity.this.playState = 3;
                    CampaignVideoActivity.this.startProgressTask();
                    SdkLogger.debug("Resuming media player at:" + CampaignVideoActivity.this.pausedPosition);
                    CampaignVideoActivity.refreshCountdown(CampaignVideoActivity.this);
                }
            } catch (Throwable e) {
                // Failures during recovery are only printed.
                e.printStackTrace();
            }

            return true;
        }
    };

    /**
     * Shows the video layer and starts an existing player without seeking, since a paused
     * MediaPlayer resumes where it stopped. A new progress task is needed because the old one's
     * loop ended when playback stopped.
     */
    public void resumeVideo() {
        this.videoContainer.setVisibility(View.VISIBLE);
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
        }

        if (this.mediaPlayer != null) {
            PersonalyVideoBridge.MediaPlayerStart(this.mediaPlayer);
            this.playState = 3;
            this.startProgressTask();
            SdkLogger.debug("onResume pausedTime: " + this.pausedPosition);
            refreshCountdown(this);
        }

    }

    public void startProgressTask() {
        // A fresh task each time, since an AsyncTask instance can execute only once.
        new VideoProgressTask().execute();
    }

    public View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored unless the video is playing; otherwise the volume switches between
            // 0 and 1 on both channels and the icon follows.
            if (CampaignVideoActivity.this.mediaPlayer != null && CampaignVideoActivity.this.mediaPlayer.isPlaying()) {
                if (CampaignVideoActivity.this.soundOn) {
                    CampaignVideoActivity.this.mediaPlayer.setVolume(0.0F, 0.0F);
                    CampaignVideoActivity.this.soundOn = false;
                    CampaignVideoActivity.this.soundToggle.setImageResource(R.drawable.sound_off);
                } else {
                    CampaignVideoActivity.this.mediaPlayer.setVolume(1.0F, 1.0F);
                    CampaignVideoActivity.this.soundOn = true;
                    CampaignVideoActivity.this.soundToggle.setImageResource(R.drawable.sound_on);
                }
            }

        }
    };

    /**
     * Polls playback on a background thread and passes each tick to the UI thread.
     */
    public class VideoProgressTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (CampaignVideoActivity.this.getCampaign().isSkippable()) {
                CampaignVideoActivity.this.setCloseButtonVisible(false);
            }

            CampaignVideoActivity.this.countdownText.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            MediaPlayer mp = CampaignVideoActivity.this.mediaPlayer;
            if (mp != null && mp.isPlaying()) {
                try {
                    while (CampaignVideoActivity.this.mediaPlayer != null && CampaignVideoActivity.this.mediaPlayer.getCurrentPosition() <= CampaignVideoActivity.this.mediaPlayer.getDuration() && CampaignVideoActivity.this.mediaPlayer.isPlaying()) {
                        this.publishProgress();
                        Thread.sleep(250L);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            try {
                CampaignVideoActivity.refreshCountdown(CampaignVideoActivity.this);
            } catch (Throwable e) {
                SdkCore.getInstance().errorReporter.report(e, "Error with timer of video");
            }

        }
    }

    /**
     * Static wrapper that fits the surface again.
     */
    public static void updateVideoLayout(CampaignVideoActivity video) {
        video.resizeVideoSurface();
    }
}
