/*
 * Base for the activity tests. start builds MainActivity through resume and keeps its renderer's
 * methods. log drains GameLog. The await helpers poll while running the main looper, so work
 * posted from billing threads is delivered.
 */
package com.evvolia.jp.s1945ii;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.GameLog;

/** MainActivity as the host starts it, and what reached the stand-in game since. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public Methods methods;

    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        methods = activity.mainView.renderer.methods;
        idle();
    }

    /**
     * Drains the log after each test, so output cannot carry into the next one.
     */
    @After
    public void clearLog() {
        if (activity != null) {
            GameLog.take();
        }
    }

    // What reached the game since the last look
    public String log() {
        return GameLog.take();
    }

    public void awaitCall(String call) throws InterruptedException {
        StringBuilder calls = new StringBuilder();
        // Each log() call drains, so reads are appended to keep text from earlier polls, even when
        // the call is split across two reads.
        await(() -> calls.append(log()).indexOf(call) >= 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets billing threads answer on the main thread
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls of 10 ms each, about five seconds in all, then the final check asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // The latest started activity first
    public Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
