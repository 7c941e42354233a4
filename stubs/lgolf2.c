/*
 * Stand-in for the game's native engine library (liblgolf2.so): the real C++ engine, which runs
 * and draws the game, is not part of this project. This plain stand-in declares every native
 * method of the Java classes; each prints one line to standard error with its name and
 * arguments. nativeGetTotalSounds answers the number of sound resources the app ships (three:
 * installer_000 to installer_002), nativeGetTotalSoundsOfSameInstance a small count.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define ENGINE(name) Java_com_solsatra_android_GAND_GloftLG2P_##name

static void say(const char *format, ...)
{
    va_list args;
    va_start(args, format);
    fputs("engine: ", stderr);
    vfprintf(stderr, format, args);
    fputs("\n", stderr);
    fflush(stderr);
    va_end(args);
}

JNIEXPORT void JNICALL ENGINE(LGOLF2_nativeInit)(JNIEnv *env, jclass cls)
{
    say("LGOLF2.nativeInit()");
}

JNIEXPORT void JNICALL ENGINE(GameRenderer_nativeDestroy)(JNIEnv *env, jobject self)
{
    say("GameRenderer.nativeDestroy()");
}

JNIEXPORT void JNICALL ENGINE(GameRenderer_nativeGetJNIEnv)(JNIEnv *env, jobject self)
{
    say("GameRenderer.nativeGetJNIEnv()");
}

JNIEXPORT void JNICALL ENGINE(GameRenderer_nativeInit)(JNIEnv *env, jclass cls, jint i, jint j,
                                                       jint width, jint height, jstring language)
{
    const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
    say("GameRenderer.nativeInit(%d, %d, %d, %d, %s)", i, j, width, height, lang);
    (*env)->ReleaseStringUTFChars(env, language, lang);
}

JNIEXPORT void JNICALL ENGINE(GameRenderer_nativeRender)(JNIEnv *env, jclass cls)
{
    say("GameRenderer.nativeRender()");
}

JNIEXPORT void JNICALL ENGINE(GameRenderer_nativeResize)(JNIEnv *env, jclass cls, jint width,
                                                         jint height)
{
    say("GameRenderer.nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL ENGINE(GameGLSurfaceView_nativePause)(JNIEnv *env, jobject self)
{
    say("GameGLSurfaceView.nativePause()");
}

JNIEXPORT void JNICALL ENGINE(GameGLSurfaceView_nativeResume)(JNIEnv *env, jobject self)
{
    say("GameGLSurfaceView.nativeResume()");
}

JNIEXPORT void JNICALL ENGINE(GLResLoader_nativeInit)(JNIEnv *env, jclass cls)
{
    say("GLResLoader.nativeInit()");
}

JNIEXPORT void JNICALL ENGINE(GLMediaPlayer_nativeInit)(JNIEnv *env, jclass cls)
{
    say("GLMediaPlayer.nativeInit()");
}

JNIEXPORT void JNICALL ENGINE(GLMediaPlayer_nativeSetStopOnMusic)(JNIEnv *env, jclass cls,
                                                                  jint index)
{
    say("GLMediaPlayer.nativeSetStopOnMusic(%d)", index);
}

JNIEXPORT jint JNICALL ENGINE(GLMediaPlayer_nativeGetTotalSounds)(JNIEnv *env, jclass cls)
{
    say("GLMediaPlayer.nativeGetTotalSounds() = 3");
    return 3;
}

JNIEXPORT jint JNICALL ENGINE(GLMediaPlayer_nativeGetTotalSoundsOfSameInstance)(JNIEnv *env,
                                                                                jclass cls)
{
    say("GLMediaPlayer.nativeGetTotalSoundsOfSameInstance() = 3");
    return 3;
}
