/*
 * Draws a cylinder diagram on a Canvas and highlights one measured quantity chosen by an
 * ExpressionRules value. onSizeChanged works out the drawing rectangle bounds and the cached
 * widths from the view size. onDraw paints from that state through drawCylinder, and
 * setFigureIndex switches figureMode and asks for a redraw. handleRect and topHandleRect are
 * scratch rectangles reused by many arcs and ovals, so each shape sets them right before drawing.
 * A draw before the first onSizeChanged works from an all-zero bounds and a zero halfWidth.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CylinderView extends DiagramView {
    /**
     * Null until setFigureIndex is first called. While null, every mode comparison in drawCylinder
     * is false, so only the plain body and the "r" label are drawn.
     */
    private NaN.triangle.ExpressionRules figureMode;

    public CylinderView(Context context, NaN.triangle.FormulaSource dataSource) {
        super(context);
        // Field initializers run after super(context) and before this body, so density is already
        // set here. halfWidth is still 0, so the product stays 0 until onSizeChanged assigns the
        // real half width.
        halfWidth *= density;
        bounds = new Rect();
        handleRect = new RectF();
        topHandleRect = new RectF();
    }

    protected Paint strokePaint = NaN.calc.PaintFactory.createStrokePaint();
    protected Paint outlinePaint = NaN.calc.PaintFactory.createDarkTextPaint();
    protected Paint shadowPaint = NaN.calc.PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = NaN.calc.PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint14 = NaN.calc.PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillPaint = NaN.calc.PaintFactory.createTextPaint();
    Paint dashPaint =  NaN.calc.PaintFactory.createAccentStrokeTextPaint();
    Paint dotPaint =  NaN.calc.PaintFactory.createDarkStrokeTextPaint();

    protected Paint accentPaint = NaN.calc.PaintFactory.createDashedPaint();
    protected Paint highlightPaint2 = NaN.calc.PaintFactory.createOrangeDashedPaint();
    float rectHeight;
    float rectWidth;
    float handleRadius;
    float handleSize;
    float tangentAngle;
    int viewWidth;
    int viewHeight;

    private float halfWidth = 0;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    protected Rect bounds;
    protected RectF handleRect;
    protected RectF topHandleRect;

    private int padding = 6;

    /**
     * Paints the plain body first, then the per-mode highlights, so later strokes land on top of
     * earlier ones.
     */
    private void drawCylinder(Canvas canvas) {
        Path rectPath = new Path();
        rectPath.moveTo(bounds.left, bounds.top);
        rectPath.lineTo(bounds.right, bounds.top);
        rectPath.lineTo(bounds.right, bounds.bottom);
        rectPath.lineTo(bounds.left, bounds.bottom);
        rectPath.close();

        canvas.drawPath(rectPath, outlinePaint);

        // Half-ellipse 20dp wide centred on the left edge. Android measures drawArc angles
        // clockwise from the positive x axis, so a 180 degree sweep from 90 (straight down) ends
        // at 270 (straight up) and bulges out to the left.
        handleRect.set(bounds.left - NaN.calc.PaintFactory.dpToPx(10), bounds.top, bounds.left + NaN.calc.PaintFactory.dpToPx(10), bounds.bottom);
        canvas.drawArc(handleRect, 90, 180, true, outlinePaint);
        canvas.drawArc(handleRect, 90, 180, true, strokePaint);

        // Mirror of the left cap: the sweep runs from 270 (up) through 0 to 90 (down), so it
        // bulges to the right.
        handleRect.set(bounds.right - NaN.calc.PaintFactory.dpToPx(10), bounds.top, bounds.right + NaN.calc.PaintFactory.dpToPx(10), bounds.bottom);
        canvas.drawArc(handleRect, 270, 180, true, outlinePaint);
        canvas.drawArc(handleRect, 270, 180, true, strokePaint);

        Path lineAB = new Path();
        lineAB.moveTo(bounds.left, bounds.bottom);
        lineAB.lineTo(bounds.left, bounds.top);

        Path lineBC = new Path();
        lineBC.moveTo(bounds.right, bounds.top);
        lineBC.lineTo(bounds.right, bounds.bottom);

        Path lineAC = new Path();
        lineAC.moveTo(bounds.left, bounds.top);
        lineAC.lineTo(bounds.right, bounds.top);

        canvas.drawPath(lineBC, dashPaint);
        canvas.drawPath(lineAB, dashPaint);

        // The bottom and top ellipses are 40dp tall, centred on the bottom and top edges, and
        // exactly as wide as bounds.
        handleRect.set(bounds.left, bounds.bottom - (20 * density), bounds.right, bounds.bottom + (20 * density));
        topHandleRect.set(bounds.left, bounds.top - (20 * density), bounds.right, bounds.top + (20 * density));

        canvas.drawOval(handleRect, outlinePaint);
        canvas.drawOval(handleRect, strokePaint);
        canvas.drawOval(topHandleRect, outlinePaint);
        canvas.drawOval(topHandleRect, strokePaint);

        // The middle ellipse sits at the vertical centre and overhangs each side by 10dp, the same
        // overhang the R and D lines use. Example: bounds top 125, bottom 475 at density 1 gives
        // (475 - 125) / 2 = 175, so the oval spans y 280 to 320.
        handleRect.set(bounds.left - (10 * density), bounds.top - (20 * density) + ((bounds.bottom - bounds.top) / 2), bounds.right + (10 * density), bounds.top + (20 * density) + ((bounds.bottom - bounds.top) / 2));
        canvas.drawOval(handleRect, accentPaint);
        canvas.drawPath(lineAC, accentPaint);

        // The volume modes repeat the caps, side edges, ellipses and body with fillPaint and then
        // highlightPaint, so the whole solid is marked. lineAC and the middle ellipse are drawn
        // again at the end because the fills just painted over them.
        if (figureMode == NaN.triangle.ExpressionRules.VolumeFromEllipse || figureMode == NaN.triangle.ExpressionRules.VolumeFromParabola) {
            handleRect.set(bounds.left - NaN.calc.PaintFactory.dpToPx(10), bounds.top, bounds.left + NaN.calc.PaintFactory.dpToPx(10), bounds.bottom);
            canvas.drawArc(handleRect, 90, 180, true, fillPaint);
            canvas.drawArc(handleRect, 90, 180, true, highlightPaint);

            handleRect.set(bounds.right - NaN.calc.PaintFactory.dpToPx(10), bounds.top, bounds.right + NaN.calc.PaintFactory.dpToPx(10), bounds.bottom);
            canvas.drawArc(handleRect, 270, 180, true, fillPaint);
            canvas.drawArc(handleRect, 270, 180, true, highlightPaint);

            canvas.drawPath(lineBC, dotPaint);
            canvas.drawPath(lineAB, dotPaint);

            handleRect.set(bounds.left, bounds.bottom - (20 * density), bounds.right, bounds.bottom + (20 * density));
            topHandleRect.set(bounds.left, bounds.top - (20 * density), bounds.right, bounds.top + (20 * density));

            canvas.drawOval(handleRect, fillPaint);
            canvas.drawOval(topHandleRect, fillPaint);
            canvas.drawPath(rectPath, fillPaint);
            canvas.drawOval(handleRect, highlightPaint);
            canvas.drawOval(topHandleRect, highlightPaint);
            canvas.drawPath(lineAC, accentPaint);

            handleRect.set(bounds.left - (10 * density), bounds.top - (20 * density) + ((bounds.bottom - bounds.top) / 2), bounds.right + (10 * density), bounds.top + (20 * density) + ((bounds.bottom - bounds.top) / 2));
            canvas.drawOval(handleRect, accentPaint);
        }

        Path lineBB = new Path();
        lineBB.moveTo(bounds.left, bounds.bottom);
        lineBB.lineTo(bounds.right, bounds.bottom);

        canvas.drawPath(lineBB, accentPaint);

        handleRect.set(bounds.right - handleSize, bounds.bottom - handleSize, bounds.right + handleSize, bounds.bottom + handleSize);
        handleRect.set((bounds.left + (halfWidth)) - handleSize, bounds.top - handleSize, (bounds.left + (halfWidth)) + handleSize, bounds.top + handleSize);

        // Vertical centre line at bounds.left + halfWidth, running from bottom to top. It is
        // always drawn with accentPaint, and Height mode reuses it as the highlighted height.
        Path lineMM = new Path();
        lineMM.moveTo((bounds.left + halfWidth), bounds.bottom);
        lineMM.lineTo((bounds.left + halfWidth), bounds.top);

        canvas.drawPath(lineMM, accentPaint);

        handleRect.set((bounds.left + halfWidth) - handleSize / 2, bounds.bottom - handleSize / 2, (bounds.left + halfWidth) + handleSize / 2, bounds.bottom + handleSize / 2);

        // bounds.right - rectWidth / 2 is the horizontal centre, so this segment is the bottom
        // radius starting at the left edge. Example: left 120, right 380 gives rectWidth 260 and
        // an end at x 250, the same x as bounds.left + halfWidth.
        Path lineAM = new Path();
        lineAM.moveTo(bounds.left, bounds.bottom);
        lineAM.lineTo((bounds.right - rectWidth / 2), bounds.bottom);

        // RadiusSmall marks the bottom radius with end ticks of plus and minus 5 raw pixels, not
        // scaled by density.
        if (figureMode == NaN.triangle.ExpressionRules.RadiusSmall) {
            canvas.drawPath(lineAM, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right - (rectWidth / 2), bounds.bottom - 5, (bounds.right - (rectWidth / 2)), bounds.bottom + 5, highlightPaint);
        } else if (figureMode == NaN.triangle.ExpressionRules.RadiusLarge) {
            Path p = new Path();
            p.moveTo(bounds.left - (10 * density), bounds.centerY());
            p.lineTo(bounds.centerX(), bounds.centerY());

            canvas.drawPath(p, highlightPaint2);
            canvas.drawTextOnPath("R", p, 0, -5, labelPaint14);
        } else if (figureMode == NaN.triangle.ExpressionRules.DiameterLarge) {
            Path p = new Path();
            p.moveTo(bounds.left - (10 * density), bounds.centerY());
            p.lineTo(bounds.right + (10 * density), bounds.centerY());

            canvas.drawPath(p, highlightPaint2);
            canvas.drawTextOnPath("D", p, 15, -5, labelPaint14);
        }

        Path lineAMM = new Path();
        lineAMM.moveTo(bounds.left, bounds.bottom);
        lineAMM.lineTo((bounds.right - rectWidth / 2), bounds.bottom);

        // Every mode except DiameterSmall, including a null mode, writes the small r above the
        // bottom radius. DiameterSmall writes d along the whole bottom instead.
        if (figureMode != NaN.triangle.ExpressionRules.DiameterSmall) {
            canvas.drawTextOnPath("r", lineAMM, 0, (-5 * density), labelPaint14);
        }

        Path lineAAAA = new Path();
        lineAAAA.moveTo(bounds.left, bounds.bottom);
        lineAAAA.lineTo(bounds.left, bounds.top);

        // Height reuses lineMM and adds horizontal ticks at both ends. Because lineMM runs from
        // bottom to top, the h label follows the line upward.
        if (figureMode == NaN.triangle.ExpressionRules.Height) {
            canvas.drawPath(lineMM, highlightPaint2);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.top, (bounds.left + halfWidth + 5), bounds.top, highlightPaint);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.bottom, (bounds.left + halfWidth + 5), bounds.bottom, highlightPaint);
            canvas.drawTextOnPath("h", lineMM, 0, (-5 * density), labelPaint14);
        }

        // DiameterSmall replaces lineAAAA with the full bottom edge, so the highlight and the d
        // label cover the whole diameter.
        if (figureMode == NaN.triangle.ExpressionRules.DiameterSmall) {
            lineAAAA = new Path();
            lineAAAA.moveTo(bounds.left, bounds.bottom);
            lineAAAA.lineTo(bounds.right, bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);

            canvas.drawPath(lineAAAA, highlightPaint2);
            canvas.drawTextOnPath("d", lineAAAA, 0, (-5 * density), labelPaint14);
        }

        lineAAAA.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCylinder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The drawing area is a centred square on the smaller side, inset by base (25dp) on every
        // side and then widened by titleHeight on the left and right. Example: a 400x600 view at
        // density 1 gives top 125 and bottom 475, left 25 minus titleHeight and right 375 plus
        // titleHeight.
        int sideLength = Math.min(viewWidth, viewHeight);

        int base = (int) (25 * density);
        handleSize = (30 * density);

        int titleHeight = NaN.calc.PaintFactory.dpToPx(5);
        handleRadius = (30 * density);
        bounds.set(
                (viewWidth - sideLength) / 2 + base - titleHeight,
                (viewHeight - sideLength) / 2 + base,
                (viewWidth - sideLength) / 2 + sideLength - base + titleHeight,
                (viewHeight - sideLength) / 2 + sideLength - base
        );

        handleRect.set(bounds.left - handleSize / 2, bounds.bottom - handleSize / 2, bounds.left + handleSize / 2, bounds.bottom + handleSize / 2);
        // rectWidth, halfWidth and rectHeight are cached here for drawCylinder and stay 0 until
        // the first size change.
        rectWidth = bounds.right - bounds.left;
        halfWidth = rectWidth / 2;
        rectHeight = bounds.bottom - bounds.top;

        tangentAngle = (float) NaN.calc.formula.MathUtils.trigToAngle(NaN.calc.formula.TrigFunction.TrigKind.Tg, rectHeight / rectWidth);
    }

    @Override
    public void setFigureIndex(int value) {
        // value must be a valid ExpressionRules ordinal, or values()[value] throws
        // ArrayIndexOutOfBoundsException.
        figureMode = NaN.triangle.ExpressionRules.values()[value];
        invalidate();
    }
}
