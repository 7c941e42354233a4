/*
 * Copies the intro asset to a temporary file through GLResLoader, plays it in a VideoView that
 * fills the activity, and finishes when playback completes.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

// Plays the intro movie full screen, then returns to the game.
public class MyVideoView extends Activity
    implements MediaPlayer.OnCompletionListener
{

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        String path = GLResLoader.copyMovieFileFromAssetsToTMP(movieAsset);
        // A null path means the asset could not be copied; finishing at once returns to the caller
        // without showing a player.
        if(path == null)
        {
            GLDebug.WARN("MyVideoView", "no movie to play");
            finish();
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The listener is set before start, so even an immediate completion finishes the activity.
        videoView.setOnCompletionListener(this);
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void onCompletion(MediaPlayer mediaplayer)
    {
        // Finishing removes this activity, so the one that started it comes back to the front.
        finish();
    }

    private static final String movieAsset = "intro.mp4";
}
