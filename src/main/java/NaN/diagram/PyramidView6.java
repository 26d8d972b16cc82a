/*
 * Lays out and paints a solid made of two five-vertex outlines, one above the other, joined by
 * vertical edges, and highlights the one measure picked by an index. onSizeChanged turns the view
 * size into vertex coordinates, Path objects, arc boxes and several derived lengths and angles.
 * setFigureIndex stores the selected SolidProperty and asks for a redraw. onDraw then runs
 * drawDiagram, which picks a paint for each path from that selection. All geometry comes from two
 * inputs: edgeScale and density.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.SolidProperty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidView6 extends DiagramView {

    /**
     * Base step in pixels for the figure: 35 × density when density is at least 2, otherwise 30 ×
     * density.
     */
    int edgeScale;
    /**
     * Legs and hypotenuse of the right triangle formed by faceDiagonalPath, its horizontal run and
     * the vertical edge at its upper end.
     */
    double baseDistance;
    double heightDistance;
    double slantLength;
    double baseDiagonalLength;
    double spaceDiagonalLength;
    float halfBaseLength;
    float heightOffset;
    /**
     * In degrees: it is passed as a sweep to drawArc and subtracted from 90.
     */
    float baseAngle;
    float complementAngle;
    /**
     * Angles at the lower end of spaceDiagonalPath, measured from the base diagonal and from the
     * vertical; they add up to 90.
     */
    float spaceBaseAngle;
    float spaceHeightAngle;
    /**
     * Stays null until setFigureIndex runs; a null value fails every comparison in drawDiagram, so
     * the plain else branches are drawn.
     */
    private SolidProperty diagramType;

    /**
     * frontFace is the lower five-vertex outline, and leftFace is the upper one, shifted up by
     * heightDistance.
     */
    Path frontFace;
    Path rightFace;
    Path leftFace;
    Path backFace;
    Path sideFace;
    Path baseFace;
    Path leftEdgeA;
    Path rightEdgeB;
    Path centerEdge;
    Path leftEdgeH;
    Path rightEdgeG;
    Path baseEdgeD;
    Path baseEdgeE;
    /**
     * Assigned the same Path object as rightEdgeG, so the "H" label and the Height highlight
     * follow that edge.
     */
    Path heightLine;
    Path spaceDiagonalPath;
    Path baseDiagonalPath;
    Path faceDiagonalPath;

    public PyramidView6(Context context, FormulaSource factory) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = getWidth();
        // The layout square is based on a height that is 5 dp less than the view's height.
        int height = getHeight() - PaintFactory.dpToPx(5);

        int size = Math.min(width, height);
        int padding = (int) (10 * density);
        // Example: density 2 gives edgeScale 70, padding 20 and radius 46.
        edgeScale = (int) (density >= 2 ? 35 * density : 30 * density);
        int radius = (int) (density * 23);

        // Example: a 400 × 400 area at density 2 gives left 37, top 90, right 293 and bottom 380.
        // The extra insets are edgeScale/4 on the left, edgeScale at the top and 1.25 × edgeScale
        // on the right.
        bounds.set(
                (width - size) / 2 + padding + edgeScale / 4,
                (height - size) / 2 + padding + edgeScale,
                (width - size) / 2 + size - padding - edgeScale - edgeScale / 4,
                (height - size) / 2 + size - padding
        );

        baseFace = new Path();
        baseFace.moveTo(bounds.left, bounds.bottom);
        baseFace.lineTo(bounds.left + edgeScale, bounds.bottom - edgeScale);
        baseFace.lineTo(bounds.right + edgeScale, bounds.bottom - edgeScale);
        baseFace.lineTo(bounds.right, bounds.bottom);
        baseFace.close();

        heightOffset = edgeScale;
        // Every x coordinate below is bounds.left plus a multiple of this value (0.7, 1, 1.5, 2 or
        // 2.3). With edgeScale 70 it is 140/√3 ≈ 80.83.
        halfBaseLength = (float) ((heightOffset * 2) / Math.sqrt(3));

        float hOff = PaintFactory.dpToPx(0);
        float vOff = PaintFactory.dpToPx(10);

        // Lower outline: an apex at 1.5 units, two side vertices at 0.7 and 2.3 units, and two
        // front vertices on bounds.bottom at 1 and 2 units.
        frontFace = new Path();
        frontFace.moveTo((float) (bounds.left + (double) halfBaseLength*3/2 + hOff), bounds.bottom - 2 * heightOffset + 2*vOff);
        frontFace.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);
        frontFace.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);
        frontFace.lineTo(bounds.left + halfBaseLength, bounds.bottom);
        frontFace.lineTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);
        frontFace.close();

        // Open path along the two rear edges of the lower outline; it is drawn dashed in the plain
        // view.
        rightFace = new Path();
        rightFace.moveTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);
        rightFace.lineTo(bounds.left + 1.5f * halfBaseLength + hOff, bounds.bottom - heightOffset*2 + 2*vOff);
        rightFace.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);

        // Open path along the three front edges of the lower outline. It is not closed, so its
        // stroke leaves out the rear edges.
        sideFace = new Path();
        sideFace.moveTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);
        sideFace.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);
        sideFace.lineTo(bounds.left + halfBaseLength, bounds.bottom);
        sideFace.lineTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);

        float yOff = PaintFactory.dpToPx(2);
        // The upper outline's y values count from the view's top edge, not from bounds.top. Each
        // vertex is its lower twin moved up by exactly heightDistance.
        leftFace = new Path();
        leftFace.moveTo(bounds.left + 1.5f * halfBaseLength + hOff, yOff + vOff);
        leftFace.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, heightOffset + yOff);
        leftFace.lineTo(bounds.left + 2 * halfBaseLength, heightOffset * 2 + yOff - vOff);
        leftFace.lineTo(bounds.left + halfBaseLength, heightOffset * 2 + yOff - vOff);
        leftFace.lineTo(bounds.left + 0.7f * halfBaseLength, heightOffset + yOff);
        leftFace.close();

        // Rectangle between the vertical edges at 1 and 2 units. It serves as the front face for
        // FaceArea and as the face that faceDiagonalPath crosses.
        backFace = new Path();
        backFace.moveTo(bounds.left + 2 * halfBaseLength, heightOffset * 2 + yOff - vOff);
        backFace.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);
        backFace.lineTo(bounds.left + halfBaseLength, bounds.bottom);
        backFace.lineTo(bounds.left + halfBaseLength, heightOffset * 2 + yOff - vOff);
        backFace.close();

        // Vertical edge joining the two apexes; drawn as a guide line because it lies at the back.
        centerEdge = new Path();
        centerEdge.moveTo(bounds.left + 1.5f * halfBaseLength + hOff, yOff + vOff);
        centerEdge.lineTo(bounds.left + 1.5f * halfBaseLength + hOff, bounds.bottom - heightOffset*2 + 2*vOff);

        leftEdgeH = new Path();
        leftEdgeH.moveTo(bounds.left + 0.7f * halfBaseLength, heightOffset + yOff);
        leftEdgeH.lineTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);

        rightEdgeG = new Path();
        rightEdgeG.moveTo(bounds.left + 2.3f * halfBaseLength + hOff, heightOffset + yOff);
        rightEdgeG.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);

        // Goes down the vertical edge at 0.7 units, along the lower edge to the front vertex, then
        // up the front vertical edge. rightEdgeB mirrors it on the right.
        leftEdgeA = new Path();
        leftEdgeA.moveTo(bounds.left + 0.7f * halfBaseLength, heightOffset + yOff);
        leftEdgeA.lineTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);
        leftEdgeA.lineTo(bounds.left + halfBaseLength, bounds.bottom);
        leftEdgeA.lineTo(bounds.left + halfBaseLength, heightOffset * 2 + yOff - vOff);

        rightEdgeB = new Path();
        rightEdgeB.moveTo(bounds.left + 2.3f * halfBaseLength + hOff, heightOffset + yOff);
        rightEdgeB.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);
        rightEdgeB.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);
        rightEdgeB.lineTo(bounds.left + 2 * halfBaseLength, heightOffset * 2 + yOff - vOff);

        heightLine = rightEdgeG;

        baseEdgeD = new Path();
        baseEdgeD.moveTo(bounds.left + halfBaseLength, bounds.bottom);
        baseEdgeD.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);

        baseEdgeE = new Path();
        baseEdgeE.moveTo(bounds.left + 2 * halfBaseLength, bounds.bottom);
        baseEdgeE.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);

        // Runs from the upper-left side vertex to the lower-right side vertex, so its legs are 1.6
        // units across and heightDistance down.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left + 0.7f * halfBaseLength, heightOffset + yOff);
        spaceDiagonalPath.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left + 0.7f * halfBaseLength, bounds.bottom - heightOffset + vOff);
        baseDiagonalPath.lineTo(bounds.left + 2.3f * halfBaseLength + hOff, bounds.bottom - heightOffset + vOff);

        // Runs from the upper-left front corner of backFace to its lower-right corner, with legs
        // halfBaseLength and heightDistance.
        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(bounds.left + halfBaseLength, heightOffset * 2 + yOff - vOff);
        faceDiagonalPath.lineTo(bounds.left + 2 * halfBaseLength, bounds.bottom);

        // Centred on the lower end of spaceDiagonalPath, where the α and β arcs are drawn.
        spaceArcRect.set(
                bounds.left + 2.3f * halfBaseLength + hOff - radius,
                bounds.bottom - heightOffset + vOff - radius,
                bounds.left + 2.3f * halfBaseLength + hOff + radius,
                bounds.bottom - heightOffset + vOff + radius
        );

        // Centred on the lower end of faceDiagonalPath, where the γ arc is drawn.
        baseArcRect.set(
                bounds.left + 2 * halfBaseLength - radius, bounds.bottom - radius,
                bounds.left + 2 * halfBaseLength + radius, bounds.bottom + radius
        );
        baseDistance = halfBaseLength;
        // The difference between a lower vertex y (bottom − H + vOff) and its upper twin (H +
        // yOff); it is the length of every vertical edge. Example: bottom 380, H 70, vOff 20, yOff
        // 4 gives 256.
        heightDistance = bounds.bottom - heightOffset * 2 + vOff - yOff;
        // Equals the length of faceDiagonalPath; with the numbers above, √(80.83² + 256²) ≈ 268.5.
        slantLength = Math.sqrt(baseDistance * baseDistance + heightDistance * heightDistance);
        // Example: acos(80.83 / 268.5) ≈ 72.5°, which leaves complementAngle ≈ 17.5°.
        baseAngle = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Cos, baseDistance / slantLength);
        complementAngle = 90 - baseAngle;

        // Centred on the upper end of faceDiagonalPath, where that diagonal meets the vertical
        // edge at 1 unit.
        heightArcRect.set(
                bounds.left + halfBaseLength - radius, heightOffset * 2 + yOff - vOff - radius,
                bounds.left + halfBaseLength + radius, heightOffset * 2 + yOff - vOff + radius
        );
        // The horizontal leg is 1.6 × halfBaseLength + hOff and the vertical leg is heightDistance;
        // baseDiagonalLength is the absolute value of that horizontal leg.
        spaceDiagonalLength = Math.sqrt((1.6f * halfBaseLength + hOff) * (1.6f * halfBaseLength + hOff) + (bounds.bottom - heightOffset * 2 + vOff - yOff) * (bounds.bottom - heightOffset * 2 + vOff - yOff));
        baseDiagonalLength = Math.sqrt((1.6f * halfBaseLength + hOff) * (1.6f * halfBaseLength + hOff));
        // Law of cosines for the angles of the diagonal triangle
        spaceBaseAngle = (float) Math.toDegrees(Math.acos(
                (spaceDiagonalLength * spaceDiagonalLength + baseDiagonalLength * baseDiagonalLength - heightDistance * heightDistance) /
                        (2 * spaceDiagonalLength * baseDiagonalLength)
        ));
        // The two legs are horizontal and vertical, so this is the remaining angle. Example: base
        // diagonal 129.3 and height 256 give about 63.2° and 26.8°.
        spaceHeightAngle = (float) Math.toDegrees(Math.acos(
                (spaceDiagonalLength * spaceDiagonalLength + heightDistance * heightDistance - baseDiagonalLength * baseDiagonalLength) /
                        (2 * spaceDiagonalLength * heightDistance)
        ));
    }

    /**
     * Paths are painted in sequence, so a later paint covers an earlier one where they overlap.
     * Fills come before their outlines, and the optional highlights come after the base figure.
     */
    private void drawDiagram(Canvas canvas) {
        // Area and Volume fill every face and stroke all outer and vertical edges with the
        // highlight paint.
        if (diagramType == SolidProperty.Area || diagramType == SolidProperty.Volume) {
            canvas.drawPath(leftFace, fillAreaPaint);
            canvas.drawPath(frontFace, fillAreaPaint);
            canvas.drawPath(backFace, fillAreaPaint);
            canvas.drawPath(leftEdgeA, fillAreaPaint);
            canvas.drawPath(rightEdgeB, fillAreaPaint);
            canvas.drawPath(leftEdgeH, emphasisPaint);
            canvas.drawPath(rightEdgeG, emphasisPaint);
            canvas.drawPath(rightFace, anglePaint);
            canvas.drawPath(sideFace, emphasisPaint);
            canvas.drawPath(leftFace, emphasisPaint);
            canvas.drawPath(backFace, emphasisPaint);
            canvas.drawPath(centerEdge, anglePaint);
        } else {
            // For every other selection, the visible outline goes in edgePaint and the back apex
            // edge goes in dashed guidePaint.
            canvas.drawPath(frontFace, edgePaint);
            canvas.drawPath(leftFace, edgePaint);
            canvas.drawPath(backFace, edgePaint);
            canvas.drawPath(leftEdgeA, edgePaint);
            canvas.drawPath(rightEdgeB, edgePaint);
            canvas.drawPath(centerEdge, guidePaint);

            // BaseArea fills and highlights the whole lower outline. Other selections show its
            // rear edges dashed and its front edges in hiddenPaint.
            if (diagramType == SolidProperty.BaseArea) {
                canvas.drawPath(frontFace, fillAreaPaint);
                canvas.drawPath(frontFace, emphasisPaint);
            } else {
                canvas.drawPath(rightFace, guidePaint);
                canvas.drawPath(sideFace, hiddenPaint);
            }

            // These come after the edgePaint strokes, so the vertical edges and the upper outline
            // end up in hiddenPaint.
            canvas.drawPath(leftEdgeH, hiddenPaint);
            canvas.drawPath(rightEdgeG, hiddenPaint);
            canvas.drawPath(leftFace, hiddenPaint);
            canvas.drawPath(backFace, hiddenPaint);
            if (diagramType == SolidProperty.BaseArea) {
                canvas.drawPath(baseEdgeD, emphasisPaint);
            }
        }

        // Placed after the branch above so the fill and highlight sit on top of the hiddenPaint
        // stroke of backFace.
        if (diagramType == SolidProperty.FaceArea) {
            canvas.drawPath(backFace, fillAreaPaint);
            canvas.drawPath(backFace, emphasisPaint);
        }

        // drawArc measures clockwise from the +x axis on screen. A start of 180 points left, so
        // sweeping baseAngle turns up toward the face diagonal.
        if (diagramType == SolidProperty.FaceDiagonalAndBaseAngle) {
            canvas.drawArc(baseArcRect, 180, baseAngle, true, anglePaint);
            canvas.drawText("γ", baseArcRect.centerX() - 15*density, baseArcRect.centerY() - 5*density, labelPaint);
        } else if (diagramType == SolidProperty.FaceDiagonalAndHeightAngle) {
            // Starts at baseAngle, which is the diagonal's downward direction, and ends at 90,
            // straight down the vertical edge.
            canvas.drawArc(heightArcRect, 90 - complementAngle, complementAngle, true, anglePaint);
            canvas.drawText("δ", heightArcRect.centerX() + 5*density, heightArcRect.centerY() + 18*density, labelPaint);
        } else if (diagramType == SolidProperty.SpaceDiagonalAndBaseAngle) {
            // Starts along the base diagonal (pointing left) and sweeps up to the space diagonal.
            canvas.drawArc(spaceArcRect, 180, spaceBaseAngle, true, anglePaint);
            canvas.drawText("α", spaceArcRect.centerX() - 15*density, spaceArcRect.centerY() - 5*density, labelPaint);
        } else if (diagramType == SolidProperty.SpaceDiagonalAndHeightAngle) {
            // Continues from the end of α; the two sweeps together reach 270, straight up along
            // rightEdgeG.
            canvas.drawArc(spaceArcRect, 180 + spaceBaseAngle, spaceHeightAngle, true, anglePaint);
            canvas.drawText("β", spaceArcRect.centerX() - 7*density, spaceArcRect.centerY() - 10*density, labelPaint);
        }

        // The base diagonal is always drawn, highlighted only for BaseDiagonal; the "d₁" label
        // appears only in that case.
        if (diagramType == SolidProperty.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, anglePaint);
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5*density, labelPaint22);
        } else {
            canvas.drawPath(baseDiagonalPath, guidePaint);
        }

        if (diagramType == SolidProperty.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, anglePaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, guidePaint);
        }
        // Unlike d₁ and d₂, this label is drawn for every selection.
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5*density, labelPaint22);

        if (diagramType == SolidProperty.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, anglePaint);
            canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5*density, labelPaint22);
        } else {
            canvas.drawPath(faceDiagonalPath, guidePaint);
        }

        if (diagramType == SolidProperty.SideLength) {
            canvas.drawPath(baseEdgeD, emphasisPaint);
        }

        // A positive vOffset puts the text below the path's direction of travel; the negative
        // values elsewhere put labels above.
        canvas.drawTextOnPath("a", baseEdgeD, 0, 10*density, labelPaint22);
        canvas.drawTextOnPath("a", baseEdgeE, 0, 10*density, labelPaint22);
        canvas.drawTextOnPath("H", heightLine, 0, -5*density, labelPaint22);

        // Drawn last so the highlighted edge covers the hiddenPaint stroke drawn earlier on the
        // same Path.
        if (diagramType == SolidProperty.Height) {
            canvas.drawPath(heightLine, emphasisPaint);
        }
    }

    protected Paint hiddenPaint = PaintFactory.createStrokePaint();
    protected Paint edgePaint = PaintFactory.createDarkTextPaint();
    protected Paint fillPaint = PaintFactory.createThickStrokePaint();
    protected Paint emphasisPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint22 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillAreaPaint = PaintFactory.createTextPaint();
    protected Paint guidePaint = PaintFactory.createDashedPaint();
    protected Paint anglePaint = PaintFactory.createOrangeDashedPaint();

    /**
     * Field initializers run after super(context) in declaration order, so getContext() is already
     * set. onSizeChanged reads this value.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;
    protected Rect bounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    protected RectF baseArcRect = new RectF();
    protected RectF heightArcRect = new RectF();
    protected RectF spaceArcRect = new RectF();
    protected RectF arcRect = new RectF();

    @Override
    public void setFigureIndex(int type) {
        // The index is a SolidProperty ordinal; a value outside 0..values().length−1 throws
        // ArrayIndexOutOfBoundsException before anything is stored.
        diagramType = SolidProperty.values()[type];
        // Schedules onDraw, so the new selection shows without recomputing any geometry.
        invalidate();
    }
}
