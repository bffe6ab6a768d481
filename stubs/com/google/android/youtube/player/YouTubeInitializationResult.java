// Stand-in for the YouTube Android Player API (YouTubeInitializationResult): why an initialization failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
