/*
 * Draws an ellipse in a padded, horizontally widened square and marks its two half-axes,
 * highlighting the EllipseProperty chosen by setFigureIndex. The layout is recomputed from the
 * current size on every onDraw, so there is no sizing callback. setFigureIndex stores the
 * selection and invalidates the view to trigger a redraw.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import NaN.calc.PaintFactory;
import NaN.triangle.EllipseProperty;
import NaN.triangle.FormulaSource;

public class EllipseDiagram extends DiagramView {

    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private EllipseProperty selection;
    private int strokeWidth8 = 6;
    protected Rect bounds = new Rect();
    protected RectF ovalBounds = new RectF();

    public EllipseDiagram(Context context, FormulaSource fs) {
        super(context);
    }

    private void drawEllipse(Canvas canvas) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);

        int padding = (int) (10 * density);
        int offset = PaintFactory.dpToPx(20);
        // size is capped at viewWidth − 2·offset so the rectangle, which reaches offset past the
        // square on each side, stays inside the view. Example: a 400×300 view at density 1 with
        // offset o ≤ 50 gives size 300 and bounds (60−o, 10, 340+o, 290). The ellipse is wider
        // than tall, so the horizontal half-axis a is the longer one.
        size = Math.min(size, viewWidth - 2 * offset);
        bounds.set((viewWidth - size) / 2 + padding - offset, (viewHeight - size) / 2 + padding, (viewWidth - size) / 2 + size - padding + offset, (viewHeight - size) / 2 + size - padding);
        ovalBounds.set(bounds);

        // w2 and h2 are integer halves of the rectangle. Both half-axis paths start at the centre
        // (left + w2, bottom − h2).
        int w2 = (bounds.right - bounds.left) / 2;
        int h2 = (bounds.bottom - bounds.top) / 2;
        canvas.drawOval(ovalBounds, fillPaint);
        canvas.drawOval(ovalBounds, edgePaint);

        if (selection == EllipseProperty.Perimeter){
            canvas.drawOval(ovalBounds, highlightPaint);
        }
        // Area paints areaPaint over the plain fill and then an orange outline.
        if (selection == EllipseProperty.Area) {
            canvas.drawOval(ovalBounds, areaPaint);
            canvas.drawOval(ovalBounds, highlightPaint);
        }

        // b runs from the centre up to the top edge and a from the centre to the right edge.
        // Unselected, both use edgePaint.
        Path b = new Path();
        b.moveTo(bounds.left + w2, bounds.bottom - h2);
        b.lineTo(bounds.left + w2, bounds.top);
        if (selection == EllipseProperty.SemiMinorAxis)
            canvas.drawPath(b, highlightPaint);
        else
            canvas.drawPath(b, edgePaint);
        canvas.drawTextOnPath("b", b, 0, -5 * density, textPaint);
        Path a = new Path();
        a.moveTo(bounds.left + w2, bounds.bottom - h2);
        a.lineTo(bounds.right, bounds.bottom - h2);
        if (selection == EllipseProperty.SemiMajorAxis)
            canvas.drawPath(a, highlightPaint);
        else canvas.drawPath(a, edgePaint);
        canvas.drawTextOnPath("a", a, 0, -5 * density, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEllipse(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index picks an EllipseProperty by ordinal; invalidate schedules a redraw with the new
        // highlight.
        selection = EllipseProperty.values()[index];
        invalidate();
    }
}
