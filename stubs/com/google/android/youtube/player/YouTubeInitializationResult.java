// Stand-in for the YouTube Android Player API: the player always starts, so there is no failure to
// name.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
