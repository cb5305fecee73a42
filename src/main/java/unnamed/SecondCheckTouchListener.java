/*
 * Toggles the second of two agreement check boxes on touch-down and redraws it. On touch-up it
 * finishes the activity with RESULT_OK once both boxes read 1, just as FirstCheckTouchListener
 * does for the other box.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evvolia.jp.s1945ii.AgreeActivity;
import com.evvolia.jp.s1945ii.R;

public class SecondCheckTouchListener implements View.OnTouchListener {
    public final AgreeActivity activity;

    public SecondCheckTouchListener(AgreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            // Toggle the second check box
            AgreeActivity.setBottomChecked(activity, 1 - AgreeActivity.getBottomChecked(activity));
            // Because the state flips by 1 - value, it must only ever hold 0 or 1.
            if (AgreeActivity.getBottomChecked(activity) == 1) {
                v.setBackgroundResource(R.drawable.notice_check_01);
            } else {
                v.setBackgroundResource(R.drawable.notice_check_00);
            }
        } else if(event.getAction()==MotionEvent.ACTION_UP ) {
            // Close once both boxes are checked
            if(AgreeActivity.getTopChecked(activity) ==1 && AgreeActivity.getBottomChecked(activity) ==1) {
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        // Returning false leaves the event unconsumed, so the ACTION_UP branch runs only if the
        // view's own touch handling takes the ACTION_DOWN.
        return false;
    }
}
