/*
 * Thin static wrappers over android.util.Log for tagged messages at a fixed or a numeric priority.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.util.Log;

class GLDebug
{

    public static void WARN(String tag, String message)
    {
        Log.w(tag, message);
    }

    public static void INFO(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void DBG(String tag, String message)
    {
        Log.d(tag, message);
    }

    // level 0 is debug, 1 info, 2 warning, 3 error
    public static void debugMessage(int level, String tag, String message)
    {
        // Adds the level to Log.DEBUG's priority value 3, so level 1 gives 4, which is Log.INFO;
        // levels outside 0 to 3 yield priorities outside that run.
        Log.println(Log.DEBUG + level, tag, message);
    }
}
