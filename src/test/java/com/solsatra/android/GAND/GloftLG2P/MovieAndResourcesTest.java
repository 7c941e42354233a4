/*
 * Checks the intro movie path and GLResLoader's readers against the files shipped in src/main.
 * Movie playback is followed from the intent loadMovie starts into MyVideoView, and the copied
 * file is compared with the asset. Resource reads are checked by name, by an open-read-close
 * stream, by sound index and by resource ID. Each missing name is checked to answer null, 0 or -1.
 */
package com.solsatra.android.GAND.GloftLG2P;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieAndResourcesTest {
    private LGOLF2 game;
    private byte[] movie;

    @Before
    public void startGame() throws Exception {
        game = Game.start().get();
        // The asset bytes, read straight from the source tree, are the expected content for every
        // movie read.
        movie = Files.readAllBytes(Paths.get("src/main/assets/intro.mp4"));
    }

    private static byte[] shipped(String path) throws Exception {
        return Files.readAllBytes(Paths.get("src/main/" + path));
    }

    @Test
    public void introMoviePlaysTheCopiedFileAndReturnsToTheGame() throws Exception {
        // loadMovie starts MyVideoView from the game activity.
        GLMediaPlayer.loadMovie();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MyVideoView.class.getName(), intent.getComponent().getClassName());
        MyVideoView screen = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The video path points at a copy whose bytes equal the asset.
        assertArrayEquals(movie, Files.readAllBytes(Paths.get(shadowOf(video).getVideoPath())));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(screen.isFinishing());
        // Firing the completion listener by hand finishes the screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());

        // ResumeMovie starts MyVideoView again.
        GLMediaPlayer.ResumeMovie();
        assertEquals(MyVideoView.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resourcesLoadByNameStreamAndId() throws Exception {
        assertArrayEquals(movie, GLResLoader.getResourceFull("intro.mp4"));
        // All three spellings, with a leading ./ or an extra slash, reach the same asset.
        assertArrayEquals(movie, GLResLoader.getResourceFull("./intro.mp4"));
        assertEquals(movie.length, Game.call(GLResLoader.class, "getResourceLength", ".//intro.mp4"));
        // Offset 4 with length 8 reads bytes 4 to 11.
        assertArrayEquals(Arrays.copyOfRange(movie, 4, 12), (byte[]) Game.call(GLResLoader.class, "getResourceBytes", "intro.mp4", 4, 8));

        // An open answers 1 and keeps a current stream that getResourceLength2 and getResourceRead
        // use; after close the length reads 0.
        assertEquals(1, GLResLoader.getResourceOpen("intro.mp4"));
        assertEquals(movie.length, GLResLoader.getResourceLength2());
        assertArrayEquals(Arrays.copyOf(movie, 10), GLResLoader.getResourceRead(10));
        GLResLoader.getResourceClose();
        assertEquals(0, GLResLoader.getResourceLength2());

        // Sound index 1 corresponds to installer_001, read as bytes, as a stream and as a length.
        byte[] sound1 = shipped("res/raw/installer_001.ogg");
        assertArrayEquals(sound1, (byte[]) Game.call(GLResLoader.class, "getSoundRaw", 1));
        try (InputStream in = GLResLoader.getSoundRawIS(1)) {
            assertArrayEquals(sound1, in.readAllBytes());
        }
        assertEquals(sound1.length, Game.call(GLResLoader.class, "getResourceLengthSoundRaw", 1));
        assertArrayEquals(sound1, GLResLoader.getRawResource(R.raw.installer_001, game));
        assertArrayEquals(shipped("res/raw/installer_002.ogg"), GLResLoader.getResourceFull(R.raw.installer_002));
        // The string lookup goes through the given context.
        assertEquals("Chargement…", GLResLoader.getString(R.string.IGP_LOADING_FR, game));
    }

    @Test
    public void missingResourcesGiveNothing() {
        // Each miss gives a value instead of throwing: byte reads give null, lengths and open give
        // 0, and the movie copy gives null.
        assertNull(GLResLoader.getResourceFull("data/none.bin"));
        assertEquals(0, Game.call(GLResLoader.class, "getResourceLength", "none.bin"));
        assertNull(Game.call(GLResLoader.class, "getResourceBytes", "none.bin", 0, 4));
        assertEquals(0, GLResLoader.getResourceOpen("none.bin"));
        // No stream is open after the failed open, so the read gives null.
        assertNull(GLResLoader.getResourceRead(4));
        assertNull(GLResLoader.copyMovieFileFromAssetsToTMP("none.mp4"));
    }

    @Test
    public void copyResourceFromAssetsAnswersWhatItDid() throws Exception {
        // A fresh temp name is created and then deleted, so the first copy writes a new file.
        File copy = File.createTempFile("copy", ".bin");
        copy.delete();
        try {
            // 1 means copied. A second copy onto an existing file without the overwrite flag
            // answers 0 and leaves the file as it is.
            assertEquals(1, GLResLoader.copyResourceFromAssets("intro.mp4", copy.getPath(), false));
            assertArrayEquals(movie, Files.readAllBytes(copy.toPath()));
            assertEquals(0, GLResLoader.copyResourceFromAssets("intro.mp4", copy.getPath(), false));
            // With the flag set, the existing file is overwritten, here replacing a one-byte file.
            Files.write(copy.toPath(), new byte[] {9});
            assertEquals(1, GLResLoader.copyResourceFromAssets("./intro.mp4", copy.getPath(), true));
            assertArrayEquals(movie, Files.readAllBytes(copy.toPath()));
            // A missing asset answers -1.
            assertEquals(-1, GLResLoader.copyResourceFromAssets("none.bin", copy.getPath() + ".x", false));
        } finally {
            copy.delete();
        }
    }
}
