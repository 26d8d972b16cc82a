/*
 * Draws a triangular prism in oblique view and highlights the quantity chosen from PrismQuantity2.
 * The rectangular front face sits on the frame, and the triangular top and base recede by depth.
 * onSizeChanged lays out the frame in the largest centred square, builds the edge, diagonal and
 * height paths, and derives the face-diagonal and space-diagonal angles from pixel lengths.
 * setFigureIndex stores the selection and invalidates; onDraw passes the canvas to drawFigure,
 * which paints the body and then overlays diagonals, arcs, highlights and labels in a fixed order.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PrismQuantity2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidView2 extends DiagramView {
	// Верхняя грань
	Path topFace;
	// Заднее боковое ребро
	Path backEdge;
	// Задние рёбра основания
	Path baseBackEdges;
	// Пространственная диагональ
	Path spaceDiagonalPath;
	// Диагональ грани
	Path faceDiagonalPath;
	// Треугольник основания
	Path baseTriangle;
	/**
	 * Front bottom edge, labelled a.
	 */
	Path baseEdge;
	Path backDiagonalPath;
	/**
	 * Front right vertical edge, labelled H.
	 */
	Path heightEdge;
	/**
	 * Height of the base triangle, straight up from (left + halfWidth, bottom) to the back vertex.
	 */
	Path baseHeightPath;
	/**
	 * From the front-left base vertex to baseMidPoint.
	 */
	Path baseSegmentPath;

	private int RADIUS = 6;
	// Для контуров
	protected Paint outlinePaint = PaintFactory.createStrokePaint();
	// Подложка граней
	protected Paint backgroundPaint = PaintFactory.createDarkTextPaint();
	// Для толстых линий
	protected Paint thickPaint = PaintFactory.createThickStrokePaint();
	// Для оранжевой обводки
	protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
	// Для подписей
	protected Paint labelPaint = PaintFactory.createCenteredWhiteTextPaint();
	// Для заливки текущей фигуры
	protected Paint fillPaint = PaintFactory.createTextPaint();
	// Для штриховой линии
	protected Paint dashedPaint = PaintFactory.createDashedPaint();
	// Для оранжевых штрихов
	protected Paint highlightDashedPaint = PaintFactory.createOrangeDashedPaint();
	// Коэфициент размера
	protected final float density = getContext().getResources().getDisplayMetrics().density;

	/**
	 * Null until setFigureIndex; every comparison in drawFigure then fails and the plain prism is
	 * drawn.
	 */
	private PrismQuantity2 quantity;

	// Квадрат, куда описываем изображение
	protected Rect frame = new Rect();
	protected RectF bottomRightArc = new RectF();
	// Области дуг для углов
	protected RectF topLeftArc = new RectF();
	/**
	 * Ends up centred on the space diagonal's base point; it is set twice in onSizeChanged, and
	 * drawing uses the second value.
	 */
	protected RectF angleArc = new RectF();
	protected RectF spareArc = new RectF();

	int depth;
	/**
	 * Half the frame width, taken with integer division before it is stored; the back vertical
	 * edge stands at left + halfWidth.
	 */
	float halfWidth;
	double frontWidth, frontHeight, faceDiagonal, backDiagonal, farDiagonal, spaceDiagonal;

	/**
	 * Midpoint of the base edge from the back vertex (left + halfWidth, bottom − depth) to the
	 * front-right vertex (right, bottom); the space diagonal ends here.
	 */
	PointF baseMidPoint;

	double baseSegment;

	// Вспомогательные переменные для рисования различных дуг
	float faceDiagonalBaseAngle, faceDiagonalHeightAngle, spaceDiagonalBaseAngle, spaceDiagonalHeightAngle;

	public PyramidView2(Context context, FormulaSource source) {
		super(context);
	}

	/**
	 * Rebuilds all geometry for the new size. The square is the largest one centred in the view,
	 * with 5dp less height. The frame is inset by strokeWidth plus depth/4 at the sides and depth
	 * at the top, so the top-face apex at top − depth stays inside. depth is 30dp below density 2
	 * and 35dp from density 2 up, e.g. 45 px at density 1.5 and 70 px at density 2. Arc boxes
	 * reach DEFAULT_ANGLE = 23dp from their centre.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int wfull = getWidth();
		int hfull = getHeight() - PaintFactory.dpToPx(5);
		int minsize = Math.min(wfull, hfull);
		int border = strokeWidth;
		depth = (int) (density * (density < 2.0F ? 30.0F : 35.0F));
		int DEFAULT_ANGLE = (int) (density * 23.0F);
		frame.set(
				// Слева
				(wfull - minsize) / 2 + border + depth / 4,
				// Сверху
				(hfull - minsize) / 2 + border + depth,
				// Справа
				(wfull - minsize) / 2 + minsize - border - depth / 4,
				// Снизу
				(hfull - minsize) / 2 + minsize - border);
		bottomRightArc.set(
				// Слева
				frame.right - DEFAULT_ANGLE,
				// Сверху
				frame.bottom - DEFAULT_ANGLE,
				// Справа
				frame.right + DEFAULT_ANGLE,
				// Снизу
				frame.bottom + DEFAULT_ANGLE);
		halfWidth = (frame.right - frame.left) / 2;
		topFace = new Path();
		topFace.moveTo(frame.left, frame.top);
		topFace.lineTo(frame.left + halfWidth, frame.top - depth);
		topFace.lineTo(frame.right, frame.top);
		topFace.close();

		backEdge = new Path();
		backEdge.moveTo(frame.left + halfWidth, frame.top - depth);
		backEdge.lineTo(frame.left + halfWidth, frame.bottom - depth);

		baseBackEdges = new Path();
		baseBackEdges.moveTo(frame.left, frame.bottom);
		baseBackEdges.lineTo(frame.left + halfWidth, frame.bottom - depth);
		baseBackEdges.lineTo(frame.right, frame.bottom);

		baseMidPoint = new PointF();
		// For a 300 px frame, halfWidth is 150 and x = left + 150 + 75 = left + 225, three
		// quarters across; y = bottom − depth + depth/2 with integer halving.
		baseMidPoint.set(frame.left + halfWidth + (frame.right - frame.left - halfWidth) / 2,
				frame.bottom - depth + depth / 2);

		spaceDiagonalPath = new Path();
		spaceDiagonalPath.moveTo(frame.left, frame.top);
		spaceDiagonalPath.lineTo(baseMidPoint.x, baseMidPoint.y);

		faceDiagonalPath = new Path();
		faceDiagonalPath.moveTo(frame.left, frame.top);
		faceDiagonalPath.lineTo(frame.right, frame.bottom);

		baseTriangle = new Path();
		baseTriangle.moveTo(frame.left, frame.bottom);
		baseTriangle.lineTo(frame.left + halfWidth, frame.bottom - depth);
		baseTriangle.lineTo(frame.right, frame.bottom);
		baseTriangle.close();

		backDiagonalPath = new Path();
		backDiagonalPath.moveTo(frame.left, frame.bottom);
		backDiagonalPath.lineTo(frame.right + depth, frame.bottom - depth);

		frontWidth = frame.right - frame.left;
		frontHeight = frame.bottom - frame.top;
		// Front-face diagonal from (left, top) to (right, bottom). Its base angle comes from the
		// cosine width/diagonal, e.g. 300 by 400 gives diagonal 500 and cosine 0.6, and the height
		// angle is the 90° complement.
		faceDiagonal = Math.sqrt((frame.right - frame.left) * (frame.right - frame.left) + (frame.bottom - frame.top) * (frame.bottom - frame.top));
		faceDiagonalBaseAngle = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Cos, frontWidth / faceDiagonal);
		faceDiagonalHeightAngle = (float) (90 - faceDiagonalBaseAngle);
				
		bottomRightArc.set(
				// Слева
				frame.right - DEFAULT_ANGLE,
				// Сверху
				frame.bottom - DEFAULT_ANGLE,
				// Справа
				frame.right + DEFAULT_ANGLE,
				// Снизу
				frame.bottom + DEFAULT_ANGLE);

		// Arc box centred on the frame's top-left corner, for the angles at the top of the
		// diagonals.
		topLeftArc.set(
				// Слева
				frame.left - DEFAULT_ANGLE,
				// Сверху
				frame.top - DEFAULT_ANGLE,
				// Справа
				frame.left + DEFAULT_ANGLE,
				// Снизу
				frame.top + DEFAULT_ANGLE);

		
		backDiagonal = Math.sqrt((frame.right + depth - frame.left) * (frame.right + depth - frame.left) + depth * depth);
		// Replaced at the end of this method by a box around the space diagonal's base point,
		// which is the one drawFigure uses.
		angleArc.set(frame.right + depth - DEFAULT_ANGLE,
				frame.bottom - depth - DEFAULT_ANGLE,
				frame.right + depth + DEFAULT_ANGLE,
				frame.bottom - depth * 1 + DEFAULT_ANGLE
				);
		
		farDiagonal = Math.sqrt((frame.right + depth - frame.left) * (frame.right + depth - frame.left) + (frame.bottom - depth - frame.top) * (frame.bottom - depth - frame.top));
		// spaceDiagonal runs from (left, top) to (baseMidPoint.x, bottom − depth/2); baseSegment
		// runs from (left, bottom) to that same point, since its vertical term is −depth/2. With
		// frontHeight they form the triangle solved below.
		spaceDiagonal = Math.sqrt((baseMidPoint.x - frame.left) * (baseMidPoint.x - frame.left) + (frame.bottom - depth / 2 - frame.top)  * (frame.bottom - depth / 2 - frame.top));
		baseSegment = Math.sqrt((baseMidPoint.x - frame.left) * (baseMidPoint.x - frame.left) + (frame.bottom - depth / 2 - frame.bottom)  * (frame.bottom - depth / 2 - frame.bottom));
		
		baseSegmentPath = new Path();
		baseSegmentPath.moveTo(frame.left, frame.bottom);
		baseSegmentPath.lineTo(baseMidPoint.x, baseMidPoint.y);

		baseEdge = new Path();
		baseEdge.moveTo(frame.left, frame.bottom);
		baseEdge.lineTo(frame.right, frame.bottom);
		
		heightEdge = new Path();
		heightEdge.moveTo(frame.right, frame.bottom);
		heightEdge.lineTo(frame.right, frame.top);
		
		// Высота основания
		baseHeightPath = new Path();
		baseHeightPath.moveTo(frame.left + halfWidth, frame.bottom);
		baseHeightPath.lineTo(frame.left + halfWidth, frame.bottom - depth);
		
		// Law of cosines: spaceDiagonalBaseAngle is at the base point between the diagonal and the
		// base segment, opposite frontHeight. spaceDiagonalHeightAngle is at (left, top) between
		// the diagonal and the left edge, opposite baseSegment. Both are in degrees.
		spaceDiagonalBaseAngle = (float)Math.toDegrees(Math.acos((spaceDiagonal * spaceDiagonal + baseSegment * baseSegment - frontHeight * frontHeight) / (2 * spaceDiagonal * baseSegment)));
		spaceDiagonalHeightAngle = (float)Math.toDegrees(Math.acos((spaceDiagonal * spaceDiagonal + frontHeight * frontHeight - baseSegment * baseSegment) / (2 * spaceDiagonal * frontHeight)));
		// Чтобы рисовать угол
		angleArc.set(
				// Слева
				baseMidPoint.x - DEFAULT_ANGLE,
				// Сверху
				frame.bottom - depth / 2 - DEFAULT_ANGLE,
				// Справа
				baseMidPoint.x + DEFAULT_ANGLE,
				// Снизу
				frame.bottom - depth / 2 + DEFAULT_ANGLE);
	}

	/**
	 * Body first, then overlays; each stroke covers earlier ones, so selected parts are drawn
	 * after the body they sit on.
	 */
	private void drawFigure(Canvas canvas) {
		// Area and Volume fill the front and top faces and show the hidden edges in orange dashes.
		if ((quantity == PrismQuantity2.Area) || (quantity == PrismQuantity2.Volume)) {
			// Рисуем грани. Так как площадь "закрашивается", нужна еще
			// дополнительная линия
			canvas.drawRect(frame, fillPaint);
			canvas.drawRect(frame, highlightPaint);
			// Верхняя грань
			canvas.drawPath(topFace, fillPaint);
			canvas.drawPath(topFace, highlightPaint);
			// Скрытые рёбра
			canvas.drawPath(backEdge, highlightDashedPaint);
			canvas.drawPath(baseBackEdges, highlightDashedPaint);
		} else {
			// Если нужна не площадь, просто рисуем ребра
			canvas.drawPath(topFace, backgroundPaint);
			canvas.drawPath(topFace, outlinePaint);
			if (quantity == PrismQuantity2.FaceArea) {
				canvas.drawRect(frame, fillPaint);
				canvas.drawRect(frame, highlightPaint);
			} else {
				canvas.drawRect(frame, backgroundPaint);
				canvas.drawRect(frame, outlinePaint);
			}
			// Площадь основания
			if (quantity == PrismQuantity2.BaseArea) {
				canvas.drawRect(frame, outlinePaint);
				canvas.drawLine(frame.left, frame.bottom, frame.right, frame.bottom, highlightPaint);
			}
			if (quantity == PrismQuantity2.BaseArea) {
				// Чтобы выделить треугольник как основание
				canvas.drawPath(baseTriangle, fillPaint);
				canvas.drawPath(baseTriangle, highlightPaint);
			}
			// Если запрашивается периметр основания, выделяем все ребра
			// основания оранжевым
			if (quantity == PrismQuantity2.BasePerimeter) {
				canvas.drawPath(baseTriangle, highlightPaint);
			}
			// Скрытые рёбра рисуем пунктиром
			canvas.drawPath(backEdge, dashedPaint);
			canvas.drawPath(baseBackEdges, dashedPaint);
		}

		// The arc at (right, bottom) starts at 180°, pointing left along the bottom edge, and
		// sweeps faceDiagonalBaseAngle clockwise on screen, i.e. upward to the diagonal.
		if (quantity == PrismQuantity2.FaceDiagonalAndBaseAngle) {
			canvas.drawPath(faceDiagonalPath, dashedPaint);
			// Описываем уголки для рисования угла
			canvas.drawArc(bottomRightArc, 180, faceDiagonalBaseAngle, true, highlightDashedPaint);
			canvas.drawText("γ", frame.right - density * 15, frame.bottom - density * 5, labelPaint);
			// Подпись диагонали грани
			canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, labelPaint);
		} else if (quantity == PrismQuantity2.FaceDiagonalAndHeightAngle) {
			// At (left, top) the wedge starts at 90 − faceDiagonalHeightAngle, along the diagonal,
			// and sweeps clockwise to 90, straight down the left edge.
			canvas.drawPath(faceDiagonalPath, dashedPaint);
			// Описываем уголки для рисования угла
			canvas.drawArc(topLeftArc, 90 - faceDiagonalHeightAngle, faceDiagonalHeightAngle, true, highlightDashedPaint);
			canvas.drawText("δ", frame.left + density * 5, frame.top + density * 18, labelPaint);
			// Подпись диагонали грани
			canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, labelPaint);
		} else if (quantity == PrismQuantity2.SpaceDiagonalAndHeightAngle) {
			// Описываем уголки для рисования угла
			canvas.drawArc(topLeftArc, 90 - spaceDiagonalHeightAngle, spaceDiagonalHeightAngle, true, highlightDashedPaint);
			canvas.drawText("β", frame.left + density * 5, frame.top + density * 18, labelPaint);
		}
		// This arc is drawn in every state, orange when selected and in plain dashes otherwise; it
		// sweeps spaceDiagonalBaseAngle and ends at −90 − spaceDiagonalHeightAngle.
		if (quantity == PrismQuantity2.SpaceDiagonalAndBaseAngle) {
			// Дуга угла между диагональю и основанием
			canvas.drawArc(angleArc, -90 - spaceDiagonalHeightAngle - spaceDiagonalBaseAngle, spaceDiagonalBaseAngle, true, highlightDashedPaint);
			canvas.drawText("α", baseMidPoint.x - density * 15, frame.bottom - depth / 2, labelPaint);
		} else {
			// Или, если не работаем уголком, рисуем обычным цветом
			canvas.drawArc(angleArc, -90 - spaceDiagonalHeightAngle - spaceDiagonalBaseAngle, spaceDiagonalBaseAngle, true, dashedPaint);
		}
		// d₂ labels the face diagonal only when it is drawn. The two face-angle branches above
		// already labelled it, and every other case labels the space diagonal d.
		if (quantity == PrismQuantity2.FaceDiagonal) {
			canvas.drawPath(faceDiagonalPath, highlightDashedPaint);
			canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, labelPaint);
		} else if (quantity == PrismQuantity2.FaceDiagonalAndBaseAngle | quantity == PrismQuantity2.FaceDiagonalAndHeightAngle) {
			// Уже прорисовали
		} else {
			canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, labelPaint);
		}
		if (quantity == PrismQuantity2.SpaceDiagonal) {
			canvas.drawPath(spaceDiagonalPath, highlightDashedPaint);
		} else {
			canvas.drawPath(spaceDiagonalPath, dashedPaint);
		}
		// Типа "Найти сторону a"
		if (quantity == PrismQuantity2.SideLength) {
			// SideLength highlights the front bottom edge and Height the front right edge, both
			// stroked over the body.
			canvas.drawPath(baseEdge, highlightPaint);
		}
		else {
			// Или высоту
			if (quantity == PrismQuantity2.Height) {
			canvas.drawPath(heightEdge, highlightPaint);
		}
		}
		// The base height gets its h₁ label only when selected.
		if (quantity == PrismQuantity2.BaseHeight) {
			canvas.drawPath(baseHeightPath, highlightDashedPaint);
			canvas.drawTextOnPath("h₁", baseHeightPath, 0, 10 * density, labelPaint);
		} else {
			canvas.drawPath(baseHeightPath, dashedPaint);
		}
		// Отрезок от вершины основания до середины заднего ребра
		canvas.drawPath(baseSegmentPath, dashedPaint);
		// Обозначения, что это (по-дефолту)
		canvas.drawTextOnPath("a", baseEdge, 15 * density, -5 * density, labelPaint);
		canvas.drawTextOnPath("H", heightEdge, 0, 15 * density, labelPaint);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw runs first, so the prism is painted over whatever the base class draws.
		super.onDraw(canvas);
		drawFigure(canvas);
	}

	/**
	 * position indexes PrismQuantity2.values() and must be in range, or an
	 * ArrayIndexOutOfBoundsException is thrown; invalidate then redraws with the new selection.
	 */
	@Override
	public void setFigureIndex(int position) {
		quantity = PrismQuantity2.values()[position];
		invalidate();
	}
}
