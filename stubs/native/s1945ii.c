/*
 * Stand-in for the native game library s1945ii (the game itself: engine, renderer, sound). It has
 * no game in it: each native method prints its call and arguments on stderr, so that a run shows
 * what reached the game, and keeps them for standin.GameLog.take(). nativeInit reads the archive
 * range it is handed; NativeInstallPackage keeps the names it is told; nativeSound answers ready.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>
#include <unistd.h>

static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;
static char calls[1 << 16];
static size_t used;
static char packages[64][256];
static int package_count;

static void say(const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    pthread_mutex_lock(&mutex);
    fprintf(stderr, "s1945ii: %s\n", line);
    if (used + strlen(line) + 2 < sizeof calls)
        used += sprintf(calls + used, "%s\n", line);
    pthread_mutex_unlock(&mutex);
}

static void say_string(const char *format, JNIEnv *env, jstring string)
{
    const char *chars = string ? (*env)->GetStringUTFChars(env, string, NULL) : NULL;
    say(format, chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, string, chars);
}

#define GAME(name) JNICALL Java_com_evvolia_jp_s1945ii_##name

JNIEXPORT void GAME(MainJNILib_nativeInit)(JNIEnv *env, jclass c, jobject methods, jint width, jint height,
        jstring zipFile, jstring internalPath, jobject fd, jlong offset, jlong length)
{
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fd), "fd", "I");
    int descriptor = (*env)->GetIntField(env, fd, field);
    char buffer[4096];
    long long total = 0;
    ssize_t n;
    while (total < length && (n = pread(descriptor, buffer,
            length - total < (jlong) sizeof buffer ? (size_t) (length - total) : sizeof buffer, offset + total)) > 0)
        total += n;
    package_count = 0;
    say("nativeInit(%d, %d) archive %lld of %lld bytes", width, height, total, (long long) length);
}

JNIEXPORT void GAME(MainJNILib_nativeDone)(JNIEnv *env, jclass c) { say("nativeDone()"); }

JNIEXPORT jint GAME(MainJNILib_nativeSound)(JNIEnv *env, jclass c)
{
    say("nativeSound() ready");
    return 1;
}

JNIEXPORT void GAME(MainJNILib_nativeResize)(JNIEnv *env, jclass c, jint width, jint height)
{
    say("nativeResize(%d, %d)", width, height);
}

JNIEXPORT void GAME(MainJNILib_nativeResume)(JNIEnv *env, jclass c, jobject methods) { say("nativeResume()"); }

JNIEXPORT void GAME(MainJNILib_nativeRender)(JNIEnv *env, jclass c, jobject methods) { say("nativeRender()"); }

JNIEXPORT void GAME(MainView_nativeOnPause)(JNIEnv *env, jclass c) { say("nativeOnPause()"); }

JNIEXPORT void GAME(MainView_nativeOnResume)(JNIEnv *env, jclass c) { say("nativeOnResume()"); }

JNIEXPORT void GAME(MainView_setPadData)(JNIEnv *env, jclass c, jint x, jint y) { say("setPadData(%d, %d)", x, y); }

JNIEXPORT void GAME(MainView_setTouchWork)(JNIEnv *env, jclass c, jint pointId, jint mode, jint x, jint y,
        jint lastX, jint lastY)
{
    say("setTouchWork(%d, %d, %d, %d, %d, %d)", pointId, mode, x, y, lastX, lastY);
}

JNIEXPORT jint GAME(MainView_NativeInstallPackage)(JNIEnv *env, jclass c, jstring name)
{
    say_string("NativeInstallPackage(%s)", env, name);
    if (package_count == 64)
        return 0;
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(packages[package_count++], sizeof packages[0], "%s", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return 1;
}

JNIEXPORT jstring GAME(MainView_NativeJumpPackageName)(JNIEnv *env, jclass c, jint n)
{
    const char *name = n >= 0 && n < package_count ? packages[n] : "";
    say("NativeJumpPackageName(%d) %s", n, name);
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT void GAME(MainActivity_setBack)(JNIEnv *env, jclass c) { say("setBack()"); }

JNIEXPORT void GAME(MainActivity_setAgree)(JNIEnv *env, jclass c, jint agree) { say("setAgree(%d)", agree); }

JNIEXPORT void GAME(MainActivity_setChargePrices)(JNIEnv *env, jclass c, jstring prices)
{
    say_string("setChargePrices(%s)", env, prices);
}

/* Prints the glyph's size and how many of its pixels are lit */
JNIEXPORT void GAME(Methods_updateFontTexture)(JNIEnv *env, jclass c, jintArray pixels)
{
    jsize length = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    int lit = 0;
    for (jsize i = 0; i < length; i++)
        lit += (p[i] & 0xffffff) != 0;
    (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    say("updateFontTexture(%d pixels, %d lit)", length, lit);
}

/* Hands a host what reached the game since it last asked */
JNIEXPORT jstring JNICALL Java_standin_GameLog_take(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&mutex);
    jstring taken = (*env)->NewStringUTF(env, calls);
    used = 0;
    calls[0] = 0;
    pthread_mutex_unlock(&mutex);
    return taken;
}
