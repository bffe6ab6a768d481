// Stand-in for the YouTube Android Player API (YouTubeInitializationResult): why an initialization failed (the stand-in view never fails).
package com.google.android.youtube.player;

/**
 * Has no constants here, unlike the library's enum.
 */
public enum YouTubeInitializationResult {
}
