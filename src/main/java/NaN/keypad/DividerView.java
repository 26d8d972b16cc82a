/*
 * Draws a vertical line down the left edge, as tall as its measured height, with the stroke paint
 * from PaintFactory; ExpressionListView uses it between row columns.
 */
package NaN.keypad;

import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class DividerView extends LinearLayout {

    private Paint paint;

    public DividerView(Context context) {
        super(context);
        // ViewGroups skip onDraw while this flag is set, so without clearing it no line would
        // appear.
        this.setWillNotDraw(false);
        paint = PaintFactory.createStrokePaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, 0, getMeasuredHeight(), paint);
    }
}
