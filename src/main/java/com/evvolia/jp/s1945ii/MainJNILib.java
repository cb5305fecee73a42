/*
 * Declares the native game engine's entry points. The static block loads the s1945ii library when
 * the class is first initialized, so any call here triggers the load.
 */
package com.evvolia.jp.s1945ii;

import java.io.FileDescriptor;

public class MainJNILib {
	public native static void nativeInit(Methods  methods,int width, int height, String zipFile, String internalPath, FileDescriptor fd, long startOffset,long length);
    public native static void nativeDone();    
    public native static int  nativeSound();
    public native static void nativeResize(int width, int height);	
    public native static void nativeResume(Methods  methods);
    public native static void nativeRender(Methods  methods);
    static {
        System.loadLibrary("s1945ii");
    }
}
