// Stand-in for the YouTube Android Player API (YouTubeThumbnailView): an ImageView whose initialize reports success (posted on the main looper) with a loader that has no host to fetch thumbnails from.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        final YouTubeThumbnailLoader loader = new YouTubeThumbnailLoader() {
            // No YouTube service here, so no thumbnail arrives, and no error is reported either.
            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener l) {
            }

            @Override
            public void setVideo(String videoId) {
            }

            @Override
            public void release() {
            }
        };
        // Success is always reported and the key is never checked, while the library may call
        // onInitializationFailure instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
