/*
 * Main game activity. It loads the native library when the class loads, hosts a GameGLSurfaceView,
 * and forwards lifecycle changes to both the view and GLMediaPlayer. On destroy it releases the
 * sound pool and the loaded resources before clearing activeInstance.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.app.Activity;
import android.os.Bundle;

public class LGOLF2 extends Activity
{

    static
    {
        // Loaded in the static initializer so the native methods are bound before any activity
        // code runs.
        System.loadLibrary("lgolf2");
    }

    static native void nativeInit();

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        instance = this;
        activeInstance = this;
        view = new GameGLSurfaceView(this);
        setContentView(view);
    }

    protected void onPause()
    {
        super.onPause();
        view.onPause();
        GLMediaPlayer.suspend();
    }

    protected void onResume()
    {
        super.onResume();
        view.onResume();
        GLMediaPlayer.resume();
    }

    protected void onDestroy()
    {
        GLMediaPlayer.destroySoundPool();
        GLResLoader.destroy();
        // Cleared so that callers see no running game; instance is never cleared and keeps the
        // last activity.
        activeInstance = null;
        super.onDestroy();
    }

    public static LGOLF2 instance = null;
    public static LGOLF2 activeInstance = null;
    /**
     * Static, so it outlives a single activity; when it is true, GameTest expects pause and focus
     * changes to queue no GL events.
     */
    public static boolean suspendHandlingDisabled = false;
    private GameGLSurfaceView view;
}
