/*
 * Draws a prism with triangular top and bottom faces: a front rectangle, a triangle along its top
 * edge and dashed hidden edges behind it, then highlights the element chosen by figureMode.
 * onSizeChanged derives every shape from the view size and stores the rectangles, paths, vertices
 * and angles in fields. drawFigure only reads those fields, so it relies on a size change having
 * happened first. setFigureIndex picks the element by enum ordinal and requests a redraw. The
 * labels for side a and height H appear in every mode; the others appear only with their
 * highlight.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

 public class UnregularTriangularPrismView extends DiagramView {
    /**
     * Stays null until setFigureIndex runs; a null mode matches no branch in drawFigure, so only
     * the plain prism with the a and H labels is drawn.
     */
    private NaN.triangle.PyramidQuantity3 figureMode;

    public UnregularTriangularPrismView(Context context, NaN.triangle.FormulaSource dataSource) {
        super(context);
    }

    // Paints for drawing the triangle and its elements
    protected Paint strokePaint = NaN.calc.PaintFactory.createStrokePaint();
    protected Paint outlinePaint = NaN.calc.PaintFactory.createDarkTextPaint();
    protected Paint shadowPaint = NaN.calc.PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = NaN.calc.PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint13 = NaN.calc.PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillPaint = NaN.calc.PaintFactory.createTextPaint();
    protected Paint dashPaint = NaN.calc.PaintFactory.createDashedPaint();

    protected Paint accentPaint = NaN.calc.PaintFactory.createOrangeDashedPaint();
    /**
     * Pixels per dp, used to scale the fixed text offsets here and the depth and handle sizes in
     * onSizeChanged.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds = new Rect();
    protected RectF rightHandleRect = new RectF();
    protected RectF leftHandleRect = new RectF();
    /**
     * Reused bounding square for the angle arcs; drawFigure resets it around the chosen vertex
     * before drawing each arc.
     */
    protected RectF labelRect = new RectF();
    protected RectF topHandleRect = new RectF();

    private int padding = 6;

    /**
     * Paints each shape twice, fill first and stroke second, so the edge stays visible over the
     * fill. Area and Volume highlight the whole solid; other modes draw it plainly and add one
     * highlight.
     */
    private void drawFigure(Canvas canvas) {

        if (figureMode == NaN.triangle.PyramidQuantity3.Area || figureMode == NaN.triangle.PyramidQuantity3.Volume) {
            canvas.drawRect(bounds, fillPaint);
            canvas.drawRect(bounds, highlightPaint);

            canvas.drawPath(outlinePath, fillPaint);
            canvas.drawPath(outlinePath, highlightPaint);

            // Hidden edges take the accent dash, so the whole solid reads as selected.
            canvas.drawPath(innerPath1, accentPaint);
            canvas.drawPath(innerPath2, accentPaint);

        } else {
            canvas.drawPath(outlinePath, outlinePaint);
            canvas.drawPath(outlinePath, strokePaint);

            // FaceArea highlights only the front rectangle; every other mode reaching this branch
            // draws it plainly.
            if (figureMode == NaN.triangle.PyramidQuantity3.FaceArea) {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, highlightPaint);
            } else {
                canvas.drawRect(bounds, outlinePaint);
                canvas.drawRect(bounds, strokePaint);
            }

            if (figureMode == NaN.triangle.PyramidQuantity3.BaseArea) {
                canvas.drawRect(bounds, strokePaint);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            }

            if (figureMode == NaN.triangle.PyramidQuantity3.BaseArea) {
                // The bottom triangle A-B-C is filled and outlined for BaseArea.
                canvas.drawPath(basePathA, fillPaint);
                canvas.drawPath(basePathA, highlightPaint);
            }
            canvas.drawPath(innerPath1, dashPaint);
            canvas.drawPath(innerPath2, dashPaint);
        }

        // drawArc angles run clockwise from the positive x axis on screen. At vertex B the edge to
        // C points at angleBeta and the edge to A at 180 - angleAlpha. Starting at angleBeta and
        // sweeping angleGamma therefore covers exactly the interior corner at B; with alpha 30 and
        // beta 50 the arc runs from 50 to 150 degrees.
        if (figureMode == NaN.triangle.PyramidQuantity3.BaseAlpha) {
            labelRect.set(vertexBPoint.x - handleSize, vertexBPoint.y - handleSize, vertexBPoint.x + handleSize, vertexBPoint.y + handleSize);
            canvas.drawArc(labelRect, angleBeta, angleGamma, true, accentPaint);
            canvas.drawText("α", vertexBPoint.x, vertexBPoint.y + (15 * density), labelPaint);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.BaseBeta) {
            labelRect.set(vertexCPoint.x - handleSize, vertexCPoint.y - handleSize, vertexCPoint.x + handleSize, vertexCPoint.y + handleSize);

            // At vertex C the edge to A points at 180 degrees and the edge to B at 180 +
            // angleBeta, so a sweep of angleBeta from 180 fills the corner at C.
            canvas.drawArc(labelRect, 180, angleBeta, true, accentPaint);
            canvas.drawText("β", vertexCPoint.x - (15 * density), vertexCPoint.y - (1 * density), labelPaint);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.BaseGamma) {
            labelRect.set(vertexAPoint.x - handleSize, vertexAPoint.y - handleSize, vertexAPoint.x + handleSize, vertexAPoint.y + handleSize);

            // At vertex A the edge to B points at -angleAlpha and the edge to C at 0, so a sweep
            // of angleAlpha ends on the base.
            canvas.drawArc(labelRect, -angleAlpha, angleAlpha, true, accentPaint);
            canvas.drawText("γ", vertexAPoint.x + (10 * density), vertexAPoint.y - (10 * density), labelPaint);
        }


        if (figureMode == NaN.triangle.PyramidQuantity3.SideLengthA) {
            canvas.drawPath(sideAPath, highlightPaint);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.SideLengthB) {
            canvas.drawPath(sideBPath, highlightPaint);
            // A negative vertical offset places the letter above the path, 5 dp clear of the
            // stroke.
            canvas.drawTextOnPath("b", sideBPath, 0, -5 * density, labelPaint13);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.SideLengthC) {
            canvas.drawPath(sideCPath, highlightPaint);
            canvas.drawTextOnPath("c", sideCPath, 0, -5 * density, labelPaint13);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.Height) {
            canvas.drawPath(heightPath, highlightPaint);
        }

        if (figureMode == NaN.triangle.PyramidQuantity3.BaseHeightA) {
            canvas.drawPath(baseHeightAPath, accentPaint);
            // A positive offset puts h₁ below its upward path, on the opposite side from the
            // labels drawn at -5 dp.
            canvas.drawTextOnPath("h₁", baseHeightAPath, 0, 10 * density, labelPaint13);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.BaseHeightC) {
            canvas.drawPath(baseHeightCPath, accentPaint);
            canvas.drawTextOnPath("h₃", baseHeightCPath, 0, -5 * density, labelPaint13);
        } else if (figureMode == NaN.triangle.PyramidQuantity3.BaseHeightB) {
            canvas.drawPath(baseHeightBPath, accentPaint);
            canvas.drawTextOnPath("h₂", baseHeightBPath, 0, -5 * density, labelPaint13);
        }

        //texts
        canvas.drawTextOnPath("a", sideAPath, 0, -5 * density, labelPaint13);
        canvas.drawTextOnPath("H", heightPath, 0, 17 * density, labelPaint13);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    /**
     * Rebuilds all geometry for the new size. The worked numbers below assume width 1080, a height
     * of 1185 after the 5 dp reduction, density 3 and a stroke width s.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth() ;
        // Leaves a 5 dp margin below the figure.
        int height = getHeight() - NaN.calc.PaintFactory.dpToPx(5);
       // The figure fits in a square of the smaller dimension, here 1080, centred in the view.
       int sideLength = Math.min(width, height);


        // Depth of the prism from front to back: 30 dp below density 2 and 35 dp otherwise, so 105
        // px at density 3.
        altitudeLength= (int) ((density < 2) ? (30 * density) : (35*density));
        handleSize = (int) (23* density);
        // Front face. Its top drops by the full depth to leave room for the top triangle, and its
        // sides move in by a quarter of the depth in integer pixels. Worked example: left = s +
        // 26, top = 52 + s + 105 = 157 + s, right = 1054 - s, bottom = 1132 - s.
        bounds.set(
                (width - sideLength) / 2 + strokeWidth + altitudeLength/4,
                (height- sideLength) / 2 + strokeWidth + altitudeLength,
                (width - sideLength) / 2 + sideLength - strokeWidth - altitudeLength/4,
                (height - sideLength) / 2 + sideLength - strokeWidth
        );
        rightHandleRect.set(bounds.right- handleSize, bounds.bottom - handleSize, bounds.right + handleSize, bounds.bottom + handleSize);
        // Horizontal distance from the left edge to the back vertex: half the face width plus 20
        // dp, which places the back edge right of centre.
        footOffset =(float) ((bounds.right - bounds.left) /2 +  NaN.calc.PaintFactory.dpToPx(20));

        // Top face: front-left corner, then the back vertex raised by the depth, then the
        // front-right corner.
        outlinePath = new Path();
        outlinePath.moveTo(bounds.left, bounds.top);
        outlinePath.lineTo(bounds.left + footOffset, bounds.top - altitudeLength);
        outlinePath.lineTo(bounds.right, bounds.top);
        outlinePath.close();

        // Hidden back vertical edge joining the top and bottom back vertices; it is drawn dashed.
        innerPath1 = new Path();
        innerPath1.moveTo(bounds.left + footOffset, bounds.top - altitudeLength);
        innerPath1.lineTo(bounds.left + footOffset, bounds.bottom - altitudeLength);

        // Hidden bottom edges run from the bottom-left corner to the bottom back vertex and on to
        // the bottom-right corner.
        innerPath2 = new Path();
        innerPath2.moveTo(bounds.left, bounds.bottom);
        innerPath2.lineTo(bounds.left + footOffset, bounds.bottom - altitudeLength);
        innerPath2.lineTo(bounds.right, bounds.bottom);

        apexPoint = new PointF() ;

        // x is halfway between the back vertex and the right edge; y is half the depth above the
        // bottom, with the depth halved in integers.
        apexPoint.set(bounds.left + footOffset + ((bounds.right - bounds.left - footOffset) / 2), bounds.bottom - altitudeLength+(altitudeLength /2));

        apexPath = new Path();
        apexPath.moveTo(bounds.left, bounds.top);
        apexPath.lineTo(apexPoint.x, apexPoint.y);

        diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left, bounds.top);
        diagonalPath.lineTo(bounds.right, bounds.bottom);

        // Closed triangle over the same three points as innerPath2, used as the BaseArea fill.
        basePathA = new Path();
        basePathA.moveTo(bounds.left, bounds.bottom);
        basePathA.lineTo(bounds.left + footOffset, bounds.bottom - altitudeLength);
        basePathA.lineTo(bounds.right, bounds.bottom);
        basePathA.close();

        baseExtensionPath = new Path() ;
        baseExtensionPath.moveTo(bounds.left, bounds.bottom);
        baseExtensionPath.lineTo(bounds.right + altitudeLength, bounds.bottom - altitudeLength);

        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom - bounds.top;
        hypotenuseLength = Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        angleAlpha = (float)NaN.calc.formula.MathUtils.trigToAngle(NaN.calc.formula.TrigFunction.TrigKind.Cos, baseLength / hypotenuseLength);
        angleAlphaComplement = 90 - angleAlpha;

        rightHandleRect.set(bounds.right - handleSize, bounds.bottom - handleSize, bounds.right + handleSize, bounds.bottom + handleSize);
        leftHandleRect.set(bounds.left - handleSize, bounds.top - handleSize, bounds.left + handleSize, bounds.top + handleSize);

        extendedSideLength = Math.sqrt((bounds.right + altitudeLength - bounds.left) * (bounds.right + altitudeLength - bounds.left) + (altitudeLength) * (altitudeLength));

        labelRect.set(bounds.right + altitudeLength - handleSize, bounds.bottom - altitudeLength - handleSize, bounds.right + altitudeLength + handleSize, bounds.bottom - altitudeLength*1+ handleSize);

        sideDiagonalLength = Math.sqrt((bounds.right + altitudeLength - bounds.left) * (bounds.right + altitudeLength - bounds.left) + (bounds.bottom- altitudeLength - bounds.top)*(bounds.bottom - altitudeLength - bounds.top));

        apexDistanceA = Math.sqrt((apexPoint.x - bounds.left) * (apexPoint.x - bounds.left) + (bounds.bottom -(altitudeLength/2) - bounds.top)*(bounds.bottom - (altitudeLength/2) - bounds.top));

        apexDistanceB = Math.sqrt((apexPoint.x - bounds.left) * (apexPoint.x - bounds.left) + (bounds.bottom - (altitudeLength/2) - bounds.bottom)  * (bounds.bottom - (altitudeLength/2) - bounds.bottom));

        apexLinePath = new Path();
        apexLinePath.moveTo(bounds.left, bounds.bottom);
        apexLinePath.lineTo(apexPoint.x, apexPoint.y);

        sideAPath = new Path();
        sideAPath.moveTo(bounds.left, bounds.bottom);
        sideAPath.lineTo(bounds.right, bounds.bottom);

        // Base triangle: A is bottom-left, B is the back vertex raised by the depth, and C is
        // bottom-right. The angle arcs in drawFigure are centred on these points.
        vertexAPoint = new PointF(bounds.left, bounds.bottom);
        vertexBPoint = new PointF(bounds.left + footOffset,bounds.bottom - altitudeLength);
        vertexCPoint = new PointF(bounds.right, bounds.bottom);

        sideBPath = new Path();
        sideBPath.moveTo(bounds.left, bounds.bottom);
        sideBPath.lineTo(bounds.left + footOffset,bounds.bottom - altitudeLength);

        sideCPath = new Path();
        sideCPath.moveTo(bounds.left + footOffset,bounds.bottom - altitudeLength);
        sideCPath.lineTo(bounds.right, bounds.bottom);

        // Runs upward along the right edge of the front face, which fixes the side on which the H
        // label lands.
        heightPath = new Path();
        heightPath.moveTo(bounds.right, bounds.bottom);
        heightPath.lineTo(bounds.right, bounds.top);

        // Vertical drop from B to the line AC; its length equals the depth.
        baseHeightAPath = new Path();
        baseHeightAPath.moveTo(bounds.left + footOffset, bounds.bottom);
        baseHeightAPath.lineTo(bounds.left + footOffset, bounds.bottom - altitudeLength);


        float altitude =  altitudeLength;
        sideABLength = GeometryUtils.distance(vertexAPoint, vertexBPoint);
        sideBCLength = GeometryUtils.distance(vertexBPoint, vertexCPoint);

        // B sits exactly the depth above AC. So depth over |AB| is the sine of the corner at A,
        // and depth over |BC| is the sine of the corner at C; both are passed to trigToAngle with
        // Sin. angleGamma completes the 180-degree sum at B.
        angleAlpha = (float)NaN.calc.formula.MathUtils.trigToAngle(NaN.calc.formula.TrigFunction.TrigKind.Sin, altitude / sideABLength);
        angleBeta = (float)NaN.calc.formula.MathUtils.trigToAngle(NaN.calc.formula.TrigFunction.TrigKind.Sin, altitude / sideBCLength);
        angleGamma = 180 - angleBeta - angleAlpha;

        baseHeightCPath = new Path();
        baseHeightCPath.moveTo(bounds.left, bounds.bottom);
        // Runs from A to the midpoint of BC.
        baseHeightCPath.lineTo(vertexBPoint.x + (vertexCPoint.x - vertexBPoint.x) / 2, vertexBPoint.y + (vertexCPoint.y - vertexBPoint.y) / 2);

        baseHeightBPath = new Path();
        // Runs from the midpoint of AB to C.
        baseHeightBPath.moveTo(vertexAPoint.x + (vertexBPoint.x - vertexAPoint.x) / 2, vertexBPoint.y + (vertexAPoint.y - vertexBPoint.y) / 2);
        baseHeightBPath.lineTo(bounds.right, bounds.bottom);

        // Square with sides of 2 × handleSize, centred on apexPoint.
        labelRect.set(apexPoint.x- handleSize, bounds.bottom - (altitudeLength/2) - handleSize, apexPoint.x + handleSize, bounds.bottom - (altitudeLength/2) + handleSize);


    }

    @Override
    public void setFigureIndex(int value) {

        // Maps the index to an enum constant by ordinal. An index outside 0 to values().length - 1
        // throws ArrayIndexOutOfBoundsException before invalidate runs, and the previous mode is
        // kept.
        figureMode = NaN.triangle.PyramidQuantity3.values()[value];

        invalidate();
    }

    Path innerPath1;
    Path innerPath2;
    Path apexPath;
    Path diagonalPath;
    Path basePathA;
    Path baseHeightAPath;
    Path baseHeightBPath;
    Path baseHeightCPath;
    Path sideAPath;
    Path sideBPath;
    Path sideCPath;
    Path baseExtensionPath;
    Path apexLinePath;
    PointF apexPoint;
    PointF vertexAPoint;
    PointF vertexBPoint;
    PointF vertexCPoint;


    float footOffset;

    Path outlinePath;
    /**
     * Depth in pixels; it is an int, so halving and quartering it truncate.
     */
    int altitudeLength;
    Path heightPath;

    float angleAlpha;
    float angleAlphaComplement;
    float angleBeta;
    float angleGamma;
    double baseLength;
    double heightLength;
    double hypotenuseLength;
    double extendedSideLength;
    double sideABLength;
    double sideBCLength;
    double sideDiagonalLength;
    double apexDistanceA;
    double apexDistanceB;

    /**
     * Half the side of the arc squares: 23 dp.
     */
    int handleSize;

}
