/*
 * Hosts the GL surface and creates a GameRenderer, which also stores the context for the rest of
 * the game. Pausing marks pausePending and queues a PauseRunnable on the GL thread, so a later
 * focus loss only clears the flags. A focus loss with no pending pause queues a FocusLossRunnable
 * instead, and regaining focus calls nativeResume. All of this is skipped while
 * LGOLF2.suspendHandlingDisabled is set.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.content.Context;
import android.opengl.GLSurfaceView;

class GameGLSurfaceView extends GLSurfaceView
{

    public GameGLSurfaceView(Context context)
    {
        super(context);
        renderer = new GameRenderer(context);
        setRenderer(renderer);
    }

    final native void nativePause();

    private native void nativeResume();

    public void onPause()
    {
        super.onPause();
        GLDebug.WARN("SUSPEND VIEW", "App pausing ");      
        
        if (!LGOLF2.suspendHandlingDisabled) {
	        pausePending = true;
	        queueEvent(new PauseRunnable(this));
        }
    }

    public void onResume()
    {
        super.onResume();
        GLDebug.WARN("RESUME VIEW", "App resuming ");
        resumed = true;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (!LGOLF2.suspendHandlingDisabled) {
	        if(hasFocus)
	        {
	            GLDebug.WARN("RESUME VIEW", "Focus " + hasFocus);
	            nativeResume();
	        } else
	        {
	            GLDebug.WARN("SUSPEND VIEW", "Focus " + hasFocus);
	            if(!pausePending)
	            {
	                queueEvent(new FocusLossRunnable(this));
	                // Returning here leaves resumed and pausePending unchanged.
	                return;
	            }
	        }
	        resumed = false;
	        pausePending = false;
        }
    }

    private GameRenderer renderer;
    private boolean pausePending;
    private boolean resumed;
}
