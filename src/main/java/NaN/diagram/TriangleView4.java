/*
 * Draws an isosceles trapezoid fitted into the view's centred square, with side labels a, b, c,
 * its heights h, the base segments x, diagonal d₁ and the base angle α, and highlights the part
 * chosen by a GeometryQuantity index. drawTriangle recomputes every vertex from the current view
 * size on each draw and stores them in the four Point fields. It then paints the fill, outline,
 * labels and angle arcs, and the highlights last, so they lie on top of the plain lines.
 * setFigureIndex stores the quantity and invalidates to trigger a redraw; while figure is null
 * nothing is highlighted.
 */
package NaN.diagram;

import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.GeometryQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class TriangleView4 extends DiagramView {
   
    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint accentPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint =  PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private int pointMargin = 6;
    /**
     * The horizontal run of each leg is 1.5 times this value plus rightEdge/2.
     */
    private int labelOffset = PaintFactory.dpToPx(40);

    /**
     * Vertex positions, overwritten on every draw.
     */
    private Point topLeft = new Point();
    private Point topRight = new Point();
    private Point bottomLeft = new Point();
    private Point bottomRight = new Point();
    
    private GeometryQuantity figure;

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();
    

    public TriangleView4(Context context, FormulaSource source) {
        super(context);
    }

    private void drawTriangle(Canvas canvas){
        int viewSize = getWidth();
        int viewSize2 = getHeight();
        int size = Math.min(viewSize, viewSize2);
        int r = (int) (30 * density);
        int padding = strokeWidth;
        int arcSize = (int) (10 * density);
        int margin;

        int leftSide = (viewSize - size) / 2;
        int rightSide = leftSide + size;
        int topSide =  (viewSize2 - size) / 2;;

        int left = leftSide + padding;
        int top = topSide + padding;
        int right = rightSide - padding;

        int leftEdge = size - padding*2;
        int rightEdge = PaintFactory.dpToPx(0);
        int marginX = labelOffset;
        int centeringX = marginX/2;

        // Height of the trapezoid, the vertical side of a right triangle with hypotenuse leftEdge
        // and run marginX; e.g. leftEdge 990 and marginX 80 give √973700 ≈ 986.77, truncated to
        // 986.
        double bottomEdgeExact = Math.sqrt(leftEdge*leftEdge - marginX*marginX);
        int bottomEdge = (int) bottomEdgeExact;

        double atangent = bottomEdgeExact / (double)leftEdge;
        double tangentA = MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, atangent);

        // Half the slack between the square and the height, which centres the shape vertically:
        // (990 − 986) / 2 = 2 in that example.
        margin = ((leftEdge - bottomEdge) / 2);

        // The top base is inset by margin inside the square. Each bottom vertex lies marginX +
        // centeringX + rightEdge/2 further out than the top vertex above it, so the shape is
        // symmetric and the bottom base is the longer one.
        int x1 = left + margin;
        int y1 = top + margin;
        int x2 = right - margin;
        int y2 = top + margin;
        int x3 = right - margin + marginX + centeringX + rightEdge/2;
        int y3 = y1 + bottomEdge;
        int x4 = left + margin - centeringX - rightEdge/2 - marginX;
        int y4 = y1 + bottomEdge;

        Paint tmpPaint = linePaint;

        topLeft.set(x1, y1);
        topRight.set(x2, y2);
        bottomRight.set(x3, y3);
        bottomLeft.set(x4, y4);

        
        // Closed outline through the four vertices, clockwise from top-left.
        Path triangle = new Path();
        triangle.moveTo(topLeft.x, topLeft.y);
        triangle.lineTo(topRight.x, topRight.y);
        triangle.lineTo(bottomRight.x, bottomRight.y);
        triangle.lineTo(bottomLeft.x, bottomLeft.y);
        triangle.close();

        // Area fills with a fresh text paint; its highlighted outline is added near the end of the
        // method.
        if (figure == GeometryQuantity.Area) {
            canvas.drawPath(triangle, PaintFactory.createTextPaint());
        } 
        else {
            canvas.drawPath(triangle, fillPaint);
        }

        // Right-angle marker: bottomLeft.x + 1.5·labelOffset is the foot of the left height when
        // rightEdge is 0. The 270°–360° wedge spans from up to right, with a dot inside it.
        arcBounds.set(bottomLeft.x + labelOffset*1.5f - arcSize, bottomLeft.y - arcSize, bottomLeft.x + labelOffset*1.5f + arcSize, bottomLeft.y + arcSize);
        canvas.drawArc(arcBounds, 270, 90, true, linePaint);
        canvas.drawPoint(bottomLeft.x + labelOffset*1.5f + arcSize/3, bottomLeft.y - arcSize/3, linePaint);

        // The outline is drawn after the fill and the marker so it stays on top of them.
        canvas.drawPath(triangle, tmpPaint);

        // Plain diagonal d₁ and both heights; d₂ appears only when highlighted.
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, linePaint);
        canvas.drawLine(topLeft.x, topLeft.y, topLeft.x, bottomLeft.y, linePaint);
        canvas.drawLine(topRight.x, topRight.y, topRight.x, bottomRight.y, linePaint);

        // bangle1 is each leg's horizontal run, and height over run is the tangent of the base
        // angle. drawArc takes the result as degrees; e.g. 986.77 over a run of 120 gives about
        // 83°.
        double bangle1 = bottomRight.x - topRight.x;
        double tgBangle1 = MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, bottomEdgeExact / bangle1);

        Path path1 = new Path();

        path1.moveTo(bottomLeft.x, bottomLeft.y);
        path1.lineTo(topLeft.x, topLeft.y);
        // Each label follows a path between two points. A vOffset of −5·density lifts the text off
        // the line, and the path's direction sets which way the text reads.
        canvas.drawTextOnPath("c", path1, 0, -5*density , textPaint);
        
        Path path2 = new Path();
        path2.moveTo(topLeft.x, topLeft.y);
        path2.lineTo(topRight.x, topLeft.y);
        // b gets a positive offset so its label sits below the top base, inside the shape.
        canvas.drawTextOnPath("b", path2, 0, 17*density , textPaint);


        Path path3 = new Path();
        path3.moveTo(topRight.x, topLeft.y);
        path3.lineTo(bottomRight.x, bottomRight.y);
        canvas.drawTextOnPath("c", path3, 0, -5*density, textPaint);
        
        Path path4 = new Path();
        path4.moveTo(bottomLeft.x, bottomLeft.y);
        path4.lineTo(bottomRight.x, bottomRight.y);
        canvas.drawTextOnPath("a", path4, 0, -5*density, textPaint);

        Path path5 = new Path();
        path5.moveTo(topLeft.x, bottomLeft.y);
        path5.lineTo(topLeft.x, topLeft.y);
        canvas.drawTextOnPath("h", path5, 0, -5*density, textPaint);
        
        Path path6 = new Path();
        // The label path starts at the diagonal's midpoint, so d₁ is written along its upper half.
        path6.moveTo((bottomLeft.x + ((topRight.x - bottomLeft.x)/2)), (bottomLeft.y - bottomEdge/2));
        path6.lineTo(topRight.x, topRight.y);
        canvas.drawTextOnPath("d₁", path6, 0, -5*density , textPaint);

        Path path7 = new Path();
        path7.moveTo(bottomLeft.x, bottomLeft.y);
        path7.lineTo(topLeft.x, bottomLeft.y);
        // x is the base segment between a bottom corner and the foot of the nearer height; the
        // hOffsets of ±10·density move each label along its path.
        canvas.drawTextOnPath("x", path7, 10*density, -5*density , textPaint);

        Path path8 = new Path();
        path8.moveTo(topRight.x, bottomLeft.y);
        path8.lineTo(bottomRight.x, bottomLeft.y);
        canvas.drawTextOnPath("x", path8, -10*density, -5*density , textPaint);
        // Нарисовать дугу фиксированного размера (округлую) для угла α у левой вершины
        int arcBoundsR = r;
        // Arc box of radius r, 30 dp in pixels, centred on the bottom-left vertex.
        arcBounds.set(bottomLeft.x - arcBoundsR, bottomLeft.y - arcBoundsR, bottomLeft.x + arcBoundsR, bottomLeft.y + arcBoundsR);

        if (figure == GeometryQuantity.Alpha) {
            // Screen angles grow clockwise from +x, so starting at 360° − α and sweeping α covers
            // the interior angle between the rising leg and the base.
            canvas.drawArc(arcBounds, 360.0f - (float)tgBangle1, (float)tgBangle1, true, highlightPaint);
        }else {
            canvas.drawArc(arcBounds, 360.0f - (float)tgBangle1, (float)tgBangle1, true, linePaint);
        }
        canvas.drawText("α", bottomLeft.x + arcBoundsR/2, bottomLeft.y - arcBoundsR/4, labelPaint);

        // Нарисовать дугу фиксированного размера (округлую) для угла α у правой вершины
        arcBounds.set(bottomRight.x - arcBoundsR, bottomRight.y - arcBoundsR, bottomRight.x + arcBoundsR, bottomRight.y + arcBoundsR);
        if (figure == GeometryQuantity.Alpha) {
            // At the right vertex the sweep starts at 180°, pointing left along the base, and
            // turns clockwise by α up to the leg.
            canvas.drawArc(arcBounds, 180.0f, (float)tgBangle1, true, highlightPaint);
        }else {
            canvas.drawArc(arcBounds, 180.0f, (float)tgBangle1, true, linePaint);
        }
        canvas.drawText("α", bottomRight.x - arcBoundsR/2, bottomRight.y - arcBoundsR/3, labelPaint);

        
        // Each highlight redraws its segment in the highlight colour with short ticks across both
        // ends. It comes after the plain lines so it covers them.
        if (figure == GeometryQuantity.Diagonal1) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, highlightPaint);
            canvas.drawLine(bottomLeft.x - 4, bottomLeft.y - 5, bottomLeft.x + 4, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x - 4, topRight.y - 5, topRight.x + 4, topRight.y + 5, highlightPaint);
        }
        if (figure == GeometryQuantity.Diagonal2) {
            canvas.drawLine(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(topLeft.x-5, topLeft.y+4, topLeft.x+5, topLeft.y-4, highlightPaint);
            canvas.drawLine(bottomRight.x-5, bottomRight.y+4, bottomRight.x+5, bottomRight.y-4, highlightPaint);
        }

        if (figure == GeometryQuantity.Height) {
            canvas.drawLine(topLeft.x, topLeft.y, topLeft.x, bottomLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y, topLeft.x + 5, topLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, bottomLeft.y, topLeft.x + 5, bottomLeft.y, highlightPaint);
        }

        if (figure == GeometryQuantity.SideA) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(bottomLeft.x, bottomLeft.y - 5, bottomLeft.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomRight.y - 5, bottomRight.x, bottomRight.y + 5, highlightPaint);
        }

        // SideC highlights both legs, the left one here and the right one below, since both are
        // labelled c.
        if (figure == GeometryQuantity.SideC) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, highlightPaint);
            canvas.drawLine(bottomLeft.x - 5, bottomLeft.y - 1, bottomLeft.x + 5, bottomLeft.y + 1, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y - 1, topLeft.x + 5, topLeft.y + 1, highlightPaint);
        }
        if (figure == GeometryQuantity.SideB) {
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x, topLeft.y - 5, topLeft.x, topLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x, topLeft.y - 5, topRight.x, topLeft.y + 5, highlightPaint);
        }

        if (figure == GeometryQuantity.SideC) {
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(topRight.x - 5, topRight.y + 1, topRight.x + 5, topRight.y - 1, highlightPaint);
            canvas.drawLine(bottomRight.x - 5, bottomRight.y + 1, bottomRight.x + 5, bottomRight.y - 1, highlightPaint);
        }

        // Area and Perimeter both outline the whole shape in the highlight colour.
        if (figure == GeometryQuantity.Perimeter || figure == GeometryQuantity.Area) {
            canvas.drawPath(triangle, highlightPaint);
        }

        // SegmentX highlights both x segments of the bottom base, each with end ticks.
        if (figure == GeometryQuantity.SegmentX) {
            canvas.drawPath(path7, highlightPaint);
            canvas.drawLine(bottomLeft.x, bottomLeft.y - 5, bottomLeft.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(topLeft.x, bottomLeft.y - 5, topLeft.x, bottomLeft.y + 5, highlightPaint);
        }
        if (figure == GeometryQuantity.SegmentX) {
            canvas.drawPath(path8, highlightPaint);
            canvas.drawLine(topRight.x, bottomLeft.y - 5, topRight.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomLeft.y - 5, bottomRight.x, bottomLeft.y + 5, highlightPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }
    /**
     * index is a GeometryQuantity ordinal; a value outside values() throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setFigureIndex(int index) {
        figure = GeometryQuantity.values()[index];
        invalidate();
    }
}
