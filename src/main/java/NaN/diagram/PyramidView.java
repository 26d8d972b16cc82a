/*
 * Draws an oblique view of a square pyramid and highlights the quantity chosen by mode.
 * onSizeChanged sets a base parallelogram whose back edge is shifted right and up by inset and
 * puts the peak above the base centre. It then builds every path and uses the law of cosines on
 * the screen lengths to get the angles for the angle markers. drawShape layers faces, guide lines,
 * the mode's highlight, labels and at most one angle arc. Everything it reads comes from
 * onSizeChanged, and setFigureIndex only changes mode and asks for a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PyramidQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidView extends DiagramView {
    /**
     * Screen length between the left and right front base corners, from the triangle formed by the
     * peak and the two front corners.
     */
    float baseEdgeLength;
    /**
     * Screen distance from the peak to the back-right base corner.
     */
    float oppositeEdgeLength;
    /**
     * Screen distance from the peak to the front-left base corner.
     */
    float lateralEdgeLength;
    /**
     * Screen distance from the peak to the midpoint of the right base edge, which is the length of
     * lateralPath.
     */
    float lateralEdgeSlantLength;
    float angleBaseAndLateral;
    float angleLateralEdges;
    float angleLateralEdgeAndBase;
    float angleOppositeLateralEdges;
    /**
     * Both are in degrees, because drawShape passes them straight to drawArc as the start and
     * sweep of the apex and cross-section arcs.
     */
    double angleApexHalf;
    double angleApexFull;
    float apexHeight;
    /**
     * Set to the width of the front base edge, right minus left, and used as that side in the
     * law-of-cosines triangles.
     */
    float baseDiagonalLength;
    float rightEdgeLength;

    /**
     * Holds the centre of the base parallelogram, not the peak. The peak is drawn at (apex.x,
     * bounds.top - inset).
     */
    Point apex;
    private PyramidQuantity mode;
    Path baseAreaPath;
    Path heightPath;
    Path leftFacePath;
    Path rightFacePath;
    Path frontFacePath;
    Path backFacePath;
    Path leftDiagonalPath;
    Path lateralPath;
    Path lateralEdgePath;
    Path baseDiagonalPath;
    Path crossSectionPath;
    Path basePath;
    Path sideHeightPath;
    Path crossSectionTrianglePath;
    Path lateralCrossPath;
    Path crossSectionEdgePath;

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
    /**
     * Radius of the square boxes that hold the angle arcs, 40 px at density 2.
     */
    float offset = density * 20;
    /**
     * Screen offset of the back base edge. It is added to x and taken from y to give the oblique
     * depth.
     */
    int inset;

    public PyramidView(Context context, FormulaSource formulaSource) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        int border = strokeWidth;
        // With density 2 this gives 80 px, and with density 1.5 it gives 52 px, because the cast
        // truncates 52.5.
        inset = (int) (density * (density < 2 ? 35 : 40));
        int cornerSize = (int) (density * 15);
        // Pulls the top down and the right in by inset so the peak above and the shifted back edge
        // still fit in the square. A 400×400 view with strokeWidth 4 and density 2 gives bounds
        // (4, 84, 316, 396) with the peak at y 4.
        bounds.set((width - size) / 2 + border,
                (height - size) / 2 + border + inset,
                (width - size) / 2 + size - border - inset,
                (height - size) / 2 + size - border);
        boundsF.set(bounds.right - cornerSize, bounds.bottom - cornerSize, bounds.right + cornerSize, bounds.bottom + cornerSize);
        // Base as a parallelogram: front-left, front-right, back-right, back-left, then back to
        // the start.
        baseAreaPath = new Path();
        baseAreaPath.moveTo(bounds.left, bounds.bottom);
        baseAreaPath.lineTo(bounds.right, bounds.bottom);
        baseAreaPath.lineTo(bounds.right + inset, bounds.bottom - inset);
        baseAreaPath.lineTo(bounds.left + inset, bounds.bottom - inset);
        baseAreaPath.lineTo(bounds.left, bounds.bottom);
        // The two base edges that start at the back-left corner, which are hidden in this view and
        // so drawn dashed or accented.
        leftFacePath = new Path();
        leftFacePath.moveTo(bounds.left, bounds.bottom);
        leftFacePath.lineTo(bounds.left + inset, bounds.bottom - inset);
        leftFacePath.lineTo(bounds.right + inset, bounds.bottom - inset);
        rightFacePath = new Path();
        rightFacePath.moveTo(bounds.right, bounds.bottom);
        rightFacePath.lineTo(bounds.right + inset, bounds.bottom - inset);
        baseDiagonalLength = bounds.right - bounds.left;
        apex = new Point();
        // Midpoint between bounds.left and bounds.right + inset, so it sits under the peak. It is
        // (4 + 396) / 2 = 200 in the example, and y is 396 - 40 = 356.
        apex.x = bounds.left + inset / 2 + (bounds.right - bounds.left) / 2;
        apex.y = bounds.bottom - inset / 2;
        heightPath = new Path();
        heightPath.moveTo(apex.x, apex.y);
        heightPath.lineTo(apex.x, bounds.top - inset);
        sideHeightPath = new Path();
        sideHeightPath.moveTo(apex.x, apex.y);
        sideHeightPath.lineTo(bounds.right + inset / 2, bounds.bottom - inset / 2);
        // Vertical screen distance from the base centre to the peak, 356 - 4 = 352 in the example.
        apexHeight = apex.y - (bounds.top - inset);
        // Triangle from the front-left corner up to the peak and down to the front-right corner.
        frontFacePath = new Path();
        frontFacePath.moveTo(bounds.left, bounds.bottom);
        frontFacePath.lineTo(apex.x, bounds.top - inset);
        frontFacePath.lineTo(bounds.right, bounds.bottom);
        frontFacePath.close();
        // Triangle on the right side: front-right corner, peak, back-right corner.
        backFacePath = new Path();
        backFacePath.moveTo(bounds.right, bounds.bottom);
        backFacePath.lineTo(apex.x, bounds.top - inset);
        backFacePath.lineTo(bounds.right + inset, bounds.bottom - inset);
        backFacePath.close();
        leftDiagonalPath = new Path();
        leftDiagonalPath.moveTo(bounds.left + inset, bounds.bottom - inset);
        leftDiagonalPath.lineTo(apex.x, bounds.top - inset);
        basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);
        baseDiagonalPath = new Path();
        // Runs from the front-left corner to the back-right corner.
        baseDiagonalPath.moveTo(bounds.left, bounds.bottom);
        baseDiagonalPath.lineTo(bounds.right + inset, bounds.bottom - inset);
        lateralEdgePath = new Path();
        lateralEdgePath.moveTo(apex.x, bounds.top - inset);
        lateralEdgePath.lineTo(bounds.right + inset, bounds.bottom - inset);
        // Each length is the distance between two drawn vertices. In the example they come to
        // 438.3 for the peak to front-left, 408.8 for the peak to front-right, 368.5 for the peak
        // to back-right and 400.1 for the front-left to back-right diagonal.
        lateralEdgeLength = (float) Math.sqrt((apex.x - bounds.left) * (apex.x - bounds.left) + (bounds.bottom - bounds.top + inset) * (bounds.bottom - bounds.top + inset));
        rightEdgeLength = (float) Math.sqrt((apex.x - bounds.right) * (apex.x - bounds.right) + (bounds.bottom - bounds.top + inset) * (bounds.bottom - bounds.top + inset));
        oppositeEdgeLength = (float) Math.sqrt((apex.x - bounds.right - inset) * (apex.x - bounds.right - inset) + (bounds.bottom - inset - bounds.top + inset) * (bounds.bottom - inset - bounds.top + inset));
        baseEdgeLength = (float) Math.sqrt((bounds.left - bounds.right - inset) * (bounds.left - bounds.right - inset) + (bounds.bottom - bounds.bottom + inset) * (bounds.bottom - bounds.bottom + inset));
        crossSectionEdgePath = new Path();
        crossSectionEdgePath.moveTo(apex.x, bounds.top - inset);
        crossSectionEdgePath.lineTo(bounds.right, bounds.bottom);
        lateralPath = new Path();
        lateralPath.moveTo(apex.x, bounds.top - inset);
        lateralPath.lineTo(bounds.right + inset / 2, bounds.bottom - inset / 2);
        // Peak to the right-edge midpoint. In the example dx is 156 and dy is 352, giving about
        // 385.0.
        lateralEdgeSlantLength = (float) Math.sqrt((bounds.right + inset / 2 - apex.x) * (bounds.right + inset / 2 - apex.x)
                + (bounds.bottom - inset / 2 - (bounds.top - inset)) * (bounds.bottom - inset / 2 - (bounds.top - inset)));
        lateralCrossPath = new Path();
        lateralCrossPath.moveTo(apex.x, bounds.top - inset);
        lateralCrossPath.lineTo(bounds.left + inset / 2, bounds.bottom - inset / 2);
        // Diagonal section through the front-left and back-right corners and the peak.
        crossSectionTrianglePath = new Path();
        crossSectionTrianglePath.moveTo(bounds.left, bounds.bottom);
        crossSectionTrianglePath.lineTo(bounds.right + inset, bounds.bottom - inset);
        crossSectionTrianglePath.lineTo(apex.x, bounds.top - inset);
        crossSectionTrianglePath.close();
        // Section through the peak and the midpoints of the left and right base edges.
        crossSectionPath = new Path();
        crossSectionPath.moveTo(apex.x, bounds.top - inset);
        crossSectionPath.lineTo(bounds.right + inset / 2, bounds.bottom - inset / 2);
        crossSectionPath.lineTo(bounds.left + inset / 2, bounds.bottom - inset / 2);
        crossSectionPath.close();

        // The ratio is 352 / 385.0 ≈ 0.914 in the example. angleApexFull, (90 - half) × 2, is the
        // sweep of an arc centred on straight down, running from angleApexHalf to 180 -
        // angleApexHalf.
        angleApexHalf = MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, apexHeight / lateralEdgeSlantLength);
        angleApexFull = (90 - angleApexHalf) * 2;

        // angles from the law of cosines
        angleBaseAndLateral = (float) Math.toDegrees(Math.acos((baseDiagonalLength * baseDiagonalLength + lateralEdgeLength * lateralEdgeLength - rightEdgeLength * rightEdgeLength) / (2 * baseDiagonalLength * lateralEdgeLength)));
        // Angle at the peak between the two front lateral edges, opposite the front edge. In the
        // example the angle at the front-left corner is about 63.4° and this one is about 43.0°.
        angleLateralEdges = (float) Math.toDegrees(Math.acos((rightEdgeLength * rightEdgeLength + lateralEdgeLength * lateralEdgeLength - baseDiagonalLength * baseDiagonalLength) / (2 * lateralEdgeLength * rightEdgeLength)));
        // These two use the triangle of the front-left corner, back-right corner and peak. The
        // first is the angle at the corner between the base diagonal and the lateral edge, and the
        // second is the angle at the peak.
        angleLateralEdgeAndBase = (float) Math.toDegrees(Math.acos((baseEdgeLength * baseEdgeLength + lateralEdgeLength * lateralEdgeLength - oppositeEdgeLength * oppositeEdgeLength) / (2 * baseEdgeLength * lateralEdgeLength)));
        angleOppositeLateralEdges = (float) Math.toDegrees(Math.acos((oppositeEdgeLength * oppositeEdgeLength + lateralEdgeLength * lateralEdgeLength - baseEdgeLength * baseEdgeLength) / (2 * lateralEdgeLength * oppositeEdgeLength)));
    }

    private void drawShape(Canvas c) {
        // Volume and Area mark the front and right faces together with the hidden edges. All other
        // modes, including a null mode before the first setFigureIndex, draw the base and the
        // right face as a plain outline.
        if (mode == PyramidQuantity.Volume || mode == PyramidQuantity.Area) {
            c.drawPath(frontFacePath, areaPaint);
            c.drawPath(frontFacePath, linePaint);
            c.drawPath(backFacePath, areaPaint);
            c.drawPath(backFacePath, linePaint);
            c.drawPath(leftFacePath, accentPaint);
            c.drawPath(leftDiagonalPath, accentPaint);
        } else {
            c.drawPath(baseAreaPath, outlinePaint);
            c.drawPath(backFacePath, outlinePaint);
            c.drawPath(backFacePath, fillPaint);
            c.drawPath(leftFacePath, curvePaint);
            c.drawPath(rightFacePath, fillPaint);
            c.drawPath(leftDiagonalPath, curvePaint);
        }
        if (mode == PyramidQuantity.FaceArea) {
            c.drawPath(frontFacePath, areaPaint);
            c.drawPath(frontFacePath, linePaint);
            c.drawPath(leftFacePath, curvePaint);
            c.drawPath(rightFacePath, fillPaint);
            c.drawPath(leftDiagonalPath, curvePaint);
        } else if (mode != PyramidQuantity.Volume && mode != PyramidQuantity.Area){
            c.drawPath(frontFacePath, outlinePaint);
            c.drawPath(frontFacePath, fillPaint);
            c.drawPath(rightFacePath, fillPaint);
            if (mode == PyramidQuantity.AreaCrossSectionByEdges) {
                c.drawPath(crossSectionTrianglePath, areaPaint);
                c.drawPath(crossSectionTrianglePath, linePaint);
                c.drawPath(crossSectionEdgePath, fillPaint);
            } else if (mode == PyramidQuantity.AreaCrossSection) {
                c.drawPath(crossSectionPath, areaPaint);
                c.drawPath(crossSectionPath, linePaint);
                c.drawPath(crossSectionEdgePath, fillPaint);
            }
            c.drawPath(leftFacePath, curvePaint);
            c.drawPath(leftDiagonalPath, curvePaint);
        }
        // BaseArea and BasePerimeter are drawn after the faces so their base marks lie on top.
        if (mode == PyramidQuantity.BaseArea) {
            c.drawPath(baseAreaPath, areaPaint);
            c.drawPath(leftFacePath, accentPaint);
            c.drawPath(rightFacePath, linePaint);
            c.drawPath(basePath, linePaint);
            c.drawPath(crossSectionEdgePath, fillPaint);
        }
        if (mode == PyramidQuantity.BasePerimeter) {
            c.drawPath(rightFacePath, linePaint);
            c.drawPath(leftFacePath, linePaint);
            c.drawPath(basePath, linePaint);
        }

        // The dashed guides for height, base diagonal, slant heights and the base-centre line are
        // drawn in every mode, before the single highlighted measure below.
        c.drawPath(heightPath, curvePaint);
        c.drawPath(baseDiagonalPath, curvePaint);
        c.drawPath(lateralPath, curvePaint);
        c.drawPath(lateralCrossPath, curvePaint);
        c.drawPath(sideHeightPath, curvePaint);

        if (mode == PyramidQuantity.SideLength) {
            c.drawPath(basePath, linePaint);
        } else if (mode == PyramidQuantity.Height) {
            c.drawPath(heightPath, accentPaint);
        } else if (mode == PyramidQuantity.BaseDiagonal) {
            c.drawPath(baseDiagonalPath, accentPaint);
        } else if (mode == PyramidQuantity.LateralEdge) {
            c.drawPath(lateralEdgePath, linePaint);
        } else if (mode == PyramidQuantity.LateralHeight) {
            c.drawPath(lateralPath, accentPaint);
        }
        // Labels are drawn in every mode. The first number moves the text along its path and -5 dp
        // lifts it above the line.
        c.drawTextOnPath("a", basePath, 15 * density, -5 * density, textPaint);
        c.drawTextOnPath("b", lateralEdgePath, 0, -5  * density, textPaint);
        c.drawTextOnPath("H", heightPath, 0, -5  * density, textPaint);
        c.drawTextOnPath("d", baseDiagonalPath, -10 * density, -5 * density, textPaint);
        c.drawTextOnPath("h₁", lateralPath, 23 * density, -5 * density, textPaint);
        // boundsF is reused as the square box of each angle arc. This one is centred on the
        // right-edge midpoint.
        boundsF.set(bounds.right + inset / 2 - offset, bounds.bottom - inset / 2 - offset, bounds.right + inset / 2 + offset, bounds.bottom - inset / 2 + offset);

        if (mode == PyramidQuantity.AngleCrossSection) {
            // Starts pointing left (180°) and sweeps clockwise by angleApexHalf. In the example it
            // ends near 246°, which is the direction of the line up to the peak.
            c.drawArc(boundsF, 180, (float) angleApexHalf, true, accentPaint);
        }
        boundsF.set(apex.x - offset, bounds.top - inset - offset, apex.x + offset, bounds.top - inset + offset);
        if (mode == PyramidQuantity.AngleApex) {
            c.drawArc(boundsF, (float) angleApexHalf, (float) angleApexFull, true, accentPaint);
        }
        if (mode == PyramidQuantity.AngleBaseAndLateralEdges) {
            boundsF.set(bounds.left - offset, bounds.bottom - offset, bounds.left + offset, bounds.bottom + offset);
            // A negative start turns counterclockwise from rightward, so the arc begins on the
            // front-left lateral edge and sweeps clockwise back to the front edge at 0°.
            c.drawArc(boundsF, 0 - angleBaseAndLateral, angleBaseAndLateral, true, accentPaint);
        }
        if (mode == PyramidQuantity.AngleLateralEdges) {
            boundsF.set(apex.x - offset, bounds.top - inset - offset, apex.x + offset, bounds.top - inset + offset);
            // Seen from the peak, the front-left edge points at 180 - angleBaseAndLateral, 116.6°
            // in the example. Starting one angleLateralEdges earlier, at about 73.6°, puts the
            // start on the front-right edge.
            c.drawArc(boundsF, 180 - angleBaseAndLateral - angleLateralEdges, angleLateralEdges, true, accentPaint);
        }
        if (mode == PyramidQuantity.AngleLateralEdgeAndBase) {
            boundsF.set(bounds.left - offset, bounds.bottom - offset, bounds.left + offset, bounds.bottom + offset);
            // Begins on the front-left lateral edge like the base-angle arc, then sweeps down
            // toward the base diagonal.
            c.drawArc(boundsF, 0 - angleBaseAndLateral, angleLateralEdgeAndBase, true, accentPaint);
        }
        if (mode == PyramidQuantity.AngleOppositeLateralEdges) {
            boundsF.set(apex.x - offset, bounds.top - inset - offset, apex.x + offset, bounds.top - inset + offset);
            // Ends on the front-left lateral edge, the same way as the lateral-edges arc, and
            // starts angleOppositeLateralEdges before it.
            c.drawArc(boundsF, 180 - angleBaseAndLateral - angleOppositeLateralEdges, angleOppositeLateralEdges, true, accentPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }


    @Override
    public void setFigureIndex(int position) {
        // position is an ordinal into PyramidQuantity's declaration order, and a value outside it
        // throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw so the new mode
        // shows.
        this.mode = PyramidQuantity.values()[position];
        invalidate();
    }
}
