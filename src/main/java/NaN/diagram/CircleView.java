/*
 * Draws a circle diagram and highlights an element chosen by setFigureIndex, which stores a
 * CircleProperty2 in mode and invalidates the view. Each onDraw pass recomputes a square area
 * centred in the view. It draws the base figure: the disc, a radius, a right triangle from the
 * centre to the circle's bottom and right points, a small angle marker and letter labels. It then
 * overlays shading or orange strokes for the current mode.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.CircleProperty2;
import NaN.triangle.FormulaSource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleView extends DiagramView {

    /**
     * Pixels per dp; field initializers run after super(context), so getContext() is already
     * usable here.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Outline stroke.
     */
    protected Paint linePaint = PaintFactory.createStrokePaint();

    /**
     * Background fill color.
     */
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint centerPaint = PaintFactory.createThickStrokePaint();
    /**
     * Highlight stroke.
     */
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();

    /**
     * Primary text style.
     */
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();

    /**
     * Fill for highlighted regions.
     */
    protected Paint sectorPaint = PaintFactory.createTextPaint();

    protected Paint arcPaint = PaintFactory.createOrangeDashedPaint();

    private int margin5 = 6;
    /**
     * Null until setFigureIndex runs; a null mode matches no branch, so only the base figure with
     * its "r" and "α" labels is drawn.
     */
    private CircleProperty2 mode;

    public CircleView(Context context, FormulaSource parent) {
        super(context);
    }

    /**
     * Circle drawing boundaries.
     */
    protected Rect bounds = new Rect();

    /**
     * Cached rectangle for arc calculations.
     */
    protected RectF arcBounds = new RectF();

    /**
     * Primary renderer for circle visualisations.
     */
    private void drawCircleDiagram(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();


        // The circle fits the shorter side and is centred on the longer; for a 400 by 300 view
        // with strokeWidth 3, bounds becomes (53, 3, 347, 297).
        int size = Math.min(width, height);

        int strokeOffset = strokeWidth;
        int chordHalf = (int) (20 * density);


        bounds.set(
                ((width - size) / 2) + strokeOffset,
                ((height - size) / 2) + strokeOffset,
                ((width - size) / 2) + size - strokeOffset,
                ((height - size) / 2) + size - strokeOffset);

        // bx is the radius; by is also taken from the horizontal extent, which equals the vertical
        // one because bounds is square. In the example both are 147 and the centre is (200, 150).
        int bx = (bounds.right-bounds.left)/2;
        int by = (bounds.right-bounds.left)/2;


        canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, fillPaint );
        canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, linePaint );

        if (mode == CircleProperty2.Perimeter) {
            canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, highlightPaint );
        } else {
            canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, linePaint );
        }

        int cpLength = bx/2;
        if(mode == CircleProperty2.Area) {

            canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, sectorPaint );
            canvas.drawCircle(bounds.left+bx, bounds.top+by, bx, highlightPaint );
        }


        canvas.drawPoint(bounds.left+bx, bounds.top+by, linePaint);


        Path p3 = new Path();
        p3.moveTo(bounds.left+bx, bounds.top+by);
        p3.lineTo(bounds.right, bounds.top+by);
        canvas.drawPath(p3, linePaint);

        Path diameterPath = new Path();
        diameterPath.moveTo(bounds.left, bounds.top+by);
        diameterPath.lineTo(bounds.right, bounds.top+by);

        // Closed right triangle centre, bottom point, right point; its hypotenuse is the chord
        // between those two points of the circle.
        Path p2 = new Path();
        p2.moveTo(bounds.left+bx, bounds.top+by);
        p2.lineTo(bounds.left+bx, bounds.bottom);
        p2.lineTo(bounds.right, bounds.top+by);
        p2.close();
        canvas.drawPath(p2, linePaint);

        // Android arc angles run clockwise from the positive x axis, so a 0 to 90 degree sweep
        // with useCenter is the lower-right quarter bounded by the triangle's two radii.
        if(mode == CircleProperty2.Sector) {

            arcBounds.set(bounds.left, bounds.top, bounds.right,
                                          bounds.bottom);

            canvas.drawArc(arcBounds, 0, 90, true, sectorPaint);
            canvas.drawArc(arcBounds, 0, 90, true, highlightPaint);
        }


        if(mode == CircleProperty2.Segment) {

            arcBounds.set(bounds.left, bounds.top, bounds.right,
                                          bounds.bottom);

            canvas.drawArc(arcBounds, 0, 90, true, sectorPaint);

            canvas.drawArc(arcBounds, 0, 90, true, highlightPaint);

            // Repainting the triangle with the background fill over the shaded quarter leaves only
            // the segment between arc and chord shaded, so this must come after the sector fill.
            canvas.drawPath(p2, fillPaint);
            canvas.drawPath(p2, linePaint);


            canvas.drawLine(bounds.left+bx, bounds.bottom,
                            bounds.right, bounds.top+by, highlightPaint);


        }
        // arcBounds now shrinks to a square of 2*chordHalf around the centre for the small angle
        // marker; Alpha mode reuses this rect, so it has to be drawn before Arc mode resets
        // arcBounds.
        arcBounds.set(bounds.left + bx - chordHalf,
                                      bounds.top + by - chordHalf,
                                      bounds.left + bx + chordHalf,
                                      bounds.top + by + chordHalf);

        canvas.drawArc(arcBounds, 0, 90, true, linePaint);

        //radius
        if (mode == CircleProperty2.Radius) {
            canvas.drawPath(p3, highlightPaint);

            canvas.drawLine(bounds.left + bx, bounds.top+by - 5, bounds.left + bx, bounds.top+by + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.top + by - 5, bounds.right, bounds.top + by + 5, highlightPaint);
        }
        //diameter
        if (mode == CircleProperty2.Diameter) {
            canvas.drawPath(diameterPath, highlightPaint);

            canvas.drawLine(bounds.left , bounds.top+by - 5, bounds.left , bounds.top+by + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.top + by - 5, bounds.right, bounds.top + by + 5, highlightPaint);

        }

        if (mode == CircleProperty2.Diameter) {
            // The negative vertical offset lifts each letter 5dp above its path instead of across
            // the line.
            canvas.drawTextOnPath("d", diameterPath, 0, -5*density, textPaint);

        } else {
            canvas.drawTextOnPath("r", p3, 0, -5*density, textPaint);
        }

        // p1 is the chord from the bottom point to the right point; the "L" label sits 45dp off it
        // and Chord mode highlights it.
        Path p1 = new Path();
        p1.moveTo(bounds.left+bx, bounds.bottom);
        p1.lineTo(bounds.right, bounds.top+by);
        canvas.drawTextOnPath("L", p1, 0, PaintFactory.dpToPx(45), textPaint);

        if (mode == CircleProperty2.Alpha) {
            canvas.drawArc(arcBounds, 0, 90, true, highlightPaint);
        }

        if (mode == CircleProperty2.Arc) {

            arcBounds.set(bounds.left, bounds.top, bounds.right,
                                          bounds.bottom);

            canvas.drawArc(arcBounds, 0, 90, true, highlightPaint);
            canvas.drawPath(p2, linePaint);


        }
        if(mode == CircleProperty2.Sector) {


            canvas.drawLine(bounds.left+bx, bounds.top+by, bounds.right, bounds.top + by, highlightPaint);
            canvas.drawLine(bounds.left+bx, bounds.top+by, bounds.left + bx, bounds.bottom, highlightPaint);

        }

        //apothem
        Path p4 = new Path();
        // The apothem ends at about centre plus (r/2, r/2), the chord's midpoint; with bx = 147,
        // cpLength is 73 and the end lies 74 px right of and below the centre.
        p4.moveTo(bounds.left+bx, bounds.top+by);
        p4.lineTo(bounds.right - cpLength, bounds.bottom - cpLength);
        if (mode == CircleProperty2.Chord) {

            canvas.drawPath(p1, highlightPaint);

            canvas.drawTextOnPath("c", p1, 0, PaintFactory.dpToPx(-5), textPaint);

        }

        if (mode == CircleProperty2.Apothem) {
            canvas.drawPath(p4, highlightPaint);
            canvas.drawTextOnPath("a", p4, 0, PaintFactory.dpToPx(-5), textPaint);
        } else {
            // The α label sits inside the angle marker, offset by a third and a half of chordHalf,
            // and is left out in Apothem mode.
            canvas.drawText("α", bounds.left + bx+ chordHalf/3,bounds.top + by + chordHalf/2, labelPaint);
        }

        p3.reset();
        p2.reset();
        diameterPath.reset();
        p1.reset();
        p4.reset();
    }

    /**
     * Entry point.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCircleDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int i) {

        // i must be a valid CircleProperty2 ordinal, or the array access throws
        // ArrayIndexOutOfBoundsException. invalidate() schedules a redraw with the new mode.
        mode = CircleProperty2.values()[i];

        invalidate();

    }
}
