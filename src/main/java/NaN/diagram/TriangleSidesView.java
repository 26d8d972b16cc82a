/*
 * Draws a right triangle in a padded box, with its right angle at the bottom-left corner, the
 * bottom leg labelled b, the left leg a and the acute corners labelled 30° and 60°, and highlights
 * in markPaint the quantity picked by the current mode. setFigureIndex stores that mode and
 * requests a redraw; onDraw paints the base view and then drawDiagram, which recomputes every
 * size, arc and path from the current view dimensions. Circumradius mode shrinks the figure to fit
 * the circumscribed circle and drops most labels, and Inradius mode adds the inscribed circle and
 * its radius.
 */
package NaN.diagram;

import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class TriangleSidesView extends DiagramView {

    /**
     * Null until setFigureIndex is called; null matches no mode, so the plain figure with every
     * label is drawn.
     */
    private TriangleQuantity mode;

    /**
     * Written only in Circumradius mode and read only later in that same branch of the same pass.
     */
    protected PointF circumcenter;

    protected float circumradius;
    /**
     * Filled in only when the Inradius circle is drawn.
     */
    protected PointF bottomLeft;
    protected PointF topLeft;
    protected PointF bottomRight;
    protected Paint strokePaint = PaintFactory.createDarkTextPaint();
    protected Paint markPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint secondaryPaint = PaintFactory.createSecondaryPaint();

    /**
     * Initialized after super(context) returns, so the context is ready; multiplies every dp size
     * used below.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int inset = 6;

    protected Rect bounds = new Rect();
    protected Paint labelPaint5 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillPaint = PaintFactory.createStrokePaint();
    protected RectF arcBounds = new RectF();
    protected Paint areaPaint = PaintFactory.createTextPaint();


    public TriangleSidesView(Context context, FormulaSource formulaPackage) {
        super(context);
    }


    /**
     * Everything is recomputed per call; the shared arcBounds is reassigned before each arc, so
     * arc order matters only for which paint lands on top.
     */
    private void drawDiagram(android.graphics.Canvas canvas) {
        int w = getWidth();
        // A 5 dp band at the bottom is kept out of the layout height.
        int h = getHeight() - PaintFactory.dpToPx(5);

        int side = Math.min(w, h);

        // strokeWidth is inherited from DiagramView; Circumradius mode multiplies it by nine.
        int inset = strokeWidth;

        float radius = 20 * density; // right angle marker size
        int padding = PaintFactory.dpToPx(30); // external padding
        // Because side is at most w - 3 * padding, the box, widened by a padding on each side,
        // starts at least padding / 2 + inset from the left edge.
        side = Math.min(side, w - 3 * padding);
        float angle = 40 * density; // angle arc size


        // The circumcircle passes through the box corners and so extends past bounds; the larger
        // inset and halved markers keep it inside the view.
        if (mode == TriangleQuantity.Circumradius) {
            inset = strokeWidth * 9;
            radius = 10 * density;
            angle = 20 * density;
        }

        // Example: a 1080 x 600 layout area with 30 dp = 90 px gives side 600 and a box 780 - 2 *
        // inset wide and 600 - 2 * inset tall.
        bounds.set(
                ((w - side) / 2) + inset - padding,
                ((h - side) / 2) + inset,
                ((w - side) / 2) + side - inset + padding,
                ((h - side) / 2) + side - inset);

        // Right-angle marker square, radius wide, centred on the bottom-left corner.
        arcBounds.set(
                bounds.left - radius / 2,
                bounds.bottom - radius / 2,
                bounds.left + radius / 2,
                bounds.bottom + radius / 2);

        // Top-left, bottom-right, bottom-left; the diagonal edge is the hypotenuse.
        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        // draw circumcircle
        if (mode == TriangleQuantity.Circumradius) {
            // Midpoint of the hypotenuse, which equals the centre of bounds; half the diagonal is
            // the radius, and integer division rounds the centre down.
            circumcenter = new PointF();
            circumcenter.x = bounds.left + (bounds.right - bounds.left) / 2;
            circumcenter.y = bounds.top + (bounds.bottom - bounds.top) / 2;
            circumradius = (float) Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left)
                    + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
            circumradius = circumradius / 2;
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, fillPaint);
        }

        // Bottom leg b and left leg a in pixels; their ratio a / b is the tangent at the
        // bottom-right corner.
        double b = bounds.right - bounds.left;
        double a = bounds.bottom - bounds.top;

        double alpha = MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, a / b);
        Fraction2 alphaFraction = Fraction2.fromDouble(alpha);
        // c is measured along the hypotenuse from the bottom-right corner to the foot of the
        // height. Example: b = 400 and a = 300 give c = 320 and then x = 256, y = 192.
        double c = TriangleFormulas.productWithFunction(Fraction2.fromDouble(b), alphaFraction, TrigFunction.TrigKind.Cos).toDouble();

        // foot of the height on the hypotenuse, measured from the bottom-right corner
        double x = TriangleFormulas.productWithFunction(Fraction2.fromDouble(c), alphaFraction, TrigFunction.TrigKind.Cos).toDouble();
        double y = TriangleFormulas.productWithFunction(Fraction2.fromDouble(c), alphaFraction, TrigFunction.TrigKind.Sin).toDouble();

        // fillPaint is drawn after strokePaint so it stays on top.
        canvas.drawPath(trianglePath, strokePaint);
        canvas.drawPath(trianglePath, fillPaint);
        // тут не arc, а угол прямой
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint);

        // highlight area
        if (mode == TriangleQuantity.Area) {
            // Area fill goes under the arcs and height drawn afterwards.
            canvas.drawPath(trianglePath, areaPaint);
            canvas.drawPath(trianglePath, markPaint);
        }

        // Bottom-right wedge from 180, pointing left, sweeping alpha up to the hypotenuse.
        arcBounds.set(bounds.right - angle,
                bounds.bottom - angle,
                bounds.right + angle,
                bounds.bottom + angle);
        canvas.drawArc(arcBounds, 180, (float)alpha, true, fillPaint);

        // Top-left wedge from the hypotenuse direction alpha to 90, straight down the left leg.
        arcBounds.set(
                bounds.left - angle,
                bounds.top - angle,
                bounds.left + angle,
                bounds.top + angle);
        canvas.drawArc(arcBounds, (float)alpha, 90 - (float)alpha, true, fillPaint);

        // Height from the right-angle vertex to the foot computed above.
        Path hPath = new Path();
        hPath.moveTo(bounds.left, bounds.bottom);
        hPath.lineTo((float)(bounds.right-x), (float)(bounds.bottom-y));
        canvas.drawPath(hPath, fillPaint);

        // Marker at the foot: from alpha along the hypotenuse, 90 degrees round to the height.
        arcBounds.set((float)(bounds.right-x-radius/2), (float)(bounds.bottom-y-radius/2), (float)(bounds.right-x+radius/2), (float)(bounds.bottom-y+radius/2));
        canvas.drawArc(arcBounds, (float)alpha, 90, true, fillPaint);

        // Half a radius from the left of the marker square and a quarter from its bottom puts the
        // dot a quarter radius below the foot.
        canvas.drawPoint(arcBounds.left + radius/2, arcBounds.bottom - radius/4, fillPaint);



        // bPath runs left to right along the bottom leg, so the -5 dp offset puts "b" inside the
        // triangle.
        Path bPath = new Path();
        bPath.moveTo(bounds.left, bounds.bottom);
        bPath.lineTo(bounds.right, bounds.bottom);
        // Here SideB is the bottom leg and SideA the left leg, matching the b and a labels.
        if (mode == TriangleQuantity.SideB){
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.right, bounds.bottom-5, bounds.right, bounds.bottom+5, markPaint);
            canvas.drawLine(bounds.left, bounds.bottom-5, bounds.left, bounds.bottom+5, markPaint);
        }
        if (mode == TriangleQuantity.SideA){
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left-5, bounds.top, bounds.left+5, bounds.top, markPaint);
            canvas.drawLine(bounds.left-5, bounds.bottom, bounds.left+5, bounds.bottom, markPaint);
        }

        // SideC marks the hypotenuse with short slanted end ticks.
        if (mode == TriangleQuantity.SideC){
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left-2, bounds.top+3, bounds.left+2, bounds.top-3, markPaint);
            canvas.drawLine(bounds.right-2, bounds.bottom+3, bounds.right+2, bounds.bottom-3, markPaint);
        }

        canvas.drawTextOnPath("b", bPath, 0, -5*density, labelPaint5);

        Path aPath = new Path();
        aPath.moveTo(bounds.left, bounds.bottom);
        aPath.lineTo(bounds.left, bounds.top);
        // In Circumradius mode only "b" and "R" are labelled.
        if (mode != TriangleQuantity.Circumradius) {
            canvas.drawTextOnPath("h", hPath, 0, -5*density, labelPaint5);
            canvas.drawTextOnPath("a", aPath, 0, -5*density, labelPaint5);
            Path cPath = new Path();
            cPath.moveTo(bounds.left, bounds.top);
            cPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c", cPath, 0, -5*density, labelPaint5);
        }
        // Beta and Alpha copy the corner wedges in markPaint; keep them matching the wedges drawn
        // earlier.
        if (mode == TriangleQuantity.Beta){
            arcBounds.set(bounds.right - angle,
                    bounds.bottom - angle,
                    bounds.right + angle,
                    bounds.bottom + angle);
            canvas.drawArc(arcBounds, 180, (float)alpha, true, markPaint);
        }
        if(mode == TriangleQuantity.Alpha)
        {
            arcBounds.set(
                    bounds.left - angle,
                    bounds.top - angle,
                    bounds.left + angle,
                    bounds.top + angle);
            canvas.drawArc(arcBounds, (float)alpha, 90 - (float)alpha, true, markPaint);
        }
        // HeightC highlights the height path drawn earlier.
        if (mode == TriangleQuantity.HeightC){
            canvas.drawPath(hPath, markPaint);
        }
        // Perimeter and Area highlight the whole outline.
        if (mode == TriangleQuantity.Perimeter || mode == TriangleQuantity.Area)
        {
            canvas.drawPath(trianglePath, markPaint);
        }

        // R goes from the circumcenter to the bottom-right vertex, which lies on the circle.
        if (mode == TriangleQuantity.Circumradius) {
            Path cicle = new Path();
            cicle.moveTo(circumcenter.x, circumcenter.y);
            cicle.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(cicle, markPaint);
            canvas.drawTextOnPath("R", cicle, 0, -5*density, labelPaint5);
        } else {
            // The degree labels are fixed text; the arcs themselves still follow alpha from the
            // box proportions.
            canvas.drawText("30°", bounds.right - angle / 2 - 5* density, bounds.bottom - 3* density, labelPaint);
            canvas.drawText("60°", bounds.left + angle / 4 + 2 * density, bounds.top + angle - 10* density, labelPaint);
        }

        // Inradius: incenter from the weighted-vertex formula and radius (bottomSide + leftSide -
        // hypotenuse) / 2, valid for a right triangle.
        if (mode == TriangleQuantity.Inradius){
            bottomLeft = new PointF(bounds.left, bounds.bottom);
            topLeft = new PointF(bounds.left, bounds.top);
            bottomRight = new PointF(bounds.right, bounds.bottom);

            // Hypotenuse weights the bottom-left vertex, bottomSide the top-left and leftSide the
            // bottom-right.
            double hypotenuse = Math.sqrt((topLeft.x - bottomRight.x) * (topLeft.x - bottomRight.x)
                    + (topLeft.y - bottomRight.y) * (topLeft.y - bottomRight.y));
            double bottomSide = Math.sqrt((bottomLeft.x - bottomRight.x) * (bottomLeft.x - bottomRight.x)
                    + (bottomLeft.y - bottomRight.y) * (bottomLeft.y - bottomRight.y));
            double leftSide = Math.sqrt((topLeft.x - bottomLeft.x) * (topLeft.x - bottomLeft.x)
                    + (topLeft.y - bottomLeft.y) * (topLeft.y - bottomLeft.y));
            double perimeter = bottomSide + leftSide + hypotenuse;
            // incenter: vertices weighted by the lengths of their opposite sides
            float rx = (float) ((bottomLeft.x * hypotenuse + topLeft.x * bottomSide + bottomRight.x * leftSide) / perimeter);
            float ry = (float) ((bottomLeft.y * hypotenuse + topLeft.y * bottomSide + bottomRight.y * leftSide) / perimeter);
            // Example: legs 400 and 300 with hypotenuse 500 give an incenter 100 px right of and
            // above the right-angle corner, and r = 100.
            canvas.drawCircle(rx, ry, (float)((bottomSide + leftSide - hypotenuse) / 2), fillPaint);

            // Vertical radius from the incenter to its touch point on the bottom leg.
            Path r = new Path();
            r.moveTo(rx, ry);
            r.lineTo(rx, bounds.bottom);
            canvas.drawPath(r, markPaint);

            canvas.drawTextOnPath("r", r, 0, -5*density, labelPaint5);
        }

        aPath.reset();
    }

    @Override protected void onDraw(android.graphics.Canvas canvas) {
        // Base view first, then the diagram on top.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // Maps an ordinal to TriangleQuantity; an out-of-range index throws
        // ArrayIndexOutOfBoundsException. invalidate() triggers a redraw with the new mode.
        mode = TriangleQuantity.values()[index];
        invalidate();
    }
}
