/*
 * Exercises GLMediaPlayer's audio paths on a started game under Robolectric: pooled sound effects,
 * per-index music players, big-sound players and their slot limit, the installer's separate pool
 * and players, and voice files. Each test calls the static entry points directly, or through
 * Game.call for private ones. It then checks the state arrays, the shadow players and the shadow
 * SoundPool. Time advances by idling the main looper, which drives ShadowMediaPlayer completion,
 * or by sleeping where GLMediaPlayer measures wall time itself.
 */
package com.solsatra.android.GAND.GloftLG2P;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The engine's calls into GLMediaPlayer, made as it makes them through JNI, on the started game. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * Mirror GLMediaPlayer's state codes as stored in its state arrays; REGISTERED is what a slot
     * returns to after its player is freed.
     */
    private static final int PREPARED = 5, PLAYING = 6, STOPPED = 7, PAUSED = 8, REGISTERED = 1;
    private Context game;

    @Before
    public void startGame() {
        // Game.start resets static state and drives the renderer once, so each test begins with
        // freshly initialized audio.
        game = Game.start().get();
    }

    /**
     * Reaches private or public static methods by name and argument count, the way the native
     * engine calls them.
     */
    private static Object engine(String method, Object... args) {
        return Game.call(GLMediaPlayer.class, method, args);
    }

    /**
     * Returns one entry of a private player array; the entry is null after an unload or after its
     * slot is freed.
     */
    private static MediaPlayer player(String array, int index) {
        return ((MediaPlayer[]) Game.get(GLMediaPlayer.class, array))[index];
    }

    private static SoundInstance instance(int sound, int channel) {
        return ((SoundInstance[][]) Game.get(GLMediaPlayer.class, "soundInstances"))[sound][channel];
    }

    /**
     * Idling the main looper advances Robolectric's clock, which lets shadow players reach their
     * end and fire their completion listeners.
     */
    private static void playFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void soundEffectsPlayThroughTheSoundPool() throws Exception {
        GLMediaPlayer.playSound(2, 0, 1.0f, 1.0f);
        // the first call only loads the sound
        assertTrue(GLMediaPlayer.soundIds[2] > 0);
        // Loading also records the sound's length, which Game.start set to SOUND_MS for every raw
        // sound.
        assertEquals(Game.SOUND_MS, GLMediaPlayer.soundDurations[2]);
        assertFalse(shadowOf(GLMediaPlayer.soundPool).wasResourcePlayed(R.raw.installer_002));
        // Both later calls use pitch 1.5, and each records one pool playback, as counted below.
        GLMediaPlayer.playSound(2, 0, 1.0f, 1.5f);
        GLMediaPlayer.playSound(2, 0, 1.0f, 1.5f);
        assertEquals(2, shadowOf(GLMediaPlayer.soundPool).getResourcePlaybacks(R.raw.installer_002).size());
        // one stream per index: instance 0 carries it, the others stay free
        assertNotEquals(-1, instance(2, 0).streamId);
        assertEquals(-1, instance(2, 1).streamId);
        assertEquals(true, engine("isSoundPlaying", 2));
        // Pitch and volume change the live stream of channel 0; stopSound then clears it, so the
        // index no longer reports playing.
        engine("setPitch", 2, 0, 0.5f);
        engine("setVolume", 2, 0, 0.3f);
        engine("stopSound", 2);
        assertEquals(false, engine("isSoundPlaying", 2));

        GLMediaPlayer.playSound(2, 0, 1.0f, 1.0f);
        assertEquals(true, engine("isSoundPlaying", 2));
        // SoundPool tells no end: the measured length does
        Thread.sleep(Game.SOUND_MS + 50);
        assertEquals(false, engine("isSoundPlaying", 2));

        // stopAllSounds clears every instance; unloadSound then makes isSoundLoaded answer -1.
        GLMediaPlayer.playSound(2, 0, 1.0f, 1.0f);
        GLMediaPlayer.stopAllSounds();
        assertEquals(false, engine("isSoundPlaying", 2));
        engine("unloadSound", 2, 0);
        assertEquals(-1, engine("isSoundLoaded", 2, 0));

        GLMediaPlayer.playSound(1, 0, 1.0f, 1.0f);
        // Destroying the pool sets it to null. A later play neither reloads index 1 nor throws.
        GLMediaPlayer.destroySoundPool();
        assertNull(GLMediaPlayer.soundPool);
        // later pooled calls do nothing
        GLMediaPlayer.playSound(1, 0, 1.0f, 1.0f);
        assertEquals(-1, engine("isSoundLoaded", 1, 0));
    }

    @Test
    public void getSoundReadyGoesRoundTheInstances() {
        List<Object> channels = new ArrayList<>();
        // getSoundReady answers the next channel in a cycle of three, starting at 1.
        for (int i = 0; i < 4; i++) channels.add(GLMediaPlayer.getSoundReady(0));
        assertEquals(List.of(1, 2, 0, 1), channels);
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        // loadMusic prepares player 0; isMusicLoaded answers 0 while it is loaded and -1 once it
        // is stopped.
        GLMediaPlayer.loadMusic(0);
        assertEquals(0, engine("isMusicLoaded", 0));
        GLMediaPlayer.playMusic(0, 0.5f, 0);
        // Lets 100 ms of playback pass before pausing, so there is a position for resume and reset
        // to act on.
        playFor(100);
        GLMediaPlayer.pauseMusic(0);
        assertFalse(player("musicPlayers", 0).isPlaying());
        engine("resumeMusic", 0);
        assertTrue(player("musicPlayers", 0).isPlaying());
        // The left channel volume is checked as the sample of setVolumeMusic.
        engine("setVolumeMusic", 0, 0.2f);
        assertEquals(0.2f, shadowOf(player("musicPlayers", 0)).getLeftVolume(), 0f);
        // resetSound seeks player 0 to the start; idling the looper lets the shadow seek complete
        // before the position is read.
        engine("resetSound", 0);
        playFor(0);
        assertEquals(0, player("musicPlayers", 0).getCurrentPosition());
        // stopMusic marks index 0 as not loaded, and unloadMusic releases the player and nulls its
        // entry.
        engine("stopMusic", 0);
        assertEquals(-1, engine("isMusicLoaded", 0));
        engine("unloadMusic", 0);
        assertNull(player("musicPlayers", 0));
    }

    @Test
    public void musicThatEndsTellsTheEngineAndPlaysAgain() {
        // Music 1 is never loaded first, so playMusic loads it itself. After SOUND_MS plus a
        // margin the completion listener has written STOPPED, and a second playMusic plays it
        // again.
        GLMediaPlayer.playMusic(1, 1.0f, 0);
        playFor(Game.SOUND_MS + 100);
        assertEquals(STOPPED, GLMediaPlayer.musicStates[1]);
        GLMediaPlayer.playMusic(1, 1.0f, 0);
        assertTrue(player("musicPlayers", 1).isPlaying());
        assertEquals(PLAYING, GLMediaPlayer.musicStates[1]);
    }

    @Test
    public void bigSoundsPlayPauseResumeAndStop() {
        // isSoundLoadedBig answers 0 after a load. Index 1 plays with the loop flag set, and
        // isMediaPlaying answers 1 or 0.
        engine("loadSoundBig", 0);
        assertEquals(0, engine("isSoundLoadedBig", 0));
        GLMediaPlayer.playSoundBig(0, 1.0f, false);
        GLMediaPlayer.playSoundBig(1, 1.0f, true);
        assertEquals(1, engine("isMediaPlaying", 0));
        // Pausing every big player stops index 1; resumeSoundBig restarts it, and
        // resumeAllSoundBig covers the rest.
        GLMediaPlayer.pauseAllSoundBig();
        assertEquals(0, engine("isMediaPlaying", 1));
        engine("resumeSoundBig", 1);
        assertEquals(1, engine("isMediaPlaying", 1));
        engine("resumeAllSoundBig");
        engine("setVolumeBig", 0, 0.4f);
        assertEquals(0.4f, shadowOf(player("bigPlayers", 0)).getLeftVolume(), 0f);
        // stopSoundBig makes index 0 report -1. stopAllBig returns index 1 to REGISTERED, and
        // unloadSoundBig nulls the player of index 2.
        engine("stopSoundBig", 0);
        assertEquals(-1, engine("isSoundLoadedBig", 0));
        engine("stopAllBig", 0);
        assertEquals(REGISTERED, GLMediaPlayer.bigStates[1]);
        engine("loadSoundBig", 2);
        engine("unloadSoundBig", 2);
        assertNull(player("bigPlayers", 2));
    }

    @Test
    public void bigSoundThatEndsPlaysAgain() {
        // The completion listener marks STOPPED after SOUND_MS. Playing again starts the sound
        // anew instead of resuming at its end.
        GLMediaPlayer.playSoundBig(2, 1.0f, false);
        playFor(Game.SOUND_MS + 100);
        assertEquals(STOPPED, GLMediaPlayer.bigStates[2]);
        GLMediaPlayer.playSoundBig(2, 1.0f, false);
        assertEquals(1, engine("isMediaPlaying", 2));
    }

    @Test
    public void fullSlotsFreeIdlePlayersAndKeepPlayingOnes() {
        // Sound 1 keeps playing through the loop below, so the eviction must spare it.
        GLMediaPlayer.playSoundBig(1, 1.0f, false);
        // each load takes a slot; a stopped player leaves its slot behind
        for (int i = 0; i < 10; i++) {
            engine("loadSoundBig", 0);
            engine("stopSoundBig", 0);
        }
        // This load fills the slots. Loading sound 2 then frees the idle player of sound 0: its
        // entry is nulled, its state returns to REGISTERED, and the shadow player is no longer
        // PREPARED.
        engine("loadSoundBig", 0);
        MediaPlayer idle = player("bigPlayers", 0);
        engine("loadSoundBig", 2);
        assertNull(player("bigPlayers", 0));
        assertEquals(REGISTERED, GLMediaPlayer.bigStates[0]);
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(idle).getState());
        assertTrue(player("bigPlayers", 1).isPlaying());
        assertEquals(PREPARED, GLMediaPlayer.bigStates[2]);
        // After the eviction only sounds 1 and 2 hold slots.
        assertEquals(2, Game.get(GLMediaPlayer.class, "bigSlotsUsed"));
    }

    @Test
    public void installerSoundsPlayOnTheirOwnPool() {
        // After initialization, installer music loads and plays from the given context, and
        // stopAllInstallerSounds marks it STOPPED.
        GLMediaPlayer.initInstallerMediaPlayer(3);
        GLMediaPlayer.loadInstallerMusic(0, game);
        assertEquals(PREPARED, GLMediaPlayer.installerStates[0]);
        GLMediaPlayer.playInstallerMusic(0, 1.0f, 0, game);
        assertEquals(PLAYING, GLMediaPlayer.installerStates[0]);
        GLMediaPlayer.stopAllInstallerSounds();
        assertEquals(STOPPED, GLMediaPlayer.installerStates[0]);
        // Played again, it ends by itself after SOUND_MS, and InstallerMusicCompletionListener
        // writes STOPPED.
        GLMediaPlayer.playInstallerMusic(0, 1.0f, 0, game);
        playFor(Game.SOUND_MS + 100);
        assertEquals(STOPPED, GLMediaPlayer.installerStates[0]);

        // Installer sound effects load into installerSoundPool, apart from the game's pool.
        GLMediaPlayer.loadInstallerSound(1, game);
        GLMediaPlayer.playInstallerSound(1, 0, 1.0f, game);
        assertTrue(shadowOf(GLMediaPlayer.installerSoundPool).wasResourcePlayed(R.raw.installer_001));
    }

    @Test
    public void voiceFilesAreReadAsOggAndKeptAsGlsnd() throws Exception {
        // the game's folder on the device's SD card
        File folder = new File("/sdcard/examplestudio/games/lgolf2");
        // made records whether the test created the folder, so cleanup removes only what it
        // created.
        boolean made = !folder.exists() && folder.mkdirs();
        File voice = new File(folder, "voicetest.glsnd");
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        // Stored paths drop the .glsnd suffix; the player reads the same bytes under a .ogg name.
        String path = voice.getPath().replace(".glsnd", "");
        try {
            // The second registration names a file that does not exist, and soundPaths[0] still
            // holds the first path.
            engine("registerSoundFile", 0, "voicetest");
            engine("registerSoundFile", 0, "other");
            assertEquals(path, ((String[]) Game.get(GLMediaPlayer.class, "soundPaths"))[0]);

            List<Boolean> oggWhileRead = new CopyOnWriteArrayList<>();
            // Each read records whether the .ogg name existed and answers a length that grows by
            // 700 per read, so a repeated value shows a cached duration.
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                oggWhileRead.add(new File(path + ".ogg").exists());
                return new ShadowMediaPlayer.MediaInfo(oggWhileRead.size() * 700, 0);
            });
            // -1 is the unloaded marker that GameTest sees right after start.
            GLMediaPlayer.soundIds[0] = -1;
            assertEquals(700, engine("getVoiceDuration", 0));
            assertEquals(700, engine("getVoiceDuration", 0));
            // Two calls both gave 700 after a single read, so the duration was read once and kept;
            // the .ogg name existed during that read.
            assertEquals(List.of(true), oggWhileRead);
            assertTrue(voice.exists());

            // the player's own thread opens the file after playSoundAsync returns
            GLMediaPlayer.playSoundAsync(0, 1.0f);
            // Polls for up to two seconds, 100 times 20 ms, for the player thread's read.
            for (int i = 0; i < 100 && oggWhileRead.size() < 2; i++) Thread.sleep(20);
            assertEquals(List.of(true, true), oggWhileRead);
            // Stopping the voice leaves the .glsnd file on disk.
            engine("stopVoice");
            assertTrue(voice.exists());
        } finally {
            voice.delete();
            if (made) {
                // File.delete returns false on folders that still hold files, so only the empty
                // folders this test created are removed.
                for (File f = folder; !f.getPath().equals("/"); f = f.getParentFile()) f.delete();
            }
        }
    }
}
