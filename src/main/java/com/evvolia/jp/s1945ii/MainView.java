/*
 * Hosts the game's OpenGL ES surface and connects Android's view, touch and lifecycle events to
 * native code. The constructor installs a context factory, a config chooser that needs exact 8-bit
 * RGBA, and a MainRenderer that hands display size, APK path, files directory and the raw
 * archive's descriptor to nativeInit. Each frame, the renderer pushes the static pad state, calls
 * nativeRender, then sleeps for the shared frame limiter. Touches from pointer ids 0 and 1 go to
 * setTouchWork with mode 0 for down, 1 for move and 2 for up. On pause, native code is told before
 * the GL thread stops; on resume, it is told after the thread restarts.
 */
package com.evvolia.jp.s1945ii;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileDescriptor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import unnamed.FrameLimiter;

public class MainView extends GLSurfaceView {
    public static String TAG = "MainView";
    public MainRenderer renderer;
    /**
     * Indexed by pointer id; the pointerId < 2 checks in onTouchEvent keep every index inside
     * these two-element arrays.
     */
    public float[] lastTouchX = new float[2];
    public float[] lastTouchY = new float[2];

    /**
     * Static, so it is written on the UI thread by onTouchEvent and read on the GL thread by
     * onDrawFrame; padX starts at 0 and becomes 1 on the first finger down.
     */
    public static int		padX = 0, padY = 0;

    public static String getLogTag() {
        return TAG;
    }

    public MainView(Context context) {
        super(context);
        setEGLContextFactory(new ContextFactory());

        // Needs exactly 8 bits each of red, green, blue and alpha; 0 for depth and stencil means
        // any config passes those minimums.
        setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 0, 0));

        renderer = new MainRenderer(context);
        setRenderer(renderer);
        setPreserveEGLContextOnPause(true);
        setKeepScreenOn(true);
    }

    /**
     * Static and shared by every view; onDrawFrame sleeps for getSleepNanos() after each render.
     */
    public static FrameLimiter frameLimiter = new FrameLimiter(60);
    public static FrameLimiter getFrameLimiter(){
        return frameLimiter;
    }

    @Override
    public void onPause() {
        // Native pause runs before super.onPause() stops the GL thread, so native code still sees
        // a running renderer when it is told.
        nativeOnPause();
        super.onPause();
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Runs after super.onResume() has restarted the GL thread and continuous rendering is back
        // on.
        nativeOnResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int maskedAction = event.getActionMasked();
        // The action index and its pointer id are only used by the down and up cases; the MOVE
        // case reads every pointer again in its own loop.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (pointerId < 2) {
                    final float res_x = event.getX(pointerIndex);
                    final float res_y = event.getY(pointerIndex);
                    final int cx = (int)res_x;
                    final int cy = (int)res_y;
                    // Mode 0 passes the current point as both new and last position. For example,
                    // a down at (100.7, 200.2) becomes setTouchWork(0, 0, 100, 200, 100, 200), so
                    // the first move's delta starts from the touch-down point.
                    setTouchWork(pointerId, 0, cx, cy, cx, cy);
                    lastTouchX[pointerId] = res_x;
                    lastTouchY[pointerId] = res_y;
                    // only the first finger down marks the pad as touched
                    if (maskedAction == MotionEvent.ACTION_DOWN) {
                        padX = 1;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerCount = event.getPointerCount();
                // One MOVE event carries all active pointers. Each tracked one sends its truncated
                // new and previous positions and then stores the new one: last (100.7, 200.2) and
                // now (110.3, 205.9) give setTouchWork(id, 1, 110, 205, 100, 200).
                for (int i = 0; i < pointerCount; i++) {
                    pointerId = event.getPointerId(i);
                    if (pointerId < 2) {
                        final float res_x = event.getX(i);
                        final float res_y = event.getY(i);
                        setTouchWork(pointerId, 1, (int)res_x, (int)res_y, (int) lastTouchX[pointerId], (int) lastTouchY[pointerId]);
                        lastTouchX[pointerId] = res_x;
                        lastTouchY[pointerId] = res_y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId < 2) {
                    // Mode 2 sends the release point with 0, 0 as the last position; lastTouchX/Y
                    // keep their values until the next down overwrites them.
                    setTouchWork(pointerId, 2, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (pointerId < 2) {
                    setTouchWork(pointerId, 2, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), 0, 0);
                }
                break;
            }
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }



    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        public static int contextClientVersion = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Log.w(getLogTag(), "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            // EGL attribute lists are key/value pairs ending with EGL_NONE; here the single pair
            // is contextClientVersion with value 2.
            int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE};

            // EGL_NO_CONTEXT means the new context shares no objects with another context.
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public static void checkEglError(String prompt, EGL10 egl) {
        drainEglErrors(prompt, egl);

    }

    public static void drainEglErrors(String prompt, EGL10 egl) {
        int error;
        // eglGetError returns the pending error and resets it to EGL_SUCCESS, so this loop logs
        // each code in hex and leaves none for a later check.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(getLogTag(),
                    String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int depthSize;
        public int stencilSize;
        public int[] attribValue = new int[1];

        public static int es2BitMask = 4;
        /**
         * Static and fixed at 8 bits per channel; the constructor's sizes do not change this query
         * and only act as filters in chooseBestConfig.
         */
        public static int[] configSpec = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, es2BitMask,
                EGL10.EGL_NONE
        };

        public ConfigChooser(int r, int g, int b, int a, int d, int s) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = d;
            stencilSize = s;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

            int[] num_config = new int[1];
            // The first call passes a null array and size 0 only to count the matches into
            // num_config; the second call fills an array of that size.
            egl.eglChooseConfig(display, configSpec, null, 0,
                    num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                // Thrown on the GL thread when the display offers no config matching configSpec.
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config);

            return chooseBestConfig(egl, display, configs);
        }

        public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display,
                                                 EGLConfig[] configs) {

            // Returns the first config, in the order EGL listed them, that meets the depth and
            // stencil minimums and matches RGBA exactly; null when none does.
            for (EGLConfig config : configs) {
                int d = getAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = getAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = getAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = getAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = getAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);

                    if ((r == redSize) && (g == greenSize)
                            && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        public final int getAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig config, int attr, int defaultValue) {

            // attribValue is a one-slot buffer reused by every call. A failed query returns
            // defaultValue, which each caller passes as 0, so depth and stencil still pass when
            // their minimums are 0.
            if (egl.eglGetConfigAttrib(display, config, attr, attribValue)) {
                return attribValue[0];
            }
            return defaultValue;
        }
    }

    public static class MainRenderer implements GLSurfaceView.Renderer {
        public Methods methods;

        public MainRenderer(final Context context){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            methods = new Methods(context);

            final String packageName = "com.evvolia.jp.s1945ii";

            String zipFile = null;
            // The files directory path is built from the fixed package name, not asked from the
            // Context.
            String internalPath = "/data/data/" + packageName + "/files/";

            File internalDir = new File(internalPath);
            if (!internalDir.exists()) {
                if(internalDir.mkdirs()){
                    System.out.println("Success");
                }
            }

            PackageManager pm = context.getPackageManager();

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // zipFile stays null if the lookup throws, and nativeInit then receives null.
                zipFile = appInfo.sourceDir;
            }
            catch(PackageManager.NameNotFoundException e){
            }

            Resources r = context.getResources();

            // The archive stays inside the APK: native code gets the shared descriptor plus the
            // start offset and length that mark the archive's bytes within that file.
            AssetFileDescriptor afd = r.openRawResourceFd(R.raw.archive);

            if (afd != null){
                FileDescriptor fd = afd.getFileDescriptor();
                long offset = afd.getStartOffset();
                long length = afd.getLength();

                // Width and height come from the default display at construction time, before any
                // surface exists; nativeResize later reports the real surface size.
                MainJNILib.nativeInit(methods, display.getWidth(), display.getHeight(), zipFile, internalPath, fd, offset, length);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Pad state is pushed before each render so native code sees the latest padX/padY for
            // this frame.
            setPad(padX, padY);
            MainJNILib.nativeRender(methods);
            try {
                TimeUnit.NANOSECONDS.sleep(getFrameLimiter().getSleepNanos());
            } catch (InterruptedException e) {
                // An interrupted sleep is only printed; the frame ends as usual.
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            MainJNILib.nativeResize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Called on every surface creation, including after the EGL context has been
            // recreated.
            MainJNILib.nativeResume(methods);
        }
    }

    public static void setPad(int x, int y) {
        setPadData(x, y);
    }
	
	public static native void nativeOnPause();
	public static native void nativeOnResume();
	
	public static native void setPadData(int x, int y);
	public static native void setTouchWork(int pointID, int tMode, int x, int y, int lastX, int lastY);

    public static native int NativeInstallPackage(String strPackageName);
    public static native String NativeJumpPackageName(int gameno);
}
