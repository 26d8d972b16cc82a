/*
 * Draws a cone as a front triangle over an elliptical base, with angle arcs, dashed helper lines
 * and letter labels, and highlights the element chosen by setFigureIndex. onSizeChanged fits a box
 * into the view. From that box it derives the slant lengths, base and apex angles, altitudes, two
 * altitude feet and the two outline paths. drawCone only reads these values, so it depends on
 * onSizeChanged having run first. setFigureIndex stores a ConeParam in mode and invalidates, and
 * the mode branches in drawCone add shading, highlight strokes and tick marks on top of the base
 * figure.
 */
package NaN.diagram;

import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.calc.PaintFactory;
import NaN.triangle.ConeParam;
import NaN.triangle.FormulaSource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Responsible for drawing a perspective cone diagram.
 */
public class ConeView extends DiagramView {

    private Path frontPath;

    /**
     * Nominal drawing height for the diagram.
     */
    float height;

    /**
     * Diagram width (scaled horizontally).
     */
    float baseWidth;

    /**
     * Length of the left slant edge.
     */
    float slantLeft;

    /**
     * Length of the right slant edge.
     */
    float slantRight;

    float altitudeLeft;

    float altitudeRight;

    /**
     * Null until setFigureIndex; with no mode only the base figure and its labels are drawn.
     */
    private ConeParam mode;

    /**
     * Base angle at the bottom-right corner in degrees, arcsin(height / slantRight); it sweeps the
     * β marker and starts the apex arc.
     */
    float angleA;

    float angleB;

    /**
     * With a 300 px base and 400 px height each base angle is about 69.4 degrees, so this is about
     * 41.2.
     */
    float apexAngle;

    PointF leftCorner;

    PointF rightCorner;

    /**
     * Radius of the angle arcs.
     */
    float handleSize;

    /**
     * View width.
     */
    int viewWidth;

    /**
     * View height less the bottom margin.
     */
    int viewHeight;

    /**
     * Offset used to place the angle labels.
     */
    float labelSize;

    /**
     * Outline stroke.
     */
    protected Paint linePaint = PaintFactory.createStrokePaint();
    /**
     * Background fill.
     */
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint centerPaint = PaintFactory.createThickStrokePaint();
    /**
     * Highlight stroke.
     */
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    /**
     * Primary text style.
     */
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    /**
     * Angle label style.
     */
    protected Paint labelPaint15 = PaintFactory.createCenteredTitlePaint();
    /**
     * Shaded fill for surfaces.
     */
    protected Paint sectorPaint = PaintFactory.createTextPaint();
    protected Paint edgePaint = PaintFactory.createDashedPaint();
    protected Paint accentPaint = PaintFactory.createOrangeDashedPaint();

    /**
     * Half of the base width.
     */
    private float halfBase = 0;

    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Bounding box of the cone.
     */
    protected Rect bounds;

    /**
     * Scratch rect for arc drawing.
     */
    protected RectF arcBounds;

    /**
     * Open polyline over both slant edges; left unclosed so stroking it does not draw the base
     * line, which the ellipse and dashed diameter cover.
     */
    private Path backPath;

    /**
     * @param context       Platform context.
     * @param formulaSource Formula source; not used for drawing.
     */
    public ConeView(Context context,
                    FormulaSource formulaSource) {
        super(context);

        halfBase *= density;

        bounds = new Rect();

        arcBounds = new RectF();
    }

    /**
     * Calculates layout and derived measures when the view size changes.
     *
     * @param currentWidth Current view width.
     * @param currentHeight Current view height.
     * @param oldWidth Previous view width.
     * @param oldHeight Previous view height.
     */
    @Override
    protected void onSizeChanged(int currentWidth, int currentHeight, int oldWidth, int oldHeight) {

        super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);

        viewWidth = getWidth();
        // The bottom 10dp of the view is left out of the area the cone is fitted to.
        viewHeight = getHeight() - PaintFactory.dpToPx(10);

        int viewMin = Math.min(viewWidth, viewHeight);

        int strokeOffset = strokeWidth*3;
        handleSize = 40*density;
        int mainOffset=PaintFactory.dpToPx(5);

        labelSize = 40*density;


        // Square of side viewMin centred in the view and inset by three stroke widths, then
        // widened by 5dp per side and raised 10dp at the top, so both extents grow by 10dp.
        bounds.set(
                ((viewWidth - viewMin) / 2) + strokeOffset - mainOffset,
                (int) (((viewHeight - viewMin) / 2) + strokeOffset - 10*density),
                ((viewWidth - viewMin) / 2) + viewMin - strokeOffset + mainOffset,
                ((viewHeight - viewMin) / 2) + viewMin - strokeOffset);

        arcBounds.set(bounds.left - handleSize /2,
                      bounds.bottom-handleSize/2,
                      bounds.left + handleSize /2,
                      bounds.bottom+handleSize/2);

        baseWidth = bounds.right - bounds.left;
        halfBase = baseWidth / 2;

        height = bounds.bottom - bounds.top;

        // Each slant edge is the hypotenuse over half the base and the height; as halfBase is
        // exactly half of baseWidth the two are equal, e.g. sqrt(150² + 400²) ≈ 427.2 for a 300 by
        // 400 box.
        slantLeft = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top) );
        slantRight = (float) Math.sqrt((baseWidth - halfBase) * (baseWidth - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top) );

        angleB = (float) MathUtils.trigToAngle(TrigKind.Sin, height / slantLeft);

        angleA = (float) MathUtils.trigToAngle(TrigKind.Sin, height / slantRight);

        apexAngle = 180 - angleA - angleB;

        // baseWidth * height / 2 is the triangle's area and * 2 doubles it, so dividing by a side
        // gives the altitude onto that side: 120000 / 427.2 ≈ 280.9 in the example.
        float area = baseWidth * height / 2 * 2;

        altitudeLeft =   area / slantLeft;
        altitudeRight =  area / slantRight;

        // sqrt(slantLeft² - altitudeRight²) is how far from the apex, along the right edge, the
        // altitude from the bottom-left corner lands. So rSecAngleA is that foot's distance from
        // the bottom-right corner, 427.2 - 321.9 ≈ 105.3 in the example. rx and ry, taken with
        // angleA through Sin and Cos, place the foot up and to the left of that corner.
        float rSecAngleA = slantRight - (float) Math.sqrt(slantLeft*slantLeft - altitudeRight*altitudeRight);
        double rx = TriangleFormulas.productWithFunction(Fraction2.fromFloat(rSecAngleA), Fraction2.fromFloat(angleA), TrigKind.Sin).toDouble();
        double ry = TriangleFormulas.productWithFunction(Fraction2.fromFloat(rSecAngleA), Fraction2.fromFloat(angleA), TrigKind.Cos).toDouble();
        leftCorner = new PointF((float) (bounds.right - ry), (float) (bounds.bottom - rx));

        // Mirror image: the foot of the altitude from the bottom-right corner onto the left edge,
        // placed from the bottom-left corner with angleB.
        float cSecAngleB = slantLeft - (float) Math.sqrt(slantRight*slantRight-altitudeLeft*altitudeLeft);
        double cx = TriangleFormulas.productWithFunction(Fraction2.fromFloat(cSecAngleB), Fraction2.fromFloat(angleB), TrigKind.Sin).toDouble();
        double cy = TriangleFormulas.productWithFunction(Fraction2.fromFloat(cSecAngleB), Fraction2.fromFloat(angleB), TrigKind.Cos).toDouble();

        rightCorner = new PointF((float) (bounds.left + cy), (float) (bounds.bottom - cx));

        frontPath =new Path();
        frontPath.moveTo(bounds.left+halfBase, bounds.top);
        frontPath.lineTo(bounds.right, bounds.bottom);
        frontPath.lineTo(bounds.left, bounds.bottom);
        frontPath.close();


        backPath =new Path();
        backPath.moveTo(bounds.left, bounds.bottom);
        backPath.lineTo(bounds.left+halfBase, bounds.top);
        backPath.lineTo(bounds.right, bounds .bottom);
    }

    /**
     * Draws the full cone diagram using the layout computed in
     * {@link #onSizeChanged(int, int, int, int)}.
     *
     * @param canvas Target canvas.
     */
    private void drawCone(Canvas canvas) {

        // Order matters: silhouette fill first, then the filled base ellipse over its lower edge,
        // then the slant edges on top.
        canvas.drawPath(frontPath, fillPaint);

        // The base ellipse spans the full base width and is 40dp tall around the base line;
        // arcBounds keeps this rect for the ellipse draws in the mode branches below.
        arcBounds.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds
                .bottom + 20*density);
        canvas.drawOval(arcBounds, fillPaint);
        canvas.drawOval(arcBounds, linePaint);

        canvas.drawPath(backPath, linePaint);

        if (mode == ConeParam.AreaCrossSection) {

            canvas.drawPath(frontPath, sectorPaint);

            canvas.drawPath(frontPath, highlightPaint);

            // The triangle shading covers the upper half of the ellipse outline, so that outline
            // is stroked again.
            canvas.drawOval(arcBounds, linePaint);
        }

        if (mode == ConeParam.PerimeterBase) {
            canvas.drawOval(arcBounds, highlightPaint);
        }

           if (mode == ConeParam.AreaBase) {

            canvas.drawOval(arcBounds, sectorPaint);
            canvas.drawOval(arcBounds, highlightPaint);
        }

        // These three modes shade all visible surface and highlight the ellipse and slant edges.
        if (mode == ConeParam.Area || mode == ConeParam.Volume || mode == ConeParam.AreaLateral) {

            canvas.drawOval(arcBounds, sectorPaint);
            canvas.drawPath(frontPath, sectorPaint);

            canvas.drawOval(arcBounds, highlightPaint);
            canvas.drawPath(backPath, highlightPaint);

        }
        

        Path p1 = new Path();
        p1.moveTo(bounds.left , bounds.bottom);
        p1.lineTo(bounds.right , bounds.bottom);
        canvas.drawPath(p1, edgePaint);

        // Square of radius handleSize around the bottom-right corner; starting at 180 degrees,
        // along the base toward the left, and sweeping angleA clockwise on screen reaches the
        // right slant edge, the angle labelled β.
        arcBounds.set(bounds.right - handleSize,
                      bounds.bottom-handleSize,
                      bounds.right + handleSize,
                      bounds.bottom + handleSize);
        if (mode == ConeParam.AngleCrossSection) {
            canvas.drawArc(arcBounds, 180, angleA, true, accentPaint);
        } else {
            canvas.drawArc(arcBounds, 180, angleA, true, edgePaint);
        }

        // Centred on the apex, the arc starts at angleA, the direction toward the bottom-right
        // corner, and sweeps apexAngle to 180 - angleB, toward the bottom-left corner; about 69.4
        // to 110.6 degrees in the example.
        arcBounds.set(bounds.left + halfBase - handleSize,
                      bounds.top-handleSize,
                      bounds.left + halfBase + handleSize,
                      bounds.top+handleSize);

        if (mode == ConeParam.AngleApex) {
            canvas.drawArc(arcBounds, angleA, apexAngle, true, accentPaint);
        } else {
            canvas.drawArc(arcBounds, angleA, apexAngle, true, edgePaint);
        }

        // Dashed height from the base centre up to the apex; p1 keeps it for the "h" label and
        // Height mode.
        p1 = new Path();
        p1.moveTo(bounds.left + halfBase, bounds.bottom);
        p1.lineTo(bounds.left + halfBase, bounds.top);
        canvas.drawPath(p1, edgePaint);


        arcBounds.set(bounds.left + halfBase - handleSize/2,
                      bounds.bottom-handleSize/2,
                      bounds.left + halfBase + handleSize/2,
                      bounds.bottom + handleSize/2);

        // Radius from the left base corner to the base centre, as bounds.right - baseWidth/2
        // equals bounds.left + halfBase.
        Path p2 = new Path();
        p2.moveTo(bounds.left , bounds.bottom);
        p2.lineTo(bounds.right-baseWidth/2 , bounds.bottom);


        if (mode == ConeParam.Radius) {
            canvas.drawPath(p2, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom -5, bounds.left, bounds.bottom +5, highlightPaint);
            canvas.drawLine(bounds.right-baseWidth/2, bounds.bottom-5 , bounds.right - baseWidth/2, bounds.bottom+5, highlightPaint);

        }
        if (mode != ConeParam.Diameter) {
            canvas.drawTextOnPath("r", p2, 0, -5*density, textPaint);
        }

        // p2 is reused for the left slant edge, carrying the "l" label and the LateralHeight
        // highlight.
        p2.reset();
        p2.moveTo(bounds.left , bounds.bottom);
        p2.lineTo(bounds.left + halfBase , bounds.top);
        canvas.drawTextOnPath("l", p2, 0, -5*density, textPaint);

        if (mode == ConeParam.LateralHeight) {
            canvas.drawPath(p2, highlightPaint);
        }

        canvas.drawTextOnPath("h", p1, -20*density, -5*density, textPaint);

        if (mode == ConeParam.Height) {
            canvas.drawPath(p1, accentPaint);
            canvas.drawLine(bounds.left+halfBase - 5, bounds.top, bounds.left+halfBase + 5, bounds.top , highlightPaint);
            canvas.drawLine(bounds.left+halfBase - 5, bounds.bottom, bounds.left+halfBase + 5, bounds.bottom , highlightPaint);

        }

        canvas.drawText("α", bounds.left + halfBase - 15, bounds.top + labelSize -15, labelPaint15);

        canvas.drawText("β", bounds.right - labelSize/2, bounds.bottom -labelSize/3, labelPaint15);

        // Diameter mode swaps the "r" label for "d" on the full base line, with ticks at both
        // ends.
        if (mode == ConeParam.Diameter) {
            p1 = new Path();
            p1.moveTo(bounds.left, bounds.bottom);
            p1.lineTo(bounds.right, bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);

            canvas.drawPath(p1, accentPaint);


            canvas.drawTextOnPath("d", p1, 0, -5*density, textPaint);

            p1.reset();
        }


        p1.reset();
        p2.reset();
    }

    /**
     * Root draw entry triggered by the Android framework.
     *
     * @param canvas Hardware canvas owned by the system.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawCone(canvas);
    }

    @Override
    public void setFigureIndex(int i) {

        // i must be a valid ConeParam ordinal, or the array access throws
        // ArrayIndexOutOfBoundsException.
        mode = ConeParam.values()[i];
        invalidate();
    }
}
