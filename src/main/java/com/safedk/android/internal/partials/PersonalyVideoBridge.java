package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import com.safedk.android.utils.Logger;

/**
 * Video bridge for the Personaly SDK. Each call is logged before the player is started or stopped.
 */
public class PersonalyVideoBridge {
    public static void MediaPlayerStart(MediaPlayer player) {
        Logger.d("PersonalyVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/PersonalyVideoBridge;->MediaPlayerStart(Landroid/media/MediaPlayer;)V");
        Logger.d("SafeDKVideo", "MediaPlayerStart " + player);
        player.start();
    }

    public static void MediaPlayerStop(MediaPlayer player) {
        Logger.d("PersonalyVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/PersonalyVideoBridge;->MediaPlayerStop(Landroid/media/MediaPlayer;)V");
        Logger.d("SafeDKVideo", "MediaPlayerStop " + player);
        player.stop();
    }
}
