/*
 * Keeps its view so that run() calls nativePause on the thread that executes it, not on the thread
 * that queued it.
 */
package com.solsatra.android.GAND.GloftLG2P;

// Queued to the GL thread when the activity pauses: the engine pauses there.
class PauseRunnable
    implements Runnable
{

    PauseRunnable(GameGLSurfaceView view)
    {
        this.view = view;
    }

    public void run()
    {
        view.nativePause();
    }

    private final GameGLSurfaceView view;
}
