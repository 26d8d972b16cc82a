/*
 * Draws a labelled front view of a cylinder and highlights the VectorField chosen through
 * setFigureIndex. onSizeChanged derives the shared layout from the view size: bounds, half width,
 * arc radius, α offset and α sweep. onDraw then calls drawCylinder, which reads those fields
 * together with the current selection. setFigureIndex stores the selection and invalidates the
 * view, so the next draw shows it. bottomOval is a scratch rectangle that several drawing steps
 * overwrite in turn, so its value depends on the last set call before each use.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.triangle.VectorField;
import NaN.triangle.FormulaSource;

/**
 * Front view of a cylinder: a rectangle capped by two flat ellipses, with dashed guides and letter
 * labels. The part that matches the selected VectorField is drawn in orange or filled.
 */
public class CylinderDiagram extends DiagramView {

    /**
     * highlightPaint and accentPaint mark the selected part; edgePaint, fillPaint, linePaint,
     * areaPaint and textPaint draw the rest of the figure.
     */
    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();
    protected Paint linePaint = PaintFactory.createDashedPaint();
    protected Paint accentPaint = PaintFactory.createOrangeDashedPaint();

    /**
     * These layout fields stay zero until onSizeChanged fills them, and drawCylinder reads them on
     * every draw.
     */
    float rectHeight;
    float rectWidth;
    int viewWidth, viewHeight;
    private float halfWidth = 0;
    float alphaOffset;
    float arcRadius;
    float angleSweep;

    /**
     * Reading getContext() in a field initializer works because initializers run after
     * super(context) has stored the context.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Null until setFigureIndex is first called; with null every equality branch in drawCylinder
     * fails, so nothing is highlighted.
     */
    private VectorField selection;
    private int strokeWidth7 = 6;
    protected Rect bounds;
    protected RectF bottomOval;
    protected RectF topOval;

    public CylinderDiagram(Context context, FormulaSource fs) {
        super(context);
        halfWidth *= density;
        bounds = new Rect();
        bottomOval = new RectF();
        topOval = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // The body is fitted into the largest centred square. Example: a 400×600 view at density 1
        // gives size 400 and padding 25, so bounds is (25−o, 125, 375+o, 475), where o is
        // dpToPx(5). The body is widened by o on each side and keeps a height of 350.
        int size = Math.min(viewWidth, viewHeight);

        int padding = (int) (25 * density);
        arcRadius = 30 * density;

        int offset = PaintFactory.dpToPx(5);
        alphaOffset = 30 * density;
        bounds.set((viewWidth - size) / 2 + padding - offset, (viewHeight - size) / 2 + padding, (viewWidth - size) / 2 + size - padding + offset, (viewHeight - size) / 2 + size - padding);
        bottomOval.set(bounds.left - arcRadius / 2, bounds.bottom - arcRadius / 2, bounds.left + arcRadius / 2, bounds.bottom + arcRadius / 2);
        rectWidth = bounds.right - bounds.left;
        halfWidth = rectWidth / 2f;
        rectHeight = bounds.bottom - bounds.top;
        // drawCylinder passes this value to drawArc as a sweep in degrees. It is derived with
        // MathUtils.trigToAngle from TrigKind.Tg and the ratio rectHeight/rectWidth, and it marks
        // α between the bottom edge and the diagonal at the bottom-right corner.
        angleSweep = (float) MathUtils.trigToAngle(TrigKind.Tg, rectHeight / rectWidth);
    }

    /**
     * Painting order matters because each later draw covers earlier ones. The plain body and caps
     * come first, then the selected area and its outlines, then guides, labels and tick marks.
     */
    private void drawCylinder(Canvas canvas) {

        //fill
        Path surface = new Path();
        surface.moveTo(bounds.left, bounds.top);
        surface.lineTo(bounds.right, bounds.top);
        surface.lineTo(bounds.right, bounds.bottom);
        surface.lineTo(bounds.left, bounds.bottom);
        surface.close();
        // surface is kept for reuse: the AreaCrossSection, Area/Volume and AreaLateral branches
        // repaint it with areaPaint.
        canvas.drawPath(surface, fillPaint);

        //draw side
        bottomOval.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);
        topOval.set(bounds.left, bounds.top - 20 * density, bounds.right, bounds.top + 20 * density);
        canvas.drawOval(bottomOval, fillPaint);
        canvas.drawOval(bottomOval, edgePaint);
        canvas.drawOval(topOval, fillPaint);
        canvas.drawOval(topOval, edgePaint);
        Path side = new Path();
        side.moveTo(bounds.left, bounds.bottom);
        side.lineTo(bounds.left, bounds.top);
        canvas.drawPath(side, edgePaint);
        Path rightSide = new Path();
        rightSide.moveTo(bounds.right, bounds.top);
        rightSide.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(rightSide, edgePaint);
        Path triangle = new Path();
        triangle.moveTo(bounds.left, bounds.top);
        triangle.lineTo(bounds.right, bounds.top);
        // triangle is only the dashed top edge across the top cap. The Area/Volume and AreaLateral
        // branches redraw it after shading so it stays on top.
        canvas.drawPath(triangle, linePaint);

        //draw selection
        if (selection == VectorField.AreaCrossSection) {
            canvas.drawPath(surface, areaPaint);
            canvas.drawPath(surface, highlightPaint);
            // The cap outlines are redrawn after areaPaint covers surface, so the shading does not
            // hide them.
            canvas.drawOval(bottomOval, edgePaint);
            canvas.drawOval(topOval, edgePaint);
        }
        else if (selection == VectorField.PerimeterBase){
            canvas.drawOval(bottomOval, highlightPaint);
        }
        else if (selection == VectorField.AreaBase){
            canvas.drawOval(bottomOval, areaPaint);
            canvas.drawOval(bottomOval, highlightPaint);
        }
        else if (selection == VectorField.Area || selection == VectorField.Volume){
            canvas.drawOval(bottomOval, areaPaint);
            canvas.drawOval(topOval, areaPaint);
            canvas.drawPath(surface, areaPaint);
            canvas.drawOval(bottomOval, highlightPaint);
            canvas.drawOval(topOval, highlightPaint);
            canvas.drawPath(side, highlightPaint);
            canvas.drawPath(rightSide, highlightPaint);
            canvas.drawPath(triangle, linePaint);
        }
        else if (selection == VectorField.AreaLateral){
            // The top cap is painted with fillPaint after its orange outline, so at the end of
            // this branch only the bottom cap and the body carry areaPaint.
            canvas.drawOval(bottomOval, areaPaint);
            canvas.drawPath(surface, areaPaint);
            canvas.drawOval(bottomOval, edgePaint);
            canvas.drawOval(topOval, highlightPaint);
            canvas.drawOval(topOval, fillPaint);
            canvas.drawOval(bottomOval, highlightPaint);
            canvas.drawPath(side, highlightPaint);
            canvas.drawPath(rightSide, highlightPaint);
            canvas.drawPath(triangle, linePaint);
        }

        // side is rebound here to a dashed bottom edge. The selection branches above still needed
        // the left-edge path it held, so this rebinding must stay after them.
        side = new Path();
        side.moveTo(bounds.left, bounds.bottom);
        side.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(side, linePaint);

        //draw lines
        bottomOval.set(bounds.right - arcRadius, bounds.bottom - arcRadius, bounds.right + arcRadius, bounds.bottom + arcRadius);
        if (selection == VectorField.AngleCrossSection)
            canvas.drawArc(bottomOval, 180, angleSweep, true, accentPaint);
        else
            canvas.drawArc(bottomOval, 180, angleSweep, true, linePaint);

        bottomOval.set(bounds.left + halfWidth - arcRadius, bounds.top - arcRadius, bounds.left + halfWidth + arcRadius, bounds.top + arcRadius);

        // side now holds the vertical centre line. The h label and the Height highlight below are
        // both drawn along this path, not along the left edge.
        side = new Path();
        side.moveTo(bounds.left +  halfWidth, bounds.bottom);
        side.lineTo(bounds.left +  halfWidth, bounds.top);
        canvas.drawPath(side, linePaint);

        bottomOval.set(bounds.left + halfWidth - arcRadius / 2, bounds.bottom - arcRadius / 2, bounds.left + halfWidth + arcRadius / 2, bounds.bottom + arcRadius / 2);

        // radius ends at the bottom centre, since bounds.right − rectWidth/2 equals bounds.left +
        // halfWidth. For example, with left 25 and right 375: 375 − 175 = 200.
        Path radius = new Path();
        radius.moveTo(bounds.left, bounds.bottom);
        radius.lineTo(bounds.right - rectWidth / 2f, bounds.bottom);
        if (selection == VectorField.Radius) {
            canvas.drawPath(radius, highlightPaint);
            // The tick marks reach 5 px either side of the line and are not scaled by density.
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right - rectWidth / 2f, bounds.bottom - 5, bounds.right - rectWidth / 2f, bounds.bottom + 5, highlightPaint);
        }

        // slant runs from the top-left to the bottom-right corner, the same line the α arc
        // measures against. Its b label starts 20·density along the path and sits 5·density above
        // it.
        Path slant = new Path();
        slant.moveTo(bounds.left, bounds.top);
        slant.lineTo(bounds.right, bounds.bottom);
        if (selection == VectorField.DiagonalCrossSection) {
            canvas.drawPath(slant, accentPaint);
        } else {
            canvas.drawPath(slant, linePaint);
        }
        canvas.drawTextOnPath("b", slant, 20 * density, -5 * density, textPaint);

        // The r label is left out for Diameter, because the d label is then drawn along the bottom
        // edge starting from the same left corner.
        if (selection != VectorField.Diameter) {
            canvas.drawTextOnPath("r", radius, 0, -5 * density, textPaint);
        }

        Path path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top);

        // Both branches label the centre line h. Height also dashes the line in orange and adds
        // short horizontal ticks at its top and bottom ends.
        if (selection == VectorField.Height){
            canvas.drawTextOnPath("h", side, 0, -5 * density, textPaint);
            canvas.drawPath(side, accentPaint);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.top, bounds.left + halfWidth + 5, bounds.top, highlightPaint);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.bottom, bounds.left + halfWidth + 5, bounds.bottom, highlightPaint);
        }
        else {
            canvas.drawTextOnPath("h", side, 0, -5 * density, textPaint);
        }
        // labelPaint is inherited from DiagramView. α sits left of and above the bottom-right
        // corner, by alphaOffset/2 and alphaOffset/8 respectively.
        canvas.drawText("\u03B1", bounds.right - alphaOffset / 2f, bounds.bottom - alphaOffset / 8f, labelPaint);

        // Diameter rebuilds the full bottom edge, marks both of its ends with ticks, dashes it in
        // orange and labels it d.
        if (selection == VectorField.Diameter) {
            side = new Path();
            side.moveTo(bounds.left, bounds.bottom);
            side.lineTo(bounds.right, bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawPath(side, accentPaint);
            canvas.drawTextOnPath("d", side, 0, -5 * density, textPaint);
        }
        path.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCylinder(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index is a VectorField ordinal; a value outside 0..values().length−1 throws
        // ArrayIndexOutOfBoundsException.
        selection = VectorField.values()[index];
        invalidate();
    }
}
