/*
 * Draws a regular polygon with twelve vertices, each edge turning 30° from the last. It adds a
 * long diagonal, a span, a side, and inradius and circumradius marks, and highlights the
 * PolygonProperty chosen by setFigureIndex. onSizeChanged computes every path once from the view
 * size. drawHexagon only chooses paints and labels for those paths from the current selection.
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
import NaN.triangle.PolygonProperty;

public class HexagonDiagram extends DiagramView {

    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint guidePaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint areaPaint = PaintFactory.createTextPaint();

    private int baseRadius = 50;

    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private PolygonProperty selection;
    PointF center;
    float sideLength;
    float inradius;
    float circumradius;
    int viewWidth, viewHeight;

    protected Rect bounds;
    protected RectF arcBounds;
    float arcSize;
    float offsetSize;
    private Path hexPath;
    private Path diagonalPath;
    private Path spanPath;
    private Path inradiusPath;
    private Path circumradiusPath;
    private Path sidePath;

    public HexagonDiagram(Context context, FormulaSource fs) {
        super(context);
        baseRadius *= density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int hNew, int oldW, int oldH) {
        super.onSizeChanged(w, hNew, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);

        int padding = (int) (15 * density);
        arcSize = 20 * density;
        offsetSize = 30 * density;

        bounds.set((viewWidth - size) / 2 + padding, (viewHeight - size) / 2 + padding, (viewWidth - size) / 2 + size - padding, (viewHeight - size) / 2 + size - padding);
        arcBounds.set(bounds.left - arcSize / 2f, bounds.bottom - arcSize / 2f, bounds.left + arcSize / 2f, bounds.bottom + arcSize / 2f);

        // inradius is half the padded square's side, using int division, so the flat edges touch
        // the square. Example: a 400×400 view at density 1 gives bounds 15..385 and inradius 185.
        inradius = bounds.width() / 2;
        // For a regular 12-gon with inradius r, the side is 2r·tan 15° = 2r(2−√3). Here that is
        // 370·0.268 ≈ 99.14.
        sideLength = (float) (2 * inradius * (2 - Math.sqrt(3)));
        // The circumradius is s/(2·sin 15°) = s(√6+√2)/2, here 99.14·1.932 ≈ 191.5.
        circumradius = (float) (sideLength * (Math.sqrt(6) + Math.sqrt(2)) / 2.0);

        center = new PointF((bounds.right - bounds.left) / 2 + bounds.left, (bounds.bottom - bounds.top) / 2 + bounds.top);

        // a is half a side, and h is the side's projection at 30° (s·cos 30°). Since r = 2a + h,
        // the vertex walk reaches bounds.right exactly: 2·49.57 + 85.86 = 185.
        float a = sideLength / 2f;
        float t = inradius;
        float h = (float) (sideLength * Math.sqrt(3) / 2.0); //triangle height

        // Vertices go clockwise from the left end of the top edge. The edge offsets are (s,0),
        // (h,a), (a,h), (0,s) and their mirrors.
        hexPath = new Path();
        hexPath.moveTo(center.x - a, bounds.top);
        hexPath.lineTo(center.x + a, bounds.top);
        hexPath.lineTo(center.x + a + h, bounds.top + a);
        hexPath.lineTo(bounds.right, center.y - a);
        hexPath.lineTo(bounds.right, center.y + a);
        hexPath.lineTo(center.x + a + h, bounds.bottom - a);
        hexPath.lineTo(center.x + a, bounds.bottom);
        hexPath.lineTo(center.x - a, bounds.bottom);
        hexPath.lineTo(center.x - a - h, bounds.bottom - a);
        hexPath.lineTo(bounds.left, center.y + a);
        hexPath.lineTo(bounds.left, center.y - a);
        hexPath.lineTo(center.x - a - h, bounds.top + a);
        hexPath.close();

        // diagonalPath joins the top edge's left vertex to the opposite vertex, the bottom edge's
        // right end. It therefore passes through the centre and is 2R long.
        diagonalPath = new Path();
        diagonalPath.moveTo(center.x - a, bounds.top);
        diagonalPath.lineTo(center.x + a, bounds.bottom);

        // spanPath joins the midpoints of the left and right vertical edges, so it is 2r long.
        spanPath = new Path();
        spanPath.moveTo(bounds.left, center.y);
        spanPath.lineTo(bounds.right, center.y);

        sidePath = new Path();
        sidePath.moveTo(center.x - a, bounds.bottom);
        sidePath.lineTo(center.x + a, bounds.bottom);

        // inradiusPath ends at the right edge's midpoint, while circumradiusPath ends at that
        // edge's upper vertex (right, center.y − a).
        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(bounds.right, center.y);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        circumradiusPath.lineTo(bounds.right, center.y - a);
    }

    private void drawHexagon(Canvas canvas) {

        //fill
        if (selection == PolygonProperty.Area) {
            canvas.drawPath(hexPath, areaPaint);
            canvas.drawPath(hexPath, highlightPaint);
        }
        else {
            canvas.drawPath(hexPath, fillPaint);
            canvas.drawPath(hexPath, edgePaint);
        }

        if (selection == PolygonProperty.Perimeter){
            canvas.drawPath(hexPath, highlightPaint);
        }

        if (selection == PolygonProperty.Diagonal)
            canvas.drawPath(diagonalPath, highlightPaint);
        else canvas.drawPath(diagonalPath, edgePaint);
        // A negative hOffset moves the text back from the path's start, and a negative vOffset
        // lifts it above the path.
        canvas.drawTextOnPath("d", diagonalPath, PaintFactory.dpToPx(-20), PaintFactory.dpToPx(-5), textPaint);

        if (selection == PolygonProperty.Side) {
            canvas.drawPath(sidePath, highlightPaint);
        }
        canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.dpToPx(-5), textPaint);

        // For Inradius or Circumradius, the span and its S label are not drawn. Instead the radius
        // path, its label and a circle are drawn, with radius inradius − dpToPx(1) or circumradius
        // + dpToPx(1).
        if (selection == PolygonProperty.Inradius) {
            canvas.drawPath(inradiusPath, highlightPaint);
            canvas.drawCircle(center.x, center.y, inradius - PaintFactory.dpToPx(1), highlightPaint);

            canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.dpToPx(-5), textPaint);
        } else if (selection == PolygonProperty.Circumradius){
            canvas.drawPath(circumradiusPath, highlightPaint);
            canvas.drawCircle(center.x, center.y, circumradius + PaintFactory.dpToPx(1), highlightPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.dpToPx(-5), textPaint);
        } else {
            if (selection == PolygonProperty.Span) {
                canvas.drawPath(spanPath, highlightPaint);
            }
            else {
                canvas.drawPath(spanPath, edgePaint);
            }
            canvas.drawTextOnPath("S", spanPath, PaintFactory.dpToPx(-30), PaintFactory.dpToPx(-5), textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHexagon(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index picks a PolygonProperty by ordinal; invalidate triggers a redraw with the new
        // highlight.
        selection = PolygonProperty.values()[index];
        invalidate();
    }
}
