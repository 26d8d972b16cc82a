/*
 * An ImageButton with no padding whose background turns blue while pressed and clears on release
 * or cancel.
 */
package NaN.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TouchHighlightImageButton extends ImageButton {

    public TouchHighlightImageButton(Context context) {
       super(context);
       this.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The highlight changes before super handles the event, so clicks and pressed state still
        // work as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setBackgroundColor(Color.rgb(0, 160, 219));
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.setBackgroundDrawable(null);
        }
        return super.onTouchEvent(event);
    }
}
