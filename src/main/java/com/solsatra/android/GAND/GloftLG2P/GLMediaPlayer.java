/*
 * Static audio manager that runs four groups of sounds side by side: short effects loaded into a
 * SoundPool and tracked through SoundInstance objects, music played through MediaPlayers, "big"
 * sounds played through a second MediaPlayer array and limited by a 12-entry slot table, and an
 * installer group with its own players and pool. init sizes and resets every per-sound array and
 * must run before the load, play and stop methods; installer calls need initInstallerMediaPlayer
 * first. Each group keeps an int state per index using the STATE_ constants. Play methods read
 * that state and call the matching load method when the player is missing or stopped. suspend
 * records which big sounds were playing and where, so resume can reload, restart and seek them.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.content.Context;
import android.content.Intent;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.io.File;

class GLMediaPlayer {
	/**
	 * Shared pool for effect sounds, created with 20 streams by initSoundPoolArray;
	 * destroySoundPool releases it and sets it to null.
	 */
	public static SoundPool soundPool;
	/**
	 * Pool sample id per sound index, with -1 meaning not loaded; loadSound and playSound both
	 * treat a negative value as "load first".
	 */
	static int[] soundIds;
	/**
	 * Length of every per-sound array that init builds.
	 */
	private static int soundCount = 0;

	/**
	 * Base file path per sound, with no extension; prepareSoundFile and restoreSoundFile append
	 * ".glsnd" or ".ogg" to it.
	 */
	private static String[] soundPaths;

	/**
	 * Set from nativeGetTotalSounds; it is the length of bigPlayers and bigStates.
	 */
	private static int bigSoundCount;
	private static MediaPlayer[] bigPlayers;
	/**
	 * STATE_ value per big sound, kept in step with bigPlayers: each unload or stop that nulls a
	 * player also sets STATE_REGISTERED.
	 */
	public static int[] bigStates;
	// Indices of the big sounds that currently hold one of the 12 slots.
	private static int bigSlots[];
	/**
	 * Recomputed after every slot-limited load by counting the entries of bigSlots that are not
	 * -1.
	 */
	private static int bigSlotsUsed = 0;

	private static Intent resumeIntent = null;

	public static int playbackMode = 0;
	private static boolean resumePending = false;

	public static boolean muted = false;

	/**
	 * Index of the most recent player that any load method left non-null, across all groups.
	 */
	static int lastLoadedIndex = 0;
	/**
	 * True from init until destroySoundPool; while false, most effect, suspend and resume methods
	 * do nothing.
	 */
	private static boolean soundsEnabled = false;
	/**
	 * Makes init run its body once. destroySoundPool does not clear it, so a later init call
	 * leaves soundsEnabled false.
	 */
	private static boolean initialized = false;

	private static AsyncPlayer voicePlayer = new AsyncPlayer(
			"GLMediaPlayerAsync");
	private static String voicePath = null;
	/**
	 * Sound whose file playSoundAsync renamed to .ogg, or -1 before any voice; stopVoice renames
	 * that file back.
	 */
	private static int voiceIndex = -1;

	/**
	 * When true, loadSoundBig(int) creates players through the 12-slot table; when false, that
	 * overload creates no player.
	 */
	private static boolean slotLimitEnabled = true;

	private static String pathInstallerMusic = "";

	static native void nativeSetStopOnMusic(int index);

	/**
	 * Starts the MyVideoView activity with LGOLF2.instance as the context; any exception is
	 * swallowed.
	 */
	public static void ResumeMovie() {
		try {
			resumeIntent = new Intent(LGOLF2.instance, MyVideoView.class);
			LGOLF2.instance.startActivity(resumeIntent);
		} catch (Exception e) {

		}
	}

	public static void destroy() {

	}

	/**
	 * Stops effects and music while the arrays and the pool still exist, then unloads every
	 * sample, then releases the pool. It acts only while soundsEnabled is true, and it clears that
	 * flag so later effect calls do nothing.
	 */
	public static void destroySoundPool() {
		if (soundsEnabled) {
			stopAllSFX();
			stopAllMusic();

			if (soundPool != null) {
				// Must come before soundPool.release, because unloadSound calls soundPool.unload
				// for every loaded sample.
				releaseSoundPool();
				soundPool.release();
				soundPool = null;
			}

			soundsEnabled = false;
		}

	}

	private static native int nativeGetTotalSounds();

	private static native int nativeGetTotalSoundsOfSameInstance();

	private static native void nativeInit();

	/**
	 * Takes both sizes from the native side.
	 */
	static void init() {
		init(nativeGetTotalSounds(), nativeGetTotalSoundsOfSameInstance());
	}

	/**
	 * totalSound sets the length of the per-sound arrays, and sameInstanceSound sets how many
	 * SoundInstance objects each sound gets. The body runs only on the first call.
	 */
	public static void init(int totalSound, int sameInstanceSound) {
		if (!initialized) {
			int i;

			nativeInit();

			soundCount = totalSound;
			instancesPerSound = sameInstanceSound;

			System.out.println("===============Init GLMediaPlayer1");

			// Each of the 12 slots starts at -1, meaning empty.
			bigSlots = new int[12];
			for (i = 0; i < 12; i++)
				bigSlots[i] = -1;

			// The big-sound arrays are sized from nativeGetTotalSounds, not from totalSound, so a
			// direct call with another total gives the two groups different lengths.
			bigSoundCount = nativeGetTotalSounds();
			if (!initialized) {
				bigPlayers = new MediaPlayer[bigSoundCount];
				bigStates = new int[bigSoundCount];
			}

			System.out.println("===============End Init GLMediaPlayer");

			soundPaths = new String[soundCount];
			soundDurations = new int[soundCount];
			soundKinds = new int[soundCount];

			soundIds = new int[soundCount];

			// For SoundPool
			soundInstances = new SoundInstance[soundCount][instancesPerSound];
			instanceCursors = new int[soundCount];

			for (i = 0; i < soundCount; ++i) {
				// Kind -1 means not loaded. loadMusic sets 0, loadSound sets 1, and resumeMusic
				// acts only on kind 0.
				soundKinds[i] = -1;

				for (int j = 0; j < instancesPerSound; ++j) {
					soundInstances[i][j] = new SoundInstance(i);
				}

				instanceCursors[i] = 0;
				// Duration -1 means not yet measured; getVoiceDuration measures only in that case.
				soundDurations[i] = -1;
			}

			// For Music
			musicPlayers = new MediaPlayer[soundCount];
			musicStates = new int[soundCount];

			// These three arrays have soundCount entries but hold big-sound data recorded by
			// suspend and read by resume.
			bigSuspended = new boolean[soundCount];
			bigSavedPositions = new int[soundCount];
			bigLooping = new boolean[soundCount];

			// Last volume set for each index. The music and big-sound paths share it, and resume
			// replays big sounds at this value.
			musicVolumes = new float[soundCount];

			initialized = true;
			soundsEnabled = true;

			// Needs soundIds, which is allocated above, because it resets every entry to -1.
			initSoundPoolArray();
		}
	}

	private static int[] soundKinds;
	public static int[] musicStates;

	private static MediaPlayer[] musicPlayers;
	private static int instancesPerSound;
	private static SoundInstance[][] soundInstances;
	/**
	 * Round-robin position per sound within its row of soundInstances.
	 */
	private static int[] instanceCursors;

	private static float[] musicVolumes;
	private static boolean[] bigSuspended;
	private static int[] bigSavedPositions;
	private static boolean[] bigLooping;

	public static int[] soundDurations;

	/**
	 * Advances the cursor modulo instancesPerSound and returns the new value. For example, with 3
	 * instances and the cursor at 2, 3 % 3 gives 0. The cursor starts at 0, so the first call
	 * returns 1, or 0 when there is one instance. If instancesPerSound is 0, the modulo throws
	 * ArithmeticException.
	 */
	public static int getSoundReady(int id) {
		++(instanceCursors[id]);
		instanceCursors[id] %= instancesPerSound;

		return instanceCursors[id];
	}

	/**
	 * Measures only sounds that are not in the pool and whose duration is still -1. It renames the
	 * file to .ogg, reads the duration with a temporary MediaPlayer, and in finally releases that
	 * player and renames the file back, even if prepare throws. Errors are printed, and the cached
	 * value is returned, which is -1 if nothing was measured.
	 */
	private static int getVoiceDuration(int soundIndex) {
		try {
			if (soundsEnabled) {
				if (soundIds[soundIndex] < 0
						&& soundDurations[soundIndex] == -1) {
					prepareSoundFile(soundIndex);

					MediaPlayer mp = new MediaPlayer();

					try {
						mp.setDataSource(soundPaths[soundIndex] + ".ogg");
						mp.prepare();
						soundDurations[soundIndex] = mp.getDuration();
					} finally {
						mp.release();

						restoreSoundFile(soundIndex);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return soundDurations[soundIndex];
	}

	static void initSoundPoolArray() {
		// Up to 20 streams at once, on the music stream; every sample id is reset to -1 so each
		// sound loads again on demand.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		for (int i = 0; i < soundCount; ++i) {
			soundIds[i] = -1;
		}
	}

	/**
	 * Returns 1 only when the big player exists, its state is not INITIALIZING, and it reports
	 * isPlaying; otherwise 0.
	 */
	private static int isMediaPlaying(int id) {
		return (bigPlayers[id] == null || bigStates[id] == STATE_INITIALIZING ? 0
				: (bigPlayers[id].isPlaying() ? 1 : 0));
	}

	/**
	 * Returns 0 for a player whose state is PREPARED, PLAYING, PAUSED or RESUMED, and -1 for a
	 * null player or any excluded state.
	 */
	private static int isMusicLoaded(int sound) {
		boolean loaded = musicPlayers[sound] != null
				&& musicStates[sound] != STATE_UNKNOWN
				&& musicStates[sound] != STATE_REGISTERED
				&& musicStates[sound] != STATE_PREPARING
				&& musicStates[sound] != STATE_STOPPED
				&& musicStates[sound] != STATE_INITIALIZING;

		return (loaded ? 0 : -1);
	}

	private static int isSoundLoaded(int id, int dummy) {
		// The second argument is ignored; 0 means the pool holds a sample id for this index.
		return (soundsEnabled && soundIds[id] >= 0 ? 0 : -1);
	}

	private static int isSoundLoadedBig(int sound) {
		boolean loaded = bigPlayers[sound] != null
				&& bigStates[sound] != STATE_UNKNOWN
				&& bigStates[sound] != STATE_REGISTERED
				&& bigStates[sound] != STATE_PREPARING
				&& bigStates[sound] != STATE_STOPPED
				&& bigStates[sound] != STATE_INITIALIZING;

		GLDebug.debugMessage(0, "loadSoundBig",
				"Is mSounds[" + sound + "] loaded: " + loaded);
		return (loaded ? 0 : -1);
	}

	/**
	 * Checks only instance 0, the one playSound uses. The end is estimated from endTime: a sound
	 * started at 1000 ms with a 250 ms duration counts as playing until 1250 ms.
	 */
	private static boolean isSoundPlaying(int soundIndex) {
		if (isSoundLoaded(soundIndex, 0) < 0
				|| soundInstances[soundIndex][0].state != SOUND_INSTANCE_STATE_PLAYING
				|| System.currentTimeMillis() > soundInstances[soundIndex][0].endTime) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * MediaPlayer.create returns a prepared player, or null on failure, so a new player goes
	 * straight to PREPARED. A stopped player must be prepared again before start. Needs
	 * initInstallerMediaPlayer first.
	 */
	public static void loadInstallerMusic(int numsound, Context context) {
		try {
			if (installerPlayers[numsound] == null) {
				// Picks the raw resource whose id is numsound past installer_000; for example,
				// numsound 2 selects installer_000 + 2.
				installerPlayers[numsound] = MediaPlayer.create(context,
						R.raw.installer_000 + numsound);

				if (installerPlayers[numsound] != null) {
					lastLoadedIndex = numsound;

					installerPlayers[numsound]
							.setOnCompletionListener(new InstallerMusicCompletionListener());
					installerStates[numsound] = STATE_PREPARED;
				}
			} else if (installerStates[numsound] == STATE_STOPPED) {
				installerPlayers[numsound].prepare();
				installerStates[numsound] = STATE_PREPARED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads into the installer pool only once per id. The playInstallerSound call that starts this
	 * load does not play the sound.
	 */
	public static void loadInstallerSound(int id, Context context) {
		try {
			if (installerSoundIds[id] < 0) {
				installerSoundIds[id] = installerSoundPool.load(context,
						R.raw.installer_000 + id, 1);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void loadMovie() {
		try {

			Intent intent = new Intent(LGOLF2.instance, MyVideoView.class);
			LGOLF2.instance.startActivity(intent);
			// The returned AudioManager is discarded.
			LGOLF2.instance.getSystemService(Context.AUDIO_SERVICE);

		} catch (Exception e) {
			GLDebug.INFO("otro", "GLMediaPlayer****************Player ERROR");
			e.printStackTrace();
		}
	}

	/**
	 * A new player moves from UNKNOWN to PREPARING to PREPARED. A STOPPED player is prepared
	 * again. Both paths set kind 0, which resumeMusic requires, and failures are printed.
	 */
	public static void loadMusic(int sound) {
		try {
			GLDebug.DBG("loadMusic: ", ".ogg  ::  " + sound);

			if (musicPlayers[sound] == null) {
				musicPlayers[sound] = new MediaPlayer();
				musicStates[sound] = STATE_UNKNOWN;

				GLDebug.DBG("GLMediaPlayer", "LoadMusic index: " + sound
						+ " - file: " + soundPaths[sound]);
				try {
					// The data source is a resource URI built from the package and the offset
					// resource id, not from soundPaths.
					musicPlayers[sound].setDataSource(GameRenderer.context,
							Uri.parse("android.resource://com.solsatra.android.GAND.GloftLG2P/"
									+ (R.raw.installer_000 + sound)));

					musicStates[sound] = STATE_PREPARING;

					musicPlayers[sound].prepare();
				} catch (Exception e) {
					// unloadMusic nulls the player and sets REGISTERED, so the next playMusic
					// tries again. The rethrow skips the listener setup and reaches the outer
					// catch.
					unloadMusic(sound);
					throw e;
				}

				if (musicPlayers[sound] != null) {
					lastLoadedIndex = sound;
					musicPlayers[sound]
							.setOnCompletionListener(new MusicCompletionListener());
					musicStates[sound] = STATE_PREPARED;
				}

				restoreSoundFile(sound);
				soundKinds[sound] = 0;

			} else if (musicStates[sound] == STATE_STOPPED) {
				musicPlayers[sound].prepare();
				musicStates[sound] = STATE_PREPARED;

				soundKinds[sound] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Numeric state codes shared by every group; 0 is also the default of a new int array, so
	 * entries that were never loaded read as UNKNOWN.
	 */
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_REGISTERED = 1;
	private static final int STATE_INITIALIZING = 2;
	private static final int STATE_PREPARING = 4;
	private static final int STATE_PREPARED = 5;
	private static final int STATE_PLAYING = 6;
	static final int STATE_STOPPED = 7;
	private static final int STATE_PAUSED = 8;
	private static final int STATE_RESUMED = 9;

	/**
	 * State value a SoundInstance or InstallerSoundChannel gets after a play call returns a
	 * non-zero stream id.
	 */
	private static final int SOUND_INSTANCE_STATE_PLAYING = 1;

	private static String[] installerFileNames = { "installer_000.ogg",
			"installer_001.ogg", "installer_002.ogg" };

	/**
	 * These installer fields are sized and reset by initInstallerMediaPlayer.
	 */
	private static MediaPlayer[] installerPlayers;
	public static int[] installerStates;
	public static SoundPool installerSoundPool;
	static int[] installerSoundIds;
	private static InstallerSoundChannel[] installerChannels;
	private static int installerSoundCount;

	/**
	 * First measures the duration with a temporary player on the same resource, because playSound
	 * needs it for endTime, and releases that player in finally. Then it loads the sample into the
	 * pool. If prepare throws, the pool load is skipped and soundIds stays -1, so the next
	 * playSound tries again.
	 */
	public static void loadSound(int sound) {
		try {
			GLDebug.DBG("loadSound: ", ".ogg  ::  " + sound);

			if (soundsEnabled && soundIds[sound] < 0) {
				MediaPlayer mp = new MediaPlayer();

				try {
					mp.setDataSource(GameRenderer.context,
							Uri.parse("android.resource://com.solsatra.android.GAND.GloftLG2P/"
									+ (R.raw.installer_000 + sound)));
					mp.prepare();
					soundDurations[sound] = mp.getDuration();
				} finally {
					mp.release();
				}

				soundIds[sound] = soundPool
						.load(GameRenderer.context, R.raw.installer_000 + sound,
								1);
				restoreSoundFile(sound);

				soundKinds[sound] = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the slot limit on and all 12 slots full, it first frees slots whose player is null or
	 * is neither playing nor looping. Then it creates and prepares the new player, takes the first
	 * free slot, and recounts. A player that already exists is only prepared again when STOPPED.
	 */
	private static void loadSoundBig(int id) {
		if (id <= bigSoundCount) {
			try {
				if (bigPlayers[id] == null) {
					if (slotLimitEnabled) {
						// All slots taken: free the ones whose player is gone or idle
						if (bigSlotsUsed >= 12) {
							for (int i = 0; i < 12; ++i) {
								int sound = bigSlots[i];

								// The player is already gone, so only the slot is cleared.
								if (sound != -1 && bigPlayers[sound] == null) {
									bigSlots[i] = -1;

									--bigSlotsUsed;
								} else if (sound != -1
										&& !bigPlayers[sound].isPlaying()
										&& !bigPlayers[sound].isLooping()) {
									// An idle, non-looping player is released and set back to
									// REGISTERED, so its next playSoundBig creates it again.
									try {
										bigPlayers[sound].stop();

										bigPlayers[sound].release();
										bigPlayers[sound] = null;
										bigStates[sound] = STATE_REGISTERED;
										bigSlots[i] = -1;
									} catch (Exception e) {
										e.printStackTrace();
									}

									// The counter is lowered even if stop or release threw and the
									// slot kept its id; the recount below corrects it.
									--bigSlotsUsed;
								}
							}
						}

						try {
							bigPlayers[id] = new MediaPlayer();
							bigStates[id] = STATE_UNKNOWN;

							bigPlayers[id].setDataSource(GameRenderer.context,
									Uri.parse("android.resource://com.solsatra.android.GAND.GloftLG2P/"
											+ (R.raw.installer_000 + id)));
							bigStates[id] = STATE_PREPARING;

							bigPlayers[id].prepare();
						} catch (Exception e) {
							e.printStackTrace();
							unloadSoundBig(id);
						}

						// Find a free slot
						for (int i = 0; i < 12; ++i) {
							if (bigSlots[i] == -1) {
								bigSlots[i] = id;
								++bigSlotsUsed;
								// Setting i to 12 ends the loop after the first free slot is
								// taken.
								i = 12;
							}
						}

						// Recount used slots
						bigSlotsUsed = 0;
						for (int i = 0; i < 12; ++i) {
							if (bigSlots[i] != -1) {
								++bigSlotsUsed;
							}
						}
					}

					// The listener and PREPARED state are set only when a player now exists; with
					// the slot limit off, nothing was created.
					if (bigPlayers[id] != null) {
						lastLoadedIndex = id;
						bigPlayers[id]
								.setOnCompletionListener(new BigSoundCompletionListener());
						bigStates[id] = STATE_PREPARED;
					}
				} else if (bigStates[id] == STATE_STOPPED) {
					bigPlayers[id].prepare();
					bigStates[id] = STATE_PREPARED;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads without the slot table, using the caller's context and a different completion
	 * listener. A failure unloads the player, rethrows, and is printed by the outer catch.
	 */
	public static void loadSoundBig(int sound, Context context) {
		try {
			if (bigPlayers[sound] == null) {
				bigPlayers[sound] = new MediaPlayer();
				try {
					bigPlayers[sound].setDataSource(context,
							Uri.parse("android.resource://com.solsatra.android.GAND.GloftLG2P/"
									+ (R.raw.installer_000 + sound)));
					bigPlayers[sound].prepare();
				} catch (Exception e) {
					unloadSoundBig(sound);
					throw e;
				}

				if (bigPlayers[sound] != null) {
					lastLoadedIndex = sound;
					bigPlayers[sound]
							.setOnCompletionListener(new BigSoundPlaybackCompletionListener());
					bigStates[sound] = STATE_PREPARED;

					GLDebug.debugMessage(0, "loadSoundBig",
							"Sound " + sound + " loaded succesfully, mSoundsStates["
									+ sound + "]: STATE_PREPARED");
				} else {
					GLDebug.debugMessage(0, "loadSoundBig",
							"Sound " + sound + " loaded succesfully, mSounds["
									+ sound + "]: " + bigPlayers[sound]);
				}
			} else if (bigStates[sound] == STATE_STOPPED) {
				bigPlayers[sound].prepare();
				bigStates[sound] = STATE_PREPARED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pauseAllSoundBig() {
		// Calls pauseSoundBig for every index; each call checks the state itself.
		for (int i = 0; i < bigSoundCount; ++i) {
			pauseSoundBig(i);
		}
	}

	/**
	 * Passes for a non-null player in PLAYING and for any entry already PAUSED; the state ends as
	 * PAUSED.
	 */
	public static void pauseMusic(int sound) {
		try {
			if (musicPlayers[sound] != null
					&& musicStates[sound] == STATE_PLAYING
					|| musicStates[sound] == STATE_PAUSED) {
				musicPlayers[sound].pause();
				musicStates[sound] = STATE_PAUSED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void pauseSound(int sound) {
		if (soundsEnabled) {
		}
	}

	/**
	 * Requires PLAYING or RESUMED and a player that reports isPlaying, so a finished non-looping
	 * sound still marked PLAYING is left alone.
	 */
	private static void pauseSoundBig(int sound) {
		try {
			if ((bigPlayers[sound] != null)
					&& ((bigStates[sound] == STATE_PLAYING) || (bigStates[sound] == STATE_RESUMED))
					&& bigPlayers[sound].isPlaying()) {
				bigPlayers[sound].pause();
				bigStates[sound] = STATE_PAUSED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads when the player is missing or stopped, then starts from any prepared, playing, paused
	 * or resumed state. Any looppings above 0 loops without end, and 0 or less plays once.
	 */
	public static void playInstallerMusic(int numsound, float volume,
			int looppings, Context context) {
		try {
			if (installerPlayers[numsound] == null
					|| installerStates[numsound] == STATE_STOPPED) {
				loadInstallerMusic(numsound, context);
			}

			if (installerStates[numsound] == STATE_PREPARED
					|| installerStates[numsound] == STATE_PLAYING
					|| installerStates[numsound] == STATE_PAUSED
					|| installerStates[numsound] == STATE_RESUMED) {
				installerPlayers[numsound].setVolume(volume, volume);
				installerPlayers[numsound].setLooping(looppings > 0);
				installerPlayers[numsound].start();
				installerStates[numsound] = STATE_PLAYING;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call for an id only starts the load. Later calls stop the channel and play again:
	 * a loop value of -1 loops forever and 0 plays once, at priority 0 and the given rate.
	 */
	public static void playInstallerSound(int id, int looppings, float pitch,
			Context context) {
		try {
			if (installerSoundIds[id] < 0) {
				loadInstallerSound(id, context);
			} else {
				installerChannels[id].stop();

				// Play the sound
				installerChannels[id].streamId = installerSoundPool.play(
						installerSoundIds[installerChannels[id].soundIndex], 1.0f,
						1.0f, 0, looppings > 0 ? -1 : 0, pitch);
				// A stream id of 0 means play failed; it is stored as -1 and the channel state is
				// left unchanged.
				if (installerChannels[id].streamId == 0) {
					installerChannels[id].streamId = -1;
				} else {
					installerChannels[id].state = SOUND_INSTANCE_STATE_PLAYING;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads when the player is missing or stopped, then applies volume and looping, starts, and
	 * saves the volume in musicVolumes.
	 */
	public static void playMusic(int loadIndex, float volume,
			int isLooping) {
		GLDebug.DBG("PLAYMUSIC: ", "e=Entering GLMediaplayer Playmusic: " + loadIndex	);

		try {
			if (musicPlayers[loadIndex] == null
					|| musicStates[loadIndex] == STATE_STOPPED) {
				loadMusic(loadIndex);
			}

			if (musicStates[loadIndex] == STATE_PREPARED
					|| musicStates[loadIndex] == STATE_PLAYING
					|| musicStates[loadIndex] == STATE_PAUSED
					|| musicStates[loadIndex] == STATE_RESUMED) {

				GLDebug.DBG("PLAYMUSIC: ",loadIndex + "  ::  " + volume + " isNowPlaying: " + isMediaPlaying(loadIndex));
				musicPlayers[loadIndex].setVolume(volume, volume);
				musicPlayers[loadIndex].setLooping(isLooping > 0);
				musicPlayers[loadIndex].start();
				musicStates[loadIndex] = STATE_PLAYING;

				musicVolumes[loadIndex] = volume;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always uses instance 0, so replaying a sound stops its earlier stream first. The first call
	 * only loads. Playback starts at rate 1.0, and the pitch is applied afterward through
	 * setPitch.
	 */
	public static void playSound(int index, int looppings, float volume,
			float pitch) {
		try {
			GLDebug.DBG("chan playSound: ", index + "  ::  " + volume + " isNowPlaying: ");

			if (soundsEnabled) {
				if (soundIds[index] < 0) {
					loadSound(index);
				} else {
					soundInstances[index][0].stop();

					// Play the sound
					soundInstances[index][0].streamId = soundPool.play(soundIds[soundInstances[index][0].soundIndex], volume, volume, 0, looppings > 0 ? -1 : 0, 1.0f);

					if (soundInstances[index][0].streamId == 0) {
						soundInstances[index][0].streamId = -1;
					} else {
						soundInstances[index][0].state = SOUND_INSTANCE_STATE_PLAYING;
						// For example, a play at 5000 ms of a 300 ms sound gives an endTime of
						// 5300.
						soundInstances[index][0].endTime = System.currentTimeMillis()	+ soundDurations[soundInstances[index][0].soundIndex];
					}

					soundInstances[index][0].setPitch(pitch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AsyncPlayer plays on its own thread, so the file stays .ogg until stopVoice renames it back
	 * to .glsnd.
	 */
	public static void playSoundAsync(int index, float volume) {
		prepareSoundFile(index);
		Uri uri = Uri.fromFile(new File(soundPaths[index] + ".ogg"));

		GLDebug.DBG("chan asynchplaySound: ", index + "  ::  " + volume+ " isNowPlaying: ");
		voicePlayer.play(GameRenderer.context, uri, false, AudioManager.STREAM_MUSIC);
		// Kept so stopVoice knows which file to rename back to .glsnd.
		voiceIndex = index;
	}

	/**
	 * Always calls loadSoundBig(int), which does nothing more when a player exists and is not
	 * STOPPED. If no player results, the next calls throw and the error is printed.
	 */
	public static void playSoundBig(int sound, float volume,
			boolean isLooping) {
		LGOLF2.instance.getSystemService(Context.AUDIO_SERVICE);

		if (sound <= bigSoundCount) {
			try {
				GLDebug.debugMessage(0, "playSoundBig",
						"Sound " + sound + " not loaded or stopped... loading");
				loadSoundBig(sound);

				bigPlayers[sound].setVolume(volume, volume);
				bigPlayers[sound].setLooping(isLooping);
				bigPlayers[sound].start();
				bigStates[sound] = STATE_PLAYING;
				musicVolumes[sound] = volume;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renames base.glsnd to base.ogg; the boolean result of renameTo is ignored, so a missing
	 * source leaves the files unchanged.
	 */
	private static void prepareSoundFile(int index) {
		String fromPath = soundPaths[index] + ".glsnd";
		String toPath = soundPaths[index] + ".ogg";

		File fromFile = new File(fromPath);
		File toFile = new File(toPath);

		fromFile.renameTo(toFile);
	}

	/**
	 * The first registration for an index wins, and later names for the same index are ignored.
	 */
	private static void registerSoundFile(int sound, String fileName) {
		GLDebug.DBG("registerSoundFile: ", "/sdcard/examplestudio/games/lgolf2/"
				+ fileName);

		if (soundPaths[sound] == null) {
			soundPaths[sound] = "/sdcard/examplestudio/games/lgolf2/"
					+ fileName;
		}
	}

	/**
	 * Runs while soundsEnabled is still true, because unloadSound acts only then; every instance
	 * is then stopped.
	 */
	static void releaseSoundPool() {
		for (int i = 0; i < soundCount; ++i) {
			if (soundIds[i] >= 0) {
				unloadSound(i, 0);
			}
		}

		for (int i = 0; i < soundCount; ++i) {
			for (int j = 0; j < instancesPerSound; ++j) {
				soundInstances[i][j].stop();
			}
		}
	}

	/**
	 * Rewinds to 0 only for a music player in PREPARED, PLAYING, PAUSED or RESUMED.
	 */
	private static void resetSound(int sound) {
		try {
			if (musicPlayers[sound] != null
					&& (musicStates[sound] == STATE_PREPARED
							|| musicStates[sound] == STATE_PLAYING
							|| musicStates[sound] == STATE_PAUSED || musicStates[sound] == STATE_RESUMED)) {
				musicPlayers[sound].seekTo(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse of prepareSoundFile: renames base.ogg back to base.glsnd.
	 */
	private static void restoreSoundFile(int index) {
		String fromPath = soundPaths[index] + ".ogg";
		String toPath = soundPaths[index] + ".glsnd";

		File fromFile = new File(fromPath);
		File toFile = new File(toPath);

		fromFile.renameTo(toFile);
	}

	/**
	 * For each index flagged by suspend, it reloads through the slot table, plays at the saved
	 * volume and looping flag, and seeks to the saved position. For example, a loop suspended at
	 * 42000 ms starts again and jumps to 42000.
	 */
	static void resume() {
		GLDebug.DBG("SUSPEND IN FUNCTION VIEW",
				"Entering glMediaPlayer resume: " + soundsEnabled);

		if (soundsEnabled) {
			for (int i = 0; i < soundCount; i++) {
				if (bigSuspended[i]) {
					System.out.println(" resume : i " + i + " is Resume"
							+ bigSuspended[i]);
					loadSoundBig(i);
					playSoundBig(i, musicVolumes[i], bigLooping[i]);
					bigPlayers[i].seekTo(bigSavedPositions[i]);
				}
				// Every flag is cleared, so a second resume replays nothing.
				bigSuspended[i] = false;
			}
		}
	}

	private static void resumeAllSoundBig() {
		for (int i = 0; i < bigSoundCount; ++i) {
			resumeSoundBig(i);
		}
	}

	/**
	 * Restarts only a music-kind entry (kind 0) that is PAUSED. It also clears the index's suspend
	 * flag, so resume will not restart it as a big sound.
	 */
	private static void resumeMusic(int sound) {
		GLDebug.INFO("GLMediaPlayer", "entering GlMediaPlayer resumeMusic: "
				+ sound);
		if (soundsEnabled) {
			if (soundKinds[sound] == 0 && musicPlayers[sound] != null
					&& musicStates[sound] == STATE_PAUSED) {
				musicPlayers[sound].start();
				musicStates[sound] = STATE_PLAYING;
			}

			bigSuspended[sound] = false;
		}
	}

	public static void resumeSound(int sound) {
		if (soundsEnabled) {
		}
	}

	/**
	 * Only a PAUSED big player is restarted; its state is set to PLAYING before start is called.
	 */
	private static void resumeSoundBig(int sound) {
		try {
			if ((bigPlayers[sound] != null) && (bigStates[sound] == STATE_PAUSED)) {
				bigStates[sound] = STATE_PLAYING;
				LGOLF2.instance.getSystemService(Context.AUDIO_SERVICE);

				bigPlayers[sound].start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * channel selects the column of soundInstances; the instance applies the pitch itself.
	 */
	private static void setPitch(int id, int channel, float pitch) {
		try {
			if (soundsEnabled) {
				soundInstances[id][channel].setPitch(pitch);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setVolume(int id, int channel, float volume) {
		try {
			// Uses the instance's stored streamId; this method does not check soundsEnabled.
			SoundInstance soundInstance = soundInstances[id][channel];
			soundPool.setVolume(soundInstance.streamId, volume, volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the volume in musicVolumes so resume restores it.
	 */
	private static void setVolumeBig(int sound, float volume) {
		if ((sound <= bigSoundCount) && (sound >= 0)) {
			try {
				if (bigPlayers[sound] != null) {
					bigPlayers[sound].setVolume(volume, volume);
					musicVolumes[sound] = volume;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void setVolumeMusic(int sound, float volume) {
		try {
			if (musicPlayers[sound] != null) {
				musicPlayers[sound].setVolume(volume, volume);
				musicVolumes[sound] = volume;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is ignored; every big sound goes through stopSoundBig.
	 */
	private static void stopAllBig(int value) {
		for (int i = 0; i < bigSoundCount; ++i) {
			stopSoundBig(i);
		}
	}

	/**
	 * Skips entries never loaded (state 0, UNKNOWN) or already STOPPED, and stops only prepared,
	 * playing, paused or resumed players.
	 */
	private static void stopAllInstallerMusic() {
		if (installerPlayers != null) {

			for (int sound = 0; sound < installerSoundCount; sound++) {
				if ((installerStates[sound] != STATE_UNKNOWN)
						&& (installerStates[sound] != STATE_STOPPED)
						&& (installerPlayers[sound] != null)) {
					if ((installerStates[sound] == STATE_PREPARED)
							|| (installerStates[sound] == STATE_PLAYING)
							|| (installerStates[sound] == STATE_PAUSED)
							|| (installerStates[sound] == STATE_RESUMED)) {
						installerPlayers[sound].stop();
						installerStates[sound] = STATE_STOPPED;
					}
				}
			}
		}

	}

	/**
	 * Requires initInstallerMediaPlayer, which creates one channel per installer sound.
	 */
	private static void stopAllInstallerSFX() {

		for (int i = 0; i < installerSoundCount; ++i) {
			installerChannels[i].stop();
		}
	}

	public static void stopAllInstallerSounds() {
		stopAllInstallerMusic();
		stopAllInstallerSFX();
	}

	/**
	 * Entries that are still at the default state 0 (UNKNOWN) or already STOPPED are skipped.
	 */
	private static void stopAllMusic() {
		if (musicPlayers != null) {
			for (int i = 0; i < soundCount; ++i) {
				if ((musicStates[i] != STATE_UNKNOWN)
						&& (musicStates[i] != STATE_STOPPED)) {
					stopMusic(i);
				}
			}
		}
	}

	private static void stopAllSFX() {
		if (soundsEnabled) {
			for (int i = 0; i < soundCount; ++i) {
				for (int j = instancesPerSound - 1; j >= 0; --j) {
					soundInstances[i][j].stop();
				}
			}
		}
	}

	public static void stopAllSounds() {
		stopAllSFX();
		stopAllMusic();
	}

	/**
	 * Keeps the player but marks it STOPPED, so the next playMusic prepares it again through
	 * loadMusic.
	 */
	private static void stopMusic(int sound) {
		try {
			if (musicPlayers[sound] != null
					&& (musicStates[sound] == STATE_PREPARED
							|| musicStates[sound] == STATE_PLAYING
							|| musicStates[sound] == STATE_PAUSED || musicStates[sound] == STATE_RESUMED)) {
				musicPlayers[sound].stop();
				musicStates[sound] = STATE_STOPPED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops every instance of one sound, from the last column to the first.
	 */
	private static void stopSound(int sound) {
		if (soundsEnabled) {
			try {
				for (int i = instancesPerSound - 1; i >= 0; --i) {
					soundInstances[sound][i].stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike stopMusic, this releases the player and returns it to REGISTERED, so the next play
	 * creates a new one. stop is called only when the player is playing or looping, but release
	 * always runs.
	 */
	private static void stopSoundBig(int sound) {
		if ((sound <= bigSoundCount) && (sound >= 0)
				&& (bigPlayers != null && bigPlayers[sound] != null)
				&& (bigStates[sound] == STATE_PREPARED
						|| bigStates[sound] == STATE_PLAYING
						|| bigStates[sound] == STATE_PAUSED || bigStates[sound] == STATE_RESUMED)) {
			try {
				if (bigPlayers[sound].isPlaying() || bigPlayers[sound].isLooping()) {
					bigPlayers[sound].stop();
				}

				bigPlayers[sound].release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set to null even if stop or release threw.
			bigPlayers[sound] = null;

			bigStates[sound] = STATE_REGISTERED;
		}
	}

	/**
	 * Stops the async player and renames the last voice file back; voiceIndex is kept, so a second
	 * call tries the rename again.
	 */
	private static void stopVoice() {
		voicePlayer.stop();
		if (voiceIndex >= 0) {
			restoreSoundFile(voiceIndex);
		}
	}

	static void suspend() {

		GLDebug.DBG("SUSPEND IN FUNCTION VIEW",
				"Entering glMediaPlayer suspend: " + soundsEnabled);

		// Only big sounds are recorded and paused; music players are not touched here.
		if (soundsEnabled) {
			// Remember what was playing so resume() can restart it
			for (int i = 0; i < soundCount; i++) {
				if (bigPlayers[i] != null && bigPlayers[i].isPlaying()) {
					bigSuspended[i] = true;
					bigLooping[i] = bigPlayers[i].isLooping();
					bigSavedPositions[i] = bigPlayers[i].getCurrentPosition();
					System.out.println(" suspend : i " + i + " is Suspend"
							+ bigSuspended[i]);
				}
			}

			pauseAllSoundBig();
		}
	}

	/**
	 * Marks the entry REGISTERED even when it had no player.
	 */
	private static void unloadMusic(int sound) {
		try {
			if (musicPlayers[sound] != null) {
				musicPlayers[sound].release();
				musicPlayers[sound] = null;
			}

			musicStates[sound] = STATE_REGISTERED;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void unloadSound(int sound, int dummy) {
		try {
			if (soundsEnabled) {
				if (soundIds[sound] >= 0) {
					// The pool sample is freed and the id reset to -1, so the next playSound loads
					// again.
					soundPool.unload(soundIds[sound]);
					soundIds[sound] = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player and marks the entry REGISTERED.
	 */
	private static void unloadSoundBig(int sound) {
		try {
			bigPlayers[sound].release();
			bigPlayers[sound] = null;
			bigStates[sound] = STATE_REGISTERED;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void update() {

	}

	/**
	 * Builds the installer arrays, a separate 20-stream pool, and one channel per index, with
	 * every sample id at -1. It does not depend on init, and calling it again replaces all of
	 * these.
	 */
	public static void initInstallerMediaPlayer(int nbSoundInstaller) {

		installerSoundCount = nbSoundInstaller;
		installerPlayers = new MediaPlayer[installerSoundCount];
		installerStates = new int[installerSoundCount];
		installerSoundIds = new int[installerSoundCount];

		installerSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		for (int i = 0; i < installerSoundCount; i++) {
			installerSoundIds[i] = -1;
		}

		installerChannels = new InstallerSoundChannel[installerSoundCount];
		for (int i = 0; i < installerSoundCount; ++i) {
			installerChannels[i] = new InstallerSoundChannel(i);
		}
	}
}
