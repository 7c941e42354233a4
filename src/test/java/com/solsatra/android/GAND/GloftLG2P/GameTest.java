/*
 * Checks three things. Starting the game sets the shared references and sound arrays. Pause and
 * focus changes reach the engine as GL-thread events. A pause and resume carry a playing big sound
 * across with its position and volume. The After hook restores suspendHandlingDisabled because the
 * field is static and would otherwise leak into later tests.
 */
package com.solsatra.android.GAND.GloftLG2P;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @After
    public void enableSuspendHandling() {
        LGOLF2.suspendHandlingDisabled = false;
    }

    /**
     * The GL thread runs queued events by itself; holding its manager's lock keeps it from taking
     * them, so that the test sees what was queued and does the GL thread's part.
     */
    @SuppressWarnings("unchecked")
    private static List<Class<?>> glEventsOf(LGOLF2 game, Runnable action) {
        // The event list is read by reflection from the view's GL thread; it is the same list that
        // thread drains.
        List<Runnable> events = (List<Runnable>) Game.get(Game.get(Game.view(game), "mGLThread"), "mEventQueue");
        List<Class<?>> queued = new ArrayList<>();
        synchronized (Game.get(GLSurfaceView.class, "sGLThreadManager")) {
            action.run();
            for (Runnable event : events) {
                queued.add(event.getClass());
                // Running each event here does the GL thread's part, so their effects have
                // happened before the assertions run.
                event.run();
            }
            // Cleared so the GL thread does not run the same events again once the lock is
            // released.
            events.clear();
        }
        return queued;
    }

    @Test
    public void startsTheEngineWithItsSoundCounts() {
        ActivityController<LGOLF2> game = Game.start();
        assertSame(game.get(), LGOLF2.activeInstance);
        // GameRenderer.context refers to the same activity.
        assertSame(game.get(), GameRenderer.context);
        assertEquals(3, GLMediaPlayer.musicStates.length);
        assertNotNull(GLMediaPlayer.soundPool);
        // Sound 2 stays unloaded, at -1, until it is first played.
        assertEquals(-1, GLMediaPlayer.soundIds[2]);
    }

    @Test
    public void pauseAndFocusReachTheEngineOnTheGlThread() {
        ActivityController<LGOLF2> game = Game.start();
        // A pause queues exactly one PauseRunnable.
        assertEquals(List.of(PauseRunnable.class), glEventsOf(game.get(), game::pause));
        // focus lost with the pause pending: nothing more is queued
        assertEquals(List.of(), glEventsOf(game.get(), () -> game.windowFocusChanged(false)));
        // Once the pause has run and focus is lost, pausePending is false.
        assertEquals(false, Game.get(Game.view(game.get()), "pausePending"));
        // Resume and focus gain queue nothing; a later focus loss with no pause pending queues a
        // FocusLossRunnable.
        assertEquals(List.of(), glEventsOf(game.get(), () -> game.resume().windowFocusChanged(true)));
        assertEquals(List.of(FocusLossRunnable.class), glEventsOf(game.get(), () -> game.windowFocusChanged(false)));

        // With suspend handling disabled, neither focus changes nor a pause queue any event.
        LGOLF2.suspendHandlingDisabled = true;
        assertEquals(List.of(), glEventsOf(game.get(), () -> game.windowFocusChanged(true).pause().windowFocusChanged(false)));
    }

    @Test
    public void pauseSuspendsBigSoundsAndResumeRestartsThemWhereTheyWere() {
        ActivityController<LGOLF2> game = Game.start();
        // Plays big sound 1 at volume 0.6 without looping; 200 ms then pass before the pause.
        Game.call(GLMediaPlayer.class, "playSoundBig", 1, 0.6f, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        game.pause();
        // The activity pause reaches GLMediaPlayer.suspend, which marks the player paused.
        assertEquals(8, GLMediaPlayer.bigStates[1]); // STATE_PAUSED
        // The 1000 ms that pass while paused must not advance the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        game.resume();
        android.media.MediaPlayer[] players = (android.media.MediaPlayer[]) Game.get(GLMediaPlayer.class, "bigPlayers");
        assertTrue(players[1].isPlaying());
        // Resume restarts at 200 ms, the point reached before the pause, and keeps the volume.
        assertEquals(200, players[1].getCurrentPosition());
        assertEquals(0.6f, shadowOf(players[1]).getLeftVolume(), 0f);
    }
}
