/*
 * Draws a right triangle inside a padded box, with the right angle at the bottom-left corner,
 * angle arcs at the two other corners and the height dropped onto the hypotenuse, then highlights
 * in markPaint whichever quantity the current mode names. setFigureIndex picks the mode from a
 * TriangleQuantity ordinal and asks for a redraw. onDraw lets the base view paint first and then
 * calls drawDiagram, which rebuilds the whole layout from the view size on every pass.
 * Circumradius mode shrinks the figure and its markers to make room for the circumscribed circle,
 * and Inradius mode adds the inscribed circle.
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

public class TriangleAnglesView extends DiagramView {

    /**
     * Null until setFigureIndex runs; while null every mode comparison is false, so the base
     * figure is drawn with all its labels and no highlight.
     */
    private TriangleQuantity mode;
    /**
     * circumcenter and circumradius are set only in Circumradius mode and read later in the same
     * pass, so values from an earlier pass are never used.
     */
    protected PointF circumcenter;
    protected float circumradius;
    /**
     * Corner points stored only by the Inradius branch.
     */
    protected PointF bottomLeft;
    protected PointF topLeft;
    protected PointF bottomRight;
    protected Paint strokePaint = PaintFactory.createDarkTextPaint();
    protected Paint markPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint secondaryPaint = PaintFactory.createSecondaryPaint();

    private int inset = 6;

    protected Rect bounds = new Rect();
    protected Paint labelPaint6 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillPaint = PaintFactory.createStrokePaint();
    protected RectF arcBounds = new RectF();
    protected Paint areaPaint = PaintFactory.createTextPaint();

    /**
     * Field initializers run after super(context), so getContext() already returns the context;
     * density turns dp sizes such as the 40 dp angle arcs into pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    public TriangleAnglesView(Context context, FormulaSource formulaPackage) {
        super(context);
    }


    /**
     * Rebuilds bounds, arcBounds and every path on each call; arcBounds is one shared RectF, so it
     * is set again before each arc that uses it.
     */
    private void drawDiagram(android.graphics.Canvas canvas) {
        int w = getWidth();
        // h leaves a 5 dp strip free at the bottom of the view.
        int h = getHeight() -  PaintFactory.dpToPx(5);
        int side = Math.min(w, h);

        // This local inset, based on the inherited strokeWidth, is what the layout uses.
        int inset = strokeWidth;

        float radius = 20 * density; // right angle marker size
        int padding = PaintFactory.dpToPx(30); // external padding
        // Capping side at w - 3 * padding keeps (w - side) / 2 at least 1.5 paddings, so after
        // bounds widens by one padding per side the left edge stays at least half a padding plus
        // inset from the view edge.
        side = Math.min(side, w - 3 * padding);
        float angle = 40 * density; // angle arc size

        // The circle through the box corners reaches outside bounds, so the figure is inset nine
        // stroke widths and the arc and right-angle markers are halved.
        if (mode == TriangleQuantity.Circumradius) {
            inset = strokeWidth * 9;
            angle = 20 * density;
            radius = 10 * density;
        }

        // Example: w = 1080, h = 600 and 30 dp = 90 px give side = min(600, 810) = 600, so x runs
        // from 150 + inset to 930 - inset and y from inset to 600 - inset; padding widens the box
        // only horizontally.
        bounds.set(
                ((w - side) / 2) + inset - padding,
                ((h - side) / 2) + inset,
                ((w - side) / 2) + side - inset + padding,
                ((h - side) / 2) + side - inset);
        // Square of size radius centred on the bottom-left corner, for the right-angle marker.
        arcBounds.set(
                bounds.left - radius / 2,
                bounds.bottom - radius / 2,
                bounds.left + radius / 2,
                bounds.bottom + radius / 2);

        // Vertices top-left, bottom-right, bottom-left: the left and bottom edges are the legs and
        // the diagonal is the hypotenuse.
        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        // draw circumcircle
        if (mode == TriangleQuantity.Circumradius) {
            // The circumcenter of a right triangle is the midpoint of its hypotenuse, here the
            // centre of bounds, and the radius is half the box diagonal; the int divisions round
            // the centre down to whole pixels.
            circumcenter = new PointF();
            circumcenter.x = bounds.left + (bounds.right - bounds.left) / 2;
            circumcenter.y = bounds.top + (bounds.bottom - bounds.top) / 2;
            circumradius = (float) Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left)
                    + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
            circumradius = circumradius / 2;
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, fillPaint);
        }

        // b is the bottom leg and a the left leg in pixels; a / b is the tangent of the angle at
        // the bottom-right corner, and alpha is used below as a sweep in degrees.
        double b = bounds.right - bounds.left;
        double a = bounds.bottom - bounds.top;
        double alpha = MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, a / b);
        Fraction2 alphaFraction = Fraction2.fromDouble(alpha);

        // c is the distance along the hypotenuse from the bottom-right corner to the foot of the
        // height. Example: legs b = 400 and a = 300 give alpha of about 36.87 degrees, c = 320, x
        // = 256 and y = 192.
        double c = TriangleFormulas.productWithFunction(Fraction2.fromDouble(b), alphaFraction, TrigFunction.TrigKind.Cos).toDouble();
        // foot of the height on the hypotenuse, measured from the bottom-right corner
        double x = TriangleFormulas.productWithFunction(Fraction2.fromDouble(c), alphaFraction, TrigFunction.TrigKind.Cos).toDouble();
        double y = TriangleFormulas.productWithFunction(Fraction2.fromDouble(c), alphaFraction, TrigFunction.TrigKind.Sin).toDouble();

        // strokePaint goes first so the fillPaint pass lands on top of it.
        canvas.drawPath(trianglePath, strokePaint);
        canvas.drawPath(trianglePath, fillPaint);

        // Start 270 points straight up and the sweep turns clockwise to 0, filling the inside of
        // the bottom-left corner.
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint);
        // Area is painted before the angle arcs and the height, so those stay visible over the
        // fill.
        if (mode == TriangleQuantity.Area) {
            canvas.drawPath(trianglePath, areaPaint);
            canvas.drawPath(trianglePath, markPaint);
        }

        // Bottom-right arc: 180 points left along the bottom leg and a sweep of alpha turns up to
        // the hypotenuse.
        arcBounds.set(bounds.right - angle, bounds.bottom - angle, bounds.right + angle, bounds.bottom + angle);
        canvas.drawArc(arcBounds, 180, (float)alpha, true, fillPaint);

        // Top-left arc: on screen the hypotenuse leaves this corner at angle alpha, and a sweep of
        // 90 - alpha ends at 90, straight down the left leg.
        arcBounds.set(
                bounds.left - angle,
                bounds.top - angle,
                bounds.left + angle,
                bounds.top + angle);
        canvas.drawArc(arcBounds, (float)alpha, 90 - (float)alpha, true, fillPaint);

        // Height from the right-angle vertex to its foot on the hypotenuse.
        Path hPath = new Path();
        hPath.moveTo(bounds.left, bounds.bottom);
        hPath.lineTo((float)(bounds.right-x), (float)(bounds.bottom-y));
        canvas.drawPath(hPath, fillPaint);
        // Marker at the foot: the wedge runs from alpha, toward the bottom-right corner, to alpha
        // + 90, which points back along the height to the bottom-left corner.
        arcBounds.set((float)(bounds.right-x-radius/2), (float)(bounds.bottom-y-radius/2), (float)(bounds.right-x+radius/2), (float)(bounds.bottom-y+radius/2));
        canvas.drawArc(arcBounds, (float)alpha, 90, true, fillPaint);
        // arcBounds is centred on the foot, so the dot sits a quarter of radius below it.
        canvas.drawPoint(arcBounds.left + radius/2, arcBounds.bottom - radius/4, fillPaint);

        // acPath only carries the "a" label; it runs left to right, so the -5 dp offset lifts the
        // text above the bottom leg, inside the triangle.
        Path acPath = new Path();
        acPath.moveTo(bounds.left, bounds.bottom);
        acPath.lineTo(bounds.right, bounds.bottom);
        // In this view SideA is the bottom leg, SideB the left leg and SideC the hypotenuse, each
        // with 5 px end ticks.
        if (mode == TriangleQuantity.SideA){
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.right, bounds.bottom-5, bounds.right, bounds.bottom+5, markPaint);
            canvas.drawLine(bounds.left, bounds.bottom-5, bounds.left, bounds.bottom+5, markPaint);
        }

        if (mode == TriangleQuantity.SideB){
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left-5, bounds.top, bounds.left+5, bounds.top, markPaint);
            canvas.drawLine(bounds.left-5, bounds.bottom, bounds.left+5, bounds.bottom, markPaint);
        }

        if (mode == TriangleQuantity.SideC){
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left-2, bounds.top+3, bounds.left+2, bounds.top-3, markPaint);
            canvas.drawLine(bounds.right-2, bounds.bottom+3, bounds.right+2, bounds.bottom-3, markPaint);
        }
        canvas.drawTextOnPath("a", acPath, 0, -5*density, labelPaint6);

        Path bhcPath = new Path();
        bhcPath.moveTo(bounds.left, bounds.bottom);
        bhcPath.lineTo(bounds.left, bounds.top);
        // Circumradius mode leaves out b, h and c, keeping "a", "α" and "R".
        if (mode != TriangleQuantity.Circumradius) {
            canvas.drawTextOnPath("b", bhcPath, 0, -5*density, labelPaint6);
            canvas.drawTextOnPath("h", hPath, 0, -5*density, labelPaint6);
            Path cPath = new Path();
            cPath.moveTo(bounds.left, bounds.top);
            cPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c", cPath, 0, -5*density, labelPaint6);
        }

        // Beta and Alpha redraw the wedges above in markPaint, so both copies of each arc must
        // keep the same geometry.
        if (mode == TriangleQuantity.Beta){
            arcBounds.set(bounds.right - angle,
                    bounds.bottom - angle,
                    bounds.right + angle,
                    bounds.bottom + angle);
            canvas.drawArc(arcBounds, 180, (float)alpha, true, markPaint);
        }
        if(mode == TriangleQuantity.Alpha) {
            arcBounds.set(
                    bounds.left - angle,
                    bounds.top - angle,
                    bounds.left + angle,
                    bounds.top + angle);
            canvas.drawArc(arcBounds, (float)alpha, 90 - (float)alpha, true, markPaint);
        }
        if (mode == TriangleQuantity.HeightC){
            canvas.drawPath(hPath, markPaint);
        }
        if (mode == TriangleQuantity.Perimeter || mode == TriangleQuantity.Area){
            canvas.drawPath(trianglePath, markPaint);
        }

        // R runs from the circumcenter to the bottom-right vertex, a point the circle passes
        // through.
        if (mode == TriangleQuantity.Circumradius) {
            Path cicle = new Path();
            cicle.moveTo(circumcenter.x, circumcenter.y);
            cicle.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(cicle, markPaint);
            canvas.drawTextOnPath("R", cicle, 0, -5*density, labelPaint6);
        }
        else{
            canvas.drawText("β", bounds.right - angle / 2 - 5 * density, bounds.bottom - angle / 8, labelPaint);
        }
        // α is drawn in every mode, next to the top-left arc.
        canvas.drawText("α", bounds.left + angle / 4, bounds.top + angle / 2 + 5, labelPaint);

        if (mode == TriangleQuantity.Inradius){
            bottomLeft = new PointF(bounds.left, bounds.bottom);
            topLeft = new PointF(bounds.left, bounds.top);
            bottomRight = new PointF(bounds.right, bounds.bottom);

            // Each side length weights the vertex opposite it: the hypotenuse weights bottom-left,
            // bottomSide top-left and leftSide bottom-right.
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
            // (legs - hypotenuse) / 2 is the inradius of a right triangle. Example: legs 400 and
            // 300, hypotenuse 500, perimeter 1200 put the incenter at (left + 100, bottom - 100)
            // with r = 100.
            canvas.drawCircle(rx, ry, (float)((bottomSide + leftSide - hypotenuse) / 2), fillPaint);

            // rPath drops straight down from the incenter to the bottom leg, a length of r.
            Path rPath = new Path();
            rPath.moveTo(rx, ry);
            rPath.lineTo(rx, bounds.bottom);
            canvas.drawPath(rPath, markPaint);

            canvas.drawTextOnPath("r", rPath, 0, -5*density, labelPaint6);
        }

        bhcPath.reset();
    }

    @Override protected void onDraw(android.graphics.Canvas canvas) {
        // The base view paints first; the diagram goes on top.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index is a TriangleQuantity ordinal; one outside the enum range throws
        // ArrayIndexOutOfBoundsException. invalidate() schedules onDraw so the new highlight
        // shows.
        mode = TriangleQuantity.values()[index];
        invalidate();
    }
}
