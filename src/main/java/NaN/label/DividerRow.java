/*
 * A white row layout that makes its measured height larger to hold a bottom divider, and paints
 * outlines over its children that depend on its state. The constructor stores the RowState and
 * builds every Paint once through initPaints. onMeasure and onDraw then read the same showDivider
 * flag, so the strip reserved during measure is the strip the divider fills during draw. The mode
 * and the selected flag decide whether a blue, gray or red bracket is drawn along the bottom edge.
 * Every bracket coordinate comes from the marginBottom and sidePadding values that initPaints
 * sets.
 */
package NaN.label;

import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class DividerRow extends LinearLayout {

    private static final int COLOR_GRAY = Color.rgb(150, 150, 150);
    /**
     * Black with alpha 51 of 255, about 20 percent opaque, used as the shadow color.
     */
    private static final int COLOR_SHADOW = Color.argb(51, 0, 0, 0);

    private static final int COLOR_LIGHT_GRAY = Color.rgb(194, 194, 194);
    private static final int COLOR_BLUE = Color.rgb(0, 148, 202);

    /**
     * Defaults to true, so a new row reserves and draws the divider strip.
     */
    private boolean showDivider = true;
    private boolean showTopShadow = false;
    /**
     * Kept apart from the framework's own selected state; isSelected and setIsSelected read and
     * write this field instead.
     */
    private boolean selected = false;

    private Paint topLinePaint;
    private final Paint topShadowPaint;

    private Paint errorThinPaint;
    private Paint errorThickPaint;

    private Paint editableThinPaint;
    private Paint editableThickPaint;

    private Paint readOnlyThinPaint;
    private Paint readOnlyThickPaint;

    private Paint idlePaint;
    /**
     * Used as the x coordinate of the left end of the bracket and idle lines in onDraw, not as a
     * layout margin. initPaints sets it to 45dp.
     */
    private int marginBottom;
    private Object dataId;
    private RowState mode;

    /**
     * Horizontal inset in pixels (5dp) for both ends of the divider and for the right side of the
     * bracket.
     */
    private int sidePadding;

    private final DividerDrawable divider = new DividerDrawable();

    public DividerRow(Context context, RowState mode) {
        super(context);
        this.mode = mode;

        // Top line paint.
        topLinePaint = new Paint();
        topLinePaint.setColor(COLOR_GRAY);

        initPaints(context);

        // Anti-aliased paint with a shadow layer that blurs 5px and is offset 3px downward, used
        // for the top shadow.
        topShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topShadowPaint.setShadowLayer(5, 0, 3, COLOR_SHADOW);
    }

    private void initPaints(Context context) {
        // Weight 1 lets the row share leftover space when its parent is a weighted LinearLayout.
        LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        itemLayout.setMargins(0, 0, 0, 0);

        // 7dp of top and bottom padding keeps children clear of the top line and the bottom
        // bracket.
        this.setPadding(0, PaintFactory.dpToPx(7), 0, PaintFactory.dpToPx(7));
        // Setting a background also lets this ViewGroup run onDraw, which it skips by default.
        this.setBackgroundColor(Color.WHITE);
        this.setLayoutParams(itemLayout);

        editableThickPaint = new Paint();
        editableThickPaint.setColor(COLOR_BLUE);
        // Stroke widths scale with density: 3dp for bottom edges and 1dp for side ticks, in every
        // color.
        editableThickPaint.setStrokeWidth(PaintFactory.density * 3);

        editableThinPaint = new Paint();
        editableThinPaint.setColor(COLOR_BLUE);
        editableThinPaint.setStrokeWidth(PaintFactory.density * 1);

        // No stroke width is set, so lines drawn with this paint are one-pixel hairlines.
        idlePaint = new Paint();
        idlePaint.setColor(COLOR_LIGHT_GRAY);

        // At density 2 this is 90px, which puts the bracket's left tick at x = 88.
        this.setMarginBottom((int)(45 * PaintFactory.density));

        sidePadding = PaintFactory.dpToPx(5);

        errorThickPaint = new Paint();
        errorThickPaint.setColor(Color.rgb(0xdd, 0x4b, 0x39));
        errorThickPaint.setStrokeWidth(PaintFactory.density * 3);

        errorThinPaint = new Paint();
        errorThinPaint.setColor(Color.rgb(0xdd, 0x4b, 0x39));
        errorThinPaint.setStrokeWidth(PaintFactory.density * 1);

        readOnlyThickPaint = new Paint();
        readOnlyThickPaint.setColor(COLOR_LIGHT_GRAY);
        readOnlyThickPaint.setStrokeWidth(PaintFactory.density * 3);

        readOnlyThinPaint = new Paint();
        readOnlyThinPaint.setColor(COLOR_LIGHT_GRAY);
        readOnlyThinPaint.setStrokeWidth(PaintFactory.density * 1);
    }

    /**
     * Changes both the height reserved in onMeasure and the divider drawn in onDraw. It neither
     * requests layout nor invalidates, so the change shows only after the next measure and draw.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setShowTopShadow(boolean showTopShadow) {
        this.showTopShadow = showTopShadow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The divider strip is added below whatever the LinearLayout measured for its children.
        // For example, 100px of content plus a divider height of 2 gives 102px.
        if (showDivider) {
            int dividerHeight = this.divider.getDividerHeight();
            int measuredHeight = getMeasuredHeight() + dividerHeight;
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        if (showTopShadow) {
            // Drawn only when showTopShadow is set: a gray line along the top edge, then the
            // shadowed rect at y 0.
            canvas.drawLine(0, 0, width, 1, topLinePaint);
            canvas.drawRect(0, 0, width, -5, topShadowPaint);
        }

        if (showDivider) {
            int dividerHeight = this.divider.getDividerHeight();
            // The divider fills the bottom dividerHeight pixels reserved in onMeasure, inset by
            // sidePadding on both sides.
            this.divider.setBounds(sidePadding + 0, height - dividerHeight, width - sidePadding, height);
            this.divider.draw(canvas);
        }

        // Editable and ReadOnly draw a bracket only while selected; when not selected, they draw
        // an idle hairline only if no divider is shown. Error always draws its red bracket, and
        // None draws nothing more.
        if (mode == RowState.Editable) {
            // The bracket is two 10px ticks rising from the bottom edge, at x = marginBottom - 2
            // and at width - sidePadding + 2, joined by a 3dp bottom line. With density 2 and
            // width 500, the ticks sit at 88 and 492 and the bottom line runs from 89 to 491.
            if (selected) {
                // Left margin
                canvas.drawLine(
                        getMarginBottom() - 2,
                        getHeight() - 10,
                        getMarginBottom() - 2,
                        getHeight(),
                        editableThinPaint);

                // Right margin
                canvas.drawLine(
                        getWidth() - sidePadding + 2,
                        getHeight() - 10,
                        getWidth() - sidePadding + 2,
                        getHeight(),
                        editableThinPaint);

                // Bottom
                canvas.drawLine(
                        getMarginBottom() - 1,
                        getHeight(),
                        getWidth() - sidePadding + 1,
                        getHeight(),
                        editableThickPaint);

            } else if (!showDivider) {
                // Idle hairline one pixel above the bottom edge that runs 4px past the right
                // inset; it takes the place of the hidden divider.
                canvas.drawLine(
                        getMarginBottom() - 2,
                        height - 1,
                        width - sidePadding + 4,
                        height - 1,
                        idlePaint);
            }
        }
        else if (mode == RowState.ReadOnly) {
            // Same bracket layout as Editable, drawn in light gray.
            if (selected) {
                // Left margin
                canvas.drawLine(
                        getMarginBottom() - 2,
                        getHeight() - 10,
                        getMarginBottom() - 2,
                        getHeight(),
                        readOnlyThinPaint);

                // Right margin
                canvas.drawLine(
                        getWidth() - sidePadding + 2,
                        getHeight() - 10,
                        getWidth() - sidePadding + 2,
                        getHeight(),
                        readOnlyThinPaint);

                // Bottom
                canvas.drawLine(
                        getMarginBottom() - 1,
                        getHeight(),
                        getWidth() - sidePadding + 1,
                        getHeight(),
                        readOnlyThickPaint);

            } else if (!showDivider) {
                canvas.drawLine(
                        getMarginBottom() - 2,
                        height - 1,
                        width - sidePadding + 4,
                        height - 1,
                        idlePaint);
            }
        }
        else if (mode == RowState.Error) {

            // Left margin
            canvas.drawLine(
                    getMarginBottom() - 2,
                    getHeight() - 10,
                    getMarginBottom() - 2,
                    getHeight(),
                    errorThinPaint);

            // Right margin
            canvas.drawLine(
                    getWidth() - sidePadding + 2,
                    getHeight() - 10,
                    getWidth() - sidePadding + 2,
                    getHeight(),
                    errorThinPaint);

            // Bottom
            canvas.drawLine(
                    getMarginBottom() - 1,
                    getHeight(),
                    getWidth() - sidePadding + 1,
                    getHeight(),
                    errorThickPaint);
        }
    }

    /**
     * Holds a value the caller attaches to identify the row's data; the row itself never reads it.
     */
    public Object getDataId() {
        return dataId;

    }
    public void setDataId (Object dataId){
        this.dataId = dataId;
    }

    @Override
    public boolean isSelected() {
        // Overrides View.isSelected to report the flag set through setIsSelected, not the
        // framework's selected state.
        return this.selected;
    }

    /**
     * Only stores the flag and does not invalidate, so the bracket changes on the next redraw.
     */
    public void setIsSelected(boolean value) {
        this.selected = value;
    }

    private int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Replaces the 45dp value set in initPaints, which moves the left end of every bracket and
     * idle line.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
}
