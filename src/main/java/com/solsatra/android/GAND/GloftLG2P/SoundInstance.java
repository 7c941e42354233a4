/*
 * Tracks one pooled stream so it can be stopped or repitched later; subclasses change only pool()
 * to target another SoundPool.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.media.SoundPool;

/**
 * One playback slot of a pooled sound effect. streamId -1 means no stream; state is 1 while
 * playing (GLMediaPlayer's SOUND_INSTANCE_STATE_PLAYING) and 0 once stopped.
 */
class SoundInstance {
	int soundIndex;
	int streamId = -1;
	int state = 0;
	long endTime = 0;

	SoundInstance(int soundIndex) {
		this.soundIndex = soundIndex;
	}

	SoundPool pool() {
		return GLMediaPlayer.soundPool;
	}

	/**
	 * Can be called while idle: with no stream it skips the pool and only resets the fields.
	 */
	void stop() {
		if (streamId != -1) {
			pool().stop(streamId);
		}
		streamId = -1;
		state = 0;
	}

	/**
	 * Ignored when no stream is held, so a pitch set before playing is not kept.
	 */
	void setPitch(float pitch) {
		if (streamId != -1) {
			pool().setRate(streamId, pitch);
		}
	}
}
