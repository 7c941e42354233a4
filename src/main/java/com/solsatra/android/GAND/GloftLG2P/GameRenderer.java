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

    private static native void nativeInit(int i, int j, int k, int l, String s);

    private static native void nativeRender();

    private static native void nativeResize(int i, int j);

    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(16640);
        nativeRender();
    }

    public void onSurfaceChanged(GL10 gl, int i, int j)
    {
    	GLDebug.WARN("GameRenderer", "onSurfaceChanged w:" + i + ", h:" + j);
        nativeResize(i, j);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	GLDebug.WARN("GameRenderer", "onSurfaceCreated");
   	    int i = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
 	    int j = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
 	   
 	    GLDebug.INFO("Screen: ", "W: " + i + ", H:" + j); 
        gl.glClear(16640);
        nativeGetJNIEnv();
        GLResLoader.init();
 	    GLMediaPlayer.init();   	    
        LGOLF2.nativeInit();
        String s = Locale.getDefault().toString();
        GLDebug.INFO("Language:", "Lenguage : " + s);
        nativeInit(0, 1, i, j, s);
    }

    public static Context context = null;

}
