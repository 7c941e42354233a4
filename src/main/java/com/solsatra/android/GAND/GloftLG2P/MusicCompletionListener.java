/*
 * Reuses the stop-and-mark completion on musicStates, then passes the same captured index to
 * nativeSetStopOnMusic.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.media.MediaPlayer;

/** Also tells the engine that the music has stopped. */
class MusicCompletionListener extends BigSoundCompletionListener {

	int[] states() {
		return GLMediaPlayer.musicStates;
	}

	public void onCompletion(MediaPlayer player) {
		// The state array already holds STOPPED by the time the native call runs.
		super.onCompletion(player);
		GLMediaPlayer.nativeSetStopOnMusic(index);
	}
}
