// Stand-in for the ad SDK core's video surface callback: starts the campaign video once the surface exists.
package adsdk.core.internal;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.safedk.android.internal.partials.PersonalyVideoBridge;

import adsdk.core.internal.error.AdError;
import ly.persona.sdk.CampaignVideoActivity;

public class VideoSurfaceCallback implements SurfaceHolder.Callback {
    private final CampaignVideoActivity activity;

    public VideoSurfaceCallback(CampaignVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.surfaceHolder = holder;
        // A surface made anew (back from the background) gets the player that is already there.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.setDisplay(holder);
            return;
        }
        CampaignAd ad = activity.getCampaign();
        MediaPlayer player = MediaPlayer.create(activity, ad.getVideoUri(), holder);
        if (player == null) {
            ad.reportError(new AdError(2, "Cannot play " + ad.getVideoUri()));
            return;
        }
        player.setOnCompletionListener(activity.completionListener);
        player.setOnErrorListener(activity.errorListener);
        player.setOnVideoSizeChangedListener(activity.videoSizeListener);
        activity.mediaPlayer = player;
        PersonalyVideoBridge.MediaPlayerStart(player);
        activity.playState = 3;
        activity.startProgressTask();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
