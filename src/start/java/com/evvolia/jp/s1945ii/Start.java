package com.evvolia.jp.s1945ii;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.PlayStore;

/**
 * The start, run by JUnitCore outside the test suite: plays the host's part under Robolectric, as
 * a device with the Play Store and the GL thread would. The stand-in game prints what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Map<String, String> prices = new LinkedHashMap<>();
        for (String product : new MainActivity().productIds) {
            prices.put(product, "JPY " + product.substring(product.lastIndexOf('_') + 1));
        }
        PlayStore.install(prices);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Billing setup, then the inventory with the prices, answer on the main thread
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainView.MainRenderer renderer = controller.get().mainView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        controller.pause().stop();
    }
}
