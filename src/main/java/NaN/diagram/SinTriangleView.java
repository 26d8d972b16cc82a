/*
 * Draws a labelled parallelogram with its diagonals d₁ and d₂, height h, side a and angles α and
 * β, and emphasises the part picked by an index. setFigureIndex turns the index into a
 * RhombusField and asks for a redraw. onDraw then calls drawDiagram, which rebuilds every corner
 * from the current view size on each pass. The shape comes from a right triangle whose hypotenuse
 * is the usable square width and whose horizontal leg is handleSize, so sin α is that triangle's
 * height over that width.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.triangle.FormulaSource;
import NaN.triangle.RhombusField;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class SinTriangleView extends DiagramView {


    /**
     * Field to emphasise; null until setFigureIndex runs, and while null no highlight branch in
     * drawDiagram matches and the plain areaPaint fill is used.
     */
    private RhombusField mode;

    protected Paint linePaint = PaintFactory.createStrokePaint();
    protected Paint areaPaint = PaintFactory.createDarkTextPaint();
    protected Paint gridPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint3 = PaintFactory.createCenteredWhiteTextPaint();
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;
    private int margin2 = 6;
    /**
     * Horizontal shift between the top and bottom edges, and the base leg of the right triangle
     * that fixes α.
     */
    private int handleSize = PaintFactory.dpToPx(40);

    public SinTriangleView(Context context, FormulaSource fmlSource) {
        super(context);
    }

    /**
     * Corners reused across draws: A and B on the top edge, C and D on the bottom; the outline
     * runs A, B, D, C.
     */
    private Point vertexA = new Point();
    private Point vertexB = new Point();
    private Point vertexC = new Point();
    private Point vertexD = new Point();
    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();

    /**
     * Lays the figure out in a centred square of side min(width, height) and paints in layers:
     * fill, right-angle mark, outline, diagonals and height, labels, angle arcs, and the mode's
     * highlight last so it lies on top.
     */
    private void drawDiagram(Canvas canvas) {
        int diagramWidth = getWidth();
        int diagramHeight = getHeight();
        int sqr = Math.min(diagramWidth, diagramHeight);

        // This local inset, the inherited stroke width, is the one used below; it trims the square
        // on every side.
        int margin2 = strokeWidth;
        int dotRadius = (int) (10 * this.density);
        int angleRadius = (int) (30 * this.density);

        int left = (diagramWidth - sqr) / 2;
        int top = (diagramHeight - sqr) / 2;
        int right = left + sqr;

        int sizeAll = right - margin2 - (left + margin2);

        // Height of a right triangle with hypotenuse sizeAll and leg handleSize: with sizeAll 100
        // and handleSize 60 it is 80. If handleSize exceeds sizeAll the root is NaN and the int
        // cast yields 0.
        double exactHeight = Math.sqrt(sizeAll * sizeAll - handleSize * handleSize);
        int sinHeight = (int) exactHeight;

        // Angle at C whose sine is height over the slanted side; for 80/100 that is about 53.13°,
        // and it goes to drawArc as degrees.
        double angleAlpha = MathUtils.trigToAngle(TrigKind.Sin, exactHeight / sizeAll);

        // Spare width sizeAll − sinHeight is split as side on each end; with the example size is
        // 20 and side 10, so the top edge spans 100 − 20 = 80, as wide as the figure is tall.
        int size = sizeAll - sinHeight;
        int side = size / 2;
        int topLeftX = left + margin2 + side;
        int topLeftY = top + margin2 + side;
        int topRightX = right - margin2 - side;
        int topRightY = top + margin2 + side;


        Paint cur = linePaint;

        // Top edge A-B is shifted right by half the handle, bottom edge C-D left by half of it
        vertexA.set(topLeftX + handleSize / 2, topLeftY);
        vertexB.set(topRightX + handleSize / 2, topRightY);

        // C and D sit half a handleSize left of the top corners and one height lower, so A.x − C.x
        // is exactly handleSize even with integer halving, and side C-A is about sizeAll long.
        vertexD.set(topRightX - handleSize + handleSize / 2, topLeftY + sinHeight);

        vertexC.set(topLeftX - handleSize + handleSize / 2, topLeftY + sinHeight);

        Path path = new Path();
        path.moveTo(vertexA.x, vertexA.y);
        path.lineTo(vertexB.x, vertexB.y);
        path.lineTo(vertexD.x, vertexD.y);
        path.lineTo(vertexC.x, vertexC.y);
        path.close();

        if ((this.mode == RhombusField.Area)) {
            canvas.drawPath(path, PaintFactory.createTextPaint());
        } else {
            canvas.drawPath(path, this.areaPaint);
        }

        // Right-angle mark at the foot of the height, straight below A: a wedge from 270° (up on
        // screen) sweeping 90° clockwise to 0° (right), plus a dot inside it.
        arcBounds.set(vertexC.x + handleSize - dotRadius, vertexC.y - dotRadius, vertexC.x + handleSize + dotRadius, vertexC.y + dotRadius);
        canvas.drawArc(arcBounds, 270, 90, true, this.linePaint);

        canvas.drawPoint(vertexC.x + handleSize + dotRadius / 3, vertexC.y - dotRadius / 3, this.linePaint);

        canvas.drawPath(path, cur);

        canvas.drawLine(vertexC.x, vertexC.y, vertexB.x, vertexB.y, this.linePaint);
        canvas.drawLine(vertexA.x, vertexA.y, vertexD.x, vertexD.y, this.linePaint);
        // Height h drops vertically from A to base point C.x + handleSize, which has A's x.
        canvas.drawLine(vertexA.x, vertexA.y, vertexC.x + handleSize, vertexC.y, this.linePaint);

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x, vertexC.y);
            textPath.lineTo(vertexA.x, vertexA.y);
            canvas.drawTextOnPath("a", textPath, 0, -5 * this.density, this.labelPaint3);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x, vertexC.y);
            textPath.lineTo(vertexD.x, vertexD.y);
            canvas.drawTextOnPath("a", textPath, 0, -5 * this.density, this.labelPaint3);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexC.x + handleSize, vertexC.y);
            textPath.lineTo(vertexA.x, vertexA.y);
            canvas.drawTextOnPath("h", textPath, 0, -5 * this.density, this.labelPaint3);
        }

        {
            Path textPath = new Path();
            // d₁ is labelled on the half of C-B from its midpoint to B and d₂ on the half of A-D
            // from A to its midpoint; the midpoints use sinHeight/2 because B and A are one height
            // above C and D.
            textPath.moveTo(vertexC.x + (vertexB.x - vertexC.x) / 2, vertexC.y - sinHeight / 2);
            textPath.lineTo(vertexB.x, vertexB.y);
            canvas.drawTextOnPath("d₁", textPath, 0, -7 * this.density, this.labelPaint3);
        }

        {
            Path textPath = new Path();
            textPath.moveTo(vertexA.x, vertexA.y);
            textPath.lineTo(vertexA.x + (vertexD.x - vertexA.x) / 2, vertexA.y + sinHeight / 2);
            canvas.drawTextOnPath("d₂", textPath, 0, -7 * this.density, this.labelPaint3);
        }

        arcBounds.set(vertexC.x - angleRadius, vertexC.y - angleRadius, vertexC.x + angleRadius, vertexC.y + angleRadius);

        if (this.mode == RhombusField.Alpha) {
            // Starts at 360° − α and sweeps α clockwise to 0°, filling the wedge between side C-A
            // and base C-D.
            canvas.drawArc(arcBounds, (float) 360 - (float) angleAlpha, (float) angleAlpha, true, this.highlightPaint);

        } else {
            canvas.drawArc(arcBounds, (float) 360 - (float) angleAlpha, (float) angleAlpha, true, this.linePaint);
        }

        canvas.drawText("α", vertexC.x + (angleRadius / 2), vertexC.y - (angleRadius / 3), this.labelPaint);

        arcBounds.set(vertexD.x - angleRadius, vertexD.y - angleRadius, vertexD.x + angleRadius, vertexD.y + angleRadius);
        if (this.mode == RhombusField.Beta) {
            // Starts at 180° (toward C) and sweeps 180° − α, ending parallel to C-A along D-B, so
            // β is the supplement of α; in the example about 126.87°.
            canvas.drawArc(arcBounds, 180, 180 - (float) angleAlpha, true, this.highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 180, 180 - (float) angleAlpha, true, this.linePaint);
        }

        canvas.drawText("β", vertexD.x - (angleRadius / 2), vertexD.y - (angleRadius / 3), this.labelPaint);

        // Each highlighted segment gets short ticks at both ends laid across it: slanted on the
        // diagonals, horizontal on the vertical height, vertical on the horizontal side.
        if (this.mode == RhombusField.Diagonal1) {
            canvas.drawLine(vertexC.x, vertexC.y, vertexB.x, vertexB.y, this.highlightPaint);
            canvas.drawLine(vertexC.x - 4, vertexC.y - 5, vertexC.x + 4, vertexC.y + 5, this.highlightPaint);
            canvas.drawLine(vertexB.x - 4, vertexB.y - 5, vertexB.x + 4, vertexB.y + 5, this.highlightPaint);
        }
        if (this.mode == RhombusField.Diagonal2) {
            canvas.drawLine(vertexA.x, vertexA.y, vertexD.x, vertexD.y, this.highlightPaint);
            canvas.drawLine(vertexA.x - 5, vertexA.y + 4, vertexA.x + 5, vertexA.y - 4, this.highlightPaint);
            canvas.drawLine(vertexD.x - 5, vertexD.y + 4, vertexD.x + 5, vertexD.y - 4, this.highlightPaint);
        }
        if (this.mode == RhombusField.Height) {
            canvas.drawLine(vertexA.x, vertexA.y, vertexC.x + handleSize, vertexC.y, this.highlightPaint);
            canvas.drawLine(vertexA.x - 5, vertexA.y, vertexA.x + 5, vertexA.y, this.highlightPaint);
            canvas.drawLine(vertexC.x + handleSize - 5, vertexC.y, vertexC.x + handleSize + 5, vertexC.y, this.highlightPaint);
        }
        if (this.mode == RhombusField.Side) {
            canvas.drawLine(vertexC.x, vertexC.y, vertexD.x, vertexD.y, this.highlightPaint);
            canvas.drawLine(vertexC.x, vertexC.y - 5, vertexC.x, vertexC.y + 5, this.highlightPaint);
            canvas.drawLine(vertexD.x, vertexD.y - 5, vertexD.x, vertexD.y + 5, this.highlightPaint);
        }

        // Perimeter and Area both re-stroke the whole outline in the highlight paint over the
        // plain one.
        if ((this.mode == RhombusField.Perimeter) || (this.mode == RhombusField.Area)) {
            canvas.drawPath(path, this.highlightPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    public void setFigureIndex(int pos) {
        // pos is used as the RhombusField ordinal, so it must lie within values(); otherwise
        // ArrayIndexOutOfBoundsException is thrown before invalidate schedules the repaint.
        this.mode = RhombusField.values()[pos];
        invalidate();
    }
}
