/*
 * Resets a finished big-sound player. The index is captured once, at construction, and
 * onCompletion writes STATE_STOPPED into whichever array states() returns.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.media.MediaPlayer;

/**
 * Created right after GLMediaPlayer.lastLoadedIndex names the player's sound. When the player
 * ends it is stopped and marked STOPPED, so that the next play call prepares it again and it
 * plays from the start.
 */
class BigSoundCompletionListener implements MediaPlayer.OnCompletionListener {
	/**
	 * Read when the listener is constructed, so a later change of lastLoadedIndex does not move
	 * this listener to another slot.
	 */
	final int index = GLMediaPlayer.lastLoadedIndex;

	/**
	 * Subclasses override this to point the same completion logic at their own state array.
	 */
	int[] states() {
		return GLMediaPlayer.bigStates;
	}

	public void onCompletion(MediaPlayer player) {
		player.stop();
		states()[index] = GLMediaPlayer.STATE_STOPPED;
	}
}
