// Stand-in for the YouTube Android Player API, which was never published to a registry: the
// activity that holds a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
