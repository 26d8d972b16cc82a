/*
 * Draws a trapezoid with horizontal top AB and bottom CD, its two diagonals, the heights from A
 * and B, and arcs for the angles at C and D. It labels sides a–d, diagonals d₁ and d₂, height h,
 * and the bottom segments x and y. drawDiagram recomputes every coordinate from the current size
 * on each draw, so no earlier layout step is needed. setFigureIndex stores which GeometryQuantity
 * to trace in highlightPaint. The label paths xPath and yPath are built before the highlight
 * checks that reuse them.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.GeometryQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RightTriangleView extends DiagramView {
    private GeometryQuantity mode;
    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint gridPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint8  = PaintFactory.createCenteredWhiteTextPaint();
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int margin4 = 6;
    /**
     * Used as a horizontal shift when placing the vertices and as the short leg under the square
     * root.
     */
    private int arcRadius = PaintFactory.dpToPx(40);
    /**
     * A top-left, B top-right, D bottom-right, C bottom-left; overwritten on every draw.
     */
    private Point pointA = new Point();
    private Point pointB = new Point();
    private Point pointC = new Point();
    private Point pointD = new Point();
    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();

    public RightTriangleView(Context context, FormulaSource formulaSource) {
        super(context);
    }

    private void drawDiagram(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        int padding = strokeWidth;
        float scale = density;
        int arcSize = (int) (10 * scale);

        int left = (width - size) / 2;
        int top = (height - size) / 2;
        int right = left + size;

        // Equals size - 2 * strokeWidth.
        int hypotenuse = right - padding - (left + padding);

        int leftLegLength = PaintFactory.dpToPx(30);

        int rightLegLength = arcRadius;
        // Vertical extent of the figure, the remaining leg of a right triangle with hypotenuse
        // hypotenuse and leg arcRadius. Example: hypotenuse 992 and arcRadius 80 give sqrt(984064
        // - 6400) ≈ 988.8, truncated to m_height2 = 988.
        double height2 = Math.sqrt(hypotenuse * hypotenuse - rightLegLength * rightLegLength);
        int m_height2 = (int) height2;

        // Half of the unused vertical room plus padding, which centres the figure vertically: (992
        // - 988) / 2 + 4 = 6.
        int angleRadius = (hypotenuse - m_height2)/2 + padding;
        Paint arcPaint = linePaint;

        // angleRadius cancels between the two base corners: A.x - C.x = 1.5 * arcRadius +
        // leftLegLength / 2 and D.x - B.x = arcRadius. With 80 and 60 that is 150 and 80, so CD is
        // wider than AB.
        pointA.set(left + angleRadius + arcRadius/2 - leftLegLength/2, top + angleRadius);
        pointB.set(right - angleRadius + arcRadius/2 + leftLegLength/2, top + angleRadius);
        pointD.set(right - angleRadius + arcRadius + arcRadius/2 + leftLegLength/2, top + angleRadius + m_height2);

        // C takes D's y so that CD is horizontal.
        pointC.set(left + angleRadius - arcRadius - leftLegLength, pointD.y);

        TrigFunction.TrigKind kind;
        kind = TrigFunction.TrigKind.Tg;
        // Tangent of the angle at C: height over A's overhang past C, 988.8 / 150 ≈ 6.59, so
        // angleA ≈ 81.4° and angleB ≈ 8.6°.
        double tgBeta = height2 / (pointA.x - pointC.x);


        double angleA  = MathUtils.trigToAngle(kind, tgBeta);
        Fraction2 angleFrBeta = Fraction2.fromDouble(angleA);
        double angleB = 90 - angleA;
        Fraction2 angleFrAlpha = Fraction2.fromDouble(angleB);

        Fraction2 num = new Fraction2(hypotenuse);
        Operand product = TriangleFormulas.productWithFunction(num, angleFrBeta, TrigFunction.TrigKind.Cos);
        double ax = product.toDouble();
        num = new Fraction2((long) ax);
        product = TriangleFormulas.productWithFunction(num, angleFrAlpha, TrigFunction.TrigKind.Cos);
        ax = product.toDouble();

        product = TriangleFormulas.productWithFunction(num, angleFrAlpha, TrigFunction.TrigKind.Sin);
        double ay = product.toDouble();

        Path path = new Path();
        path.moveTo(pointA.x, pointA.y);
        path.lineTo(pointB.x, pointB.y);
        path.lineTo(pointD.x, pointD.y);
        path.lineTo(pointC.x, pointC.y);
        path.close();
        // Area mode fills with a fresh paint from createTextPaint instead of fillPaint.
        if (mode == GeometryQuantity.Area) {
            canvas.drawPath(path, PaintFactory.createTextPaint());
        } else {
            canvas.drawPath(path, fillPaint);
        }

        // right angle mark at the foot of the height
        arcBounds.set(pointA.x - arcSize, pointC.y - arcSize,
                pointA.x + arcSize, pointC.y + arcSize);
        canvas.drawArc(arcBounds, 270, 90, true, linePaint);
        // The dot lies a third of arcSize up and to the right of the foot, inside the quarter
        // wedge from 270 to 360.
        canvas.drawPoint(pointA.x + arcSize/3, pointC.y - arcSize/3, linePaint);

        // Stroked after the fill so the outline stays visible.
        canvas.drawPath(path, arcPaint);

        // Diagonals CB and AD, then the height from B down to the bottom line.
        canvas.drawLine(pointC.x, pointC.y, pointB.x, pointB.y, linePaint);
        canvas.drawLine(pointA.x, pointA.y, pointD.x, pointD.y, linePaint);
        canvas.drawLine(pointB.x, pointB.y, pointB.x, pointD.y, linePaint);

        // Tangent of the angle at D, where the overhang past B is arcRadius: 988.8 / 80 ≈ 12.36,
        // giving angle2 ≈ 85.4°.
        double tgb = height2 / (float) (pointD.x - pointB.x);
        double angle2 = MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, tgb);

        // #c
        Path textPath = new Path();
        textPath.moveTo(pointC.x, pointC.y);
        textPath.lineTo(pointA.x, pointA.y);
        canvas.drawTextOnPath("c", textPath, 0, -5 * density, labelPaint8);

        // #b
        textPath = new Path();
        textPath.moveTo(pointA.x, pointA.y);
        textPath.lineTo(pointB.x, pointA.y);
        // A positive vOffset on this left-to-right path puts b below the top side, inside the
        // figure.
        canvas.drawTextOnPath("b", textPath, 0, 17 * density, labelPaint8);

        // #d
        textPath = new Path();
        textPath.moveTo(pointB.x, pointA.y);
        textPath.lineTo(pointD.x, pointD.y);
        canvas.drawTextOnPath("d", textPath, 0, -5 * density, labelPaint8);

        // #a
        textPath = new Path();
        textPath.moveTo(pointC.x, pointC.y);
        textPath.lineTo(pointD.x, pointD.y);
        canvas.drawTextOnPath("a", textPath, 0, -5 * density, labelPaint8);

        //h
        textPath = new Path();
        textPath.moveTo(pointA.x, pointC.y);
        textPath.lineTo(pointA.x, pointA.y);
        canvas.drawTextOnPath("h", textPath, 0, -5 * density, labelPaint8);

        //d1
        textPath = new Path();
        // Starts at the midpoint of diagonal CB, so d₁ is written on its upper half; d₂ below runs
        // from A to the midpoint of AD.
        textPath.moveTo(pointC.x + (pointB.x - pointC.x) / 2, pointC.y - m_height2/2);
        textPath.lineTo(pointB.x, pointB.y);
        canvas.drawTextOnPath("d₁", textPath, 0, -5 * density, labelPaint8);

        //d2
        textPath = new Path();
        textPath.moveTo(pointA.x, pointA.y);
        textPath.lineTo(pointA.x + (pointD.x - pointA.x) / 2, pointA.y + m_height2/2);
        canvas.drawTextOnPath("d₂", textPath, 0, -5 * density, labelPaint8);

        //x
        Path xPath = new Path();
        xPath.moveTo(pointC.x, pointC.y);
        xPath.lineTo(pointA.x, pointC.y);
        // x spans from C to the foot of the height from A; SegmentX later traces this same path.
        canvas.drawTextOnPath("x", xPath, 5 * density, -5 * density, labelPaint8);

        //y
        Path yPath = new Path();
        yPath.moveTo(pointB.x, pointC.y);
        yPath.lineTo(pointD.x, pointC.y);
        // y spans from the foot of the height from B to D; SegmentY later traces this same path.
        canvas.drawTextOnPath("y", yPath, -13 * density, -5 * density, labelPaint8);

        // alpha
        int angleArcRadius = (int) (30 * scale);
        // Side CA rises at angleA above the bottom, so starting at 360 - angleA and sweeping
        // angleA clockwise covers the angle at C.
        arcBounds.set(pointC.x - angleArcRadius, pointC.y - angleArcRadius,
                pointC.x + angleArcRadius, pointC.y + angleArcRadius);
        if (mode == GeometryQuantity.Alpha) {
            canvas.drawArc(arcBounds, 360 - (float) angleA, (float) angleA, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 360 - (float) angleA, (float) angleA, true, linePaint);
        }

        canvas.drawText("α", pointC.x + angleArcRadius / 2, pointC.y - angleArcRadius / 4, labelPaint);

        // beta
        arcBounds.set(pointD.x - angleArcRadius, pointD.y - angleArcRadius,
                pointD.x + angleArcRadius, pointD.y + angleArcRadius);
        // Starts pointing left along the bottom (180) and sweeps angle2 clockwise up to side DB.
        if (mode == GeometryQuantity.Beta) {
            canvas.drawArc(arcBounds, 180, (float) angle2, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 180, (float) angle2, true, linePaint);
        }
        canvas.drawText("β", pointD.x - angleArcRadius / 2, pointD.y - angleArcRadius / 3, labelPaint);

        // Highlights redraw the element over its plain stroke with two short end ticks in raw
        // pixels; Diagonal1 is CB and Diagonal2 is AD.
        if (mode == GeometryQuantity.Diagonal1) {
            canvas.drawLine(pointC.x, pointC.y, pointB.x, pointB.y, highlightPaint);
            canvas.drawLine(pointC.x - 4, pointC.y - 5, pointC.x + 4, pointC.y + 5, highlightPaint);
            canvas.drawLine(pointB.x - 4, pointB.y - 5, pointB.x + 4, pointB.y + 5, highlightPaint);
        }
        if (mode == GeometryQuantity.Diagonal2) {
            canvas.drawLine(pointA.x, pointA.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointA.x - 5, pointA.y + 4, pointA.x + 5, pointA.y - 4, highlightPaint);
            canvas.drawLine(pointD.x - 5, pointD.y + 4, pointD.x + 5, pointD.y - 4, highlightPaint);
        }

        // height
        if (mode == GeometryQuantity.Height) {
            // The height from A is always drawn here: in highlightPaint with end ticks in Height
            // mode, otherwise in linePaint.
            canvas.drawLine(pointA.x, pointA.y, pointA.x, pointC.y, highlightPaint);
            canvas.drawLine(pointA.x- 5, pointA.y, pointA.x+ 5, pointA.y, highlightPaint);
            canvas.drawLine(pointA.x- 5, pointC.y, pointA.x+ 5, pointC.y, highlightPaint);
        } else {
            canvas.drawLine(pointA.x, pointA.y, pointA.x, pointC.y, linePaint);
        }

        // SideA is the bottom CD, SideB the top AB, SideC the left CA and SideD the right BD,
        // matching the letters written above.
        if (mode == GeometryQuantity.SideA) {
            canvas.drawLine(pointC.x, pointC.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointC.x, pointC.y- 5, pointC.x, pointC.y+ 5, highlightPaint);
            canvas.drawLine(pointD.x, pointD.y- 5, pointD.x, pointD.y+ 5, highlightPaint);
        }
        if (mode == GeometryQuantity.SideC) {
            canvas.drawLine(pointC.x, pointC.y, pointA.x, pointA.y, highlightPaint);
            canvas.drawLine(pointC.x- 5, pointC.y-1, pointC.x+ 5, pointC.y+1, highlightPaint);
            canvas.drawLine(pointA.x- 5, pointA.y-1, pointA.x+ 5, pointA.y+1, highlightPaint);
        }
        if (mode == GeometryQuantity.SideB) {
            canvas.drawLine(pointA.x, pointA.y, pointB.x, pointA.y, highlightPaint);
            canvas.drawLine(pointA.x, pointA.y-5, pointA.x, pointA.y+5, highlightPaint);
            canvas.drawLine(pointB.x, pointA.y-5, pointB.x, pointA.y+5, highlightPaint);
        }

        if (mode == GeometryQuantity.SideD) {
            canvas.drawLine(pointB.x, pointB.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointB.x-5, pointB.y+1, pointB.x+5, pointB.y-1, highlightPaint);
            canvas.drawLine(pointD.x-5, pointD.y+1, pointD.x+5, pointD.y-1, highlightPaint);
        }
        if (mode == (GeometryQuantity.Perimeter) || mode == (GeometryQuantity.Area)) {
            canvas.drawPath(path, highlightPaint);
        }

        if (mode == GeometryQuantity.SegmentX) {
            canvas.drawPath(xPath, highlightPaint);
            canvas.drawLine(pointC.x, pointC.y-5, pointC.x, pointC.y+5, highlightPaint);
            canvas.drawLine(pointA.x, pointC.y-5, pointA.x, pointC.y+5, highlightPaint);
        }
        if (mode == GeometryQuantity.SegmentY) {
            canvas.drawPath(yPath, highlightPaint);
            canvas.drawLine(pointB.x, pointC.y-5, pointB.x, pointC.y+5, highlightPaint);
            canvas.drawLine(pointD.x, pointC.y-5, pointD.x, pointC.y+5, highlightPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // An index outside GeometryQuantity's range throws ArrayIndexOutOfBoundsException;
        // invalidate triggers a new drawDiagram pass with the chosen highlight.
        mode = GeometryQuantity.values()[index];
        invalidate();
    }

}
