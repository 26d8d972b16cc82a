/*
 * Android view that draws an array of markup tokens through an ExpressionRenderer. setExpression
 * lays the tokens out and starts or stops the blinker runnable that toggles the caret paint.
 * onDraw hands the canvas clip bounds to the renderer, and onMeasure takes the full offered width
 * with the renderer's height plus 3 dp.
 */
package calc.ExpressionPresentation;

import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ExpressionPresentationView extends View {

    private ExpressionRenderer renderer;
    private Rect clipBounds;

    private int zoom = 1;

    /**
     * Tracks whether a blinker chain is running, so setExpression posts only one. Two chains would
     * each flip the alpha and cancel each other out.
     */
    private boolean cursorVisible;
    /**
     * Flips the alpha between 255 and 0 and reposts itself every 400 ms. The chain stops by itself
     * once getCursorPaint() returns null.
     */
    private Runnable blinker = new Runnable() {
        @Override
        public void run()
        {
            if (renderer.getLayout().getCursorPaint() != null)
            {
                if (renderer.getLayout().getCursorPaint().getAlpha() == 255)
                    renderer.getLayout().getCursorPaint().setAlpha(0);
                else
                    renderer.getLayout().getCursorPaint().setAlpha(255);
                invalidate();
                postDelayed(blinker, 400);
            }
        }
    };

    public ExpressionPresentationView(Context context) {
        super(context);
        initialize(context);
    }

    public ExpressionPresentationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    private void initialize(Context context) {
        renderer = new ExpressionRenderer(context, this);
        clipBounds = new Rect();
    }

    /**
     * The shorter overloads default to TextStyle.Normal, no blinking caret, and the display width
     * as fixedSize.
     */
    public void setExpression(String[] tokens) { setExpression(tokens, false); }

    public void setExpression(String[] tokens, Boolean useBlinkingCaret) {
        setExpression(tokens, TextStyle.Normal, useBlinkingCaret, PaintFactory.getDisplayMetrics().widthPixels);
    }

    public void setExpression(String[] tokens, TextStyle style) { setExpression(tokens, style, false, PaintFactory.getDisplayMetrics().widthPixels); }

    public void setExpression(String[] tokens, TextStyle style, Boolean useBlinkingCaret) { setExpression(tokens, style, useBlinkingCaret, PaintFactory.getDisplayMetrics().widthPixels); }

    /**
     * Layout runs first because the hasCursor() check below reads the new layout.
     */
    public void setExpression(String[] tokens, TextStyle style, Boolean useBlinkingCaret, int fixedSize) {
        renderer.layout(tokens, fixedSize, style, useBlinkingCaret);

        //if blinking caret is not in use, stop the blinker
        if (!useBlinkingCaret) {
            removeCallbacks(blinker);
            cursorVisible = false;
        }
        else if (renderer.getLayout().hasCursor())
        {
            if (!cursorVisible) {
                post(blinker);
                cursorVisible = true;
            }
        }
        else
        {
            removeCallbacks(blinker);
            cursorVisible = false;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.getClipBounds(clipBounds);
        renderer.draw(clipBounds, canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The 3 dp added here is also added in getRealHeight, so both report the same height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), renderer.getHeight() + PaintFactory.dpToPx(3));
    }

    public int getRealHeight()
    {
        return renderer.getHeight() + PaintFactory.dpToPx(3);
    }
}
