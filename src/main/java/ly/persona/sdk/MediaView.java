/*
 * Builds a media box by inflating a layout into itself that holds an image, a video, a sound
 * button and a click overlay over the video. The sound button and the overlay share one listener
 * that toggles mute. The mute flag lives in mediaState rather than in the player, so it is kept
 * before any video is ready. The player only exists once the video is prepared, so the prepared
 * callback stores it and applies the saved flag. Toggles made before that only update the flag and
 * the button icon.
 */
package ly.persona.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.peldera.peldera_library.R;

import ads.core.internal.model.MediaState;

public final class MediaView extends FrameLayout {
    public interface VideoListener {

    }

    public ImageView imageView;
    public VideoView videoView;
    public ImageView soundButton;
    public View videoContainer;
    public View videoClickView;
    /**
     * Holds the mute flag that every toggle reads and writes and that is applied again when a
     * video gets prepared.
     */
    public MediaState mediaState = new MediaState();
    /**
     * Stays null until the VideoView reports a prepared player; while it is null, setVideoMuted
     * skips the volume change.
     */
    private MediaPlayer mediaPlayer;

    public MediaView(@NonNull Context context) {
        this(context, null);
    }

    public MediaView(@NonNull Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the inflated children are added to this frame and the returned
        // view is the frame itself. The id lookups below need the layout to contain these ids.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.pn_media_layout, this, true);

        imageView = view.findViewById(R.id.pn_media_image_view);
        videoView = view.findViewById(R.id.pn_media_video_view);
        videoContainer = view.findViewById(R.id.pn_video_container);

        soundButton = view.findViewById(R.id.pn_media_sound_button);
        videoClickView = view.findViewById(R.id.pn_video_click_view);

        soundButton.setOnClickListener(clickListener);
        videoClickView.setOnClickListener(clickListener);
        // VideoView has no setVolume: the prepared player is kept and gets the current mute state.
        videoView.setOnPreparedListener(mp -> { mediaPlayer = mp; setVideoMuted(mediaState.muted); });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public final void setVideoListener(VideoListener videoListener) {

    }

    /**
     * Both the sound button and the overlay use this listener, and each tap flips the flag: muted
     * false becomes true, which sets volume 0 on both channels and shows the sound_off icon.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setVideoMuted(!mediaState.muted);
        }
    };

    private void setVideoMuted(boolean isMuted) {
        // Records the state, sets the playing video's volume and shows the state on the sound button.
        mediaState.muted = isMuted;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(isMuted ? 0f : 1f, isMuted ? 0f : 1f);
        }
        soundButton.setImageResource(isMuted ? R.drawable.sound_off : R.drawable.sound_on);
    }
}
