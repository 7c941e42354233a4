/*
 * Drives the native game from the GL thread. onSurfaceCreated sets up JNI, the resource loader,
 * the media player and the game, then passes the display size and locale to nativeInit.
 * onSurfaceChanged forwards new sizes, and onDrawFrame clears the buffers before native code draws
 * each frame.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer
    implements GLSurfaceView.Renderer
{

    public GameRenderer(Context ctx)
    {
        context = ctx;
    }

    private native void nativeDestroy();

    private native void nativeGetJNIEnv();

    private static native void nativeInit(int i, int j, int width, int height, String locale);

    private static native void nativeRender();

    private static native void nativeResize(int width, int height);

    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        nativeRender();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	GLDebug.WARN("GameRenderer", "onSurfaceChanged w:" + width + ", h:" + height);
        nativeResize(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	GLDebug.WARN("GameRenderer", "onSurfaceCreated");
   	    // The stored context is cast to Activity, so the constructor must receive an Activity.
   	    int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
 	    int height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
 	   
 	    GLDebug.INFO("Screen: ", "W: " + width + ", H:" + height); 
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        nativeGetJNIEnv();
        // GLResLoader.init reads the static context set in the constructor, so it must follow
        // construction. The native game setup comes last, after the loaders exist.
        GLResLoader.init();
 	    GLMediaPlayer.init();   	    
        LGOLF2.nativeInit();
        String locale = Locale.getDefault().toString();
        GLDebug.INFO("Language:", "Language : " + locale);
        nativeInit(0, 1, width, height, locale);
    }

    /**
     * Written by every constructor and shared by the whole game, so the most recently created
     * renderer's context wins.
     */
    public static Context context = null;

}
