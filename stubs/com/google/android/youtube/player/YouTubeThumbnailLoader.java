// Stand-in for the YouTube Android Player API (YouTubeThumbnailLoader): loads a video's thumbnail into a YouTubeThumbnailView.
package com.google.android.youtube.player;

/**
 * Has fewer methods than the library's loader, which can also page through a playlist.
 */
public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
    }
}
