/*
 * Draws a right trapezoid with sides a, b, c and d, diagonals d₁ and d₂, a drop from B that cuts
 * off base piece y, and angle β, emphasising the GeometryQuantity picked by index. setFigureIndex
 * stores the chosen quantity and invalidates, and onDraw calls drawDiagram, which recomputes all
 * corners from the current view size on each pass. The height follows the same rule as the
 * parallelogram diagram, sqrt(sizeAll² − handleSize²). β is then derived from the tangent of that
 * height over the horizontal run of the slanted side.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.triangle.FormulaSource;
import NaN.triangle.GeometryQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class TgTriangleView extends DiagramView {

    /**
     * Null until setFigureIndex runs; while null no highlight branch matches and the fill uses
     * areaPaint.
     */
    private GeometryQuantity mode;

    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint areaPaint = PaintFactory.createDarkTextPaint();
    protected Paint gridPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint4 = PaintFactory.createCenteredWhiteTextPaint();
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;
    private int margin3 = 6;
    /**
     * Unit of the horizontal run of slanted side B-D, which is one and a half times this value
     * plus half of mediana.
     */
    private int handleSize = PaintFactory.dpToPx(40);

    public TgTriangleView(Context context, FormulaSource fmlSource) {
        super(context);
    }

    private Point vertexA = new Point();
    private Point vertexB = new Point();
    private Point vertexC = new Point();
    private Point vertexD = new Point();
    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();

    /**
     * A (top left) and C (bottom left) share an x, so side c is vertical; B (top right) sits left
     * of D (bottom right) by the run. Paint order is fill, outline, diagonals, drop from B,
     * labels, β arc, then highlights last so they lie on top.
     */
    private void drawDiagram(Canvas canvas) {
        int diagramWidth = getWidth();
        int diagramHeight = getHeight();
        int sqr = Math.min(diagramWidth, diagramHeight);

        int margin3 = strokeWidth;
        int dotRadius = (int) (10 * this.density);
        int angleRadius = (int) (30 * this.density);

        int left = (diagramWidth - sqr) / 2;
        int top = (diagramHeight - sqr) / 2;
        int right = left + sqr;

        // Usable width after insetting the square by the stroke width on each side.
        int sizeAll = right - margin3 - (left + margin3);

        // Half of this is taken off B's x and added back for D, so D stays at the right inset and
        // only the top edge shortens.
        int mediana = PaintFactory.dpToPx(0);

        // Example: sizeAll 500 and handleSize 120 give a height of about 485.38, cast to 485, so
        // size is 15 and side 7.
        double exactHeight = Math.sqrt(sizeAll * sizeAll - handleSize * handleSize);
        int sinHeight = (int) exactHeight;

        MathUtils.trigToAngle(TrigKind.Sin, exactHeight / sizeAll);

        int size = sizeAll - sinHeight;
        int side = size / 2;
        int topLeftX = left + margin3 + side;
        int topLeftY = top + margin3 + side;
        // B is pulled in from the right inset by 1.5·handleSize + mediana/2; the top edge has
        // positive length only while sizeAll − 2·side exceeds that. In the example the top edge
        // spans 500 − 14 − 180 = 306 minus mediana/2.
        int topRightX = right - margin3 - side - handleSize - handleSize / 2 - mediana / 2;
        int topRightY = top + margin3 + side;


        Paint cur = linePaint;

        // Trapezoid: vertical left side C-A, slanted right side B-D
        vertexA.set(topLeftX, topLeftY);
        vertexB.set(topRightX, topRightY);

        // Adds the run back, so D lands at the right inset and the bottom edge is longer than the
        // top by the run.
        vertexD.set(topRightX + handleSize + handleSize / 2 + mediana / 2, topLeftY + sinHeight);

        vertexC.set(topLeftX, topLeftY + sinHeight);

        Path path = new Path();
        path.moveTo(vertexA.x, vertexA.y);
        path.lineTo(vertexB.x, vertexB.y);
        path.lineTo(vertexD.x, vertexD.y);
        path.lineTo(vertexC.x, vertexC.y);
        path.close();

        if ((this.mode == GeometryQuantity.Area))
            canvas.drawPath(path, PaintFactory.createTextPaint());
        else
            canvas.drawPath(path, this.areaPaint);

        arcBounds.set(vertexC.x + handleSize - dotRadius, vertexC.y - dotRadius, vertexC.x + handleSize + dotRadius, vertexC.y + dotRadius);

        canvas.drawPath(path, cur);

        canvas.drawLine(vertexC.x, vertexC.y, vertexB.x, vertexB.y, this.linePaint);
        canvas.drawLine(vertexA.x, vertexA.y, vertexD.x, vertexD.y, this.linePaint);

        // tan β is the full height over the run D.x − B.x; with mediana 0 in the example that is
        // 485.38 / 180 ≈ 2.70, so β ≈ 69.6°, later drawn as degrees.
        double angleTg = MathUtils.trigToAngle(TrigKind.Tg, exactHeight / (vertexD.x - vertexB.x));

        // Vertical drop from B to the base (B shares A's y), splitting off segment y between its
        // foot and D.
        canvas.drawLine(vertexB.x, vertexA.y, vertexB.x, vertexC.y, this.linePaint);

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x, vertexC.y);
            textPath.lineTo(vertexA.x, vertexA.y);
            canvas.drawTextOnPath("c", textPath, 0, -5 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexA.x, vertexA.y);
            textPath.lineTo(vertexB.x, vertexA.y);
            // The positive 17dp offset puts "b" below the top edge, inside the figure; the other
            // labels use negative offsets to sit on the other side of their paths.
            canvas.drawTextOnPath("b", textPath, 0, 17 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexB.x, vertexA.y);
            textPath.lineTo(vertexD.x, vertexD.y);
            // Starts at the point with B's x and A's y, which is B itself, so "d" runs along the
            // slanted side.
            canvas.drawTextOnPath("d", textPath, 0, -5 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x, vertexC.y);
            textPath.lineTo(vertexD.x, vertexD.y);
            canvas.drawTextOnPath("a", textPath, 0, -5 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x + (vertexB.x - vertexC.x) / 2, vertexC.y - sinHeight / 2);
            textPath.lineTo(vertexB.x, vertexB.y);
            canvas.drawTextOnPath("d₁", textPath, 0, -5 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexA.x, vertexA.y);
            textPath.lineTo(vertexA.x + (vertexD.x - vertexA.x) / 2, vertexA.y + sinHeight / 2);
            canvas.drawTextOnPath("d₂", textPath, 0, -5 * this.density, this.labelPaint4);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexB.x, vertexC.y);
            textPath.lineTo(vertexD.x, vertexC.y);
            // The −10dp horizontal offset moves the label back along the path toward C.
            canvas.drawTextOnPath("y", textPath, -10 * this.density, -5 * this.density, this.labelPaint4);
        }

        arcBounds.set(vertexC.x - angleRadius, vertexC.y - angleRadius, vertexC.x + angleRadius, vertexC.y + angleRadius);

        arcBounds.set(vertexD.x - angleRadius, vertexD.y - angleRadius, vertexD.x + angleRadius, vertexD.y + angleRadius);
        if (this.mode == GeometryQuantity.Beta) {
            // Starts at 180° (toward C) and sweeps β clockwise, ending along side D-B, so the
            // wedge is the interior angle at D.
            canvas.drawArc(arcBounds, 180, (float) angleTg, true, this.highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 180, (float) angleTg, true, this.linePaint);
        }
        canvas.drawText("β", vertexD.x - (angleRadius / 2), vertexD.y - (angleRadius / 3), this.labelPaint);

        if (this.mode == GeometryQuantity.Diagonal1) {
            canvas.drawLine(vertexC.x, vertexC.y, vertexB.x, vertexB.y, this.highlightPaint);
            canvas.drawLine(vertexC.x - 4, vertexC.y - 5, vertexC.x + 4, vertexC.y + 5, this.highlightPaint);
            canvas.drawLine(vertexB.x - 4, vertexB.y - 5, vertexB.x + 4, vertexB.y + 5, this.highlightPaint);
        }
        if (this.mode == GeometryQuantity.Diagonal2) {
            canvas.drawLine(vertexA.x, vertexA.y, vertexD.x, vertexD.y, this.highlightPaint);
            canvas.drawLine(vertexA.x - 5, vertexA.y + 4, vertexA.x + 5, vertexA.y - 4, this.highlightPaint);
            canvas.drawLine(vertexD.x - 5, vertexD.y + 4, vertexD.x + 5, vertexD.y - 4, this.highlightPaint);
        }
        // Side ticks lie across their segment: vertical ones on the horizontal sides a and b,
        // nearly horizontal ones on the vertical c and on the slanted d.
        if (this.mode == GeometryQuantity.SideA) {
            canvas.drawLine(vertexC.x, vertexC.y, vertexD.x, vertexD.y, this.highlightPaint);
            canvas.drawLine(vertexC.x, vertexC.y - 5, vertexC.x, vertexC.y + 5, this.highlightPaint);
            canvas.drawLine(vertexD.x, vertexD.y - 5, vertexD.x, vertexD.y + 5, this.highlightPaint);
        }
        if (this.mode == GeometryQuantity.SideC) {
            canvas.drawLine(vertexC.x, vertexC.y, vertexA.x, vertexA.y, this.highlightPaint);
            canvas.drawLine(vertexC.x - 5, vertexC.y - 1, vertexC.x + 5, vertexC.y + 1, this.highlightPaint);
            canvas.drawLine(vertexA.x - 5, vertexA.y - 1, vertexA.x + 5, vertexA.y + 1, this.highlightPaint);
        }
        if (this.mode == GeometryQuantity.SideB) {
            canvas.drawLine(vertexA.x, vertexA.y, vertexB.x, vertexA.y, this.highlightPaint);
            canvas.drawLine(vertexA.x, vertexA.y - 5, vertexA.x, vertexA.y + 5, this.highlightPaint);
            canvas.drawLine(vertexB.x, vertexA.y - 5, vertexB.x, vertexA.y + 5, this.highlightPaint);
        }
        if (this.mode == GeometryQuantity.SideD) {
            canvas.drawLine(vertexB.x, vertexB.y, vertexD.x, vertexD.y, this.highlightPaint);
            canvas.drawLine(vertexB.x - 5, vertexB.y + 1, vertexB.x + 5, vertexB.y - 1, this.highlightPaint);
            canvas.drawLine(vertexD.x - 5, vertexD.y + 1, vertexD.x + 5, vertexD.y - 1, this.highlightPaint);
        }

        // Perimeter and Area both re-stroke the whole outline in the highlight paint.
        if ((this.mode == GeometryQuantity.Perimeter) || (this.mode == GeometryQuantity.Area)) {
            canvas.drawPath(path, this.highlightPaint);
        }

        // SegmentY strokes the base piece from the foot of B's drop to D, with vertical ticks at
        // both ends.
        if (this.mode == GeometryQuantity.SegmentY) {
            {
                Path textPath = new Path();
                textPath.moveTo(vertexB.x, vertexC.y);
                textPath.lineTo(vertexD.x, vertexC.y);
                canvas.drawPath(textPath, this.highlightPaint);
            }
            canvas.drawLine(vertexB.x, vertexC.y - 5, vertexB.x, vertexC.y + 5, this.highlightPaint);
            canvas.drawLine(vertexD.x, vertexC.y - 5, vertexD.x, vertexC.y + 5, this.highlightPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int pos) {
        // pos is used as the GeometryQuantity ordinal and must lie within values(), or
        // ArrayIndexOutOfBoundsException is thrown before invalidate schedules the repaint.
        this.mode = GeometryQuantity.values()[pos];
        invalidate();
    }
}
