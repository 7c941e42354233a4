/*
 * Runs PauseRunnable's pause unchanged; only its class sets focus-loss events apart in the queue.
 */
package com.solsatra.android.GAND.GloftLG2P;

// Queued to the GL thread when the window loses focus with no pause pending.
class FocusLossRunnable extends PauseRunnable
{

    FocusLossRunnable(GameGLSurfaceView view)
    {
        super(view);
    }
}
