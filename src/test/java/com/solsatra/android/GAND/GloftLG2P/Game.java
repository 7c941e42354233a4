/*
 * Launches LGOLF2 through Robolectric, then plays the GL thread's role by calling the renderer's
 * surface and frame callbacks with a GL10 proxy that answers null to every call. Before launching
 * it resets the static fields GLMediaPlayer keeps and registers a SOUND_MS media length for three
 * raw resources. The reflection helpers read, write and invoke private members; a Class target
 * means a static member.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the game as the host does, doing the GL thread's part, and reaches into its parts. */
final class Game {
    /**
     * Every registered sound reports this length, so tests wait SOUND_MS plus a margin to see a
     * sound end.
     */
    static final int SOUND_MS = 500;

    static ActivityController<LGOLF2> start() {
        // The sandbox keeps static state between tests: let init run again, as in a new process.
        set(GLMediaPlayer.class, "initialized", false);
        set(GLMediaPlayer.class, "bigSlotsUsed", 0);
        // Registers three consecutive IDs counted from installer_000, which assumes these
        // resources are numbered in sequence.
        for (int i = 0; i < 3; i++) {
            // ShadowMediaPlayer decodes nothing: say what each sound resource holds.
            String uri = "android.resource://com.solsatra.android.GAND.GloftLG2P/" + (R.raw.installer_000 + i);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        }
        ActivityController<LGOLF2> game = Robolectric.buildActivity(LGOLF2.class).setup();
        // The renderer is a private field of the view; its callbacks are called here by hand, as
        // the GL thread would call them.
        GameRenderer renderer = (GameRenderer) get(view(game.get()), "renderer");
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        // start returns only after one full create, resize and draw cycle has run at 480 by 800.
        renderer.onDrawFrame(gl);
        return game;
    }

    static GameGLSurfaceView view(LGOLF2 game) {
        // The first child of the content view is the GameGLSurfaceView that LGOLF2.onCreate set.
        return (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls a method as the engine does through JNI, private or not. */
    static Object call(Class<?> owner, String name, Object... args) {
        // Takes the first declared method whose name and arity match. Argument types are not
        // compared, so another overload of the same arity may be chosen instead.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    // Invoked with a null target, so only static methods work; reflection unboxes
                    // the boxed arguments.
                    return m.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures become AssertionError, so the test fails with the cause
                    // attached.
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no " + name);
    }

    static Object get(Object target, String name) {
        try {
            // A Class target reads a static field; any other target reads that object's own field.
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks up the superclass chain so inherited fields, such as mGLThread from GLSurfaceView, are
     * found, and rethrows once no superclass is left.
     */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
                c = c.getSuperclass();
            }
        }
    }
}
