// Stand-in for the YouTube Android Player API: an empty view whose player cues a video and plays
// nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The id of the video that the player cued last. */
    public String cuedVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            }

            @Override
            public void setPlaybackEventListener(PlaybackEventListener listener) {
            }

            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
            }
        }, false);
    }
}
