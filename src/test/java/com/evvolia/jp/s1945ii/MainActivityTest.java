/*
 * Checks what MainActivity passes to the game and to other apps: startup data and installed
 * packages, lifecycle calls, frame pacing, touch, keys and gamepad motion as pad bits, and the
 * intents started by links, sharing and the store. Input goes straight into the activity and view,
 * and GameLog output or started intents are compared with exact strings. Pad bits live in the
 * static MainView.padX and padY, so tests set them before acting.
 */
package com.evvolia.jp.s1945ii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlayStore;

public class MainActivityTest extends GameHost {
    /**
     * Adds a package to Robolectric's package manager so that the activity's package listing sees
     * it.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void startHandsTheGameItsHandlerArchiveAndPackagesAndLifecycle() {
        install("com.evvolia.jp.other");
        install("com.example.unrelated");
        start();
        assertSame(activity.messageHandler, methods.mainHandler);
        String log = log();
        // The backreference makes both numbers equal, with a nonzero first digit, so the archive's
        // read size must match its full size.
        assertTrue(log, Pattern.compile("nativeInit\\(\\d+, \\d+\\) archive ([1-9]\\d*) of \\1 bytes").matcher(log).find());
        assertTrue(log.contains("NativeInstallPackage(com.evvolia.jp.s1945ii)"));
        assertTrue(log.contains("NativeInstallPackage(com.evvolia.jp.other)"));
        assertFalse(log.contains("com.example.unrelated"));

        controller.pause();
        controller.resume();
        // A pause and a resume each reach the game once, in order.
        assertEquals("nativeOnPause()\nnativeOnResume()\n", log());
        methods.goFinish();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause();
        // After goFinish, the next pause also ends the game with nativeDone.
        assertEquals("nativeOnPause()\nnativeDone()\n", log());
    }

    @Test
    public void framesResumeResizeAndRenderAtSixtyFramesASecond() {
        start();
        // padX is static, so the test sets it and expects it back in setPadData.
        MainView.padX = 1;
        MainView.MainRenderer renderer = activity.mainView.renderer;
        log();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        long begin = System.nanoTime();
        // Thirteen frames give twelve gaps: 12 × 10^9 / 60 is 200,000,000 ns, and 1 ms of slack
        // makes the bound 199 ms.
        for (int frame = 0; frame < 13; frame++) {
            renderer.onDrawFrame(null);
        }
        // the first frame may end at once, the twelve after it take a sixtieth of a second each
        assertTrue(System.nanoTime() - begin >= 12 * 1000000000L / 60 - 1000000);
        // The first frame resumes and resizes the game before it sends pad data and renders.
        assertTrue(log().startsWith("nativeResume()\nnativeResize(720, 1280)\nsetPadData(1, 0)\nnativeRender()\nsetPadData"));
    }

    /**
     * Builds one event from id, x, y triples, with one pointer per triple.
     */
    static MotionEvent touch(int action, float... idXY) {
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Sets pointer index 1 in the action, so the down or up belongs to the second pointer.
     */
    static int second(int action) {
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void touchOfTwoPointersReachesTheGameAndOthersAreIgnored() {
        start();
        MainView view = activity.mainView;
        MainView.padX = 0;
        log();
        // Pointer id 2 is a third finger and produces no call. Fractions are dropped, so 100.7
        // becomes 100 and 103.2 becomes 103. The last two numbers repeat the down position and are
        // 0, 0 on the up calls.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100.7f, 200.2f));
        view.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 0, 100.7f, 200.2f, 1, 300, 400));
        view.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 0, 100.7f, 200.2f, 2, 500, 600));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 103.2f, 205, 1, 310, 420, 2, 510, 620));
        view.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 0, 103.2f, 205, 1, 310, 420));
        view.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 0, 103.2f, 205, 2, 510, 620));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 104, 206));
        assertEquals("setTouchWork(0, 0, 100, 200, 100, 200)\n"
                + "setTouchWork(1, 0, 300, 400, 300, 400)\n"
                + "setTouchWork(0, 1, 103, 205, 100, 200)\n"
                + "setTouchWork(1, 1, 310, 420, 300, 400)\n"
                + "setTouchWork(1, 2, 310, 420, 0, 0)\n"
                + "setTouchWork(0, 2, 104, 206, 0, 0)\n", log());
        assertEquals(1, MainView.padX);
    }

    // What the next frame sends the game
    String frame() {
        log();
        activity.mainView.renderer.onDrawFrame(null);
        return log();
    }

    @Test
    public void keysSetAndClearPadBitsThatTheNextFrameSendsAndBackGoesToTheGame() {
        start();
        // Each key paired with the padX bit it sets.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, 0x10}, {KeyEvent.KEYCODE_DPAD_RIGHT, 0x20},
            {KeyEvent.KEYCODE_DPAD_DOWN, 0x40}, {KeyEvent.KEYCODE_DPAD_LEFT, 0x80}, {KeyEvent.KEYCODE_BUTTON_B, 0x1000},
            {KeyEvent.KEYCODE_BUTTON_Y, 0x2000}, {KeyEvent.KEYCODE_BUTTON_X, 0x4000}, {KeyEvent.KEYCODE_BUTTON_A, 0x8000},
            {KeyEvent.KEYCODE_BUTTON_START, 0x8}};
        MainView.padX = 0;
        for (int[] key : keys) {
            // padY is set to 7 before each press to show that a handled key clears it.
            MainView.padY = 7;
            assertTrue(activity.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
            assertEquals(key[1], MainView.padX);
            assertEquals(0, MainView.padY);
            assertTrue(activity.onKeyUp(key[0], new KeyEvent(KeyEvent.ACTION_UP, key[0])));
            assertEquals(0, MainView.padX);
        }
        MainView.padX = 1;
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // padX 1 plus up 0x10 and A 0x8000 gives 1 + 16 + 32768 = 32785; releasing both leaves 1.
        assertEquals("setPadData(32785, 0)\nnativeRender()\n", frame());
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("setPadData(1, 0)\nnativeRender()\n", frame());
        MainView.padY = 7;
        // An unmapped key is not handled and leaves both pad values as they were.
        assertFalse(activity.handleKeyState(KeyEvent.KEYCODE_A, 1));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, MainView.padX);
        assertEquals(7, MainView.padY);
        MainView.padY = 0;
        log();
        // Back returns false but reaches the game as setBack, and the activity stays open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("setBack()\n", log());
        assertFalse(activity.isFinishing());
    }

    /**
     * Builds a move event carrying hat and stick axes.
     */
    static MotionEvent pad(float hatX, float hatY, float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
        coords.setAxisValue(MotionEvent.AXIS_HAT_Y, hatY);
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0x01000010, 0);
    }

    @Test
    public void hatWinsOverStickWhichHasADeadZoneAndTheNextFrameSendsTheDirection() {
        start();
        MainView.padX = 0;
        // Hat left sets 0x80 (128) on its own.
        assertTrue(activity.onGenericMotionEvent(pad(-1, 0, 1, 0)));
        assertEquals("setPadData(128, 0)\nnativeRender()\n", frame());
        // A stick at 0.4 lies inside the dead zone and sends no direction. At 0.6, up and right
        // give 0x10 | 0x20, with negative y being up.
        activity.onGenericMotionEvent(pad(0, 0, 0.4f, -0.4f));
        assertEquals("setPadData(0, 0)\nnativeRender()\n", frame());
        activity.onGenericMotionEvent(pad(0, 0, 0.6f, -0.6f));
        assertEquals(0x10 | 0x20, MainView.padX);
        activity.onGenericMotionEvent(pad(0, 0, 0, -0.6f));
        assertEquals(0x10, MainView.padX);
        // Hat down beats a centred stick, giving 0x40 (64).
        activity.onGenericMotionEvent(pad(0, 1, 0, 0));
        assertEquals("setPadData(64, 0)\nnativeRender()\n", frame());
    }

    /**
     * Pops the latest started activity and checks that it is a view of the given data.
     */
    Intent view(String data) {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
        return intent;
    }

    @Test
    public void linksOpenTheirPagesShareAndRecommendedApps() {
        install("com.evvolia.jp.other");
        start();
        // started() returns the latest intent first, so the views below are checked in the reverse
        // order of these calls.
        methods.openUrl("https://example.org/news");
        methods.jumpStore();
        methods.goGoogleEvvolia();
        methods.goOpenUrl(1);
        methods.goOpenUrl(4);
        idle();
        view("market://details?id=com.evvolia.jp.s1945ii");
        view("https://support.example/hc/en-us");
        view("http://play.google.com/store/apps/dev?id=1234567890123456789");
        view("https://play.google.com/store/apps/dev?id=1234567890123456789");
        view("https://example.org/news");

        List<String> reported = new ArrayList<>();
        // Collects the package names reported at start, in report order, so the market pages can
        // be checked against them.
        Matcher name = Pattern.compile("NativeInstallPackage\\((.*)\\)").matcher(log());
        while (name.find()) {
            reported.add(name.group(1));
        }
        assertEquals(Set.of("com.evvolia.jp.s1945ii", "com.evvolia.jp.other"), new HashSet<>(reported));
        methods.goMarketApp(1);
        methods.goMarketApp(2);
        idle();
        // The two market views come back latest first; one carries an empty id and the other the
        // second reported package.
        view("market://details?id=");
        view("market://details?id=" + reported.get(1));

        methods.goShare();
        idle();
        // The started intent wraps a send action whose text contains the game's details id.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evvolia.jp.s1945ii"));
    }

    @Test
    public void otherAppsOpenThroughThePlayStoreWhenItIsInstalled() throws Exception {
        // An installed store with no products makes its package resolvable, so store pages go to
        // that package.
        PlayStore.install(Map.of());
        start();
        methods.goGoogleEvvolia();
        methods.goOpenUrl(5);
        idle();
        // The latest intent, from goOpenUrl(5), carries no data.
        view(null);
        Intent store = view("http://play.google.com/store/apps/dev?id=1234567890123456789");
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void soundWaitEndsWhenTheGameSaysSoundIsReady() throws Exception {
        start();
        methods.ThreadStart();
        // Polls the main looper until the sound thread reports that it is ready.
        awaitCall("nativeSound() ready");
    }
}
