/*
 * Draws a cube in oblique projection with every edge labelled a, highlighting the selected
 * CubeQuantity. For the two radius quantities it also draws a circle with a flattened dashed
 * ellipse about the cube's centre. onSizeChanged sizes a square front face whose side is the
 * distance from a provisional front bottom-left corner to a back top corner, divided by √3, then
 * builds the face, edge and diagonal paths and the circle centre from it. The layout depends on
 * the selected property, because Circumradius uses a wider inset, so setFigureIndex reruns
 * onSizeChanged before invalidating.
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
import NaN.triangle.CubeQuantity;
import NaN.triangle.FormulaSource;

public class PyramidView3 extends DiagramView{
    /**
     * Null until setFigureIndex runs; until then nothing is highlighted and the default inset is
     * used.
     */
    private CubeQuantity property;
    /**
     * apex is the back top-right corner of the provisional front rectangle; centre is the midpoint
     * of the spaceDiagonal path.
     */
    PointF apex, centre;
    Path topFace, sideFace, hiddenEdges, baseEdge, spaceDiagonal, faceDiagonal;
    Path circumradiusLine,inradiusLine;
    float circumradius, inradius, slantEdge;
    /**
     * Side length of the front square in pixels.
     */
    int baseHeight;

    protected Paint strokePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint highlightPaint = PaintFactory.createThickStrokePaint();
    protected Paint dashPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();

    protected Paint accentPaint = PaintFactory.createTextPaint();
    protected Paint linePaint = PaintFactory.createDashedPaint();
    protected Paint selectedPaint = PaintFactory.createOrangeDashedPaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;
    protected Rect bounds = new Rect();
    protected RectF cornerBox = new RectF();
    protected RectF arcBox = new RectF();
    /**
     * Back-face shift: first a fixed 40dp, then recomputed in onSizeChanged from the square's top
     * and apex.
     */
    int offset;
    public PyramidView3(Context context, FormulaSource dataSource) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight()- PaintFactory.dpToPx(10);
        int size = Math.min(width,height);
        int strokeWidth = this.strokeWidth;
        // Circumradius shrinks the cube with a 30dp inset on every side, leaving room for the
        // larger circle.
        if(this.property == CubeQuantity.Circumradius)
            strokeWidth = (int)(30 * density);

        offset = (int)(40 * density);
        int vertexSize = (int)(15 * density);
        // Provisional front rectangle, inset by offset at the top and right; its left and bottom
        // survive, and its top-right corner fixes apex.
        bounds.set((width - size) / 2 + strokeWidth, (height - size) / 2 + strokeWidth + offset, (width - size) / 2 + size - strokeWidth - offset, (height - size) / 2 + size - strokeWidth );

        apex = new PointF();
        apex.x = bounds.right+offset;
        apex.y = bounds.top-offset;

        slantEdge = (float)Math.sqrt((apex.x-bounds.left)*(apex.x-bounds.left)+(apex.y-bounds.bottom)*(apex.y-bounds.bottom));
        // Example: 800x600 after the height adjustment, at density 2 with strokeWidth 0, gives
        // offset 80, provisional bounds (100, 80, 620, 600), apex (700, 0), slantEdge ≈ 848.5 and,
        // after truncation, baseHeight 489.
        baseHeight = (int) ((double)slantEdge*Math.sqrt(3.0)/3.0);
        // Replaces bounds with a square of side baseHeight sharing the bottom-left corner; example
        // (100, 111, 589, 600).
        bounds.set(bounds.left,bounds.bottom-baseHeight,bounds.left+baseHeight,bounds.bottom);
        // The new offset lines the back face's top up with apex.y; in the example it is 111, so
        // the back top-right corner lands on (700, 0).
        offset =  (int) ((float)bounds.top - apex.y);
        cornerBox.set(bounds.right - vertexSize, bounds.bottom - vertexSize , bounds.right + vertexSize, bounds.bottom + vertexSize);

        topFace = new Path();
        topFace.moveTo(bounds.left,bounds.top);
        topFace.lineTo(bounds.left + offset, bounds.top - offset);
        topFace.lineTo(bounds.right + offset, bounds.top - offset);
        topFace.lineTo(bounds.right,bounds.top);
        topFace.close();

        sideFace = new Path();
        sideFace.moveTo(bounds.right,bounds.top);
        sideFace.lineTo(bounds.right + offset, bounds.top - offset);
        sideFace.lineTo(bounds.right + offset, bounds.bottom - offset);
        sideFace.lineTo(bounds.right,bounds.bottom);
        sideFace.close();

        hiddenEdges = new Path();
        hiddenEdges.moveTo(bounds.left + offset, bounds.top -offset);
        hiddenEdges.lineTo(bounds.left + offset, bounds.bottom -offset);
        hiddenEdges.lineTo(bounds.right + offset,bounds.bottom -offset);
        // left bottom: bottom side
        baseEdge = new Path();
        baseEdge.moveTo(bounds.left + offset,bounds.bottom -offset);
        baseEdge.lineTo(bounds.left , bounds.bottom);

        spaceDiagonal = new Path();
        spaceDiagonal.moveTo(bounds.left, bounds.top);
        spaceDiagonal.lineTo(bounds.right + offset, bounds.bottom - offset);

        faceDiagonal = new Path();
        faceDiagonal.moveTo(bounds.left, bounds.top);
        faceDiagonal.lineTo(bounds.right , bounds.bottom );

        // circumradius is half of slantEdge and inradius half of baseHeight, the latter in integer
        // arithmetic; example 424.25 and 244.
        circumradius = slantEdge /2;
        centre = new PointF();
        // Rect coordinates are int, so both halvings are integer divisions before the float store;
        // the example centre is (400, 300).
        centre.x = bounds.left + (bounds.right + offset - bounds.left) / 2;
        centre.y = bounds.top + (bounds.bottom - bounds.top - offset) / 2;
        inradius = baseHeight / 2;
        // Both radius lines run horizontally right from the centre and serve as baselines for the
        // R and r labels.
        circumradiusLine = new Path();
        circumradiusLine.moveTo(centre.x, centre.y);
        circumradiusLine.lineTo(centre.x + circumradius, centre.y);

        inradiusLine = new Path();
        inradiusLine.moveTo(centre.x, centre.y);
        inradiusLine.lineTo(centre.x + inradius, centre.y);
    }
    /**
     * Layers faces first, then dashed edges, diagonals, edge labels and radius marks, so each
     * later stroke sits on earlier fills.
     */
    private void drawFigure(Canvas canvas) {
        //Highlight visible faces
        if (property == CubeQuantity.Area || property == CubeQuantity.Volume) {
            canvas.drawRect(bounds, accentPaint);
            canvas.drawRect(bounds, dashPaint);
            // TOP FACE
            canvas.drawPath(topFace,accentPaint);
            canvas.drawPath(topFace,dashPaint);
            // Visible Side FACE
            canvas.drawPath(sideFace,accentPaint);
            canvas.drawPath(sideFace,dashPaint);
            // Edges
            canvas.drawPath(hiddenEdges,selectedPaint);
            canvas.drawPath(baseEdge,selectedPaint);
        } else {
            // TOP face
            canvas.drawPath(topFace,fillPaint);
            canvas.drawPath(topFace,strokePaint);
            // visible Side face
            canvas.drawPath(sideFace,fillPaint);
            canvas.drawPath(sideFace,strokePaint);
            if (property == CubeQuantity.FaceArea) {
                // Front
                canvas.drawRect(bounds, accentPaint);
                canvas.drawRect(bounds, dashPaint);
            } else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, strokePaint);
            }
            // PerimeterBase re-outlines the front square in dashPaint on top of its plain stroke.
            if(property == CubeQuantity.PerimeterBase){
                canvas.drawRect(bounds, dashPaint);
            }
            // HIDDEN edges
            canvas.drawPath(hiddenEdges,linePaint);
            // BASE edges
            canvas.drawPath(baseEdge,linePaint);
        }

        if (property == CubeQuantity.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonal, selectedPaint);
        } else {
            canvas.drawPath(spaceDiagonal,linePaint);
        }
        canvas.drawTextOnPath("d", spaceDiagonal, 0, -5 * density, textPaint);
        if (property == CubeQuantity.FaceDiagonal) {
            canvas.drawPath(faceDiagonal, selectedPaint);
        } else {
            canvas.drawPath(faceDiagonal, linePaint);
        }
        // Both diagonal labels are drawn regardless of selection; only the line's paint changes.
        canvas.drawTextOnPath("d"+(char)0x2081, faceDiagonal, 0, -5 * density, textPaint);
        // label A
        Path path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.right, bounds.bottom);

        if (property == CubeQuantity.SideLength) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, dashPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, dashPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dashPaint);
        }
        canvas.drawTextOnPath("a", path, 0, -5*density, textPaint);
        // label depth edge
        Path path1 = new Path();
        path1.moveTo(bounds.right, bounds.bottom);
        path1.lineTo(bounds.right+offset, bounds.bottom-offset);
        // The depth and height edges are also labelled a; positive offsets place these labels
        // outside the cube, below the receding edge and to the right of the back vertical edge.
        canvas.drawTextOnPath("a",path1,0, 13*density, textPaint);
        // label height edge
        Path path2 = new Path();
        path2.moveTo(bounds.right+offset , bounds.bottom-offset);
        path2.lineTo(bounds.right+offset ,bounds.top-offset);
        canvas.drawTextOnPath("a",path2, 0,13 * density, textPaint);
        path2.reset();
        // Each radius mode draws its radius line, a solid circle of that radius about centre, and
        // a dashed ellipse as wide as the circle but only 40dp tall.
        if(property == CubeQuantity.Circumradius) {
            canvas.drawPath(circumradiusLine, selectedPaint);
            canvas.drawCircle(centre.x,centre.y,circumradius,strokePaint);
            canvas.drawTextOnPath("R", circumradiusLine, 0, -5 * density, textPaint);
            arcBox.set(centre.x - circumradius, centre.y - 20 * density, centre.x + circumradius, centre.y + 20 * density);
            canvas.drawOval(arcBox,linePaint);
        }
        if(property == CubeQuantity.Inradius) {
            canvas.drawPath(inradiusLine, selectedPaint);
            canvas.drawCircle(centre.x,centre.y,inradius,strokePaint);
            canvas.drawTextOnPath("r", inradiusLine, 0, -5 * density, textPaint);
            arcBox.set(centre.x - inradius, centre.y - 20 * density, centre.x + inradius, centre.y + 20 * density);
            canvas.drawOval(arcBox,linePaint);
        }
    }
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index must be a valid CubeQuantity ordinal. onSizeChanged is called with the current
        // size as both new and old size, because the Circumradius inset changes bounds and every
        // path, and those must be rebuilt before invalidate redraws.
        property = CubeQuantity.values()[index];
        onSizeChanged(getWidth(),getHeight(),getWidth(),getHeight());
        invalidate();
    }
}
