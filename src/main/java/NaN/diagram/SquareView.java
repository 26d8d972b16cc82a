package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.PolygonQuantity2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The type Square view.
 */
public class SquareView extends DiagramView {
    /**
     * The Outline paint.
     */
    protected Paint outlinePaint;
    /**
     * The Stroke paint.
     */
    protected Paint strokePaint;
    /**
     * The Angle paint.
     */
    protected Paint anglePaint;
    /**
     * The Dimension paint.
     */
    protected Paint dimensionPaint;
    /**
     * The Text paint.
     */
    protected Paint textPaint;
    /**
     * The Face fill paint.
     */
    protected Paint faceFillPaint;
    /**
     * The Density.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int strokeWidth6 = 6;
    /**
     * The Body rect.
     */
    protected Rect bodyRect;
    /**
     * The Arc rect.
     */
    protected RectF arcRect;
    /**
     * The Shape.
     */
    private PolygonQuantity2 shape;

    {
        /**
         * The Outline paint.
         */
        outlinePaint = PaintFactory.createStrokePaint();
        /**
         * The Stroke paint.
         */
        strokePaint = PaintFactory.createDarkTextPaint();
        /**
         * The Angle paint.
         */
        anglePaint = PaintFactory.createThickStrokePaint();
        /**
         * The Dimension paint.
         */
        dimensionPaint = PaintFactory.createOrangeStrokePaint();
        /**
         * The Text paint.
         */
        textPaint = PaintFactory.createCenteredWhiteTextPaint();
        /**
         * The Face fill paint.
         */
        faceFillPaint = PaintFactory.createTextPaint();
        // Reused on every draw instead of being allocated in onDraw.
        bodyRect = new Rect();
        arcRect = new RectF();
    }

    /**
     * Instantiates a new Square view.
     *
     * @param context the context
     * @param source  the source
     */
    public SquareView(Context context, FormulaSource source) {
        super(context);

    }


    /**
     * Unlike CuboidView, the geometry is recomputed on every draw from the current view size. With
     * shape null no quantity matches, and the square, diagonal, right-angle arc and labels d and a
     * are drawn plain.
     */
    private void drawFigure(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int wh = Math.min(width, height);


        // Inset from the centred square. This local shadows the field of the same name and starts
        // at the base stroke width.
        int strokeWidth6 = this.strokeWidth;

        // leave room for the circumcircle
        if (shape == PolygonQuantity2.Circumradius) {
            // The circumcircle radius is half the diagonal, side/2·√2 (about 560 for side 792). It
            // reaches past the square by about 0.21 × side, so the inset is sized so that the
            // radius is at most half the view minus the stroke width.
            strokeWidth6 = (int) Math.ceil((wh - (wh - 2 * this.strokeWidth) / Math.sqrt(2)) / 2);
        }

        // size of the right-angle marker
        int cornerOffset = (int) (density * 15);

        // Example: a 1080 × 800 view with stroke 4 gives wh 800 and a square from (144, 4) to
        // (936, 796), side 792. The right-angle arc below sweeps 180° to 270°, the quarter inside
        // the square at its bottom-right corner.
        bodyRect.set(((width - wh) / 2) + strokeWidth6
                , ((height - wh) / 2) + strokeWidth6
                , (((width - wh) / 2) + wh) - strokeWidth6
                , ((height - wh) / 2 + wh) - strokeWidth6);


        // define an arc for the right angle at the bottom right corner
        // 180 to 270 degrees
        arcRect.set(bodyRect.right - cornerOffset, bodyRect.bottom - cornerOffset, bodyRect.right + cornerOffset, bodyRect.bottom + cornerOffset);


        // solid
        canvas.drawRect(bodyRect, strokePaint);

        // outline
        if (shape == PolygonQuantity2.Perimeter) {
            // Perimeter is shown by tracing the outline in the dimension paint.
            canvas.drawRect(bodyRect, dimensionPaint);
        } else {
            canvas.drawRect(bodyRect, outlinePaint);
        }
        if (shape == PolygonQuantity2.Area) {
            // The fill covers the solid square, so the outline is drawn again on top.
            canvas.drawRect(bodyRect, faceFillPaint);
            canvas.drawRect(bodyRect, dimensionPaint);
        }

        // draw angle
        canvas.drawArc(arcRect, 180, 90, true, anglePaint);


        // draw inradius
        if (shape == PolygonQuantity2.Inradius) {
            // draw inner circle
            canvas.drawCircle(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2, bodyRect.width() / 2, outlinePaint);
            // draw line to middle of right side
            canvas.drawLine(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2, bodyRect.right, bodyRect.top + bodyRect.height() / 2, dimensionPaint);
            // draw markers
            canvas.drawLine(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2 - 5, bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2 + 5, dimensionPaint);
            canvas.drawLine(bodyRect.right, bodyRect.top + bodyRect.height() / 2 - 5, bodyRect.right, bodyRect.top + bodyRect.height() / 2 + 5, dimensionPaint);


            // Runs from the centre to the midpoint of the right side, the drawn radius. width()/2
            // is integer division, so an odd side loses half a pixel.
            Path perimeterPathLabel = new Path();
            perimeterPathLabel.moveTo(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2);
            perimeterPathLabel.lineTo(bodyRect.right, bodyRect.top + bodyRect.height() / 2);
            canvas.drawTextOnPath("r", perimeterPathLabel, 0, -5 * density, textPaint);
        }


        // draw diagonal
        if (shape == PolygonQuantity2.Diagonal) {
            // Bottom-left to top-right. The end ticks are 45° strokes of ±5 px.
            canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.top, dimensionPaint);

            // add marker at each end
            canvas.drawLine(bodyRect.right - 5, bodyRect.top - 5, bodyRect.right + 5, bodyRect.top + 5, dimensionPaint);
            canvas.drawLine(bodyRect.left - 5, bodyRect.bottom - 5, bodyRect.left + 5, bodyRect.bottom + 5, dimensionPaint);
        } else {
            // The diagonal is always drawn; it uses the outline paint when not selected.
            canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.top, outlinePaint);
        }


        // draw circumcircle and circumradius
        if (shape == PolygonQuantity2.Circumradius) {
            // draw outer circle
            canvas.drawCircle(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2, (float) (bodyRect.width() / 2 * Math.sqrt(2)), outlinePaint);

            // draw line to top of circle, where the circle crosses the corner of the square
            canvas.drawLine(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2, bodyRect.right, bodyRect.top, dimensionPaint);

            // draw marker at each end
            canvas.drawLine(bodyRect.left + bodyRect.width() / 2 - 5, bodyRect.top + bodyRect.height() / 2 - 5, bodyRect.left + bodyRect.width() / 2 + 5, bodyRect.top + bodyRect.height() / 2 + 5, dimensionPaint);
            canvas.drawLine(bodyRect.right - 5, bodyRect.top - 5, bodyRect.right + 5, bodyRect.top + 5, dimensionPaint);

            // write text on top of the line
            Path cicrumradiusPathLabel = new Path();
            // Same segment as the radius line, centre to top-right corner, so R sits just above
            // it.
            cicrumradiusPathLabel.moveTo(bodyRect.left + bodyRect.width() / 2, bodyRect.top + bodyRect.height() / 2);
            cicrumradiusPathLabel.lineTo(bodyRect.right, bodyRect.top);
            canvas.drawTextOnPath("R", cicrumradiusPathLabel, 0, -5 * density, textPaint);
        }

        // draw diagonal length label along the diagonal
        Path diagonalPathLabel = new Path();
        // d is labelled for every quantity, even when the diagonal is not highlighted.
        diagonalPathLabel.moveTo(bodyRect.left, bodyRect.bottom);
        diagonalPathLabel.lineTo(bodyRect.right, bodyRect.top);
        canvas.drawTextOnPath("d", diagonalPathLabel, 0, -5 * density, textPaint);


        // draw side length label along the bottom side
        Path sidePathLabel = new Path();
        sidePathLabel.moveTo(bodyRect.left, bodyRect.bottom);
        sidePathLabel.lineTo(bodyRect.right, bodyRect.bottom);

        // draw width
        if (shape == PolygonQuantity2.Side) {
            // draw lines
            canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.bottom, dimensionPaint);

            // add marker at each end
            canvas.drawLine(bodyRect.right, bodyRect.bottom - 5, bodyRect.right, bodyRect.bottom + 5, dimensionPaint);
            canvas.drawLine(bodyRect.left, bodyRect.bottom - 5, bodyRect.left, bodyRect.bottom + 5, dimensionPaint);
        }

        // a is labelled for every quantity.
        canvas.drawTextOnPath("a", sidePathLabel, 0, -5 * density, textPaint);
        sidePathLabel.reset();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFigure(canvas);
    }


    @Override
    public void setFigureIndex(int index) {
        // index must lie within PolygonQuantity2.values(), otherwise
        // ArrayIndexOutOfBoundsException is thrown. invalidate() schedules a redraw with the new
        // highlighting.
        shape = PolygonQuantity2.values()[index];
        invalidate();
    }


}
