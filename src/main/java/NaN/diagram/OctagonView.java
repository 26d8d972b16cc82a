/*
 * Draws a regular octagon and marks one of its measurements: side, perimeter, area, diagonal,
 * span, inradius or circumradius. onSizeChanged fits the octagon into a padded square in the
 * middle of the view and builds the outline and one path per measurement. onDraw then strokes
 * those paths with highlightPaint or linePaint, depending on the mode last chosen through
 * setFigureIndex. Drawing relies on the paths that onSizeChanged has already built.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.PolygonQuantity;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class OctagonView extends DiagramView {
    protected Paint linePaint;              // стиль отрисовки линий
    protected Paint fillPaint;
    protected Paint accentPaint;
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint areaPaint;
    protected final float density;
    protected Rect bounds;          // границы фигуры
    protected RectF arcBounds;      // границы круга для дуг
    /**
     * Starts as 50 dp; the constructor multiplies it by density to get pixels.
     */
    private int baseSize = 50;      // базовый размер фигуры
    int viewWidth;
    int viewHeight;

    private PolygonQuantity mode;
    private Path octagonPath;


    PointF center;

    float markerSize;

    float edgeLength;
    float radius;
    float circumradius;
    float halfEdge;

    // Кеш для путей
    private Path diagonalPath;
    private Path spanPath;
    private Path sidePath;
    private Path inradiusPath;
    private Path circumradiusPath;

    public OctagonView(Context context, FormulaSource source) {
        super(context);

        // Используем готовые фабрики из PaintFactory
        linePaint = PaintFactory.createStrokePaint();
        fillPaint = PaintFactory.createDarkTextPaint();
        accentPaint = PaintFactory.createThickStrokePaint();
        highlightPaint = PaintFactory.createOrangeStrokePaint();
        textPaint = PaintFactory.createCenteredWhiteTextPaint();
        areaPaint = PaintFactory.createTextPaint();

        // Pixels per dp; the size change handler uses it to scale the padding, marker size and
        // half-edge.
        density = getContext().getResources().getDisplayMetrics().density;

        // Переводим базовый размер в пиксели
        baseSize = (int)(baseSize * density);

        bounds = new Rect();
        arcBounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Example for a 400x300 view at density 2: size is 300 and padding is 30, so bounds are
        // (80, 30, 320, 270).
        int size = Math.min(viewWidth, viewHeight);
        int padding = (int)(15 * density);


        markerSize = 20 * density;  // радиус маркеров углов
        halfEdge = 30 * density;


        bounds.set(
                (viewWidth - size) / 2 + padding,         // left
                (viewHeight - size) / 2 + padding,       // top
                (viewWidth - size) / 2 + size - padding,  // right
                (viewHeight - size) / 2 + size - padding  // bottom
        );

        // Область для дуги
        arcBounds.set(
                bounds.left - markerSize/2,
                bounds.bottom - markerSize/2,
                bounds.left + markerSize/2,
                bounds.bottom + markerSize/2
        );

        // Rect.width() is an int, so this division truncates before the result is stored as a
        // float; it is the inradius, half the octagon's width. For a width of 240 this gives 120.
        radius = bounds.width()/2;

        // Side of a regular octagon with inradius r is 2r(√2−1); r = 120 gives about 99.4.
        edgeLength = (float)((radius*2)*(Math.sqrt(2) - 1));

        // R = a·√((2+√2)/2), which equals r / cos 22.5°; a ≈ 99.4 gives about 129.9.
        circumradius = (float)(edgeLength*Math.sqrt((2+Math.sqrt(2))/2));

        center = new PointF((bounds.right-bounds.left)/2+bounds.left,(bounds.bottom-bounds.top)/2+bounds.top);


        // This local variable shadows the halfEdge field. Every path below uses edgeLength/2,
        // while the field keeps its 30 dp value.
        float halfEdge = edgeLength / 2f;
// Створення октагона з 8 вершинами
        octagonPath = new Path();

// Верхня грань (від лівого кута до правого)
        octagonPath.moveTo(center.x - halfEdge, bounds.top);      // лівий верхній кут
        // The octagon touches each side of bounds along one full edge. The vertices go clockwise
        // from the top-left end of the top edge.
        octagonPath.lineTo(center.x + halfEdge, bounds.top);      // правий верхній кут

// Права грань
        octagonPath.lineTo(bounds.right, center.y - halfEdge);                   // права верхня вершина
        octagonPath.lineTo(bounds.right, center.y + halfEdge);                   // права нижня вершина

// Нижня грань (від правого до лівого кута)
        octagonPath.lineTo(center.x + halfEdge, bounds.bottom);   // правий нижній кут
        octagonPath.lineTo(center.x - halfEdge, bounds.bottom);   // лівий нижній кут

// Ліва грань
        octagonPath.lineTo(bounds.left, center.y + halfEdge);                    // ліва нижня вершина
        octagonPath.lineTo(bounds.left, center.y - halfEdge);                    // ліва верхня вершина

// Замикаємо контур
        octagonPath.close();


        // Ініціалізуємо кешовані шляхи
        diagonalPath = new Path();
        diagonalPath.moveTo(center.x - halfEdge, bounds.top);
        // Runs from the first vertex to the fifth. They are opposite each other, so the line
        // passes through the centre and its length is 2R.
        diagonalPath.lineTo(center.x + halfEdge, bounds.bottom);

        spanPath = new Path();
        // Joins the midpoints of the left and right edges, so its length is 2r.
        spanPath.moveTo(bounds.left, center.y);
        spanPath.lineTo(bounds.right, center.y);

        sidePath = new Path();
        sidePath.moveTo(center.x - halfEdge, bounds.bottom);
        sidePath.lineTo(center.x + halfEdge, bounds.bottom);

        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        // Runs from the centre to the midpoint of the right edge, which has length r.
        inradiusPath.lineTo(bounds.right, center.y);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        // Runs from the centre to the upper vertex on the right edge, which has length R.
        circumradiusPath.lineTo(bounds.right, center.y-halfEdge);
    }

    // Метод для отрисовки октагона
    private void drawFigure(Canvas canvas) {
        // Отрисовка октагона
        if (mode == PolygonQuantity.Area) {

            // In Area mode the outline takes the highlight stroke at once, so the Perimeter check
            // below does not match again.
            canvas.drawPath(octagonPath, areaPaint);
            canvas.drawPath(octagonPath, highlightPaint);
        }
        else {
            canvas.drawPath(octagonPath, fillPaint);
            canvas.drawPath(octagonPath, linePaint);
        }

        // Периметр
        if ( mode == PolygonQuantity.Perimeter) {
            // Drawn after the normal outline so the highlight covers it.
            canvas.drawPath(octagonPath, highlightPaint);
        }

        // Диагональ
        if ( mode == PolygonQuantity.Diagonal){
            canvas.drawPath(diagonalPath, highlightPaint);
        }
        else {
            canvas.drawPath(diagonalPath, linePaint);
        }
        // A negative vertical offset lifts the label above the line; the horizontal offset moves
        // it along the path.
        canvas.drawTextOnPath("d", diagonalPath, PaintFactory.dpToPx(-20), PaintFactory.dpToPx(-5), textPaint);

        // Сторона
        if (mode == PolygonQuantity.Side) {
            canvas.drawPath(sidePath, highlightPaint);
        }

        canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.dpToPx(-5), textPaint);

        // Радиус вписанного круга
        if (mode == PolygonQuantity.Inradius) {
            canvas.drawPath(inradiusPath, highlightPaint);
            // The circle is shrunk by 1 dp so it sits just inside the edges it touches.
            canvas.drawCircle(center.x, center.y, radius-PaintFactory.dpToPx(1), highlightPaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.dpToPx(-5), textPaint);
        }

            // Радиус описанного круга
        else if (mode == PolygonQuantity.Circumradius){
            canvas.drawPath(circumradiusPath, highlightPaint);
            // The circle is grown by 1 dp so it lies just outside the vertices.
            canvas.drawCircle(center.x, center.y, circumradius+PaintFactory.dpToPx(1), highlightPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.dpToPx(-5), textPaint);
        }

            // Размах
        else {
            // The span line and its "S" label appear only outside the two radius modes.
            if (mode == PolygonQuantity.Span) {
                canvas.drawPath(spanPath, highlightPaint);
            }
            else {
                canvas.drawPath(spanPath, linePaint);
            }
            canvas.drawTextOnPath("S", spanPath, PaintFactory.dpToPx(-30), PaintFactory.dpToPx(-5), textPaint);
        }



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // The index is an ordinal of PolygonQuantity. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException. Until this is first called, mode is null and no
        // highlight branch matches.
        mode = PolygonQuantity.values()[index];
        invalidate(); // Запускает перерисовку
    }
}
