/*
 * Overrides only pool(), so SoundInstance's stop and setPitch act on installerSoundPool instead of
 * the main soundPool.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.media.SoundPool;

/** A SoundInstance that plays on the installer's own pool. */
class InstallerSoundChannel extends SoundInstance {

	InstallerSoundChannel(int soundIndex) {
		super(soundIndex);
	}

	SoundPool pool() {
		return GLMediaPlayer.installerSoundPool;
	}
}
