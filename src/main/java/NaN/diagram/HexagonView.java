/*
 * Renders a regular hexagon sized to the view and highlights one measured part chosen by index.
 * onSizeChanged derives the shared geometry fields bounds, halfHeight and stepX from the view
 * size, and drawFigure reads them on every draw, so it relies on onSizeChanged having run first.
 * setFigureIndex stores the chosen HexagonProperty and invalidates, which leads onDraw to repaint
 * with the new highlight. Until an index is set, figure is null and no branch matches, so only the
 * plain hexagon, the side label and both diagonals are drawn.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.HexagonProperty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws a regular flat-topped hexagon labelled a, d₁ and d₂, and highlights the part named by the
 * selected HexagonProperty.
 */
public class HexagonView extends DiagramView {
    
    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint accentPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint =  PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();
    /**
     * Scaled to pixels in the constructor by multiplying by density, e.g. 50 becomes 150 at
     * density 3; the compound assignment truncates any fraction into the int.
     */
    private int markerSize = 50;
    protected final float density = getContext().getResources().getDisplayMetrics().density;


    /**
     * Square drawing area inset from the view. Its left edge is later moved left by stepX/2, so
     * every x offset in drawFigure is measured from that shifted origin.
     */
    protected Rect bounds;
    protected RectF handleRect;

    int viewWidth;
    int viewHeight;

    /**
     * stepX is the hexagon side length a and halfHeight is half its flat-to-flat height, both in
     * pixels.
     */
    float stepX;
    float halfHeight;
    float handleSize;
    float labelSize;

    private HexagonProperty figure;

    public HexagonView(Context context, FormulaSource source){
        super(context);
        markerSize *= density;
        bounds = new Rect();
        handleRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        int min = Math.min(viewWidth, viewHeight);
        // Inset of three stroke widths on each side of the centred square.
        int padding = strokeWidth * 3;

        handleSize = 20 * density;
        labelSize = 30 * density;

        // Largest centred square that fits the view, shrunk by padding on each side; e.g. a
        // 1080×1920 view with padding 9 gives left 9, top 429, right 1071, bottom 1491.
        bounds.set((viewWidth - min) / 2 + padding, (viewHeight - min) / 2 + padding,
                (viewWidth - min) / 2 + min - padding, (viewHeight - min) / 2 + min - padding);

        // Handle square of size handleSize centred on the bottom-left corner; it is set before
        // bounds.left is shifted, so it stays on the square's original corner.
        handleRect.set(bounds.left - (handleSize / 2), bounds.bottom - (handleSize / 2), bounds.left + (handleSize / 2), bounds.bottom + (handleSize / 2));

        // A regular hexagon's height is √3·a, so a = 2·halfHeight/√3; a height of 1062 gives
        // halfHeight 531 and stepX ≈ 613.1. The int division drops half a pixel when the height is
        // odd.
        halfHeight = bounds.height()/2;
        stepX = (float)(halfHeight*2 / Math.sqrt(3));

        // The hexagon spans x from left + 0.5·stepX to left + 2.5·stepX, two sides wide, so this
        // shift puts its leftmost vertex on the square's original left edge; its width 2a is
        // larger than the square's √3·a, so it extends about 0.27·a past the square's right edge.
        bounds.left = (int)(bounds.left - stepX/2);

        float labelW = bounds.height() ;
        float labelD = halfHeight;

    }

    private void drawFigure(Canvas canvas) {

        // Vertices run clockwise from the top-left: top edge, right point at mid-height, bottom
        // edge, left point. The centre is at (left + 1.5·stepX, top + halfHeight).
        Path path = new Path();
        path.moveTo(bounds.left + stepX, bounds.top);
        path.lineTo(bounds.left + stepX * 2, bounds.top);
        path.lineTo(bounds.left + stepX * 2.5f, bounds.top + halfHeight);
        path.lineTo(bounds.left + stepX * 2, bounds.top + halfHeight * 2);
        path.lineTo(bounds.left + stepX, bounds.top + halfHeight * 2);
        path.lineTo(bounds.left + stepX * 0.5f, bounds.top + halfHeight);
        path.close();

        // Area fills with areaPaint and outlines in the highlight colour; otherwise the normal
        // fill is drawn first and the outline over it, so the border is not covered.
        if (figure == HexagonProperty.Area) {
            canvas.drawPath(path, areaPaint);
            canvas.drawPath(path, highlightPaint);
        } else {
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
        }
        // Perimeter draws the highlight outline on top of the plain one already drawn.
        if (figure == HexagonProperty.Perimeter) {
            canvas.drawPath(path, highlightPaint);
        }
        if (figure == HexagonProperty.Inradius) {
            // Inradius: Draw circle at center with radius = halfHeight
            canvas.drawCircle(
                bounds.left + stepX + stepX * 0.5f,
                bounds.top + halfHeight,
                halfHeight,
                highlightPaint
            );
            // Radius line ending at the center
            Path radiusPath = new Path();
            // The inscribed circle's radius is the apothem, halfHeight, so this segment runs from
            // the circle's leftmost point to the centre; the two ticks below mark its ends at ±5
            // pixels.
            radiusPath.moveTo(bounds.left + stepX + stepX * 0.5f - halfHeight, bounds.top + halfHeight);
            radiusPath.lineTo(bounds.left + stepX + stepX * 0.5f, bounds.top + halfHeight);
            canvas.drawPath(radiusPath, highlightPaint);
            canvas.drawLine(
                 bounds.left + stepX + stepX * 0.5f - halfHeight,
                 bounds.top + halfHeight - 5,
                 bounds.left + stepX + stepX * 0.5f - halfHeight,
                 bounds.top + halfHeight + 5,
                 highlightPaint
            );
            canvas.drawLine(
                 bounds.left + stepX + stepX * 0.5f,
                 bounds.top + halfHeight - 5,
                 bounds.left + stepX + stepX * 0.5f,
                 bounds.top + halfHeight + 5,
                 highlightPaint
            );
            // Label "r" along the radius
            canvas.drawTextOnPath("r", radiusPath, 0, -5 * density, textPaint);
        }
        if (figure == HexagonProperty.Circumradius) {
            // Circumradius: Draw circle at center with radius = stepX
            canvas.drawCircle(
                bounds.left + stepX + stepX * 0.5f,
                bounds.top + halfHeight,
                stepX,
                highlightPaint
            );
            // Radius line from a vertex to the center
            Path radiusPath = new Path();
            // In a regular hexagon the circumradius equals the side a, so centre minus stepX lands
            // exactly on the left vertex and the segment ends there.
            radiusPath.moveTo(bounds.left + stepX + stepX * 0.5f - stepX, bounds.top + halfHeight);
            radiusPath.lineTo(bounds.left + stepX + stepX * 0.5f, bounds.top + halfHeight);
            canvas.drawPath(radiusPath, highlightPaint);
            canvas.drawLine(
                 bounds.left + stepX + stepX * 0.5f - stepX,
                 bounds.top + halfHeight - 5,
                 bounds.left + stepX + stepX * 0.5f - stepX,
                 bounds.top + halfHeight + 5,
                 highlightPaint
            );
            canvas.drawLine(
                 bounds.left + stepX + stepX * 0.5f,
                 bounds.top + halfHeight - 5,
                 bounds.left + stepX + stepX * 0.5f,
                 bounds.top + halfHeight + 5,
                 highlightPaint
            );
            // Label "R" along the radius
            canvas.drawTextOnPath("R", radiusPath, 0, -5 * density, textPaint);
        }

        // The bottom edge carries the label a, which is drawn whether or not Side is selected.
        Path sidePath = new Path();
        sidePath.moveTo(bounds.left + stepX, bounds.top + halfHeight*2);
        sidePath.lineTo(bounds.left + stepX*2, bounds.top+ halfHeight*2);

        if (figure == HexagonProperty.Side) {
            canvas.drawPath(sidePath, highlightPaint);
            canvas.drawLine(bounds.left + stepX, bounds.top+ halfHeight*2 - 5, bounds.left + stepX, bounds.top+ halfHeight*2 + 5, highlightPaint);
            canvas.drawLine(bounds.left + stepX*2, bounds.top+ halfHeight*2 - 5, bounds.left + stepX*2, bounds.top+ halfHeight*2 + 5, highlightPaint);
        }

        canvas.drawTextOnPath("a", sidePath, 0, -5 * density, textPaint);

        Path d1Path = new Path();
        // d₁ joins the top-left vertex to the opposite bottom-right one: run a and rise √3·a give
        // a length of 2a.
        d1Path.moveTo(bounds.left + stepX, bounds.top);
        d1Path.lineTo(bounds.left + stepX*2, bounds.top + halfHeight*2);
        if (figure == HexagonProperty.DiagonalLong) {
            canvas.drawPath(d1Path, highlightPaint);
        }
        else {
            canvas.drawPath(d1Path, linePaint);
        }
        canvas.drawTextOnPath("d₁", d1Path, 0, -5 * density, textPaint);

        Path d2Path = new Path();
        // d₂ skips one vertex and ends at the right point: run 1.5a and rise √3·a/2 give a length
        // of √3·a.
        d2Path.moveTo(bounds.left + stepX, bounds.top);
        d2Path.lineTo(bounds.left + stepX*2.5f, bounds.top + halfHeight);
        if (figure == HexagonProperty.DiagonalShort) {
            canvas.drawPath(d2Path, highlightPaint);
        }
        else {
            canvas.drawPath(d2Path, linePaint);
        }
        canvas.drawTextOnPath("d₂", d2Path, 0, -5 * density, textPaint);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index is a HexagonProperty ordinal. A value outside values() throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes the mapping.
        figure = HexagonProperty.values()[index];
        invalidate();
    }
}
