/*
 * Draws a sphere and highlights the quantity chosen by mode: radius, diameter, the great circle,
 * or a spherical cap, segment or sector cut off by a horizontal chord above the centre.
 * onSizeChanged fits a square to the view, places the chord two thirds of a radius above the
 * centre and builds the chord, cap, sector and height paths. drawShape draws the outline, the
 * equator ellipse and one mode-specific overlay. setFigureIndex sets mode from MeasureType by
 * position and asks for a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.MeasureType;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class SphereView extends DiagramView {
    int radius;
    /**
     * Distance from the centre up to the chord, in pixels.
     */
    float chordOffset;
    /**
     * Half the height of the flattened ellipse drawn across the chord.
     */
    float arcThickness;
    /**
     * Half the chord length, from the right triangle formed with the radius and chordOffset.
     */
    float chordHalfWidth;
    RectF segmentBounds;
    PointF leftPoint;
    PointF rightPoint;
    Path sectorPath;
    Path heightPath;
    Path segmentChordPath;
    Path capPath;
    private MeasureType mode;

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

    public SphereView(Context context, FormulaSource formulas) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        int border = strokeWidth;
        bounds.set((width - size) / 2 + border,
                (height - size) / 2 + border,
                (width - size) / 2 + size - border,
                (height - size) / 2 + size - border);
        // Here boundsF is the circle's own box for the arcs built below. drawShape later reuses it
        // for the equator band, and this line resets it before the paths are built again.
        boundsF.set(bounds);
        radius = (bounds.right - bounds.left) / 2;
        // radius is an int, so both divisions truncate. A 400×400 view with strokeWidth 4 gives
        // radius 196, chordOffset 65 × 2 = 130, arcThickness 24 and chordHalfWidth √(196² - 130²)
        // ≈ 146.7.
        chordOffset = radius / 3 * 2;
        arcThickness = radius / 8;
        chordHalfWidth = (float) Math.sqrt(radius * radius  - chordOffset * chordOffset);
        // Ellipse across the chord, pulled in 2 dp at each end, 2 × arcThickness tall and centred
        // on the chord's y, which is 70 in the example.
        segmentBounds = new RectF(bounds.left + radius - chordHalfWidth + PaintFactory.dpToPx(2),
                bounds.top + radius - chordOffset - arcThickness,
                bounds.right - radius + chordHalfWidth - PaintFactory.dpToPx(2),
                bounds.top + radius - chordOffset + arcThickness);
        leftPoint = new PointF(bounds.left + radius - chordHalfWidth + PaintFactory.dpToPx(2), bounds.top + radius - chordOffset);
        rightPoint = new PointF(bounds.right - radius + chordHalfWidth - PaintFactory.dpToPx(2), bounds.top + radius - chordOffset);
        // Angle between straight up and the line to a chord end, about 48.5° in the example.
        // Sweeping twice this around -90° makes the arc end exactly at the chord ends.
        double angle = Math.toDegrees(Math.atan(chordHalfWidth / chordOffset));
        sectorPath = new Path();
        // addArc starts a new contour, so the lineTo and close below join the arc's ends to the
        // centre and make the cone-shaped sector.
        sectorPath.moveTo(bounds.left + radius, bounds.top + radius) ;
        sectorPath.addArc(boundsF, (float) (-90 - angle), (float) (angle * 2));
        sectorPath.lineTo(bounds.left + radius, bounds.top + radius) ;
        sectorPath.close();
        capPath = new Path();
        capPath.addArc(boundsF, (float) (-90 - angle), (float) (angle * 2));

        heightPath = new Path();
        // Segment height, from the chord centre up to the top of the sphere, radius - chordOffset
        // (66 px in the example).
        heightPath.moveTo(bounds.left + radius, leftPoint.y);
        heightPath.lineTo(bounds.left + radius, bounds.top);

        segmentChordPath = new Path();
        // Half-chord from its centre to the right end, labelled a in SegmentRadius mode.
        segmentChordPath.moveTo(bounds.left + radius, leftPoint.y);
        segmentChordPath.lineTo(rightPoint.x, leftPoint.y);
    }

    private void drawShape(Canvas c) {
        // Area and Volume mark the whole circle. Every other mode draws it as a plain outline with
        // two paints in turn.
        if (mode == MeasureType.Area || mode == MeasureType.Volume) {
            c.drawCircle(bounds.left + radius, bounds.top + radius, radius, areaPaint);
            c.drawCircle(bounds.left + radius, bounds.top + radius, radius, linePaint);
        } else {
            c.drawCircle(bounds.left + radius, bounds.top + radius, radius, outlinePaint);
            c.drawCircle(bounds.left + radius, bounds.top + radius, radius, fillPaint);
        }
        c.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);
        // Turns boundsF into a 40 dp band across the centre so drawOval draws the equator. The cap
        // and sector arcs were already built, so this does not change them.
        boundsF.set(bounds.left, bounds.top + radius - 20 * density, bounds.right, bounds.top + radius + 20 * density);
        if (mode == MeasureType.PerimeterGreatCircle) {
            c.drawOval(boundsF, accentPaint);
        } else {
            c.drawOval(boundsF, curvePaint);
        }

        if (mode == MeasureType.AreaGreatCircle) {
            c.drawOval(boundsF, areaPaint);
            c.drawOval(boundsF, accentPaint);
            // The centre dot is drawn again because the oval painted just before covers the one
            // drawn earlier.
            c.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);
        } else if (mode == MeasureType.PerimeterGreatCircle) {
            c.drawOval(boundsF, accentPaint);
        } else {
            c.drawOval(boundsF, curvePaint);
        }

        Path radiusPath = new Path();
        radiusPath.moveTo(bounds.left + radius, bounds.top + radius);
        radiusPath.lineTo(bounds.right, bounds.top + radius);

        if (mode == MeasureType.Radius) {
            c.drawPath(radiusPath, linePaint);

            // Short vertical ticks 10 px tall at both ends mark where the measured radius starts
            // and stops. The diameter branch does the same at its ends.
            c.drawLine(bounds.left + radius, bounds.top + radius - 5, bounds.left + radius, bounds.top + radius + 5, linePaint);
            c.drawLine(bounds.right, bounds.top + radius - 5, bounds.right, bounds.top + radius + 5, linePaint);

            c.drawTextOnPath("R", radiusPath, 0, -5 * density, textPaint);
        } else if (mode == MeasureType.Diameter) {
            Path diameterPath = new Path();
            diameterPath.moveTo(bounds.left, bounds.top + radius);
            diameterPath.lineTo(bounds.right, bounds.top + radius);
            c.drawPath(diameterPath, linePaint);
            c.drawLine(bounds.left, bounds.top + radius - 5, bounds.left, bounds.top + radius + 5, linePaint);
            c.drawLine(bounds.right, bounds.top + radius - 5, bounds.right, bounds.top + radius + 5, linePaint);
            c.drawTextOnPath("D", diameterPath, 0, -5 * density, textPaint);
        } else if (mode == MeasureType.SegmentArea || mode == MeasureType.SegmentVolume) {
            // Segment modes paint the cap, then the chord ellipse, so the ellipse edge lies over
            // the cap fill.
            c.drawPath(capPath, areaPaint);
            c.drawOval(segmentBounds, areaPaint);
            c.drawOval(segmentBounds, accentPaint);
            c.drawPath(capPath, linePaint);
        } else if (mode == MeasureType.SegmentRadius) {
            c.drawOval(segmentBounds, curvePaint);
            c.drawPath(segmentChordPath, accentPaint);
            c.drawTextOnPath("a", segmentChordPath, -PaintFactory.dpToPx(5), PaintFactory.dpToPx(15), textPaint);
        } else if (mode == MeasureType.SegmentHeight) {
            c.drawOval(segmentBounds, curvePaint);
            c.drawPath(heightPath, accentPaint);
            c.drawPath(segmentChordPath, curvePaint);
            c.drawTextOnPath("h", heightPath, PaintFactory.dpToPx(5), -PaintFactory.dpToPx(5), textPaint);
        } else if (mode == MeasureType.CapArea) {
            c.drawOval(segmentBounds, curvePaint);
            c.drawPath(capPath, linePaint);
        } else if (mode == MeasureType.SectorArea || mode == MeasureType.SectorVolume) {
            c.drawPath(sectorPath, areaPaint);
            c.drawOval(segmentBounds, accentPaint);
            c.drawPath(sectorPath, accentPaint);
            c.drawPath(capPath, linePaint);
        } else {
            c.drawPath(radiusPath, fillPaint);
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
        // position is an ordinal into MeasureType's declaration order, and a value outside it
        // throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw so the new mode
        // shows.
        this.mode = MeasureType.values()[position];
        invalidate();
    }
}
