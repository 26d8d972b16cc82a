/*
 * Draws an equilateral triangle with its height, side labels and a right-angle mark. It adds the
 * incircle, circumcircle, side or height dimension, or area highlight for the selected
 * TriangleQuantity. All geometry is recomputed from the current view size on every draw; the only
 * state kept is the selected quantity and two reused rectangles. setFigureIndex stores the
 * quantity and requests a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class TriangleView3 extends DiagramView {
    private TriangleQuantity property;
    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint hiddenPaint = PaintFactory.createThickStrokePaint();
    protected Paint dimensionPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint17 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint highlightPaint = PaintFactory.createTextPaint();
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private int padding = 3 * 2;

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();


    public TriangleView3(Context context, FormulaSource source) {
        super(context);
    }


    /**
     * property is null until setFigureIndex runs. Every comparison then fails, and only the plain
     * triangle, height and labels are drawn.
     */
    private void drawTriangle(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        int size = Math.min(w,h);
        int moveUpLower = 0;
        int stroke = strokeWidth;
        // The circumcircle reaches height/3 below the base and past both base vertices, so this
        // mode lifts the figure by 25 dp and insets it by five stroke widths.
        if(property == TriangleQuantity.Circumradius)
        {
            moveUpLower = (int)(25 * density);
            stroke = strokeWidth * 5;
        }
        float pointWidth = 20 * density;
        int centerGap = PaintFactory.dpToPx(10);
        // Capping size at w - 2*centerGap keeps the widened bounds inside the view. Example with w
        // = 400, h = 300 and centerGap 20 px: size = min(300, 360) = 300, and bounds runs from x =
        // 30 + stroke to 370 - stroke.
        size = Math.min(size, w - 2 * centerGap);
        bounds.set((w-size) / 2 + stroke - centerGap, (h-size) / 2 + stroke - moveUpLower, (w-size) / 2 + size - stroke + centerGap, (h-size) / 2 + size - stroke - moveUpLower);
        arcBounds.set(bounds.left - pointWidth /2, bounds.bottom - pointWidth /2, bounds.left + pointWidth /2, bounds.bottom + pointWidth /2);
        // The triangle stands on the bottom edge of bounds, with side equal to the bounds width
        // and height = side*sqrt(3)/2. For a side of 340, height ≈ 294.4.
        float side = bounds.right - bounds.left;
        float height = (float)((double)side * Math.sqrt(3) / 2);

        //  draw triangle
        Path triangle = new Path();
        triangle.moveTo(bounds.left, bounds.bottom);
        triangle.lineTo(bounds.left + side / 2, bounds.bottom - height);
        triangle.lineTo(bounds.right, bounds.bottom);
        triangle.close();


        canvas.drawPath(triangle,fillPaint);
        canvas.drawPath(triangle,edgePaint);

        if(property == TriangleQuantity.Area)
        {
            canvas.drawPath(triangle,highlightPaint);
            canvas.drawPath(triangle,dimensionPaint);
        }

        if(property == TriangleQuantity.Inradius)
        {
            //  r
            canvas.drawCircle(bounds.left + side / 2, bounds.bottom - height / 3, height / 3, edgePaint);

            // Radius drawn horizontally to the right, with 5 px vertical ticks at both ends; r is
            // placed 5 dp above it.
            canvas.drawLine(bounds.left + side / 2, bounds.bottom - height / 3, bounds.left + side / 2 + height / 3, bounds.bottom - height / 3, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2, bounds.bottom - height / 3 - 5, bounds.left + side / 2, bounds.bottom - height / 3 + 5, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2 + height / 3, bounds.bottom - height / 3 - 5, bounds.left + side / 2 + height / 3, bounds.bottom - height / 3 + 5, dimensionPaint);
            Path R = new Path();
            R.moveTo(bounds.left + side / 2, bounds.bottom - height / 3);
            R.lineTo(bounds.left + side / 2 + height / 3, bounds.bottom - height / 3);
            canvas.drawTextOnPath("r", R, 0, -5 * density, labelPaint17);

        }

        if(property == TriangleQuantity.Circumradius)
        {
            //  R
            canvas.drawCircle(bounds.left + side / 2, bounds.bottom - height / 3, height / 3 * 2, edgePaint);

            canvas.drawLine(bounds.left + side / 2, bounds.bottom - height / 3, bounds.right, bounds.bottom, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2 + 2, bounds.bottom - height / 3 - 3, bounds.left + side / 2 - 2, bounds.bottom - height / 3 + 3, dimensionPaint);
            canvas.drawLine(bounds.right + 2, bounds.bottom - 3, bounds.right - 2, bounds.bottom + 3, dimensionPaint);
            Path R = new Path();
            R.moveTo(bounds.left + side / 2, bounds.bottom - height / 3);
            R.lineTo(bounds.right , bounds.bottom );
            canvas.drawTextOnPath("R", R, 0, -5 * density, labelPaint17);

        }

        // Re-centres arcBounds on the foot of the height, the midpoint of the base.
        arcBounds.set(bounds.left + side / 2 - pointWidth /2, bounds.bottom - pointWidth /2, bounds.left + side / 2 + pointWidth /2, bounds.bottom + pointWidth /2);
        //  right-angle mark at the foot of the height
        canvas.drawArc(arcBounds, 270f, 90f, true, edgePaint);
        // Quarter wedge from 270 (up) clockwise to 0 (right), with a dot pointWidth/4 right of and
        // above the foot, inside the wedge.
        canvas.drawPoint(arcBounds.right-pointWidth/4, bounds.bottom-pointWidth/4, edgePaint);

        //  draw height h
        Path heightPath = new Path();
        heightPath.moveTo(bounds.left + side / 2, bounds.bottom);
        heightPath.lineTo(bounds.left + side / 2, bounds.bottom - height);
        canvas.drawPath(heightPath, edgePaint);

        if(property == TriangleQuantity.SideA)
        {
            // SideA draws the base dimension with vertical 5 px ticks at both ends.
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom , dimensionPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5 , bounds.right, bounds.bottom  + 5, dimensionPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5 , bounds.left, bounds.bottom  + 5, dimensionPaint);
        }

        //  text

        Path a = new Path();
        a.moveTo(bounds.left, bounds.bottom);
        a.lineTo(bounds.right, bounds.bottom);
        // All three sides are labelled a because the triangle is equilateral. The base label is
        // moved 15 dp back along its path.
        canvas.drawTextOnPath("a", a, -15 * density, -5 * density, labelPaint17);

        Path b = new Path();
        b.moveTo(bounds.left, bounds.bottom);
        b.lineTo(bounds.left + side / 2, bounds.bottom - height);
        // b runs from the left vertex up to the apex and b2 from the apex down to the right
        // vertex, so both labels read left to right.
        canvas.drawTextOnPath("a", b, 0, -5 * density, labelPaint17);

        Path b2 = new Path();
        b2.moveTo(bounds.left + side / 2, bounds.bottom - height);
        b2.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("a", b2, 0, -5 * density, labelPaint17);

        canvas.drawTextOnPath("h", heightPath, 0, -5 * density, labelPaint17);

        if(property == TriangleQuantity.HeightA)
        {
            //  h a
            canvas.drawPath(heightPath, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2 - 5, bounds.bottom, bounds.left + side / 2 + 5, bounds.bottom, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2 - 5, bounds.bottom - height, bounds.left + side / 2 + 5, bounds.bottom - height, dimensionPaint);
        }

        // Perimeter outlines the whole triangle; for Area this draws the outline from above again.
        if(property == TriangleQuantity.Perimeter || property == TriangleQuantity.Area  )
        {
            canvas.drawPath(triangle,dimensionPaint);
        }
        // Draws the inradius again after the height line and labels, so it paints over them.
        if(property == TriangleQuantity.Inradius)
        {
            //  r
            canvas.drawCircle(bounds.left + side / 2, bounds.bottom - height / 3, height / 3, edgePaint);

            canvas.drawLine(bounds.left + side / 2, bounds.bottom - height / 3, bounds.left + side / 2 + height / 3, bounds.bottom - height / 3, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2, bounds.bottom - height / 3 - 5, bounds.left + side / 2, bounds.bottom - height / 3 + 5, dimensionPaint);
            canvas.drawLine(bounds.left + side / 2 + height / 3, bounds.bottom - height / 3 - 5, bounds.left + side / 2 + height / 3, bounds.bottom - height / 3 + 5, dimensionPaint);
            Path R = new Path();
            R.moveTo(bounds.left + side / 2, bounds.bottom - height / 3);
            R.lineTo(bounds.left + side / 2 + height / 3, bounds.bottom - height / 3);
            canvas.drawTextOnPath("r", R, 0, -5 * density, labelPaint17);

        }

        b.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTriangle(canvas);
    }

    @Override
    public void setFigureIndex(int i) {
        // The index picks a TriangleQuantity by declaration order, and an out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        property = TriangleQuantity.values()[i];
        invalidate();
    }
}
