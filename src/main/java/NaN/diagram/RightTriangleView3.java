/*
 * Draws a parallelogram ABCD centred in the view, with labels for its sides a and b, its heights h
 * and h₂, its diagonals d₁ and d₂, and its angles α and β. drawDiagram recomputes all the geometry
 * from the current view size on every draw. It first draws everything with the base paint, then
 * redraws the element picked by the ParallelogramValue from setFigureIndex with the accent paint
 * and small end ticks. Until setFigureIndex is called, no element is highlighted.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.ParallelogramValue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RightTriangleView3 extends DiagramView
{
	private ParallelogramValue measure;

	@SuppressWarnings("UnusedParameters")
	public RightTriangleView3(Context context, FormulaSource source)
	{
		super(context);
	}

	protected Paint basePaint = PaintFactory.createStrokePaint();
	protected Paint fillPaint = PaintFactory.createDarkTextPaint();
	protected Paint strokePaint = PaintFactory.createThickStrokePaint();
	protected Paint accentPaint = PaintFactory.createOrangeStrokePaint();
	protected Paint labelPaint20 = PaintFactory.createCenteredWhiteTextPaint();

	protected final float density = getContext().getResources().getDisplayMetrics().density;

	private int margin6 = 6;
	/**
	 * markerSize is the horizontal offset between the bottom-left vertex D and the top-left vertex
	 * A, so it also fixes where the foot of height h lands on side DC.
	 */
	private int markerSize = PaintFactory.dpToPx(40);

	private Point pointA = new Point();
	private Point pointB = new Point();
	private Point pointD = new Point();
	private Point pointC = new Point();

	protected Rect bounds = new Rect();
	protected RectF arcBounds = new RectF();

	// Draws a parallelogram with its sides, heights, diagonals and angles labelled
	private void drawDiagram(Canvas canvas)
	{
		// The working area is the largest square of side m centred in the view.
		int w = getWidth();
		int h = getHeight();
		int m = Math.min(w, h);
		int left = (w - m) / 2;
		int right = left + m;
		// This equals m − 2·strokeWidth and is used as the length of the slanted side b.
		int triangleBase = right - strokeWidth - (left + strokeWidth);
		int gap = PaintFactory.dpToPx(40);

		// The height comes from Pythagoras, with side b as the hypotenuse and markerSize as the
		// horizontal leg; for example a base of 500 and a markerSize of 120 give
		// sqrt(250000−14400)≈485.4, which is truncated to 485.
		double triangleHeight = Math.sqrt(triangleBase * triangleBase - markerSize * markerSize);
		int triangleHeight2 = (int) triangleHeight;
		int arc1 = (int) (density * 30);

		// The angle is used later as degrees by the drawArc calls. The cast to long truncates it
		// before it is wrapped in Fraction2.
		double angleBAD = MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, triangleHeight / triangleBase);
		long angleBAD2 = (long) angleBAD;
		// This computation and the two below it use the truncated angle and length, so they can
		// differ slightly from the exact geometry.
		double extendedSide = TriangleFormulas.productWithFunction(new Fraction2(triangleBase), new Fraction2(angleBAD2), TrigFunction.TrigKind.Cos).toDouble();
		long bLine = (long) extendedSide;
		long complementAngle = 90L - angleBAD2;

		int arc2 = (int)(density * 10);

		double extendedSideX = TriangleFormulas.productWithFunction(new Fraction2(bLine), new Fraction2(complementAngle), TrigFunction.TrigKind.Cos).toDouble();
		double extendedSideY = TriangleFormulas.productWithFunction(new Fraction2(bLine), new Fraction2(complementAngle), TrigFunction.TrigKind.Sin).toDouble();

		// dh centres the figure vertically in the square: the top and bottom margins both come to
		// strokeWidth + (triangleBase − height)/2.
		int dh = strokeWidth + (triangleBase - triangleHeight2) / 2;
		int top = (h - m) / 2 + dh;

		Paint useLinePaint = basePaint;
		// D sits exactly markerSize left of A, and AB and DC both have width m − 2·dh + gap. The
		// horizontal offsets are symmetric, so the whole figure is centred horizontally.
		pointA.set(left + dh + markerSize / 2 - gap / 2, top);
		pointB.set(markerSize / 2 + right - dh + gap / 2, top);
		pointC.set(right - dh - markerSize + markerSize / 2 + gap / 2, top + triangleHeight2);
		pointD.set(left + dh - markerSize + markerSize / 2 - gap / 2, top + triangleHeight2);

		// (arcX, arcY) is the far end of height h₂ from A and the spot where its right-angle mark
		// is drawn.
		float arcX = (float)(pointB.x - extendedSideY);
		float arcY = (float)(pointB.y + extendedSideX);

		Path trapezePath = new Path();
		trapezePath.moveTo(pointA.x, pointA.y);
		trapezePath.lineTo(pointB.x, pointB.y);
		trapezePath.lineTo(pointC.x, pointC.y);
		trapezePath.lineTo(pointD.x, pointD.y);
		trapezePath.close();

		// For Area the shape is filled with a new text paint on each draw; otherwise it uses
		// fillPaint.
		if (measure == ParallelogramValue.Area)
		{
			canvas.drawPath(trapezePath, PaintFactory.createTextPaint());
		}
		else
		{
			canvas.drawPath(trapezePath, fillPaint);
		}
		// This is the right-angle mark at the foot of h, a quarter arc from 270° to 360° with a
		// dot inside it.
		arcBounds.set(pointD.x + markerSize - arc2, pointD.y - arc2, pointD.x + markerSize + arc2, pointD.y + arc2);
		canvas.drawArc(arcBounds, 270, 90, true, basePaint);
		canvas.drawPoint(pointD.x + markerSize + arc2 / 3, pointD.y - arc2 / 3, basePaint);
		// The outline is stroked after the fill so the fill does not cover it.
		canvas.drawPath(trapezePath, useLinePaint);
		arcBounds.set(arcX - arc2, arcY - arc2, arcX + + arc2, arcY + arc2);
		// The quarter arc at the foot of h₂ is turned by about angleBAD, plus a 2° nudge, so that
		// it lines up with the slanted side.
		canvas.drawArc(arcBounds, (float)(270 - angleBAD - 2), 90, true, basePaint);
		canvas.drawPoint(arcX - arc2 / 3, arcY - arc2 / 2, basePaint);
		// The diagonals and both heights are first drawn in the base paint; any highlighted one is
		// drawn again in accent further down.
		canvas.drawLine(pointD.x, pointD.y, pointB.x, pointB.y, basePaint);
		canvas.drawLine(pointA.x, pointA.y, pointC.x, pointC.y, basePaint);
		canvas.drawLine(pointA.x, pointA.y, pointD.x + markerSize, pointD.y, basePaint);
		canvas.drawLine(pointA.x, pointA.y, arcX, arcY, basePaint);

		Path pathT = new Path();
		pathT.moveTo(pointD.x, pointD.y);
		pathT.lineTo(pointA.x, pointA.y);
		// Each label is drawn along its own segment, lifted by −5 or −6 times density so it sits
		// beside the line.
		canvas.drawTextOnPath("b", pathT, 0, -5 * density, labelPaint20);

		Path pathS = new Path();
		pathS.moveTo(pointD.x, pointD.y);
		pathS.lineTo(pointC.x, pointC.y);
		canvas.drawTextOnPath("a", pathS, 0, -5 * density, labelPaint20);

		Path pathH = new Path();
		pathH.moveTo(pointD.x + markerSize, pointD.y);
		pathH.lineTo(pointA.x, pointA.y);
		canvas.drawTextOnPath("h", pathH, 0, -5 * density, labelPaint20);

		Path pathD1 = new Path();
		float dx1 = pointD.x + (pointB.x - pointD.x) / 2;
		int dy1 = pointD.y - (int)triangleHeight / 2;
		pathD1.moveTo(dx1, dy1);
		pathD1.lineTo(pointB.x, pointB.y);
		// The negative hOffset moves the d₁ label back from the start of its path, which begins at
		// a midpoint.
		canvas.drawTextOnPath("d₁", pathD1, PaintFactory.dpToPx(-30), -6 * density, labelPaint20);

		Path pathD2 = new Path();
		float dx2 = pointA.x;
		float dy2 = pointA.y;
		pathD2.moveTo(dx2, dy2);
		pathD2.lineTo(dx2 + (pointC.x - pointA.x) / 2, dy2 + (int)triangleHeight / 2);
		canvas.drawTextOnPath("d₂", pathD2, 0, -6 * density, labelPaint20);

		Path pathH2 = new Path();
		float dx3 = pointA.x;
		float dy3 = pointA.y;
		pathH2.moveTo(dx3, dy3);
		pathH2.lineTo(arcX, arcY);
		canvas.drawTextOnPath("h₂", pathH2, 0, -6 * density, labelPaint20);

		// The α arc starts at 360−α and sweeps α degrees, filling the angle between DC and DA at
		// D.
		arcBounds.set(pointD.x - arc1, pointD.y - arc1, pointD.x + arc1, pointD.y + arc1);
		if (measure == ParallelogramValue.Alpha)
		{
			canvas.drawArc(arcBounds, 360 - (float)angleBAD, (float)angleBAD, true, accentPaint);
		}
		else
		{
			canvas.drawArc(arcBounds, 360 - (float)angleBAD, (float)angleBAD, true, basePaint);
		}
		canvas.drawText("α", pointD.x + arc1 / 2, pointD.y - arc1 / 3, labelPaint);

		// The β arc starts at 180° and sweeps 180−α, since the angles at neighbouring corners of a
		// parallelogram add up to 180°.
		arcBounds.set(pointC.x - arc1, pointC.y - arc1, pointC.x + arc1, pointC.y + arc1);
		if (measure == ParallelogramValue.Beta)
		{
			canvas.drawArc(arcBounds, 180, 180 - (float) angleBAD, true, accentPaint);
		}
		else
		{
			canvas.drawArc(arcBounds, 180, 180 - (float) angleBAD, true, basePaint);
		}
		canvas.drawText("β", pointC.x - arc1 / 2, pointC.y - arc1 / 3, labelPaint);

		// Each highlighted segment is redrawn in accent with a short tick at each end, and each
		// tick is tilted to suit its segment.
		if (measure == ParallelogramValue.Diagonal1)
		{
			canvas.drawLine(pointD.x, pointD.y, pointB.x, pointB.y, accentPaint);
			canvas.drawLine(pointD.x - 4, pointD.y - 5, pointD.x + 4, pointD.y + 5, accentPaint);
			canvas.drawLine(pointB.x - 4, pointB.y - 5, pointB.x + 4, pointB.y + 5, accentPaint);
		}
		if (measure == ParallelogramValue.HeightB)
		{
			canvas.drawLine(pointA.x, pointA.y, arcX, arcY, accentPaint);
			canvas.drawLine(pointA.x - 1, pointA.y + 5, pointA.x + 1, pointA.y - 5, accentPaint);
			canvas.drawLine(arcX - 1, arcY + 5, arcX + 1, arcY - 5, accentPaint);
		}
		if (measure == ParallelogramValue.Diagonal2)
		{
			canvas.drawLine(pointA.x, pointA.y, pointC.x, pointC.y, accentPaint);
			canvas.drawLine(pointA.x - 5, pointA.y + 4, pointA.x + 5, pointA.y - 4, accentPaint);
			canvas.drawLine(pointC.x - 5, pointC.y + 4, pointC.x + 5, pointC.y - 4, accentPaint);
		}
		if (measure == ParallelogramValue.HeightA)
		{
			canvas.drawLine(pointA.x, pointA.y, pointD.x + markerSize, pointD.y, accentPaint);
			canvas.drawLine(pointA.x - 5, pointA.y, pointA.x + 5, pointA.y, accentPaint);
			canvas.drawLine(pointD.x + markerSize - 5, pointD.y, pointD.x + markerSize + 5, pointD.y, accentPaint);
		}
		if (measure == ParallelogramValue.SideA)
		{
			canvas.drawLine(pointD.x, pointD.y, pointC.x, pointC.y, accentPaint);
			canvas.drawLine(pointD.x, pointD.y - 5, pointD.x, pointD.y + 5, accentPaint);
			canvas.drawLine(pointC.x, pointC.y - 5, pointC.x, pointC.y + 5, accentPaint);
		}
		if (measure == ParallelogramValue.SideB)
		{
			canvas.drawLine(pointD.x, pointD.y, pointA.x, pointA.y, accentPaint);
			canvas.drawLine(pointD.x - 5, pointD.y - 1, pointD.x + 5, pointD.y + 1, accentPaint);
			canvas.drawLine(pointA.x - 5, pointA.y - 1, pointA.x + 5, pointA.y + 1, accentPaint);
		}
		// Perimeter and Area both highlight the whole outline.
		if (measure == ParallelogramValue.Perimeter || measure == ParallelogramValue.Area)
		{
			canvas.drawPath(trapezePath, accentPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

	@Override
	public void setFigureIndex(int position)
	{
		// position must be a valid index into ParallelogramValue.values(), otherwise an
		// ArrayIndexOutOfBoundsException is thrown; invalidate() triggers a redraw.
		this.measure = ParallelogramValue.values()[position];
		invalidate();
	}
}
