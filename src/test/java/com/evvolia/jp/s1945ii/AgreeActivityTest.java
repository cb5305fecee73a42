/*
 * Drives the terms screen. The game asks for it, and the test checks both texts, taps the two
 * check boxes and feeds the screen's result back to MainActivity, then checks what the game hears.
 * The last test reads the numbered text ranges directly.
 */
package com.evvolia.jp.s1945ii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreeActivityTest extends GameHost {
    /**
     * A down and then an up at the same point inside the view, so the box sees a full press.
     */
    static void tap(View box) {
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * The drawable resource the box's background was made from, which shows its check state.
     */
    static int drawable(View box) {
        return shadowOf(box.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bothBoxesCheckedAgreeAndTheGameHearsIt() {
        start();
        methods.dispAgree();
        // Runs the main looper's pending work before the started activity is checked.
        idle();
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AgreeActivity.class.getName(), terms.getComponent().getClassName());
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class, terms).setup().get();
        assertTrue(agree.topText.getText().toString().startsWith("Terms of Service\n"));
        assertTrue(agree.bottomText.getText().toString().startsWith("Privacy Policy\n"));

        // Top on, top off, then bottom and top on: the screen finishes only once both boxes are
        // checked at the same time.
        tap(agree.topButton);
        assertEquals(R.drawable.notice_check_01, drawable(agree.topButton));
        assertFalse(agree.isFinishing());
        tap(agree.topButton);
        assertEquals(R.drawable.notice_check_00, drawable(agree.topButton));
        tap(agree.bottomButton);
        tap(agree.topButton);
        assertTrue(agree.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());

        // Drains earlier output, so only the effect of the result is compared.
        log();
        shadowOf(activity).receiveResult(terms, Activity.RESULT_OK, shadowOf(agree).getResultIntent());
        assertEquals("setAgree(1)\n", log());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declinedTermsFinishTheGame() {
        start();
        methods.dispAgree();
        idle();
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancel finishes MainActivity, and the game is never told.
        shadowOf(activity).receiveResult(terms, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(log().contains("setAgree"));
    }

    @Test
    public void agreeTextReadsItsRangeUntilANumberIsMissing() {
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        // (0, 2) equals (0, 73), so reading stops at the first missing number after 2, and the
        // three lines are the heading and two entries. A start with no entry gives an empty
        // string; 100 alone gives only its heading.
        assertEquals("Terms of Service\n1. Using the game means accepting these terms.\n", agree.loadAgreeText(0, 1));
        assertEquals(agree.loadAgreeText(0, 2), agree.loadAgreeText(0, 73));
        assertEquals(3, agree.loadAgreeText(0, 73).split("\n").length);
        assertEquals("Privacy Policy\n", agree.loadAgreeText(100, 100));
        assertEquals("", agree.loadAgreeText(3, 73));
    }
}
