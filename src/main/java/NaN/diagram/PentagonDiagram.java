/*
 * Builds a kite from regular-pentagon proportions: the top vertex, the two neighbouring pentagon
 * vertices and the midpoint of the bottom pentagon edge. It labels sides a and b, diagonals d₁ and
 * d₂ and angles α, γ and β, and highlights the RhombusQuantity chosen by setFigureIndex.
 * onSizeChanged computes the vertices, paths and the two derived angles once. drawPentagon
 * combines them with the current selection, so it depends on onSizeChanged having run.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.RhombusQuantity;

public class PentagonDiagram extends DiagramView {

    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();
    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint accentPaint = PaintFactory.createOrangeStrokePaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Null until setFigureIndex is first called; until then nothing is highlighted.
     */
    private RhombusQuantity selection;
    PointF topVertex, rightVertex, bottomVertex, altBottomVertex, leftVertex, centerPoint;
    float radius, innerOffset, sideLength, heightOffset;
    float topAngle, bottomAngle;
    int viewWidth, viewHeight;

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();
    /**
     * The density-based initializer is valid because density is declared above it, and both run
     * after super(context).
     */
    float arcRadius = 20 * density;
    Path pentagonPath;
    Path sideAPath;
    Path sideBPath;
    Path diagonal1Path;
    Path diagonal2Path;
    Path centerToBottomPath;
    Path centerToApothemPath;

    public PentagonDiagram(Context context, FormulaSource fs) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);

        int padding = (int) (0 * density);

        // padding is 0, so bounds is the largest square centred in the view.
        bounds.set((viewWidth - size) / 2 + padding, (viewHeight - size) / 2 + padding, (viewWidth - size) / 2 + size + padding, (viewHeight - size) / 2 + size + padding);

        // radius is the pentagon's circumradius R, half the square using int division. The top
        // vertex lies on bounds.top, and the centre lies R below it.
        radius = (bounds.right - bounds.left) / 2;
        topVertex = new PointF(bounds.left + radius, bounds.top);
        centerPoint = new PointF(bounds.left + radius, bounds.top + radius);
        // R·√(2(5−√5))/2 is the pentagon side, and multiplying by (√5+1)/2 gives the pentagon
        // diagonal, which is also the kite's width d₁. For R = 200, the side is ≈ 235.1 and
        // sideLength ≈ 380.4.
        sideLength = (float) ((float) (radius * Math.sqrt(2 * (5 - Math.sqrt(5))) / 2.0) * (Math.sqrt(5) + 1) / 2);
        // innerOffset = R(√5+1)/4 = R·cos 36°, the apothem (161.8 for R = 200). bottomVertex
        // therefore lies at the midpoint of the bottom pentagon edge.
        innerOffset = (float) (radius * (Math.sqrt(5) + 1) / 4.0);
        bottomVertex = new PointF(topVertex.x, centerPoint.y + innerOffset);
        altBottomVertex = new PointF(topVertex.x, centerPoint.y + innerOffset);
        // heightOffset = (d/2)·√(5−2√5) = (d/2)·tan 36°. This puts the side vertices 36° below
        // horizontal from the top vertex; for R = 200 they are at (cx ± 190.2, top + 138.2).
        heightOffset = (float) (sideLength / 2.0f * Math.sqrt(5 - Math.sqrt(5) * 2));
        rightVertex = new PointF(topVertex.x + sideLength / 2.0f, topVertex.y + heightOffset);
        leftVertex = new PointF(topVertex.x - sideLength / 2.0f, topVertex.y + heightOffset);

        // The path has four vertices, top, right, bottom and left; close() adds the bottom-left
        // side.
        pentagonPath = new Path();
        pentagonPath.moveTo(topVertex.x, topVertex.y);
        pentagonPath.lineTo(rightVertex.x, rightVertex.y);
        pentagonPath.lineTo(bottomVertex.x, bottomVertex.y);
        pentagonPath.lineTo(leftVertex.x, leftVertex.y);
        pentagonPath.close();

        sideAPath = new Path();
        sideAPath.moveTo(topVertex.x, topVertex.y);
        sideAPath.lineTo(rightVertex.x, rightVertex.y);

        sideBPath = new Path();
        sideBPath.moveTo(bottomVertex.x, bottomVertex.y);
        sideBPath.lineTo(rightVertex.x, rightVertex.y);

        diagonal1Path = new Path();
        diagonal1Path.moveTo(leftVertex.x, leftVertex.y);
        diagonal1Path.lineTo(rightVertex.x, rightVertex.y);

        diagonal2Path = new Path();
        diagonal2Path.moveTo(topVertex.x, topVertex.y);
        diagonal2Path.lineTo(bottomVertex.x, bottomVertex.y);

        centerToBottomPath = new Path();
        centerToBottomPath.moveTo(centerPoint.x, centerPoint.y);
        centerToBottomPath.lineTo(bottomVertex.x, bottomVertex.y);

        centerToApothemPath = new Path();
        centerToApothemPath.moveTo(centerPoint.x, centerPoint.y);
        centerToApothemPath.lineTo(centerPoint.x, centerPoint.y + innerOffset);

        // a0 is the length of d₂ (R + apothem), and b = (d/2)/cos 36° is the length of side a. The
        // triangle top–right–bottom has a 54° angle at the top vertex between these two sides.
        float a0 = radius + innerOffset;
        float h0 = sideLength / 2.0f;

        float a = (float) (a0 * ((Math.sqrt(5) + 1) / 4.0));
        float b = (float) (h0 / ((Math.sqrt(5) + 1) / 4.0));
        // third side by the law of cosines, sqrt(10 - 2*sqrt(5)) / 4 being cos 54°
        float c = (float) Math.sqrt(a0 * a0 + b * b - a0 * 2 * b * (float) (Math.sqrt(10 - Math.sqrt(5) * 2) / 4.0));

        // By the law of sines, sin(angle at the right vertex) = a0·sin 54°/c, and a = a0·cos 36°
        // is that numerator. asin returns only the acute solution, which holds here. The ratios do
        // not depend on R: topAngle ≈ 85.6°, and the bottom angle, twice the triangle's third
        // angle, is (180 − 85.6 − 54)·2 ≈ 80.8°.
        topAngle = (float) Math.toDegrees(Math.asin(a / c));
        bottomAngle = (180 - topAngle - 54) * 2;
    }

    private void drawPentagon(Canvas canvas) {

        //fill
        if (selection == RhombusQuantity.Area) {
            // Area paints the orange outline first and areaPaint over it; the other selections
            // fill first and outline afterwards.
            canvas.drawPath(pentagonPath, highlightPaint);
            canvas.drawPath(pentagonPath, areaPaint);
        }
        else {
            canvas.drawPath(pentagonPath, fillPaint);
            if (selection == RhombusQuantity.Perimeter) {
                canvas.drawPath(pentagonPath, highlightPaint);
            }
            else {
                canvas.drawPath(pentagonPath, edgePaint);
            }
        }

        //draw lines
        arcBounds.set(topVertex.x - arcRadius, topVertex.y - arcRadius, topVertex.x + arcRadius, topVertex.y + arcRadius);
        // Canvas angles run clockwise from the positive x axis. At the top vertex, the arc spans
        // 36°–144°, the 108° between the two sides. At the right vertex, it ends at 216°, the
        // direction of side a. At the bottom vertex, it is centred on 270°, straight up.
        canvas.drawArc(arcBounds, 36, 108, true, linePaint);

        arcBounds.set(rightVertex.x - arcRadius, rightVertex.y - arcRadius, rightVertex.x + arcRadius, rightVertex.y + arcRadius);
        canvas.drawArc(arcBounds, 216 - topAngle, topAngle, true, linePaint);

        arcBounds.set(bottomVertex.x - arcRadius, bottomVertex.y - arcRadius, bottomVertex.x + arcRadius, bottomVertex.y + arcRadius);
        canvas.drawArc(arcBounds, 180 + (180 - bottomAngle) / 2, bottomAngle, true, linePaint);

        // Sides a and b only get an orange overlay when selected; otherwise the kite outline
        // already draws them.
        if (selection == RhombusQuantity.SideB)
            canvas.drawPath(sideBPath, highlightPaint);
        if (selection == RhombusQuantity.SideA)
            canvas.drawPath(sideAPath, highlightPaint);

        if (selection == RhombusQuantity.Diagonal1) {
            canvas.drawPath(diagonal1Path, highlightPaint);
        } else {
            canvas.drawPath(diagonal1Path, edgePaint);
        }
        if (selection == RhombusQuantity.Diagonal2) {
            canvas.drawPath(diagonal2Path, highlightPaint);
        }
        else {
            canvas.drawPath(diagonal2Path, edgePaint);
        }

        canvas.drawTextOnPath("a", sideAPath, 0, -5 * density, textPaint);
        // b uses a positive vOffset, which places it below its path, while the other labels sit
        // above their paths.
        canvas.drawTextOnPath("b", sideBPath, 0, 17 * density, textPaint);
        canvas.drawTextOnPath("d\u2081", diagonal1Path, PaintFactory.dpToPx(-15), -7 * density, textPaint);
        canvas.drawTextOnPath("d\u2082", diagonal2Path, PaintFactory.dpToPx(10), -7 * density, textPaint);

        //draw angles
        arcBounds.set(topVertex.x - arcRadius, topVertex.y - arcRadius, topVertex.x + arcRadius, topVertex.y + arcRadius);
        if (selection == RhombusQuantity.Alpha) {
            canvas.drawArc(arcBounds, 36, 108, true, accentPaint);
        }
        canvas.drawText("\u03B1", topVertex.x + 10 * density, topVertex.y + arcRadius + 10 * density, labelPaint);

        arcBounds.set(rightVertex.x - arcRadius, rightVertex.y - arcRadius, rightVertex.x + arcRadius, rightVertex.y + arcRadius);
        if (selection == RhombusQuantity.Gamma) {
            canvas.drawArc(arcBounds, 216 - topAngle, topAngle, true, accentPaint);
        }
        canvas.drawText("\u03B3", rightVertex.x - arcRadius - 8 * density, rightVertex.y - 7 * density, labelPaint);

        arcBounds.set(bottomVertex.x - arcRadius, bottomVertex.y - arcRadius, bottomVertex.x + arcRadius, bottomVertex.y + arcRadius);
        if (selection == RhombusQuantity.Beta) {
            canvas.drawArc(arcBounds, 180 + (180 - bottomAngle) / 2, bottomAngle, true, accentPaint);
        }
        canvas.drawText("\u03B2", bottomVertex.x + 7 * density, bottomVertex.y - arcRadius - 5 * density, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPentagon(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index picks a RhombusQuantity by ordinal; invalidate triggers a redraw.
        selection = RhombusQuantity.values()[index];
        invalidate();
    }
}
