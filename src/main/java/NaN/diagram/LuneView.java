/*
 * Draws a sphere for lune quantities: a circle, a flattened ellipse for the equator, and two
 * half-ellipse arcs that both run from the circle's bottom point to its top point, so the gap
 * between them forms the lune. onSizeChanged works out a square drawing box and builds every fixed
 * path once for each size. drawShape only strokes those paths, choosing paints and extra lines by
 * mode. setFigureIndex picks mode from Quantity by position and asks for a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.Quantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class LuneView extends DiagramView {
    /**
     * Half the width of the square drawing box in pixels; it is the circle's radius and the unit
     * for every arc and line offset below.
     */
    int radius;
    Path diagonalPath;
    RectF arcBoundsLeft;
    RectF arcBoundsRight;
    Path arcPathLeft;
    Path arcPathRight;
    Path basePath;
    Path sidePath;
    private Quantity mode;

    protected Paint fillPaint = PaintFactory.createStrokePaint();
    protected Paint outlinePaint = PaintFactory.createDarkTextPaint();
    protected Paint axisPaint = PaintFactory.createThickStrokePaint();
    protected Paint linePaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();
    protected Paint curvePaint = PaintFactory.createDashedPaint();
    protected Paint accentPaint = PaintFactory.createOrangeDashedPaint();
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int strokePadding = 6;
    protected Rect bounds = new Rect();
    protected RectF boundsF = new RectF();

    public LuneView(Context context, FormulaSource figures) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        int border = strokeWidth;
        // Centres a square of side min(width, height) in the view and pulls each edge in by
        // strokeWidth. For example, a 400×600 view with strokeWidth 4 gives bounds (4, 104, 396,
        // 496) and radius 196.
        bounds.set((width - size) / 2 + border,
                (height - size) / 2 + border,
                (width - size) / 2 + size - border,
                (height - size) / 2 + size - border);
        radius = (bounds.right - bounds.left) / 2;
        // A band 40 dp tall, centred on the circle's horizontal diameter and as wide as the
        // circle, so drawOval turns it into the flattened equator ellipse.
        boundsF.set(bounds.left, bounds.top + radius - 20 * density, bounds.right, bounds.top + radius + 20 * density);
        basePath = new Path();
        // Vertical diameter from the bottom point of the circle to its top point.
        basePath.moveTo(bounds.left + radius, bounds.bottom);
        basePath.lineTo(bounds.left + radius, bounds.top);
        // Oval inset by a quarter radius on each side (x from 53 to 347 in the example). The 90°
        // start and 180° clockwise sweep trace its left half from the bottom through the left side
        // to the top.
        arcBoundsLeft = new RectF(bounds.left + radius * 0.25f, bounds.top, bounds.right - radius * 0.25f, bounds.bottom);
        arcPathLeft = new Path();
        arcPathLeft.moveTo(bounds.left + radius, bounds.bottom);
        arcPathLeft.addArc(arcBoundsLeft, 90, 180);
        // Inset by three quarters of a radius (x from 151 to 249 in the example), so this left
        // half-oval lies inside the first one and meets it at the same bottom and top points.
        arcBoundsRight = new RectF(bounds.left + radius * 0.75f, bounds.top, bounds.right - radius * 0.75f, bounds.bottom);
        arcPathRight = new Path();
        arcPathRight.moveTo(bounds.left + radius, bounds.bottom);
        arcPathRight.addArc(arcBoundsRight, 90, 180);
        sidePath = new Path();
        // Two lines from the centre toward the lower left; they are drawn as accents only in Alpha
        // mode and as plain guides in the other non-area modes.
        sidePath.moveTo(bounds.left + radius, bounds.top + radius);
        sidePath.lineTo(bounds.left + radius * 0.78f, boundsF.bottom - radius * 0.03f);

        diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left + radius, bounds.top + radius);
        diagonalPath.lineTo(bounds.left + radius * 0.28f, boundsF.bottom - boundsF.height() * 0.18f);
    }

    private void drawShape(Canvas c) {
        // The same circle is drawn with two paints in turn, so the second lies over the first.
        // Later paths are drawn on top of both.
        c.drawCircle(bounds.left + radius, bounds.top + radius, radius, outlinePaint);
        c.drawCircle(bounds.left + radius, bounds.top + radius, radius, fillPaint);
        // Area and Volume mark the lune, AreaOfLune marks it again with the inner arc layered,
        // Alpha highlights the two angle lines, and every other mode, including a null mode before
        // setFigureIndex is first called, draws all lines as guides.
        if (mode == Quantity.Area || mode == Quantity.Volume) {
            c.drawPath(arcPathLeft, areaPaint);
            c.drawPath(arcPathLeft, linePaint);
            c.drawPath(arcPathRight, linePaint);
            c.drawPath(basePath, accentPaint);
        } else {
            if (mode == Quantity.AreaOfLune) {
                c.drawPath(arcPathLeft, areaPaint);
                c.drawPath(arcPathLeft, linePaint);
                c.drawPath(arcPathRight, outlinePaint);
                c.drawPath(arcPathRight, linePaint);
                c.drawPath(basePath, curvePaint);
            } else if (mode == Quantity.Alpha) {
                c.drawPath(arcPathLeft, fillPaint);
                c.drawPath(arcPathRight, fillPaint);
                c.drawPath(basePath, curvePaint);
                c.drawPath(sidePath, accentPaint);
                c.drawPath(diagonalPath, accentPaint);
            } else {
                c.drawPath(arcPathLeft, fillPaint);
                c.drawPath(arcPathRight, fillPaint);
                c.drawPath(basePath, curvePaint);
                c.drawPath(sidePath, curvePaint);
                c.drawPath(diagonalPath, curvePaint);
            }
        }

        // A 3-pixel dot marks the centre. It is drawn after the branch above so it lies on top of
        // the arcs.
        c.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);
        c.drawOval(boundsF, curvePaint);
        // The horizontal radius from the centre to the right edge is rebuilt on each draw. It is
        // drawn and labelled R only in Radius mode.
        Path radiusPath = new Path();
        radiusPath.moveTo(bounds.left + radius, bounds.top + radius);
        radiusPath.lineTo(bounds.right, bounds.top + radius);
        if (mode == Quantity.Radius) {
            c.drawPath(radiusPath, accentPaint);
            c.drawTextOnPath("R", radiusPath, 0, -5 * density, textPaint);
        }
        radiusPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }


    @Override
    public void setFigureIndex(int position) {
        // position is an ordinal into Quantity's declaration order, and an index outside it throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw so the new mode shows.
        this.mode = Quantity.values()[position];
        invalidate();
    }
}
