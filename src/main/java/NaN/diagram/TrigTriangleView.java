/*
 * Draws a right triangle with the right angle at the lower left and α at the lower right, and
 * highlights the sides or the angle that go with the trigonometric function or angle unit chosen
 * through setFigureIndex. All geometry is recomputed from the current view size inside drawDiagram
 * on every onDraw, so drawing does not depend on an earlier size callback. The sides are labelled
 * a for the base, b for the vertical leg and c for the hypotenuse. setFigureIndex stores a
 * TrigFunction ordinal and requests a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.triangle.FormulaSource;
import NaN.triangle.TrigFunction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class TrigTriangleView extends DiagramView {
    protected Paint fillPaint = PaintFactory.createStrokePaint();
    protected Paint outlinePaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint gridPaint = PaintFactory.createOrangeStrokePaint();
    /**
     * Made by the same factory call as gridPaint and then recoloured green in the constructor, so
     * the two highlighted sides can be told apart.
     */
    protected Paint accentPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint11 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint axisPaint = PaintFactory.createTextPaint();
    protected final float density;
    private int padding;
    /**
     * Null until setFigureIndex is first called; then no highlight branch matches and only the
     * triangle, both angle marks and the a, b, c and α labels are drawn.
     */
    private TrigFunction angleMode;
    protected Rect bounds;
    protected RectF arcBounds;

    public TrigTriangleView(Context context, FormulaSource formulaSource) {
        super(context);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.padding = 6;
        this.accentPaint.setColor(Color.GREEN);
        this.bounds = new Rect();
        this.arcBounds = new RectF();
    }

    private void drawDiagram(Canvas canvas) {
        final int width = this.getWidth();
        // Five dp are kept free below the triangle.
        final int height = (int) (this.getHeight() - PaintFactory.dpToPx(5));
        final int margin = this.strokeWidth;
        int size = Math.min(width, height);
        // Half-size of the right-angle marker box at the lower left corner.
        final float markerRadius = this.density * 20.0f;
        final int labelPadding = PaintFactory.dpToPx(30);
        size = Math.min(size, width - 3 * labelPadding);
        // Radius of the α arc around the lower right corner.
        final float gridRadius = this.density * 40.0f;
        // A centred square of the smaller side (the width less 1.5 labelPadding a side, so the
        // widened box and the "b" label still fit), inset by the stroke width and then widened by
        // labelPadding on both sides, so the box is wider than tall. Example: width 400, height
        // 300, strokeWidth 2, labelPadding 30 gives size 300 and bounds (22, 2, 378, 298), a 356
        // by 296 box.
        this.bounds.set(margin + (width - size) / 2 - labelPadding, margin + (height - size) / 2, size + (width - size) / 2 - margin + labelPadding, size + (height - size) / 2 - margin);
        // A box centred on the lower left corner. The arc from 270 degrees (straight up) sweeps 90
        // degrees clockwise to 0 (pointing right), so it fills the quarter between the two legs.
        this.arcBounds.set((float) this.bounds.left - markerRadius / 2.0f, (float) this.bounds.bottom - markerRadius / 2.0f, (float) this.bounds.left + markerRadius / 2.0f, (float) this.bounds.bottom + markerRadius / 2.0f);
        // Despite its name, this path is the whole triangle: top left, lower right, lower left,
        // then closed.
        Path hypotenus = new Path();
        hypotenus.moveTo((float) this.bounds.left, (float) this.bounds.top);
        hypotenus.lineTo((float) this.bounds.right, (float) this.bounds.bottom);
        hypotenus.lineTo((float) this.bounds.left, (float) this.bounds.bottom);
        hypotenus.close();

        // At α the vertical leg is opposite and the base adjacent, so height / width goes to
        // trigToAngle with TrigKind.Tg. For the 356 by 296 box in the comment above, the ratio is
        // about 0.83. The result is used as degrees for the arc sweep.
        final double width2 = (double) (this.bounds.right - this.bounds.left);
        final double height2 = (double) (this.bounds.bottom - this.bounds.top);
        double angle = MathUtils.trigToAngle(TrigKind.Tg, height2 / width2);
        Fraction2 angleF = Fraction2.fromDouble(angle);
        Fraction2 hypLen = Fraction2.fromDouble(width2);
        double adjLen = TriangleFormulas.productWithFunction(hypLen, angleF, TrigKind.Cos).toDouble();
        TriangleFormulas.productWithFunction(Fraction2.fromDouble(adjLen), angleF, TrigKind.Cos).toDouble();
        TriangleFormulas.productWithFunction(Fraction2.fromDouble(adjLen), angleF, TrigKind.Sin).toDouble();

        canvas.drawPath(hypotenus, this.outlinePaint);
        canvas.drawPath(hypotenus, this.fillPaint);
        canvas.drawArc(this.arcBounds, 270.0f, 90.0f, true, this.fillPaint);
        this.arcBounds.set((float) this.bounds.right - gridRadius, (float) this.bounds.bottom - gridRadius, (float) this.bounds.right + gridRadius, (float) this.bounds.bottom + gridRadius);
        // The α arc starts at 180 degrees, pointing left along the base, and sweeps clockwise up
        // toward the hypotenuse by the computed angle.
        canvas.drawArc(this.arcBounds, 180.0f, (float) angle, true, this.fillPaint);
        // The base path is used only to place the a label.
        Path basePath = new Path();
        basePath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        basePath.lineTo((float) this.bounds.right,(float) this.bounds.bottom);
        // Each function mode strokes one side in gridPaint and one in accentPaint, each with end
        // ticks. Cosine uses the base and the hypotenuse, sine uses the vertical leg and the
        // hypotenuse, and tangent and cotangent use the two legs with the paints swapped.
        if (this.angleMode == TrigFunction.Cosine) {
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom, (float) this.bounds.right, (float) this.bounds.bottom, this.gridPaint);
            // The leg ticks reach 5 raw pixels across each end and are not scaled by density.
            canvas.drawLine((float) this.bounds.right, (float) this.bounds.bottom - 5, (float) this.bounds.right, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom - 5, (float) this.bounds.left, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom, this.accentPaint);
            // On the hypotenuse the end ticks are short slanted strokes, 4 pixels wide and 6 tall,
            // across each end.
            canvas.drawLine((float) this.bounds.left - 2, (float) this.bounds.top + 3, (float) this.bounds.left + 2, (float) this.bounds.top - 3, this.accentPaint);
            canvas.drawLine((float) this.bounds.right - 2, (float) this.bounds.bottom + 3, (float) this.bounds.right + 2, (float) this.bounds.bottom - 3, this.accentPaint);
        }
        if (this.angleMode == TrigFunction.Sine) {
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.left, (float) this.bounds.bottom, this.gridPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.top, (float) this.bounds.left + 5, (float) this.bounds.top, this.gridPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.bottom, (float) this.bounds.left + 5, (float) this.bounds.bottom, this.gridPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom, this.accentPaint);
            canvas.drawLine((float) this.bounds.left - 2, (float) this.bounds.top + 3, (float) this.bounds.left + 2, (float) this.bounds.top - 3, this.accentPaint);
            canvas.drawLine((float) this.bounds.right - 2, (float) this.bounds.bottom + 3, (float) this.bounds.right + 2, (float) this.bounds.bottom - 3, this.accentPaint);
        }
        if (this.angleMode == TrigFunction.Tangent) {
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom, (float) this.bounds.right, (float) this.bounds.bottom, this.gridPaint);
            canvas.drawLine((float) this.bounds.right, (float) this.bounds.bottom - 5, (float) this.bounds.right, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom - 5, (float) this.bounds.left, (float) this.bounds.bottom + 5, this.gridPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.left, (float) this.bounds.bottom, this.accentPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.top, (float) this.bounds.left + 5, (float) this.bounds.top, this.accentPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.bottom, (float) this.bounds.left + 5, (float) this.bounds.bottom, this.accentPaint);
        }
        if (this.angleMode == TrigFunction.Cotangent) {
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom, (float) this.bounds.right, (float) this.bounds.bottom, this.accentPaint);
            canvas.drawLine((float) this.bounds.right, (float) this.bounds.bottom - 5, (float) this.bounds.right, (float) this.bounds.bottom + 5, this.accentPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.bottom - 5, (float) this.bounds.left, (float) this.bounds.bottom + 5, this.accentPaint);
            canvas.drawLine((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.left, (float) this.bounds.bottom, this.gridPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.top, (float) this.bounds.left + 5, (float) this.bounds.top, this.gridPaint);
            canvas.drawLine((float) this.bounds.left - 5, (float) this.bounds.bottom, (float) this.bounds.left + 5, (float) this.bounds.bottom, this.gridPaint);
        }
        // A negative vertical offset shifts each label 5dp to the left of its path's direction.
        // That puts a above the base and c above and to the right of the hypotenuse, outside the
        // triangle.
        canvas.drawTextOnPath("a", basePath, 0.0f, this.density * -5.0f, this.labelPaint11);

        Path heightPath = new Path();
        heightPath.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        heightPath.lineTo((float) this.bounds.left, (float) this.bounds.top);
        // heightPath runs bottom to top, so b reads upward and lies left of the leg, outside the
        // triangle.
        canvas.drawTextOnPath("b", heightPath, 0.0f, this.density * -5.0f, this.labelPaint11);

        Path hypotusePath = new Path();
        hypotusePath.moveTo((float) this.bounds.left, (float) this.bounds.top);
        hypotusePath.lineTo((float) this.bounds.right,(float) this.bounds.bottom);
        canvas.drawTextOnPath("c", hypotusePath, 0.0f, this.density * -5.0f, this.labelPaint11);
        // Both angle-unit modes highlight α itself by redrawing its arc in gridPaint over the
        // plain one.
        if (this.angleMode == TrigFunction.AngleInDegrees || this.angleMode == TrigFunction.AngleInRadians) {
            this.arcBounds.set((float) this.bounds.right - gridRadius, (float) this.bounds.bottom - gridRadius, (float) this.bounds.right + gridRadius, (float) this.bounds.bottom + gridRadius);
            canvas.drawArc(this.arcBounds, 180.0f, (float) angle, true, this.gridPaint);
        }
        // The α label sits inside the arc, a little left of the arc's middle radius and just above
        // the base.
        canvas.drawText("\u03b1", (float) this.bounds.right - gridRadius / 2.0f - 5.0f * this.density, (float) this.bounds.bottom - gridRadius / 8.0f, labelPaint);
        heightPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // The index is a TrigFunction ordinal, and an index outside the enum throws
        // ArrayIndexOutOfBoundsException. invalidate makes onDraw run with the new mode.
        this.angleMode = TrigFunction.values()[index];
        this.invalidate();
    }
}
