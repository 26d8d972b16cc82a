/*
 * Draws an isosceles triangle diagram with its corner arcs, two altitudes and side labels, and
 * highlights one TriangleQuantity chosen through setFigureIndex. onSizeChanged does all the
 * geometry once per size: bounds, leg lengths, the three angles and the altitude points, stored in
 * fields. drawFigure, called from onDraw, only reads those fields and reuses arcBounds as a
 * scratch rectangle for each arc. The apex sits over the middle of the base, so both legs are
 * equal and share the label b, and both base angles share β.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;
import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class TriangleView extends DiagramView {
    protected Paint linePaint;             // стиль отрисовки линий
    protected Paint fillPaint;
    protected Paint accentPaint;
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint areaPaint;
    protected final float density;
    protected Rect bounds;          // границы фигуры
    protected RectF arcBounds;      // границы круга для дуг
    /**
     * Starts at 0, so the constructor's scaling leaves it at 0. onSizeChanged then sets it to half
     * the base width.
     */
    private float halfBase = 0; // половина основания
    int viewWidth;
    int viewHeight;

    /**
     * Null until setFigureIndex runs; while null, no highlight branch matches and only the plain
     * figure is drawn.
     */
    private TriangleQuantity mode;
    private int segmentCount = 6;
    float sideLength;
    float otherSideLength;
    float baseLength;
    float height;
    float segmentA;
    float segmentB;

    /**
     * Both points are computed in onSizeChanged as points on the right and left legs. drawFigure
     * reads pointA as the end of h₂ and the centre of its right-angle marker.
     */
    PointF pointZ;
    PointF pointA;

    /**
     * markerRadius sizes the corner arcs and right-angle markers; labelOffset places the Greek
     * angle labels.
     */
    float markerRadius;
    float labelOffset;


    // Углы A, B, C
    float angleA;
    float angleB;
    float angleC;


    public TriangleView(Context context, FormulaSource source) {
        super(context);

        // Используем готовые фабрики из PaintFactory
        linePaint = PaintFactory.createStrokePaint();
        fillPaint = PaintFactory.createDarkTextPaint();
        accentPaint = PaintFactory.createThickStrokePaint();
        highlightPaint = PaintFactory.createOrangeStrokePaint();
        textPaint = PaintFactory.createCenteredWhiteTextPaint();
        areaPaint = PaintFactory.createTextPaint();

        density = getContext().getResources().getDisplayMetrics().density;

        halfBase *= density;

        bounds = new Rect();
        arcBounds = new RectF();
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);

        int padding = strokeWidth;


        markerRadius = 45 * density;  // радиус маркеров углов
        int markerThickness = PaintFactory.dpToPx(30);
        labelOffset = 60 * density;


        // A centred square on the smaller side, inset by padding, then widened by markerThickness
        // on the left and right, so the base is longer than the height. Example: a 400x600 view
        // with padding 4 and markerThickness 30 gives left -26, top 104, right 426 and bottom 496.
        bounds.set(
                (viewWidth - size) / 2 + padding-markerThickness,         // left
                (viewHeight - size) / 2 + padding,       // top
                (viewWidth - size) / 2 + size - padding+markerThickness,  // right
                (viewHeight - size) / 2 + size - padding  // bottom
        );

        // Область для дуги
        arcBounds.set(
                bounds.left - markerRadius/2,
                bounds.bottom - markerRadius/2,
                bounds.left + markerRadius/2,
                bounds.bottom + markerRadius/2
        );

        baseLength = bounds.right-bounds.left;
        halfBase = baseLength / 2;

        // Вычисляем величины сторон и высоты
        height = bounds.bottom - bounds.top;

        // Each leg runs from a base corner to the apex at left + halfBase. Since halfBase is
        // exactly half of baseLength, both lengths come out equal. Example: base 300, height 200
        // gives halfBase 150 and legs of sqrt(150² + 200²) = 250.
        sideLength = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        otherSideLength = (float) Math.sqrt((baseLength - halfBase) * (baseLength - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // Вычисляем углы A, B, C
        angleA = (float) MathUtils.trigToAngle(TrigKind.Sin, (height / sideLength));
        angleB = (float) MathUtils.trigToAngle(TrigKind.Sin, (height / otherSideLength));
        angleC = 180 - angleB - angleA;

        // 0.5f * 2 cancels, so this is base times height, twice the area; dividing it by a leg
        // therefore gives the altitude onto that leg. Example: 300 * 200 = 60000, and 60000 / 250
        // = 240.
        float triangleArea = 0.5f *2* baseLength * height;

        segmentA = triangleArea / sideLength;
        segmentB = triangleArea / otherSideLength;

        // Treats the left leg as the hypotenuse with altitude segmentB: the root is the distance
        // from the apex to the altitude's foot on the right leg, and the remainder is the distance
        // from the right corner to that foot. Example: sqrt(250² - 240²) = 70, so 250 - 70 = 180,
        // which matches 300 * cos(angleB) = 300 * 0.6.
        float activeSegmentHeight = (float) Math.sqrt(sideLength * sideLength - segmentB * segmentB);
        float passiveSegmentHeight = otherSideLength - activeSegmentHeight;

        Fraction2 passiveSegmentHeightFrac = Fraction2.fromFloat(passiveSegmentHeight);
        Fraction2 angleBFrac = Fraction2.fromFloat(angleB);

        // The two products are used as offsets from the right corner: the sine one is subtracted
        // from bottom and the cosine one from right, which places pointZ on the right leg.
        Operand calcXFirst = TriangleFormulas.productWithFunction(passiveSegmentHeightFrac, angleBFrac, TrigKind.Sin);
        Operand calcYFirst = TriangleFormulas.productWithFunction(passiveSegmentHeightFrac, angleBFrac, TrigKind.Cos);

        double calcXFirstDouble = calcXFirst.toDouble();
        double calcYFirstDouble = calcYFirst.toDouble();
        pointZ = new PointF((float)(bounds.right-calcYFirstDouble),(float)(bounds.bottom-calcXFirstDouble) );

        // The same construction mirrored for the altitude from the right corner onto the left leg,
        // with angleA placed in the variable named angleBFrac. In the example that foot lies 180
        // along the left leg, at (left + 108, bottom - 144).
        activeSegmentHeight = (float) Math.sqrt(otherSideLength * otherSideLength - segmentA * segmentA);
        passiveSegmentHeight = sideLength - activeSegmentHeight;

        passiveSegmentHeightFrac = Fraction2.fromFloat(passiveSegmentHeight);
        angleBFrac = Fraction2.fromFloat(angleA);

        calcXFirst = TriangleFormulas.productWithFunction(passiveSegmentHeightFrac, angleBFrac, TrigKind.Sin);
        calcYFirst = TriangleFormulas.productWithFunction(passiveSegmentHeightFrac, angleBFrac, TrigKind.Cos);

        calcXFirstDouble = calcXFirst.toDouble();
        calcYFirstDouble = calcYFirst.toDouble();
        pointA  = new PointF((float)(bounds.left+calcYFirstDouble),(float)(bounds.bottom-calcXFirstDouble) );
    }

    // Метод для отрисовки контура
    private void drawFigure(Canvas canvas) {

        // Создание основной фигуры
        Path trianglePath = new Path();


        // Верхняя вершина
        trianglePath.moveTo(bounds.left + halfBase, bounds.top);
        // Правая точка основания
        trianglePath.lineTo(bounds.right, bounds.bottom);
        // Левая точка основания
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        float tangent = sideLength / baseLength;

        float angleInRadians = (float) MathUtils.trigToAngle(TrigKind.Tg, tangent);

        // Fill first, then the outline, so the stroke stays visible over the fill. Area mode then
        // repaints the body with areaPaint and outlines it with highlightPaint.
        canvas.drawPath(trianglePath, fillPaint);

        // Черная обводка
        canvas.drawPath(trianglePath, linePaint);


        if (mode == TriangleQuantity.Area){
            canvas.drawPath(trianglePath, areaPaint);
            canvas.drawPath(trianglePath, highlightPaint);
        }


        // =====================================================
        // УГОЛ A у левой нижней вершины
        // =====================================================

        // Устанавливаем границы дуги для угла A
        arcBounds.set(
                bounds.left - markerRadius,
                bounds.bottom - markerRadius,
                bounds.left + markerRadius,
                bounds.bottom + markerRadius
        );

        // Рисуем дугу от 360-angleA до 360
        canvas.drawArc(
                arcBounds,
                360-angleA,        // Начальный угол
                angleA,                        // Угол развёртки
                true,
                linePaint
        );

        // =====================================================
        // УГОЛ B у правой нижней вершины
        // =====================================================
        // Устанавливаем границы дуги для правого угла
        arcBounds.set(
                bounds.right - markerRadius,
                bounds.bottom - markerRadius,
                bounds.right + markerRadius,
                bounds.bottom + markerRadius
        );

        // Рисуем дугу от 180 до 180+angleB
        canvas.drawArc(
                arcBounds,
                180,
                angleB,
                true,
                linePaint
        );


        // =====================================================
        // УГОЛ C у ВЕРХНЕЙ точки
        // =====================================================

        // Устанавливаем границы дуги для угла C
        arcBounds.set(
                bounds.left +halfBase- markerRadius,
                bounds.top - markerRadius,
                bounds.left + halfBase + markerRadius,
                bounds.top + markerRadius
        );

        // Рисуем дугу от angleB до angleB+angleC
        canvas.drawArc(
                arcBounds,
                angleB,        // Начальный угол
                angleC,                        // Угол развёртки
                true,
                linePaint
        );


        // =====================================================
        // Высоты
        // =====================================================

        Path heightPath = new Path();



            // Вертикальная линия высоты
            heightPath.moveTo(bounds.left + halfBase, bounds.bottom);
            // Because the apex is centred, this first altitude lands on the midpoint of the base.
            heightPath.lineTo(bounds.left + halfBase, bounds.top);
            canvas.drawPath(heightPath, linePaint);

            // Маркер прямого угла у основания высоты
            arcBounds.set(
                    bounds.left + halfBase - markerRadius / 2,
                    bounds.bottom - markerRadius / 2,
                    bounds.left + halfBase + markerRadius / 2,
                    bounds.bottom + markerRadius / 2
            );

            // drawArc counts degrees clockwise from the positive x axis, so a 90 degree sweep from
            // 270 fills the quarter between straight up and straight right. That quarter is the
            // corner between the height and the right half of the base, and the dot one eighth of
            // markerRadius in from the corner falls inside it.
            canvas.drawArc(arcBounds, 270, 90, true, linePaint);
            canvas.drawPoint(bounds.left + halfBase + markerRadius / 8, bounds.bottom - markerRadius / 8, linePaint);


            // Маркер прямого угла у основания второй высоты
            arcBounds.set(
                    pointA.x - markerRadius / 2,
                    pointA.y - markerRadius / 2,
                    pointA.x + markerRadius / 2,
                    pointA.y + markerRadius / 2
            );

            // Starting at 90 - angleA turns the marker to the left leg's slope. With angleA 53.13
            // it spans 36.87 to 126.87 degrees, from the direction of h₂ toward the right corner
            // to the leg toward the left corner.
            canvas.drawArc(arcBounds, 90-angleA, 90, true, linePaint);
            canvas.drawPoint(pointA.x + markerRadius / 8, pointA.y + markerRadius / 4, linePaint);




            Path heightPath2 = new Path();

        // Вторая высота из правой нижней вершины
            heightPath2.moveTo(pointA.x, pointA.y);
            // h₂ joins pointA on the left leg to the right corner.
            heightPath2.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(heightPath2, linePaint);

        // =====================================================
        // Выделение сторон и высот
        // =====================================================

        // Основание (a)
        Path horizontalPath = new Path();
        // Each side highlight adds short end ticks whose offsets are raw pixels, not scaled by
        // density.
        if (mode == TriangleQuantity.SideA) {
            canvas.drawLine(bounds.left,bounds.bottom,bounds.right,bounds.bottom, highlightPaint);

            canvas.drawLine(bounds.right, bounds.bottom-5,bounds.right,bounds.bottom+5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom-5,bounds.left,bounds.bottom +5, highlightPaint);




        }

        else if (mode == TriangleQuantity.SideB) {
            // SideB marks both legs because they have equal length and share the label b.
            canvas.drawLine( bounds.left+halfBase,bounds.top,bounds.left,bounds.bottom, highlightPaint);

            canvas.drawLine(bounds.left+halfBase-5,bounds.top-2,bounds.left+halfBase+5,bounds.top+2, highlightPaint);
            canvas.drawLine(bounds.left-5, bounds.bottom-2,bounds.left +5,bounds.bottom+2, highlightPaint);


            canvas.drawLine( bounds.left+halfBase,bounds.top,bounds.right,bounds.bottom, highlightPaint);

            canvas.drawLine(bounds.left+halfBase-2,bounds.top+3,bounds.left+halfBase+2,bounds.top-3, highlightPaint);
            canvas.drawLine(bounds.right-2, bounds.bottom+3,bounds.right +2,bounds.bottom-3, highlightPaint);




        }

        else if (mode == TriangleQuantity.SideC) {
            canvas.drawLine( bounds.left+halfBase,bounds.top,bounds.right,bounds.bottom, highlightPaint);


            canvas.drawLine(bounds.left+halfBase-2,bounds.top+3,bounds.left+halfBase+2,bounds.top-3, highlightPaint);
            canvas.drawLine(bounds.right-2, bounds.bottom+3,bounds.right +2,bounds.bottom-3, highlightPaint);


        }

        else if (mode == TriangleQuantity.HeightA) {
            canvas.drawLine( bounds.left+halfBase,bounds.top,bounds.left+halfBase,bounds.bottom, highlightPaint);

            canvas.drawLine(bounds.left+halfBase-5,bounds.top,bounds.left+halfBase+5,bounds.top, highlightPaint);
            canvas.drawLine(bounds.left+halfBase-5,bounds.bottom,bounds.left+halfBase+5,bounds.bottom, highlightPaint);
        }
        else if (mode == TriangleQuantity.HeightB) {
            canvas.drawLine( bounds.right,bounds.bottom,pointA.x,pointA.y, highlightPaint);
        }
        else if (mode == TriangleQuantity.HeightC) {
        }








        horizontalPath.moveTo(bounds.left, bounds.bottom);
        horizontalPath.lineTo(bounds.right, bounds.bottom);
        // Each label is written along its path, and the -5dp vertical offset lifts it off the
        // line. The base path runs left to right, so a sits upright above the base.
        canvas.drawTextOnPath("a", horizontalPath, -10*density, -5*density, textPaint);

// Сторона b (левая)
        Path leftSidePath = new Path();
        leftSidePath.moveTo(bounds.left, bounds.bottom);
        leftSidePath.lineTo(bounds.left+halfBase, bounds.top);
        canvas.drawTextOnPath("b", leftSidePath, 0, -5*density, textPaint);

        Path rightSidePath = new Path();
        rightSidePath.moveTo(bounds.left+halfBase, bounds.top);
        rightSidePath.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("b", rightSidePath, 0, -5*density, textPaint);

        // heightPath runs from bottom to top, so h reads upward along the first altitude.
        canvas.drawTextOnPath("h", heightPath, -20*density, -5*density, textPaint);

        canvas.drawTextOnPath("h₂", heightPath2, 0, -5*density, textPaint);




        // =====================================================
        // Выделение углов
        // =====================================================




        if (mode == TriangleQuantity.Beta) {
            // Beta highlights both base-corner arcs, since the two base angles are equal and both
            // carry β.
            arcBounds.set(
                    bounds.right - markerRadius,
                    bounds.bottom - markerRadius,
                    bounds.right + markerRadius,
                    bounds.bottom + markerRadius
            );

            // Рисуем дугу от 180 до 180+angleB
            canvas.drawArc(
                    arcBounds,
                    180,
                    angleB,
                    true,
                    highlightPaint
            );


            // Устанавливаем границы дуги для угла A
            arcBounds.set(
                    bounds.left - markerRadius,
                    bounds.bottom - markerRadius,
                    bounds.left + markerRadius,
                    bounds.bottom + markerRadius
            );

            // Рисуем дугу от 360-angleA до 360
            canvas.drawArc(
                    arcBounds,
                    360-angleA,        // Начальный угол
                    angleA,                        // Угол развёртки
                    true,
                    highlightPaint
            );

        }
        else if (mode == TriangleQuantity.Alpha) {
            // Alpha highlights the apex arc. Measured clockwise from the x axis, angleB points
            // down the right leg, and a further sweep of angleC reaches the left leg.
            arcBounds.set(
                    bounds.left +halfBase- markerRadius,
                    bounds.top - markerRadius,
                    bounds.left + halfBase + markerRadius,
                    bounds.top + markerRadius
            );

            // Рисуем дугу от angleB до angleB+angleC
            canvas.drawArc(
                    arcBounds,
                    angleB,        // Начальный угол
                    angleC,                        // Угол развёртки
                    true,
                    highlightPaint
            );
        }
        else if (mode == TriangleQuantity.Gamma) {
        }


        // =====================================================
        // Выделение периметра и площади
        // =====================================================
        if ((mode == TriangleQuantity.Perimeter)||(mode == TriangleQuantity.Area)) {
            // Perimeter outlines the whole path in highlightPaint; in Area mode this repeats the
            // outline already drawn near the top of the method.
            canvas.drawPath(trianglePath, highlightPaint);

        }

            // α is placed just under the apex and β beside each base corner, offset by
            // labelOffset. labelPaint is not declared in this class, so it is inherited from
            // DiagramView.
            canvas.drawText(
                "\u03B1",
                    bounds.left - 10 * density + halfBase,
                    bounds.top + labelOffset/2+5,
                labelPaint
        );
            canvas.drawText(
                    "\u03B2",
                    bounds.right - labelOffset/2,
                    bounds.bottom - labelOffset/8,
                    labelPaint
            );
            canvas.drawText(
                    "\u03B2",
                    bounds.left + labelOffset/2,
                    bounds.bottom - labelOffset/8,
                    labelPaint
            );

        rightSidePath.reset();

    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index must be a valid TriangleQuantity ordinal, or values()[index] throws
        // ArrayIndexOutOfBoundsException. The new mode takes effect in the onDraw that invalidate
        // schedules.
        mode = TriangleQuantity.values()[index];
        invalidate(); // Запускает перерисовку
    }
}
