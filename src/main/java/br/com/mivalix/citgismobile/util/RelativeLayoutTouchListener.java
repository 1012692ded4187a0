/*
 * Turns a horizontal gesture on a view into one of two abstract callbacks. The callback is chosen
 * by the sign of the X distance between finger down and finger up.
 */
package br.com.mivalix.citgismobile.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public abstract class RelativeLayoutTouchListener implements View.OnTouchListener {

    private static final int MIN_DISTANCE_DP = 100;

    private final float minDistance;
    private float downX;

    public RelativeLayoutTouchListener(Activity activity) {
        // Converts 100 dp to pixels with the display density, for example 200 px on a density 2.0
        // screen, so the threshold has the same physical length on any screen.
        this.minDistance = MIN_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
    }

    public abstract void onRightToLeftSwipe();

    public abstract void onLeftToRightSwipe();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Consuming the down event is what lets the view deliver the later up event to
                // this listener.
                return true;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                // Movements shorter than the threshold in either direction are not consumed and
                // fire no callback.
                if (Math.abs(deltaX) < minDistance)
                    return false;
                // A negative delta means the finger ended left of where it started. Vertical
                // movement is never checked.
                if (deltaX < 0)
                    onRightToLeftSwipe();
                else
                    onLeftToRightSwipe();
                return true;
        }
        return false;
    }
}
