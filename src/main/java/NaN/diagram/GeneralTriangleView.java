/*
 * Draws a scalene triangle with its angle arcs, its three heights with right-angle marks, and
 * labels for sides and heights, and traces in highlightPaint whichever side, height, angle,
 * perimeter or area the current mode names. onSizeChanged derives the whole layout from the view
 * size. The apex is shifted inset pixels right of the base's left end, the slanted side lengths
 * follow by Pythagoras, and their arcsines give the base angles. The feet of the two slanted
 * heights, pointZ and pointA, are then placed from those values. drawTriangle only reads these
 * fields, so a size change must happen before the first draw; setFigureIndex chooses the mode and
 * requests a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Diagram of a general triangle with its sides, heights and angles.
 */
public class GeneralTriangleView extends DiagramView {

    /**
     * Quantity to highlight; while it is null, no highlight branch in drawTriangle matches.
     */
    private TriangleQuantity mode;

    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint accentPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint sideLabelPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();
    /**
     * Horizontal offset of the apex from bounds.left; scaled by density in the constructor.
     */
    private int inset = 50;
    /**
     * Field initialisers run before the constructor body, so density is ready when inset is scaled
     * there.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;

    /**
     * Apex at (left + inset, top); base from (left, bottom) to (right, bottom).
     */
    protected Rect bounds;
    /**
     * Foot of the height from the bottom-left vertex onto the right side.
     */
    PointF pointZ;
    /**
     * Foot of the height from the bottom-right vertex onto the left side.
     */
    PointF pointA;

    float radius;
    float sideAB;
    float sideAC;
    float height;
    /**
     * Both are twice the area divided by a side: projection is the height onto the left side,
     * altitudeLength the height onto the right side.
     */
    float altitudeLength;
    float projection;
    float labelSize;
    float baseWidth;

    /**
     * Interior angles in degrees: angleA at the bottom-left vertex, angleB at the bottom-right,
     * angleC at the apex.
     */
    float angleA;
    float angleB;
    float angleC;

    int viewWidth, viewHeight;
    protected RectF arcBounds;

    public GeneralTriangleView(Context context, FormulaSource formulaSource) {
        super(context);
        // The compound assignment narrows back to int, so a density of 2.625 turns 50 into 131.
        inset *= density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);

        radius = 20 *density;
        int fontHeight = PaintFactory.dpToPx(30);
        labelSize = 30*density;
        // A centred square of the smaller dimension, pulled in by strokeWidth on each side and
        // widened by fontHeight left and right.
        bounds.set(
                (viewWidth - size) / 2 + strokeWidth - fontHeight,
                (viewHeight - size) / 2 + strokeWidth,
                (viewWidth - size) / 2 + size - strokeWidth + fontHeight,
                (viewHeight - size) / 2 + size - strokeWidth);
        arcBounds.set(
                bounds.left - radius /2,
                bounds.bottom - radius /2,
                bounds.left + radius /2,
                bounds.bottom + radius /2);

        baseWidth = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;
        // Each slanted side spans the full height vertically and inset (left) or baseWidth - inset
        // (right) horizontally. Example: baseWidth 300, height 400, inset 100 give sideAC ≈ 412.3
        // and sideAB ≈ 447.2.
        sideAC = (float) Math.sqrt( inset * inset + (bounds.bottom- bounds.top) * (bounds.bottom- bounds.top));
        sideAB = (float) Math.sqrt( (baseWidth - inset) * (baseWidth - inset) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // Sine of each base angle is height over the adjacent slanted side: asin(400/412.3) ≈
        // 75.96° and asin(400/447.2) ≈ 63.43°, leaving angleC ≈ 40.60°.
        angleA = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, height / sideAC);
        angleB = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, height / sideAB);
        angleC = 180 - angleB - angleA;

        // Example: 2 * 60000 / 412.3 ≈ 291.0 and 2 * 60000 / 447.2 ≈ 268.3.
        projection = 2 * (baseWidth * height / 2 ) / sideAC;
        altitudeLength = 2 * (baseWidth * height / 2 ) / sideAB;

        // sqrt(sideAC² - altitudeLength²) is the apex-to-foot distance along the right side, so
        // the bracket is the foot's distance from the bottom-right vertex. Its sine and cosine
        // parts with angleB give the rise d and the leftward run d2. Example: 447.2 - 313.1 =
        // 134.1, giving d ≈ 120.0 and d2 ≈ 60.0.
        double d = TriangleFormulas.productWithFunction(Fraction2.fromFloat(sideAB - (float) Math.sqrt(sideAC*sideAC - altitudeLength * altitudeLength)), Fraction2.fromFloat(angleB), TrigFunction.TrigKind.Sin).toDouble();
        double d2 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(sideAB - (float) Math.sqrt(sideAC*sideAC - altitudeLength * altitudeLength)), Fraction2.fromFloat(angleB), TrigFunction.TrigKind.Cos).toDouble();


        pointZ = new PointF((float) (bounds.right - d2), (float) (bounds.bottom - d));

        // Mirrored for the left side: 412.3 - sqrt(447.2² - 291.0²) ≈ 72.8 measured from the
        // bottom-left vertex, split by angleA into d ≈ 70.6 and a rightward d2 ≈ 17.7.
        d = TriangleFormulas.productWithFunction(Fraction2.fromFloat(sideAC - (float) Math.sqrt(sideAB*sideAB - projection * projection)), Fraction2.fromFloat(angleA), TrigFunction.TrigKind.Sin).toDouble();
        d2 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(sideAC - (float) Math.sqrt(sideAB*sideAB - projection * projection)), Fraction2.fromFloat(angleA), TrigFunction.TrigKind.Cos).toDouble();

        pointA = new PointF((float) (bounds.left + d2), (float) (bounds.bottom - d));
    }

    /**
     * Later calls paint over earlier ones. The order is fill and outline, angle arcs, heights and
     * right-angle marks, side and angle highlights, then the closing Perimeter/Area outline and
     * the Greek letters.
     */
    private void drawTriangle(Canvas canvas) {
        Path path = new Path();
        path.moveTo(bounds.left + inset, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();
        double tga = MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, sideAC / baseWidth);

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, linePaint);
        if (mode == TriangleQuantity.Area) {
            canvas.drawPath(path, areaPaint);
            canvas.drawPath(path, highlightPaint);
        }

        // drawArc angles run clockwise from the positive x axis, so starting at 360 - angleA and
        // sweeping angleA fills the wedge between the left side and the base.
        arcBounds.set(
                bounds.left - radius * 2,
                bounds.bottom - radius * 2,
                bounds.left + radius * 2,
                bounds.bottom + radius * 2);
        canvas.drawArc(arcBounds, (360 - angleA), angleA, true, linePaint);

        arcBounds.set(
                bounds.right - radius * 2,
                bounds.bottom - radius * 2,
                bounds.right + radius * 2,
                bounds.bottom + radius * 2);
        // Starting at 180, pointing left along the base, a clockwise sweep of angleB turns up onto
        // the right side.
        canvas.drawArc(arcBounds, 180, angleB, true, linePaint);

        arcBounds.set(
                bounds.left + inset - radius * 2,
                bounds.top - radius * 2,
                bounds.left + inset + radius * 2,
                bounds.top + radius * 2);
        // From the apex the right side leaves at angleB and the left side at 180 - angleA; since
        // angleB + angleC = 180 - angleA, sweeping angleC spans exactly the apex angle.
        canvas.drawArc(arcBounds, angleB, angleC, true, linePaint);

        Path path1 = new Path();
        // The vertical height onto the base; path1 also carries the h₁ label later.
        path1.moveTo(bounds.left + inset, bounds.bottom);
        path1.lineTo(bounds.left + inset, bounds.top);
        canvas.drawPath(path1, linePaint);


        arcBounds.set(
                bounds.left + inset - radius /2,
                bounds.bottom - radius /2,
                bounds.left + inset + radius /2,
                bounds.bottom + radius /2);
        canvas.drawArc(arcBounds, 270, 90, true, linePaint);
        canvas.drawPoint(bounds.left + inset + radius /8, bounds.bottom - radius /8, linePaint);

        arcBounds.set(
                pointZ.x - radius /2,
                pointZ.y - radius /2,
                pointZ.x + radius /2,
                pointZ.y + radius /2);
        // From pointZ the right side runs toward the bottom-right vertex at angleB, and the height
        // runs 90° further. In the example this is 63.43° and 153.43°, so the quarter wedge sits
        // between them.
        canvas.drawArc(arcBounds, 0 + angleB, 90, true, linePaint);
        canvas.drawPoint(pointZ.x,pointZ.y + radius /4, linePaint);

        arcBounds.set(
                pointA.x - radius /2,
                pointA.y - radius /2,
                pointA.x + radius /2,
                pointA.y + radius /2);
        // From pointA the left side toward the bottom-right vertex lies at 90 - angleA (≈ 14.04°
        // in the example), and the side toward the bottom-left vertex lies at 180 - angleA.
        canvas.drawArc(arcBounds, 90-angleA, 90, true, linePaint);
        canvas.drawPoint(pointA.x + radius /8,pointA.y + radius /4, linePaint);

        Path path2 = new Path();
        path2.moveTo(bounds.left, bounds.bottom);
        path2.lineTo(pointZ.x, pointZ.y);
        canvas.drawPath(path2, linePaint);

        Path path3 = new Path();
        path3.moveTo(pointA.x, pointA.y);
        path3.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(path3, linePaint);

        Path path4 = new Path();
        // SideA is the base, SideB the left side and SideC the right side, matching the labels a,
        // b, c. Each is traced with two end ticks, whose offsets are raw pixels. HeightB and
        // HeightC trace h₂ and h₃ without ticks.
        if (mode == TriangleQuantity.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
        } else if (mode == TriangleQuantity.SideB) {
            canvas.drawLine(bounds.left + inset, bounds.top, bounds.left, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left + inset - 5, bounds.top -2, bounds.left + inset + 5, bounds.top + 2, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom -2, bounds.left + 5, bounds.bottom + 2, highlightPaint);
        } else if (mode == TriangleQuantity.SideC) {
            canvas.drawLine(bounds.left + inset, bounds.top, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left + inset - 2, bounds.top + 3, bounds.left + inset + 2, bounds.top - 3, highlightPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, highlightPaint);

        } else if (mode == TriangleQuantity.HeightA) {
            canvas.drawLine(bounds.left + inset, bounds.top, bounds.left + inset, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left + inset - 5, bounds.top, bounds.left + inset+ 5, bounds.top, highlightPaint);
            canvas.drawLine(bounds.left + inset - 5, bounds.bottom, bounds.left + inset+ 5, bounds.bottom, highlightPaint);
        } else if (mode == TriangleQuantity.HeightB) {
            canvas.drawLine(bounds.right, bounds.bottom, pointA.x, pointA.y, highlightPaint);
        } else if (mode == TriangleQuantity.HeightC) {
            canvas.drawLine(bounds.left, bounds.bottom, pointZ.x, pointZ.y, highlightPaint);
        }

        path4.moveTo(bounds.left, bounds.bottom);
        path4.lineTo(bounds.right, bounds.bottom);
        // Labels follow the side they name, offset 5 dp; the direction of each path decides which
        // side of the line the text lands on.
        canvas.drawTextOnPath("a", path4, 0, -5 * density, sideLabelPaint);

        Path path5 = new Path();
        path5.moveTo(bounds.left, bounds.bottom);
        path5.lineTo(bounds.left + inset, bounds.top);
        canvas.drawTextOnPath("b", path5, 0, -5 * density, sideLabelPaint);

        Path path6 = new Path();
        path6.moveTo(bounds.left + inset, bounds.top);
        path6.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("c", path6, 0, -5 * density, sideLabelPaint);

        canvas.drawTextOnPath("h₁", path1, 0, -7 * density, sideLabelPaint);
        canvas.drawTextOnPath("h₂", path3, 0, -7 * density, sideLabelPaint);
        // h₃ is pushed altitudeLength/4 along its path.
        canvas.drawTextOnPath("h₃", path2, altitudeLength/4, -7 * density, sideLabelPaint);


        // Redraws the same wedges as above, placed where β, α and γ are written at the end.
        if (mode == TriangleQuantity.Beta) {
            arcBounds.set(
                    bounds.right - radius * 2, bounds.bottom - radius * 2,
                    bounds.right + radius * 2, bounds.bottom + radius * 2);
            canvas.drawArc(arcBounds, 180, angleB, true, highlightPaint);
        } else if (mode == TriangleQuantity.Alpha) {
            arcBounds.set(
                    bounds.left + inset - radius * 2, bounds.top - radius * 2,
                    bounds.left + inset + radius * 2, bounds.top + radius * 2);
            canvas.drawArc(arcBounds, angleB, angleC, true, highlightPaint);
        } else if (mode == TriangleQuantity.Gamma) {
            arcBounds.set(
                    bounds.left - radius * 2, bounds.bottom - radius * 2,
                    bounds.left + radius * 2, bounds.bottom + radius * 2);
            canvas.drawArc(arcBounds, (360 - angleA), angleA, true, highlightPaint);
        }


        // Drawn after the heights and arcs, so the highlighted outline lies over every line that
        // meets it.
        if (mode == TriangleQuantity.Perimeter) {
            canvas.drawPath(path, highlightPaint);
        } else if (mode == TriangleQuantity.Area) {
            canvas.drawPath(path, highlightPaint);
        }
        canvas.drawText("α", bounds.left + inset + labelSize /4, bounds.top + labelSize, labelPaint);
        canvas.drawText("β", bounds.right - labelSize /2 - 5*density, bounds.bottom - labelSize/8, labelPaint);
        canvas.drawText("γ", bounds.left + labelSize- 5*density, bounds.bottom - labelSize/2, labelPaint);

        path6.reset();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTriangle(canvas);
    }

    /**
     * The index selects a TriangleQuantity by declaration order; an index outside the enum's range
     * throws ArrayIndexOutOfBoundsException. invalidate schedules the redraw that shows the new
     * highlight.
     */
    @Override
    public void setFigureIndex(int index) {
        mode = TriangleQuantity.values()[index];
        invalidate();
    }
}
