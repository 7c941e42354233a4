/*
 * Same stop-and-mark behaviour, redirected to GLMediaPlayer.installerStates for installer music
 * players.
 */
package com.solsatra.android.GAND.GloftLG2P;

class InstallerMusicCompletionListener extends BigSoundCompletionListener {

	int[] states() {
		return GLMediaPlayer.installerStates;
	}
}
