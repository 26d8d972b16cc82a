package NaN.diagram;

import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Renders the triangle visualization using view-based canvas drawing.
 */
public class TriangleView2 extends DiagramView {

    /**
     * Drawing height of the triangle.
     */
    float height;

    /**
     * Width of the triangle base.
     */
    float baseWidth;

    /**
     * Altitude onto {@link #sideB}.
     */
    float altitudeToB;

    /**
     * Altitude onto {@link #sideC}.
     */
    float altitudeToC;

    /**
     * Length of the left edge, from the bottom-left corner to the apex.
     */
    float sideC;

    /**
     * Length of the right edge, from the apex to the bottom-right corner.
     */
    float sideB;

    /**
     * Angle at the bottom-left corner.
     */
    float angleAlpha;

    /**
     * Angle at the bottom-right corner.
     */
    float angleBeta;

    /**
     * Angle at the apex.
     */
    float angleGamma;

    /**
     * Foot of the altitude from the bottom-right corner onto the left edge.
     */
    PointF pointC;

    /**
     * Foot of the altitude from the bottom-left corner onto the right edge.
     */
    PointF pointB;


    /**
     * Horizontal offset of the apex from the left edge of the bounds.
     */
    private int vertexX = 50;

    /**
     * Display density factor used for scaling measurements.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Outline stroke.
     */
    protected Paint linePaint = PaintFactory.createStrokePaint();
    /**
     * Background fill color.
     */
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint auxPaint = PaintFactory.createThickStrokePaint();
    /**
     * Highlight stroke.
     */
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    /**
     * Primary text style.
     */
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    /**
     * Fill for the highlighted area.
     */
    protected Paint labelPaint16 = PaintFactory.createTextPaint();

    private int strokeOffset = 6;

    /**
     * Drawing bounds in pixel coordinates.
     */
    protected Rect bounds;
    /**
     * Scratch rect for arc operations.
     */
    protected RectF arcBounds;

    private TriangleQuantity mode;

    /**
     * Creates a triangle view bound to a formula source.
     *
     * @param context        Android context for resource access.
     * @param triangleFormulas Formula source; not used for drawing.
     */
    public TriangleView2(Context context,
                         FormulaSource triangleFormulas) {
        super(context);
        // The compound assignment truncates back to int, so 50 * 2.625 gives 131 px.
        vertexX *= density;

        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * The arcs use arcRadius * 2 as their radius, which is 40dp.
     */
    float arcRadius;

    /**
     * Updates cached geometry whenever the canvas size changes.
     *
     * @param widthPx    New width in pixels.
     * @param heightPx   New height in pixels.
     * @param oldWidth   Previous width in pixels.
     * @param oldHeight  Previous height in pixels.
     */
    @Override
    protected void onSizeChanged(int widthPx, int heightPx, int oldWidth, int oldHeight) {
        super.onSizeChanged(widthPx, heightPx, oldWidth, oldHeight);

        viewWidth = getWidth();
        viewHeight = getHeight();

        int size = Math.min(viewWidth, viewHeight);

        arcRadius = 20*density;
        // The bounds extend 30dp past the centred square on each side, so the base is wider than
        // the height.
        int marginOffset = PaintFactory.dpToPx(30);
        textOffset = 30*density;

        // Take a 1000x800 view at density 2. Then size is 800 and marginOffset is 60, so left =
        // 100 + strokeWidth - 60 = 40 + strokeWidth.
        bounds.set(
                ((viewWidth - size) / 2) + strokeWidth - marginOffset,
                ((viewHeight - size) / 2) + strokeWidth,
                ((viewWidth - size) / 2) + size - strokeWidth + marginOffset,
                ((viewHeight - size) / 2) + size - strokeWidth);
        arcBounds.set(bounds.left - arcRadius /2,
                bounds.bottom-arcRadius/2,
                bounds.left + arcRadius /2,
                bounds.bottom+arcRadius/2);

        baseWidth = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;

        // The left edge spans vertexX horizontally and the full height vertically. The right edge
        // spans the rest of the base.
        sideC = (float) Math.sqrt(vertexX * vertexX + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        sideB = (float) Math.sqrt((baseWidth - vertexX) * (baseWidth - vertexX) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // Inverse sine stays within 90 degrees, so these angles hold only while 0 ≤ vertexX ≤
        // baseWidth, with the apex over the base.
        angleAlpha = (float) MathUtils.trigToAngle(TrigKind.Sin, height / sideC);
        angleBeta = (float) MathUtils.trigToAngle(TrigKind.Sin, height / sideB);
        // The apex angle is the remainder, in degrees, as drawArc expects.
        angleGamma = 180 - angleBeta - angleAlpha;

        // This is twice the triangle area, because an altitude is 2 * area / side.
        float area = baseWidth * height / 2 * 2;
        altitudeToC =   area / sideC;
        altitudeToB =  area / sideB;

        // This is the distance from the bottom-right corner, along the right edge, to the foot of
        // the altitude from the bottom-left corner. The square root is the apex-to-foot part.
        float rSecAngleA = sideB - (float) Math.sqrt(sideC*sideC - altitudeToB*altitudeToB);
        double rx = TriangleFormulas.productWithFunction(Fraction2.fromFloat(rSecAngleA), Fraction2.fromFloat(angleBeta), TrigKind.Sin).toDouble();
        double ry = TriangleFormulas.productWithFunction(Fraction2.fromFloat(rSecAngleA), Fraction2.fromFloat(angleBeta), TrigKind.Cos).toDouble();
        pointB = new PointF((float) (bounds.right - ry), (float) (bounds.bottom - rx));

        // This is the same construction along the left edge, starting from the bottom-left corner.
        float cSecAngleB = sideC - (float) Math.sqrt(sideB*sideB-altitudeToC*altitudeToC);
        double cx = TriangleFormulas.productWithFunction(Fraction2.fromFloat(cSecAngleB), Fraction2.fromFloat(angleAlpha), TrigKind.Sin).toDouble();
        double cy = TriangleFormulas.productWithFunction(Fraction2.fromFloat(cSecAngleB), Fraction2.fromFloat(angleAlpha), TrigKind.Cos).toDouble();

        pointC = new PointF((float) (bounds.left + cy), (float) (bounds.bottom - cx));
    }

    /**
     * View width.
     */
    int viewWidth;
    /**
     * View height.
     */
    int viewHeight;
    float textOffset;

    /**
     * Renders the triangle, arcs, helper lines, and labels.
     *
     * @param canvas Canvas supplied by the framework.
     */
    private void drawTriangle(Canvas canvas) {


        // The path runs through the apex, the bottom-right corner and the bottom-left corner. It
        // is shared by the fill, the outline and the Area and Perimeter highlights.
        Path p = new Path();
        p.moveTo(bounds.left+vertexX, bounds.top);
        p.lineTo(bounds.right, bounds.bottom);
        p.lineTo(bounds.left, bounds.bottom);
        p.close();

        MathUtils.trigToAngle(TrigKind.Tg, sideC/baseWidth);
        // The fill goes before the outline so the outline stays visible.
        canvas.drawPath(p, fillPaint);
        canvas.drawPath(p, linePaint);

        if (mode == TriangleQuantity.Area){
            canvas.drawPath(p, labelPaint16);
            canvas.drawPath(p, highlightPaint);
        }

        arcBounds.set(bounds.left -   arcRadius*2,
                bounds.bottom-arcRadius*2,
                bounds.left +   arcRadius*2,
                bounds.bottom+arcRadius*2);
        // The bottom-left arc starts on the left edge, alpha degrees above horizontal, and sweeps
        // clockwise down to the base.
        canvas.drawArc(arcBounds, 360-angleAlpha, angleAlpha, true, linePaint);

        arcBounds.set(bounds.right - arcRadius*2,
                bounds.bottom-arcRadius*2,
                bounds.right +   arcRadius*2,
                bounds.bottom+arcRadius*2);
        // The bottom-right arc starts at 180 degrees, along the base, and sweeps up to the right
        // edge.
        canvas.drawArc(arcBounds, 180, angleBeta, true, linePaint);


        arcBounds.set(bounds.left + vertexX - arcRadius*2,
                bounds.top-arcRadius*2,
                bounds.left + vertexX + arcRadius*2,
                bounds.top +    arcRadius*2);
        // At the apex the right edge leaves angleBeta below horizontal. Sweeping angleGamma from
        // there reaches the left edge at 180 - angleAlpha.
        canvas.drawArc(arcBounds, angleBeta, angleGamma, true, linePaint);

        Path p1= new Path();


        // The tick marks are ±5 px in device pixels and are not scaled by density.
        if (mode == TriangleQuantity.SideA) {
            canvas.drawLine(
                    bounds.left,
                    bounds.bottom,
                    bounds.right,
                    bounds.bottom, highlightPaint);
            canvas.drawLine(
                    bounds.right,
                    bounds.bottom-5,
                    bounds.right,
                    bounds.bottom+5, highlightPaint);
            canvas.drawLine(
                    bounds.left,
                    bounds.bottom-5,
                    bounds.left,
                    bounds.bottom+5, highlightPaint);
        } else if(mode == TriangleQuantity.SideB){
            canvas.drawLine(bounds.left+vertexX, bounds.top, bounds.left, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left + vertexX-5, bounds.top-2, bounds.left + vertexX+5, bounds.top+2, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom-2, bounds.left + 5, bounds.bottom+2, highlightPaint);
        } else if(mode == TriangleQuantity.SideC){
            canvas.drawLine(bounds.left+vertexX, bounds.top, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left + vertexX-2, bounds.top+3, bounds.left + vertexX+2, bounds.top-3, highlightPaint);
            canvas.drawLine(bounds.right - 2 , bounds.bottom+3 , bounds.right + 2, bounds.bottom-3, highlightPaint);
        }


        p1.moveTo(
                bounds.left,
                bounds.bottom);
        p1.lineTo(
                bounds.right,
                bounds.bottom);
        // The negative offset shifts each label off its edge, to the left of the path direction.
        // That puts it above the base and outside the two slanted sides.
        canvas.drawTextOnPath("a", p1, 0, -5*density, textPaint);

        p1= new Path();
        p1.moveTo(bounds.left,bounds.bottom);
        p1.lineTo(bounds.left + vertexX,bounds.top);
        canvas.drawTextOnPath("b", p1, 0, -5*density, textPaint);

        p1= new Path();
        p1.moveTo(bounds.left + vertexX, bounds.top);
        p1.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("c", p1, 0, -5*density, textPaint);

        // Each branch reloads arcBounds, which was last left around the apex. Beta modes mark the
        // bottom-right arc, Alpha modes the apex arc and Gamma modes the bottom-left arc, matching
        // where β, α and γ are drawn.
        if (mode == TriangleQuantity.Beta ||
                (mode == TriangleQuantity.CosineBeta  ||
                 mode == TriangleQuantity.SineBeta)) {
            arcBounds.set(bounds.right - arcRadius*2,
                    bounds.bottom-arcRadius*2,
                    bounds.right +   arcRadius*2,
                    bounds.bottom+arcRadius*2);
            canvas.drawArc(arcBounds, 180, angleBeta, true, highlightPaint);
        } else if (mode == TriangleQuantity.Alpha ||
                (mode == TriangleQuantity.CosineAlpha  ||
                        mode == TriangleQuantity.SineAlpha)) {
            arcBounds.set(bounds.left + vertexX - arcRadius*2,
                    bounds.top-arcRadius*2,
                    bounds.left + vertexX + arcRadius*2,
                    bounds.top +    arcRadius*2);

            canvas.drawArc(arcBounds, angleBeta, angleGamma, true, highlightPaint);
        } else if (mode == TriangleQuantity.Gamma ||
                    (mode == TriangleQuantity.CosineGamma  ||
                            mode == TriangleQuantity.SineGamma)) {
            arcBounds.set(bounds.left - arcRadius*2,
                bounds.bottom-arcRadius*2,
                bounds.left +   arcRadius*2,
                bounds.bottom+arcRadius*2);
            canvas.drawArc(arcBounds, 360-angleAlpha, angleAlpha, true, highlightPaint);
        }

        if(mode == TriangleQuantity.Perimeter || mode == TriangleQuantity.Area) {
            canvas.drawPath(p, highlightPaint);
        }

        // The labels are placed in textOffset (30dp) units: α below the apex, β inside the
        // bottom-right corner and γ inside the bottom-left corner.
        canvas.drawText("α", bounds.left + vertexX+ textOffset/4,bounds.top + textOffset, labelPaint);

        canvas.drawText("β", bounds.right - textOffset/2 - 5*density, bounds.bottom -textOffset/8, labelPaint);
        canvas.drawText("γ", bounds.left +textOffset- 5*density, bounds.bottom -textOffset/2, labelPaint);

        p1.reset();
    }

    /**
     * Entry point for onDraw. Delegates to the internal drawing helper.
     *
     * @param canvas Canvas passed by the system.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void setFigureIndex(int i) {

        // i must be a valid TriangleQuantity ordinal, or the array access throws
        // ArrayIndexOutOfBoundsException. invalidate() schedules a redraw with the new mode.
        mode = TriangleQuantity.values()[i];
        invalidate();
    }
}
