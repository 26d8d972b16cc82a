/*
 * Gesture callbacks for ExpressionListView's detector: it claims every touch down so the detector
 * sees the whole gesture, and it logs the fling velocities and consumes the fling.
 */
package NaN.keypad;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                           float velocityY) {
        Log.d("TAG", "----> velocityX: " + velocityX);
        Log.d("TAG", "----> velocityY: " + velocityY);
        return true;
    }
}
