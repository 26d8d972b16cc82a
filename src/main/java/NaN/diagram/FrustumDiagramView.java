/*
 * Draws a side view of a cone frustum and highlights the quantity chosen through setFigureIndex: a
 * radius, a diameter, the height, the slant edge, a base, the cross-section or the surface.
 * onSizeChanged derives the geometry from the view size. It builds a centred box, the trapezoid
 * outline, the rim ellipse, the axis and the base-angle values. onDraw passes the canvas to
 * drawDiagram, which paints the plain figure first and then the highlight and labels for the
 * current mode over it, so the paths from onSizeChanged must exist before the first draw.
 * setFigureIndex stores the mode as a FrustumQuantity ordinal and asks for a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.triangle.FormulaSource;
import NaN.triangle.FrustumQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class FrustumDiagramView extends DiagramView {
    protected Paint fillPaint = PaintFactory.createStrokePaint();
    protected Paint outlinePaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint gridPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint12 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint shadePaint = PaintFactory.createTextPaint();
    protected Paint axisPaint = PaintFactory.createDashedPaint();
    protected Paint accentPaint = PaintFactory.createOrangeDashedPaint();
    /**
     * Pixels per dp, read once in the constructor; every dp-sized length in this view is
     * multiplied by it.
     */
    protected final float density;
    float width;
    private float halfWidth;
    /**
     * Half the width of the top rim edge, and also how far that edge sits below bounds.top.
     */
    private float rimOffset;
    float height;
    float largeSlant;
    float smallSlant;
    float angleC;
    PointF pointC;
    float angleB;
    float angleA;
    PointF pointD;
    float labelOffset;
    float markerSize;
    float sideA;
    float sideB;
    int viewWidth;
    int viewHeight;
    /**
     * The quantity to highlight. Until setFigureIndex is first called it is null, no mode branch
     * matches, and drawDiagram draws only the plain figure with the R, l, h and α labels and the
     * dashed rim edge.
     */
    private FrustumQuantity mode;
    private Path sidePath;
    private Path frontPath;
    private Path axisPath;
    private Path basePath;
    protected Rect bounds;
    protected RectF largeOval;
    protected RectF smallOval;
    /**
     * Rebuilt several times during a draw for label and highlight lines, then reset and dropped at
     * the end of drawDiagram.
     */
    private Path scratchPath;

    public FrustumDiagramView(Context context, FormulaSource formulaSource) {
        super(context);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.halfWidth *= this.density;
        this.bounds = new Rect();
        this.largeOval = new RectF();
        this.smallOval = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getWidth();
        // Ten dp are kept free below the figure.
        this.viewHeight = (int) (this.getHeight() - PaintFactory.dpToPx(10));
        final int size = Math.min(this.viewWidth, this.viewHeight);
        // The margin is twice the stroke width, so thick strokes on the box edge are not clipped.
        final int margin = this.strokeWidth * 2;
        this.markerSize = 30.0f * this.density;
        final int labelPadding = PaintFactory.dpToPx(5);
        this.labelOffset = 30.0f * this.density;
        // A square of the smaller view side, centred, inset by margin, widened by labelPadding on
        // the left and right, and lifted by 15dp. For example, a 400-pixel-wide view limited by a
        // 300 height, with margin 4 and labelPadding 5, gives left 4 + 50 - 5 = 49 and right 300 +
        // 50 - 4 + 5 = 351.
        this.bounds.set(margin + (this.viewWidth - size) / 2 - labelPadding, (int) (margin + (this.viewHeight - size) / 2 - 15.0f * this.density),size + (this.viewWidth - size) / 2 - margin + labelPadding, (int) (size + (this.viewHeight - size) / 2 - margin - 15.0f * this.density));
        this.largeOval.set(this.bounds.left - this.markerSize / 2.0f, this.bounds.bottom - this.markerSize / 2.0f, this.bounds.left + this.markerSize / 2.0f, this.bounds.bottom + this.markerSize / 2.0f);
        this.width = (float)(this.bounds.right - this.bounds.left);
        this.halfWidth = this.width / 2.0f;
        // The integer height is divided by 6 before the cast, so a 200-pixel box gives a rim
        // offset of 33, not 33.33.
        this.rimOffset = (float) (this.bounds.height() / 6);
        this.height = (float)(this.bounds.bottom - this.bounds.top);
        // Distance from the lower left corner to the top centre point (left + halfWidth, top).
        // smallSlant measures the same from the lower right corner, and because halfWidth is width
        // / 2 the two are equal. A 300 by 200 box gives sqrt(150² + 200²) = 250.
        this.largeSlant = (float)Math.sqrt(this.halfWidth * this.halfWidth + (this.bounds.bottom - this.bounds.top) * (this.bounds.bottom - this.bounds.top));
        this.smallSlant = (float)Math.sqrt((this.width - this.halfWidth) * (this.width - this.halfWidth) + (this.bounds.bottom - this.bounds.top) * (this.bounds.bottom - this.bounds.top));
        // trigToAngle with TrigKind.Sin turns height / slant into an angle. The code treats the
        // result as degrees: angleC completes the three to 180, and angleA is the sweep of the
        // base-angle arc in drawDiagram.
        this.angleB = (float) MathUtils.trigToAngle(TrigKind.Sin, this.height / this.largeSlant);
        this.angleA = (float) MathUtils.trigToAngle(TrigKind.Sin, this.height / this.smallSlant);
        this.angleC = 180.0f - this.angleA - this.angleB;
        // Equals width * height, which is twice the area of the triangle with base width and apex
        // at the top centre. Dividing it by a slant gives the altitude onto that slant: 60000 /
        // 250 = 240 for both sideA and sideB in the 300 by 200 example.
        final float area = this.width * this.height / 2.0f * 2.0f;
        this.sideA =  area / this.largeSlant;
        this.sideB = area / this.smallSlant;
        // Pythagoras on a slant and an altitude: sqrt(250² - 240²) = 70, which leaves distC2 = 250
        // - 70 = 180 along the other slant.
        final float distC1 = (float) Math.sqrt(this.largeSlant * this.largeSlant - this.sideB * this.sideB);
        final float distC2 = this.smallSlant - distC1;

        // productWithFunction on distC2 and angleA, once with Sin and once with Cos, gives the
        // vertical and horizontal offsets. These place pointC up and to the left of the lower
        // right corner.
        double dc1 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(distC2), Fraction2.fromFloat(this.angleA), TrigKind.Sin).toDouble();
        double dc2 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(distC2), Fraction2.fromFloat(this.angleA), TrigKind.Cos).toDouble();

        this.pointC = new PointF((float) (this.bounds.right - dc2), (float) (this.bounds.bottom - dc1));
        // pointD mirrors pointC, using the other slant and angleB and measuring rightward from the
        // lower left corner.
        final float distD1 = (float) Math.sqrt(this.smallSlant * this.smallSlant - this.sideA * this.sideA);
        final float distD2 = this.largeSlant -  distD1;

        double dd1 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(distD2), Fraction2.fromFloat(this.angleB), TrigKind.Sin).toDouble();
        double dd2 = TriangleFormulas.productWithFunction(Fraction2.fromFloat(distD2), Fraction2.fromFloat(this.angleB), TrigKind.Cos).toDouble();
        this.pointD = new PointF((float) (this.bounds.left + dd2), (float) (this.bounds.bottom - dd1));
        // A closed trapezoid whose top edge lies rimOffset below bounds.top, spans 2 * rimOffset
        // around the centre line, and joins the two lower corners of the box.
        this.frontPath = new Path();
        this.frontPath.moveTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
        this.frontPath.lineTo(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset);
        this.frontPath.lineTo(this.bounds.right, this.bounds.bottom);
        this.frontPath.lineTo(this.bounds.left, this.bounds.bottom);
        this.frontPath.close();
        // The same outline left open along the base, so stroking it draws the two slants and the
        // rim edge but no base line; basePath draws that line dashed.
        this.sidePath = new Path();
        this.sidePath.moveTo(this.bounds.left, this.bounds.bottom);
        this.sidePath.lineTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
        this.sidePath.lineTo(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset);
        this.sidePath.lineTo(this.bounds.right,this.bounds.bottom);
        this.basePath = new Path();
        this.basePath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        this.basePath.lineTo((float) this.bounds.right, (float) this.bounds.bottom);
        // The centre line runs from the base up to the rim height; it carries the h label and the
        // Height highlight.
        this.axisPath = new Path();
        this.axisPath.moveTo(this.bounds.left + this.halfWidth, (float)this.bounds.bottom);
        this.axisPath.lineTo(this.bounds.left + this.halfWidth, this.bounds.top + this.rimOffset);
        // The rim ellipse is as wide as the rim edge and 14dp tall, centred on that edge.
        this.smallOval.set(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset - 7.0f * this.density, this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset + 7.0f * this.density);
    }

    private void drawDiagram(Canvas canvas) {
        canvas.drawPath(this.frontPath, this.outlinePaint);
        // largeOval serves as scratch: here it is the base ellipse, the full box width and 40dp
        // tall, centred on the bottom edge. It is overwritten further down for the arc boxes, so
        // it has to be rebuilt on each draw.
        this.largeOval.set(this.bounds.left, this.bounds.bottom - 20.0f * this.density, this.bounds.right, this.bounds.bottom + 20.0f * this.density);
        canvas.drawOval(this.largeOval, this.outlinePaint);
        canvas.drawOval(this.largeOval, this.fillPaint);
        canvas.drawPath(this.sidePath, this.fillPaint);
        canvas.drawOval(this.smallOval, this.outlinePaint);
        canvas.drawOval(this.smallOval, this.fillPaint);
        // Shading the cross-section covers the trapezoid, so both ellipses are drawn again
        // afterwards to keep them on top.
        if (this.mode == FrustumQuantity.AreaCrossSection) {
            canvas.drawPath(this.frontPath, this.shadePaint);
            canvas.drawPath(this.frontPath, this.gridPaint);
            canvas.drawOval(this.largeOval, this.fillPaint);
            canvas.drawOval(this.smallOval, this.fillPaint);
        }
        else if (this.mode == FrustumQuantity.PerimeterBaseLarge) {
            canvas.drawOval(this.largeOval, this.gridPaint);
        }
        else if (this.mode == FrustumQuantity.PerimeterBaseSmall) {
            canvas.drawOval(this.smallOval, this.gridPaint);
        }
        else if (this.mode == FrustumQuantity.AreaBaseLarge) {
            canvas.drawOval(this.largeOval, this.shadePaint);
            canvas.drawOval(this.largeOval, this.gridPaint);
        }
        else if (this.mode == FrustumQuantity.AreaBaseSmall) {
            canvas.drawOval(this.smallOval, this.shadePaint);
            canvas.drawOval(this.smallOval, this.gridPaint);
        }
        else if (this.mode == FrustumQuantity.Area || this.mode == FrustumQuantity.Volume || this.mode == FrustumQuantity.AreaLateral) {
            canvas.drawOval(this.largeOval, this.shadePaint);
            canvas.drawPath(this.frontPath, this.shadePaint);
            canvas.drawOval(this.largeOval, this.gridPaint);
            canvas.drawPath(this.sidePath, this.gridPaint);
            canvas.drawOval(this.smallOval, this.shadePaint);
            canvas.drawOval(this.smallOval, this.gridPaint);
        }
        canvas.drawPath(this.basePath, this.axisPaint);
        // A box of radius markerSize around the lower right corner. The arc starts at 180 degrees,
        // pointing left along the base, and Android sweeps clockwise on screen, so it opens upward
        // into the figure by angleA degrees.
        this.largeOval.set(this.bounds.right - this.markerSize, this.bounds.bottom - this.markerSize, this.bounds.right + this.markerSize, this.bounds.bottom + this.markerSize);
        if (this.mode == FrustumQuantity.AngleCrossSection) {
            canvas.drawArc(this.largeOval, 180.0f, this.angleA, true, this.accentPaint);
        }
        else {
            canvas.drawArc(this.largeOval, 180.0f, this.angleA, true, this.axisPaint);
        }
        // The base radius runs from the lower left corner to the centre, since right - width / 2
        // equals left + halfWidth.
        this.scratchPath = new Path();
        this.scratchPath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        this.scratchPath.lineTo((float) (this.bounds.right - this.width / 2.0f), (float)this.bounds.bottom);
        this.largeOval.set(this.bounds.left + this.halfWidth - this.markerSize, this.bounds.top - this.markerSize, this.bounds.left + this.halfWidth + this.markerSize, this.bounds.top + this.markerSize);
        canvas.drawPath(this.axisPath, this.axisPaint);
        this.largeOval.set(this.bounds.left + this.halfWidth - this.markerSize / 2.0f, this.bounds.bottom - this.markerSize / 2.0f, this.bounds.left + this.halfWidth + this.markerSize / 2.0f, this.bounds.bottom + this.markerSize / 2.0f);
        if (this.mode == FrustumQuantity.RadiusLarge) {
            canvas.drawPath(this.scratchPath, this.gridPaint);
            // End ticks reach 5 raw pixels either side of the line and are not scaled by density.
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom - 5, (float) this.bounds.left, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) (this.bounds.right - this.width / 2.0f), (float) this.bounds.bottom - 5, (float) (this.bounds.right - this.width / 2.0f), (float) this.bounds.bottom + 5, this.gridPaint);
        }
        // In the large-diameter mode the R label is left out and D is written along the whole base
        // further down.
        if (this.mode != FrustumQuantity.DiameterLarge) {
            canvas.drawTextOnPath("R", this.scratchPath, 0.0f, this.density * -5.0f, this.labelPaint12);
        }
        // The left slant runs from the lower left corner to the left end of the rim edge; it
        // carries the l label and is the LateralHeight highlight.
        this.scratchPath = new Path();
        this.scratchPath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        this.scratchPath.lineTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
        canvas.drawTextOnPath("l", this.scratchPath, 0.0f, this.density * -5.0f, this.labelPaint12);
        if (this.mode == FrustumQuantity.LateralHeight) {
            canvas.drawPath(this.scratchPath, gridPaint);
        }
        canvas.drawTextOnPath("h", this.axisPath, 0.0f, this.density * -5.0f, this.labelPaint12);
        if (this.mode == FrustumQuantity.Height) {
            canvas.drawPath(this.axisPath, this.accentPaint);
            canvas.drawLine(this.bounds.left + this.halfWidth - 5, this.bounds.top + this.rimOffset, this.bounds.left + this.halfWidth + 5, this.bounds.top + this.rimOffset, this.gridPaint);
            canvas.drawLine(this.bounds.left + this.halfWidth - 5, this.bounds.bottom, this.bounds.left + this.halfWidth + 5, this.bounds.bottom, this.gridPaint);
        }
        // The α label sits inside the base-angle arc, half a labelOffset left of the corner;
        // labelPaint comes from DiagramView.
        canvas.drawText("\u03b1", (float) this.bounds.right - this.labelOffset / 2.0f, (float) this.bounds.bottom - this.labelOffset / 8.0f, labelPaint);
        if (this.mode == FrustumQuantity.DiameterLarge) {
            this.scratchPath = new Path();
            this.scratchPath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
            this.scratchPath.lineTo((float) this.bounds.right, (float)this.bounds.bottom);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom - 5, (float) this.bounds.left, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) this.bounds.right, (float) this.bounds.bottom - 5, (float) this.bounds.right, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawPath(this.scratchPath, this.accentPaint);
            canvas.drawTextOnPath("D", this.scratchPath, 0.0f, this.density * -5.0f, this.labelPaint12);
        }
        // The rim edge shows the small diameter in accent paint, or the small radius as an accent
        // left half with a dashed right half, or otherwise just a dashed line.
        if (this.mode == FrustumQuantity.DiameterSmall) {
            this.scratchPath = new Path();
            this.scratchPath.moveTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
            this.scratchPath.lineTo(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset);
            canvas.drawLine(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset - 5, this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset + 5, this.gridPaint);
            canvas.drawLine(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset - 5, this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset + 5, this.gridPaint);
            canvas.drawPath(this.scratchPath, accentPaint);
            canvas.drawTextOnPath("d", this.scratchPath, 0.0f, this.density * -5.0f, this.labelPaint12);
        }
        else if(this.mode == FrustumQuantity.RadiusSmall) {
            this.scratchPath = new Path();
            this.scratchPath.moveTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
            this.scratchPath.lineTo(this.bounds.left + this.halfWidth, this.bounds.top + this.rimOffset);
            canvas.drawPath(this.scratchPath, accentPaint);
            canvas.drawTextOnPath("r", this.scratchPath, 0.0f, this.density * -5.0f, this.labelPaint12);
            this.scratchPath = new Path();
            this.scratchPath.moveTo(this.bounds.left + this.halfWidth, this.bounds.top + this.rimOffset);
            this.scratchPath.lineTo(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset);
            canvas.drawPath(this.scratchPath, this.axisPaint);
            canvas.drawLine(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset - 5, this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset + 5, this.gridPaint);
            canvas.drawLine(this.bounds.left + this.halfWidth, this.bounds.top + this.rimOffset - 5, this.bounds.left + this.halfWidth, this.bounds.top + this.rimOffset + 5, this.gridPaint);
        }
        else {
            this.scratchPath = new Path();
            this.scratchPath.moveTo(this.bounds.left + this.halfWidth - this.rimOffset, this.bounds.top + this.rimOffset);
            this.scratchPath.lineTo(this.bounds.left + this.halfWidth + this.rimOffset, this.bounds.top + this.rimOffset);
            canvas.drawPath(this.scratchPath, this.axisPaint);
        }
        // Every use above starts from a new Path, so clearing it here carries nothing over to the
        // next draw.
        this.scratchPath.reset();
        this.scratchPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // The index is a FrustumQuantity ordinal, and an index outside the enum throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw with the new mode.
        this.mode = FrustumQuantity.values()[index];
        this.invalidate();
    }
}
