// Stand-in for ExoPlayer 2 (SimpleExoPlayer): an empty shell; the app only keeps a never-assigned field of this type.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {
    public static final int STATE_IDLE = 1;

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public int getPlaybackState() {
        // Always idle here, unlike ExoPlayer, whose state follows playback.
        return STATE_IDLE;
    }
}
