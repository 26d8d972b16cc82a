/*
 * Tutorial overlay that dims everything beneath it and cuts see-through holes: a circle around a
 * point given to setCircleTarget and a rectangle given to setBoxTarget or setBoxTargetFull. The
 * setters only store geometry, prebuild label and arrow paths and invalidate; onDraw turns that
 * state into the dim fill, dashed lines, text, holes and border. hitTest reports whether a touch
 * lies on the circle's bounding square or, when highlighted, on the box. Holes only show because
 * the view draws into its own layer, set up in initPaints.
 */
package nan.ApplicationBase;

import NaN.calc.PaintDefaults;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import main.common.mathlab.pro.R;

public class TutorialFrameLayout extends FrameLayout
{
    /**
     * Derived once at class load in the static block at the end of the class.
     */
    private static final float CIRCLE_RADIUS;
    private static final float STROKE_WIDTH;
    private static final float BORDER_INSET;
    private Paint clearPaint;
    private Paint borderPaint;
    private Paint overlayPaint;
    private Paint labelPaint;
    private Paint circleTextPaint;
    private Paint circlePathPaint;
    private Paint arrowPaint;
    /**
     * -1 on either coordinate means no circle target; onDraw draws the circle only when both are
     * zero or greater.
     */
    private float targetX = -1.0f;
    private float targetY = -1.0f;
    /**
     * Null or empty means no box is drawn.
     */
    private RectF boxRect;
    private boolean labelBelow = false;
    private String boxText;
    private Path labelPath;
    private Path arrowPath;
    private Path circleTextPath;
    private int overlayColor;
    /**
     * When true the box is fully clear, drawn in the accent color, gets its label above and counts
     * for hitTest.
     */
    private boolean highlighted = false;
    private String circleText;
    /**
     * Square bounding the circle, used by hitTest; clearTarget leaves it in place.
     */
    private RectF circleRect;

    public TutorialFrameLayout(final Context context, final AttributeSet set) {
        super(context, set);
        this.overlayColor = Color.parseColor("#D9000000");
        this.initPaints();
    }

    private void initPaints() {
        // A FrameLayout, being a ViewGroup, skips onDraw unless this flag is cleared.
        this.setWillNotDraw(false);
        // hardware layer so the CLEAR paint cuts holes into the dimmed overlay
        this.setLayerType(2, null);
        (this.clearPaint = new Paint()).setAntiAlias(true);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        (this.borderPaint = new Paint()).setColor(this.getResources().getColor(R.color.colorPrimary));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(TutorialFrameLayout.STROKE_WIDTH);
        (this.overlayPaint = new Paint()).setColor(Color.parseColor("#33000000"));
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setStyle(Paint.Style.FILL);
        (this.labelPaint = new Paint()).setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextSize(PaintFactory.density * 16.0f);
        (this.circleTextPaint = new Paint()).setTextAlign(Paint.Align.RIGHT);
        this.circleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.circleTextPaint.setColor(this.getResources().getColor(R.color.colorAccent));
        this.circleTextPaint.setAntiAlias(true);
        this.circleTextPaint.setTextSize(PaintFactory.density * 20.0f);
        (this.circlePathPaint = new Paint()).setColor(this.getResources().getColor(R.color.colorAccent));
        this.circlePathPaint.setAntiAlias(true);
        this.circlePathPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 8dp with 6dp gaps; the arrow paint below gets an identical effect.
        final DashPathEffect pathEffect = new DashPathEffect(new float[] { PaintFactory.density * 8.0f, PaintFactory.density * 6.0f }, 1.0f);
        this.circlePathPaint.setPathEffect(pathEffect);
        this.circlePathPaint.setStrokeWidth(TutorialFrameLayout.STROKE_WIDTH);
        (this.arrowPaint = new Paint()).setColor(this.getResources().getColor(R.color.colorPrimary));
        this.arrowPaint.setAntiAlias(true);
        this.arrowPaint.setStyle(Paint.Style.STROKE);
        final DashPathEffect pathEffect2 = new DashPathEffect(new float[] { PaintFactory.density * 8.0f, PaintFactory.density * 6.0f }, 1.0f);
        this.arrowPaint.setPathEffect(pathEffect2);
        this.arrowPaint.setStrokeWidth(TutorialFrameLayout.STROKE_WIDTH);
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public boolean performClick() {
        return super.performClick();
    }

    public boolean performContextClick(final float x, final float y) {
        return super.performContextClick(x, y);
    }

    protected void onDraw(final Canvas canvas) {
        // Dim the whole view first; every later CLEAR draw erases part of this fill.
        canvas.drawColor(this.overlayColor);
        if (this.targetX >= 0.0f && this.targetY >= 0.0f) {
            if (this.circleText != null) {
                // The negative vertical offset lifts the text 8dp above its dashed underline.
                canvas.drawTextOnPath(this.circleText, this.circleTextPath, 0.0f, -PaintFactory.dpToPx(8), this.circleTextPaint);
                canvas.drawPath(this.circleTextPath, this.circlePathPaint);
            }
            // The text path starts 5dp right of the circle's bounds, so punching the hole does not
            // erase it.
            canvas.drawCircle(this.targetX, this.targetY, TutorialFrameLayout.CIRCLE_RADIUS, this.clearPaint);
        }
        if (this.boxRect != null && !this.boxRect.isEmpty()) {
            // Colors are reset on every draw because the same paints serve both states.
            if (this.highlighted) {
                this.borderPaint.setColor(this.getResources().getColor(R.color.colorAccent));
                this.labelPaint.setColor(this.getResources().getColor(R.color.colorAccent));
                this.arrowPaint.setColor(this.getResources().getColor(R.color.colorAccent));
            }
            else {
                this.borderPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
                this.labelPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
                this.arrowPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
            }
            if (this.boxText != null) {
                float labelOffset = 0.0f;
                // Matches setBoxTargetFull, where highlighted boxes always label above. Example:
                // below puts the label path 30dp under the bottom and adds 15dp, so text sits
                // about 45dp below; above places it 30dp plus 15dp over the top.
                if (this.labelBelow && !this.highlighted) {
                    labelOffset = PaintFactory.dpToPx(15);
                }
                else {
                    labelOffset = -PaintFactory.dpToPx(15);
                }
                canvas.drawTextOnPath(this.boxText, this.labelPath, 0.0f, labelOffset, this.labelPaint);
                canvas.drawPath(this.arrowPath, this.arrowPaint);
            }
            // The box interior is cleared after the label and arrow, which lie outside it.
            canvas.drawRect(this.boxRect, this.clearPaint);
            // Growing by BORDER_INSET, one line width, while the stroke is two line widths wide
            // puts the stroke's inner edge on the box edge, so the border never covers the hole.
            this.boxRect.inset(-TutorialFrameLayout.BORDER_INSET, -TutorialFrameLayout.BORDER_INSET);
            canvas.drawRect(this.boxRect, this.borderPaint);
            // restore the original size so the rect does not grow on every redraw
            this.boxRect.inset(TutorialFrameLayout.BORDER_INSET, TutorialFrameLayout.BORDER_INSET);
            if (!this.highlighted) {
                // A non-highlighted box gets a faint tint over its hole; a highlighted one stays
                // fully clear.
                canvas.drawRect(this.boxRect, this.overlayPaint);
            }
        }
    }

    public void setCircleTarget(final float x, final float y, final String circleText) {
        this.circleText = circleText;
        this.targetX = x;
        this.targetY = y;
        // Square with side 2 * CIRCLE_RADIUS (27dp each way) centered on the target.
        this.circleRect = new RectF(this.targetX - TutorialFrameLayout.CIRCLE_RADIUS, this.targetY - TutorialFrameLayout.CIRCLE_RADIUS, this.targetX + TutorialFrameLayout.CIRCLE_RADIUS, this.targetY + TutorialFrameLayout.CIRCLE_RADIUS);
        if (this.circleText != null) {
            final float measureText = this.circleTextPaint.measureText(this.circleText);
            (this.circleTextPath = new Path()).moveTo(this.circleRect.right + PaintFactory.dpToPx(5), y);
            this.circleTextPath.lineTo(this.circleRect.right + measureText * 1.4f, y);
        }
        this.invalidate();
    }

    /**
     * Only the circle stops drawing; circleRect and any box target are left as they are.
     */
    public void clearTarget() {
        this.targetX = -1.0f;
        this.targetY = -1.0f;
        this.invalidate();
    }

    public void setBoxTarget(final float left, final float top, final int width, final int height, final String boxText, final boolean labelBelow) {
        // Boxes set through this method are never highlighted.
        this.setBoxTargetFull(left, top, width, height, boxText, labelBelow, false);
    }

    public void setBoxTargetFull(final float left, final float top, final int width, final int height, final String boxText, final boolean labelBelow, final boolean highlighted) {
        this.labelBelow = labelBelow;
        this.highlighted = highlighted;
        // width and height are added to left and top, so a zero in either makes the rect empty and
        // onDraw skips the box.
        this.boxRect = new RectF(left, top, left + width, top + height);
        // Label and arrow paths are rebuilt only when text is given; onDraw skips both for null
        // text.
        if ((this.boxText = boxText) != null) {
            this.labelPath = new Path();
            this.arrowPath = new Path();
            if (this.labelBelow && !this.highlighted) {
                this.labelPath.moveTo(this.boxRect.left, this.boxRect.bottom + PaintFactory.dpToPx(30));
                this.labelPath.lineTo(this.boxRect.right, this.boxRect.bottom + PaintFactory.dpToPx(30));
                this.arrowPath.moveTo(this.boxRect.left, this.boxRect.bottom + PaintFactory.dpToPx(5));
                this.arrowPath.lineTo(this.boxRect.centerX(), this.boxRect.bottom + PaintFactory.dpToPx(30));
                this.arrowPath.lineTo(this.boxRect.right, this.boxRect.bottom + PaintFactory.dpToPx(5));
            }
            else {
                this.labelPath.moveTo(this.boxRect.left, this.boxRect.top - PaintFactory.dpToPx(30));
                this.labelPath.lineTo(this.boxRect.right, this.boxRect.top - PaintFactory.dpToPx(30));
                this.arrowPath.moveTo(this.boxRect.left, this.boxRect.top - PaintFactory.dpToPx(5));
                this.arrowPath.lineTo(this.boxRect.centerX(), this.boxRect.top - PaintFactory.dpToPx(30));
                this.arrowPath.lineTo(this.boxRect.right, this.boxRect.top - PaintFactory.dpToPx(5));
            }
        }
        this.invalidate();
    }

    public boolean hitTest(final MotionEvent motionEvent) {
        // The circle test uses the bounding square, so its corners count as hits too.
        boolean hit = this.circleRect != null && this.circleRect.contains(motionEvent.getX(), motionEvent.getY());
        if (!hit && this.highlighted) {
            // highlighted is set only in setBoxTargetFull together with boxRect, so boxRect is
            // non-null here.
            hit = this.boxRect.contains(motionEvent.getX(), motionEvent.getY());
        }
        return hit;
    }

    static {
        // Fixed at class load: later changes to what PaintFactory or PaintDefaults return are not
        // reflected in these values.
        CIRCLE_RADIUS = PaintFactory.dpToPx(27);
        STROKE_WIDTH = PaintDefaults.lineWidth * 2.0f;
        BORDER_INSET = PaintDefaults.lineWidth * 1.0f;
    }
}
