/*
 * Draws a triangular pyramid in oblique view and highlights one quantity chosen from
 * PyramidQuantity2. onSizeChanged fits a frame into the largest centred square, places the apex
 * and three base vertices around it, builds each edge, height and section as a Path, and derives
 * lengths and angles from those pixel positions for the angle arcs. setFigureIndex stores the
 * selection and invalidates; onDraw then passes the canvas to drawFigure, which paints the body
 * first and then lays highlights and labels over it in a fixed order. The paths exist only after
 * onSizeChanged has run.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PyramidQuantity2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidEdgesView extends DiagramView {
	// Передние рёбра основания
	Path baseFrontEdges;
	// Крайние боковые рёбра
	Path outerLateralEdges;
	// Передняя грань
	Path frontFace;
	// H - высота пирамиды
	Path heightPath;
	// Апофема боковой грани
	Path lateralHeightPath;
	// Высота основания
	Path baseHeightPath;
	// Сечение через апофему и высоту основания
	Path crossSection;
	// Среднее боковое ребро
	Path middleLateralEdge;
	// Треть высоты основания
	Path baseHeightThirdPath;
	// Две трети высоты основания
	Path baseHeightTwoThirdsPath;
	// Заднее боковое ребро
	Path backLateralEdge;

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
	 * Selected quantity; it stays null until setFigureIndex, and then every comparison in
	 * drawFigure fails, so the plain outlined pyramid with default labels is drawn.
	 */
	private PyramidQuantity2 quantity;

	// Квадрат, куда описываем изображение
	protected Rect frame = new Rect();
	/**
	 * Box for angle arcs, re-centred on the relevant vertex before each arc is drawn. arcRadius
	 * below can read density because field initializers run in textual order after super(context),
	 * so getContext() already returns the context.
	 */
	protected RectF arcBounds = new RectF();
	// Радиус дуг для углов
	float arcRadius = 20 * density;

	// Вспомогательные переменные для рисования различных дуг
	float backEdgeLength, baseHeightLength, lateralHeightLength, middleEdgeLength, baseSideLength, edgeBaseAngle,
			lateralHeightBaseAngle, baseHeightSlope, baseHeightSlopeComplement, baseEdgeAngle, baseSideSlope,
			lateralEdgesAngle, backEdgeSlope;

	/**
	 * Oblique offset in pixels (40dp) that moves the base vertices and apex off the frame; halves
	 * such as depth / 2 use integer division and truncate.
	 */
	int depth;

	/**
	 * Midpoint of the front base edge A–B: the shared foot of the apothem, the base height and the
	 * cross-section.
	 */
	private Point frontEdgeMid;

	public PyramidEdgesView(Context context, FormulaSource source) {
		super(context);
	}

	/**
	 * Rebuilds all geometry whenever the size changes. The square is the largest one centred in
	 * the view, with 5dp taken off the height. The frame is inset by a 10dp border and by depth,
	 * so the apex above frame.top and the back vertex right of frame.right stay inside. Points
	 * used below: A = (left − depth/2, bottom − depth/2), B = (right, bottom), C = (right + depth,
	 * bottom − 1.5·depth), apex S = (left + 1.5·depth, top − depth).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int wfull = getWidth();
		int hfull = getHeight() - PaintFactory.dpToPx(5);
		int minsize = Math.min(wfull, hfull);
		int border = (int) (10.0F * density);
		depth = (int) (40.0F * density);
		int DEFAULT_ANGLE = (int) (density * 15.0F);

		// Example: density 2 and a 400 px square with zero centring offset give border 20 and
		// depth 80, so frame = (60, 100, 300, 380), A = (20, 340), B = (300, 380), C = (380, 260)
		// and S = (180, 20).
		frame.set(
				// Слева
				(wfull - minsize) / 2 + border + depth / 2,
				// Сверху
				(hfull - minsize) / 2 + border + depth,
				// Справа
				(wfull - minsize) / 2 + minsize - border - depth,
				// Снизу
				(hfull - minsize) / 2 + minsize - border);
		// Starting arc box around the frame's bottom-right corner, 15dp each way; drawFigure
		// resets it before every drawArc.
		arcBounds.set(
				// Слева
				frame.right - DEFAULT_ANGLE,
				// Сверху
				frame.bottom - DEFAULT_ANGLE,
				// Справа
				frame.right + DEFAULT_ANGLE,
				// Снизу
				frame.bottom + DEFAULT_ANGLE);
		
		// Front base edges A–B–C, left open; when filled, Android closes the contour, so the fill
		// covers triangle A–B–C.
		baseFrontEdges = new Path();
		baseFrontEdges.moveTo(frame.left - depth / 2, frame.bottom - depth / 2);
		baseFrontEdges.lineTo(frame.right, frame.bottom);
		baseFrontEdges.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);

		// Outer lateral edges A–S–C; together with the base front edges they outline the
		// silhouette.
		outerLateralEdges = new Path();
		outerLateralEdges.moveTo(frame.left - depth / 2, frame.bottom - depth / 2);
		outerLateralEdges.lineTo(frame.left + depth * 1.5F, frame.top - depth);
		outerLateralEdges.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);

		frontFace = new Path();
		frontFace.moveTo(frame.left - depth / 2, frame.bottom - depth / 2);
		frontFace.lineTo(frame.left + depth * 1.5F, frame.top - depth);
		frontFace.lineTo(frame.right, frame.bottom);
		frontFace.close();

		// Середина переднего ребра основания
		frontEdgeMid = new Point();
		// Integer midpoint of A and B; in the example x = (300 − 20)/2 + 20 = 160 and y = 380 − 20
		// = 360, halfway between A.y = 340 and B.y = 380.
		frontEdgeMid.set((frame.right - (frame.left - depth / 2)) / 2 + frame.left - depth / 2, frame.bottom - depth / 4);

		// Точка на трети высоты основания
		Point baseCentroid = new Point();
		// Point one third of the way from frontEdgeMid towards C along the base median, where the
		// height H lands; in the example x = 160 + 220/3 = 233 (integer division) and y =
		// (int)(360 − 100/3.0) = 326.
		baseCentroid.set(frontEdgeMid.x + (frame.right + depth - frontEdgeMid.x) / 3,
				(int) (frontEdgeMid.y - (frontEdgeMid.y - (frame.bottom - depth * 1.5F)) / 3.0F));

		heightPath = new Path();
		heightPath.moveTo(frame.left + depth * 1.5F, frame.top - depth);
		heightPath.lineTo(baseCentroid.x, baseCentroid.y);

		middleLateralEdge = new Path();
		middleLateralEdge.moveTo(frame.left + depth * 1.5F, frame.top - depth);
		middleLateralEdge.lineTo(frame.right, frame.bottom);

		// Length of S–B, the middle lateral edge.
		middleEdgeLength = (float) Math.sqrt((frame.right - frame.left - depth * 1.5F) * (frame.right - frame.left - depth * 1.5F)
				+ (frame.bottom - frame.top + depth) * (frame.bottom - frame.top + depth));

		// Length of B–C: the term frame.bottom − frame.bottom is zero, so this is √(depth² +
		// (1.5·depth)²), about 1.80·depth, or 144.2 px for depth 80.
		baseSideLength = (float) Math
				.sqrt((depth * depth) + (frame.bottom - frame.bottom + depth * 1.5F) * ((frame.bottom - frame.bottom + depth * 1.5F)));

		backLateralEdge = new Path();
		backLateralEdge.moveTo(frame.left + depth * 1.5F, frame.top - depth);
		backLateralEdge.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);

		// Length of S–C, the back lateral edge.
		backEdgeLength = (float) Math.sqrt((frame.right + depth - frame.left - depth * 1.5F) * (frame.right + depth - frame.left - depth * 1.5F)
				+ (frame.bottom - depth * 1.5F - frame.top + depth) * (frame.bottom - depth * 1.5F - frame.top + depth));

		baseHeightThirdPath = new Path();
		baseHeightThirdPath.moveTo(frontEdgeMid.x, frontEdgeMid.y);
		baseHeightThirdPath.lineTo(baseCentroid.x, baseCentroid.y);

		baseHeightTwoThirdsPath = new Path();
		baseHeightTwoThirdsPath.moveTo(baseCentroid.x, baseCentroid.y);
		baseHeightTwoThirdsPath.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);

		lateralHeightPath = new Path();
		lateralHeightPath.moveTo(frontEdgeMid.x, frontEdgeMid.y);
		lateralHeightPath.lineTo(frame.left + depth * 1.5F, frame.top - depth);

		// Length of the apothem, from frontEdgeMid to S.
		lateralHeightLength = (float) Math.sqrt((frame.left + depth * 1.5F - frontEdgeMid.x) * (frame.left + depth * 1.5F - frontEdgeMid.x)
				+ (frame.top - depth - frontEdgeMid.y) * (frame.top - depth - frontEdgeMid.y));

		baseHeightPath = new Path();
		baseHeightPath.moveTo(frontEdgeMid.x, frontEdgeMid.y);
		baseHeightPath.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);

		// Length of the base height, from frontEdgeMid to C; with backEdgeLength and
		// lateralHeightLength it gives the three sides of the cross-section triangle.
		baseHeightLength = (float) Math.sqrt((frame.right + depth - frontEdgeMid.x) * (frame.right + depth - frontEdgeMid.x)
				+ (frame.bottom - depth * 1.5F - frontEdgeMid.y) * (frame.bottom - depth * 1.5F - frontEdgeMid.y));

		crossSection = new Path();
		crossSection.moveTo(frontEdgeMid.x, frontEdgeMid.y);
		crossSection.lineTo(frame.left + depth * 1.5F, frame.top - depth);
		crossSection.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);
		crossSection.close();

		// Law of cosines in the cross-section triangle: edgeBaseAngle is the angle at C between
		// the base height and the back edge, opposite the apothem. lateralHeightBaseAngle is the
		// angle at frontEdgeMid between the base height and the apothem, opposite the back edge.
		// Both are in degrees.
		edgeBaseAngle = (float) Math.toDegrees(Math.acos((baseHeightLength * baseHeightLength + backEdgeLength * backEdgeLength - lateralHeightLength * lateralHeightLength)
				/ (baseHeightLength * 2.0F * backEdgeLength)));
		lateralHeightBaseAngle = (float) Math.toDegrees(Math.acos((baseHeightLength * baseHeightLength + lateralHeightLength * lateralHeightLength - backEdgeLength * backEdgeLength)
				/ (lateralHeightLength * 2.0F * baseHeightLength)));

		// trigToAngle gets the cotangent kind and the run over rise from frontEdgeMid up to C,
		// since C sits higher on screen. The result is used as degrees, and its complement sets
		// where the arc at C starts.
		baseHeightSlope = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Ctg,
				(frame.right + depth - frontEdgeMid.x) / (frontEdgeMid.y - frame.bottom + depth * 1.5F));
		baseHeightSlopeComplement = 90.0F - baseHeightSlope;

		// Углы треугольника из среднего и заднего боковых рёбер и стороны основания
		lateralEdgesAngle = (float) Math.toDegrees(Math.acos((middleEdgeLength * middleEdgeLength + backEdgeLength * backEdgeLength - baseSideLength * baseSideLength)
				/ (middleEdgeLength * 2.0F * backEdgeLength)));
		// baseEdgeAngle is the angle at C between B–C and the back edge, opposite S–B; the line
		// above gives lateralEdgesAngle, the angle at S between the middle and back edges,
		// opposite B–C.
		baseEdgeAngle = (float) Math.toDegrees(Math.acos((baseSideLength * baseSideLength + backEdgeLength * backEdgeLength - middleEdgeLength * middleEdgeLength)
				/ (baseSideLength * 2.0F * backEdgeLength)));
		// The ratio depth·1.5/depth is 1.5 at every density, so baseSideSlope depends only on that
		// fixed B–C direction.
		baseSideSlope = 90.0F - (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Tg, depth * 1.5F / depth);
		// Slope of S–C from its fall over its run; it sets where the arc at the apex starts.
		backEdgeSlope = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Tg,
				(frame.bottom - depth * 1.5F - frame.top + depth) / (frame.right + depth - frame.left - depth * 1.5F));
	}

	/**
	 * Order matters: body, then section and face overlays, then heights, edge highlights and
	 * labels, and last at most one angle arc. Each later stroke covers what lies beneath it.
	 */
	private void drawFigure(Canvas canvas) {
		// Area and Volume fill the whole silhouette. S–B is stroked on top, and the hidden back
		// base edge A–C is dashed in orange.
		if ((quantity == PyramidQuantity2.Area) || (quantity == PyramidQuantity2.Volume)) {
			// Рисуем грани. Так как площадь "закрашивается", нужна еще
			// дополнительная линия
			canvas.drawPath(outerLateralEdges, fillPaint);
			canvas.drawPath(outerLateralEdges, highlightPaint);
			canvas.drawPath(baseFrontEdges, fillPaint);
			canvas.drawPath(baseFrontEdges, highlightPaint);
			// Дополнительная диагональная перфорация, чтобы показать пирамидальность
			canvas.drawLine(frame.left + depth * 1.5F, frame.top - depth, frame.right, frame.bottom, highlightPaint);
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right + depth, frame.bottom - depth * 1.5F, highlightDashedPaint);
		} else {
			// Если нужна не площадь, просто рисуем ребра
			canvas.drawPath(outerLateralEdges, backgroundPaint);
			canvas.drawPath(outerLateralEdges, outlinePaint);
			canvas.drawPath(baseFrontEdges, backgroundPaint);
			canvas.drawPath(baseFrontEdges, outlinePaint);
			// Дополнительная диагональная линия, чтобы показать пирамидальность
			canvas.drawLine(frame.left + depth * 1.5F, frame.top - depth, frame.right, frame.bottom, outlinePaint);
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right + depth, frame.bottom - depth * 1.5F, dashedPaint);
		}

		// The filled cross-section covers part of S–B, so that edge is stroked again afterwards.
		if (quantity == PyramidQuantity2.AreaCrossSection) {
			canvas.drawPath(crossSection, fillPaint);
			canvas.drawPath(crossSection, highlightPaint);
			// Ребро поверх сечения
			canvas.drawPath(middleLateralEdge, outlinePaint);
		}
		// Refilling the open A–B–C path shades the base triangle, and A–C is dashed again in
		// orange over it.
		if (quantity == PyramidQuantity2.BaseArea) {
			// Площадь основания => рисуем основание
			canvas.drawPath(baseFrontEdges, fillPaint);
			canvas.drawPath(baseFrontEdges, highlightPaint);
			// Дополнительная диагональная линия, чтобы показать пирамидальность
			canvas.drawLine(frame.left + depth * 1.5F, frame.top - depth, frame.right, frame.bottom, outlinePaint);
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right + depth, frame.bottom - depth * 1.5F, highlightDashedPaint);
		}
		// The perimeter is the open A–B–C path plus the hidden A–C line.
		if (quantity == PyramidQuantity2.BasePerimeter) {
			canvas.drawPath(baseFrontEdges, highlightPaint);
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right + depth, frame.bottom - depth * 1.5F, highlightPaint);
		}
		if (quantity == PyramidQuantity2.FaceArea) {
			// Рисуем грань, но не пустую, а заполненную
			canvas.drawPath(frontFace, fillPaint);
			canvas.drawPath(frontFace, highlightPaint);
			// Дополнительная диагональная перфорация, чтобы показать
			// пирамидальность
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right + depth, frame.bottom - depth * 1.5F, dashedPaint);
		}
		if (quantity == PyramidQuantity2.Height) {
			// Нужна высота, просто делаем её оранжевой
			canvas.drawPath(heightPath, highlightDashedPaint);
		} else {
			canvas.drawPath(heightPath, dashedPaint);
		}
		// Обозначения, что это (по-дефолту)
		canvas.drawTextOnPath("H", heightPath, 0, 10 * density, labelPaint);
		// То же с апофемой
		if (quantity == PyramidQuantity2.LateralHeight) {
			canvas.drawPath(lateralHeightPath, highlightDashedPaint);

		} else {
			canvas.drawPath(lateralHeightPath, dashedPaint);
		}
		canvas.drawTextOnPath("h₁", lateralHeightPath, -20 * density, -3 * density, labelPaint);
		// То же с высотой основания
		if (quantity == PyramidQuantity2.BaseHeight) {
			canvas.drawPath(baseHeightPath, highlightDashedPaint);
		} else {
			canvas.drawPath(baseHeightPath, dashedPaint);
		}
		// Типа "Найти сторону a"
		Path lineRight = new Path();
		// Temporary paths are built on each draw only so the side labels can follow A–B, B–C and
		// S–C.
		lineRight.moveTo(frame.left - depth / 2, frame.bottom - depth / 2);
		lineRight.lineTo(frame.right, frame.bottom);
		if (quantity == PyramidQuantity2.SideLength) {
			canvas.drawLine(frame.left - depth / 2, frame.bottom - depth / 2, frame.right, frame.bottom, highlightPaint);
		}
		// Обозначения, что это (по-дефолту)
		canvas.drawTextOnPath("a", lineRight, 0, 10 * density, labelPaint);
		Path lineBottom = new Path();
		lineBottom.moveTo(frame.right, frame.bottom);
		lineBottom.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);
		canvas.drawTextOnPath("a", lineBottom, 0, 10 * density, labelPaint);
		Path lineBack = new Path();
		lineBack.moveTo(frame.left + depth * 1.5F, frame.top - depth);
		lineBack.lineTo(frame.right + depth, frame.bottom - depth * 1.5F);
		canvas.drawTextOnPath("b", lineBack, 0, -5 * density, labelPaint);
		if (quantity == PyramidQuantity2.LateralEdge) {
			// То же с другим ребром
			canvas.drawLine(frame.left + depth * 1.5F, frame.top - depth, frame.right + depth, frame.bottom - depth * 1.5F, highlightPaint);
		}
		// For a split base height, the third (frontEdgeMid to the height foot) or the two thirds
		// (foot to C) is highlighted and labelled y or x in place of the whole height's h.
		if (quantity == PyramidQuantity2.BaseHeightOneThird) {
			// Выделяем нужный отрезок
			canvas.drawPath(baseHeightThirdPath, highlightPaint);
			// одна треть h
			canvas.drawTextOnPath("y", baseHeightThirdPath, 0, -5 * density, labelPaint);
		} else if (quantity == PyramidQuantity2.BaseHeightTwoThirds) {
			canvas.drawPath(baseHeightTwoThirdsPath, highlightPaint);
			// две трети h
			canvas.drawTextOnPath("x", baseHeightTwoThirdsPath, 0, -5 * density, labelPaint);
		} else {
			// Подпись высоты основания
			canvas.drawTextOnPath("h", baseHeightPath, -10 * density, -2 * density, labelPaint);
		}

		// Only clears the temporary path; it is rebuilt on the next draw.
		lineBack.reset();

	// Each angle is a wedge (useCenter true) of radius arcRadius. Android reads start and sweep in
	// degrees clockwise from the positive x axis, so starts come from the slopes and sweeps from
	// the law-of-cosines angles.
	if (quantity == PyramidQuantity2.AngleLateralEdgeAndBase) {
		// Angle at C between the back edge and the base height: it starts at 90 plus the
		// base-height complement and sweeps edgeBaseAngle.
		arcBounds.set(frame.right + depth - arcRadius, frame.bottom - depth * 1.5F - arcRadius, frame.right + depth + arcRadius,
				frame.bottom - depth * 1.5F + arcRadius);
		canvas.drawArc(arcBounds, 90 + baseHeightSlopeComplement, edgeBaseAngle, true, highlightDashedPaint);
	} else if (quantity == PyramidQuantity2.AngleLateralHeightAndBase) {

		// Angle at frontEdgeMid: the arc starts lateralHeightBaseAngle before −baseHeightSlope and
		// sweeps clockwise back to the base-height direction.
		arcBounds.set(frontEdgeMid.x - arcRadius, frontEdgeMid.y - arcRadius, frontEdgeMid.x + arcRadius, frontEdgeMid.y + arcRadius);
		canvas.drawArc(arcBounds, -baseHeightSlope - lateralHeightBaseAngle, lateralHeightBaseAngle, true, highlightDashedPaint);
	}  else if (quantity == PyramidQuantity2.AngleBaseAndLateralEdges) {
		// Angle at C between B–C and the back edge: it starts at 90 + baseSideSlope and sweeps
		// baseEdgeAngle.
		arcBounds.set(frame.right + depth - arcRadius, frame.bottom - depth * 1.5F - arcRadius, frame.right + depth + arcRadius,
				frame.bottom - depth * 1.5F + arcRadius);
		canvas.drawArc(arcBounds, 90 + baseSideSlope, baseEdgeAngle, true, highlightDashedPaint);
	}
	 else if (quantity == PyramidQuantity2.AngleLateralEdges) {
		// Angle at apex S: it starts along the back edge's slope and sweeps lateralEdgesAngle
		// between the two lateral edges.
		arcBounds.set(frame.left + depth * 1.5F - arcRadius, frame.top - depth - arcRadius, frame.left + depth * 1.5F + arcRadius, frame.top - depth + arcRadius);
		canvas.drawArc(arcBounds, backEdgeSlope, lateralEdgesAngle, true, highlightDashedPaint);
	} 
	}
		/**
		 * super.onDraw runs first, so the pyramid is painted over whatever the base class draws.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawFigure(canvas);
		}

		/**
		 * position is an ordinal and must lie within PyramidQuantity2.values(), or the array
		 * access throws ArrayIndexOutOfBoundsException; invalidate schedules onDraw with the new
		 * selection.
		 */
		@Override
		public void setFigureIndex(int position) {
			// Переключаемся на нужную фигуру из перечисления PyramidQuantity2 по
			// индексу.
			quantity = PyramidQuantity2.values()[position];
			// Перерисовываем
			invalidate();
		}
	}
