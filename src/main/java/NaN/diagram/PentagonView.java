/*
 * Draws a regular pentagon with its side, one diagonal, and its circumradius or inradius, and
 * highlights the part picked by the selected PentagonProperty. onSizeChanged works out the
 * vertices and builds every Path once per size change, and drawDiagram only strokes those cached
 * paths. setFigureIndex stores the property and requests a redraw. If setFigureIndex has not been
 * called yet, the outline and diagonal are drawn without any highlight.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.PentagonProperty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class PentagonView extends DiagramView
{
	/**
	 * Stays null until setFigureIndex runs, so none of the property branches in drawDiagram match
	 * before then.
	 */
	private PentagonProperty measure;

	@SuppressWarnings("UnusedParameters")
	public PentagonView(Context context, FormulaSource source)
	{
		super(context);
	}

	protected Paint basePaint = PaintFactory.createStrokePaint();
	protected Paint outlinePaint = PaintFactory.createDarkTextPaint();
	protected Paint strokePaint = PaintFactory.createThickStrokePaint();
	protected Paint accentPaint = PaintFactory.createOrangeStrokePaint();
	protected Paint labelPaint21 = PaintFactory.createCenteredWhiteTextPaint();
	protected Paint areaPaint = PaintFactory.createTextPaint();
	protected final float density = getContext().getResources().getDisplayMetrics().density;

	PointF apex, leftVertex, rightVertex, upperLeft, upperRight, center;
	Path outlinePath, sidePath, diagonalPath, circumradiusPath, inradiusPath;
	float sideLength, baseOffsetY, starOffsetX, circumradius, inradius;
	int viewWidth, viewHeight;

	protected Rect bounds = new Rect();
	protected RectF floatBounds = new RectF();

	// Computes the vertices of a regular pentagon inscribed in the centered square
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
		// bounds becomes the largest square centred in the view, shrunk by strokeWidth on every
		// side so thick strokes are not clipped at the edges.
		int minDimension = Math.min(viewWidth, viewHeight);
		int padding = strokeWidth;
		float gap = density;
		bounds.set(
			(viewWidth - minDimension) / 2 + padding,
			(viewHeight - minDimension) / 2 + padding,
			(viewWidth - minDimension) / 2 + minDimension - padding,
			(viewHeight - minDimension) / 2 + minDimension - padding);
		// The division is on ints because Rect fields are ints, so an odd width drops the half
		// pixel: a width of 301 gives 150.
		circumradius = (bounds.right - bounds.left) / 2;
		apex = new PointF(bounds.left + circumradius,
			bounds.top);
		center = new PointF(bounds.left + circumradius,
			bounds.top + circumradius);
		// This is the side length 2R·sin36° multiplied by the golden ratio (√5+1)/2, which equals
		// the pentagon's diagonal; for R=100 it is about 190.2.
		sideLength = (float) (((float) ((Math.sqrt(2 * (5 - Math.sqrt(5))))
			* circumradius / 2))
			* (Math.sqrt(5) + 1) / 2);
		// (√5+1)/4 is cos36°, so this is the distance from the centre to the bottom side; for
		// R=100 it is about 80.9.
		inradius = (float) (((Math.sqrt(5) + 1) / 4) * circumradius);
		// sqrt(25−10√5)/5 is tan18°, and multiplying by the total height R+r gives half the bottom
		// side, about 58.8 for R=100.
		starOffsetX = (float) (((Math.sqrt(25 - (10 * Math.sqrt(5))))
			* (circumradius + inradius))
			/ 5);
		// Both points lie on the bottom side, inradius below the centre, despite their names.
		upperRight = new PointF(apex.x + starOffsetX, center.y + inradius);
		upperLeft = new PointF(apex.x - starOffsetX, center.y + inradius);
		// Half the diagonal times tan36° is how far the two side vertices sit below the apex:
		// 95.1×0.7265≈69.1 for R=100, which matches R−R·cos72°.
		baseOffsetY = (float) ((sideLength / 2) * (Math.sqrt(5 - (2 * Math.sqrt(5)))));
		rightVertex = new PointF(apex.x + (sideLength / 2), apex.y + baseOffsetY);
		leftVertex = new PointF(apex.x - (sideLength / 2), apex.y + baseOffsetY);
		// The outline goes apex, right vertex, bottom-right, bottom-left, left vertex, then closes
		// back to the apex.
		outlinePath = new Path();
		outlinePath.moveTo(apex.x, apex.y);
		outlinePath.lineTo(rightVertex.x, rightVertex.y);
		outlinePath.lineTo(upperRight.x, upperRight.y);
		outlinePath.lineTo(upperLeft.x, upperLeft.y);
		outlinePath.lineTo(leftVertex.x, leftVertex.y);
		outlinePath.close();
		sidePath = new Path();
		sidePath.moveTo(apex.x, apex.y);
		sidePath.lineTo(rightVertex.x, rightVertex.y);
		diagonalPath = new Path();
		diagonalPath.moveTo(leftVertex.x, leftVertex.y);
		diagonalPath.lineTo(rightVertex.x, rightVertex.y);
		// Runs from the centre to the vertex upperRight, so its length is R.
		circumradiusPath = new Path();
		circumradiusPath.moveTo(center.x, center.y);
		circumradiusPath.lineTo(upperRight.x, upperRight.y);
		inradiusPath = new Path();
		inradiusPath.moveTo(center.x, center.y);
		inradiusPath.lineTo(center.x, center.y + inradius);
	}

	private void drawDiagram(Canvas canvas)
	{
		// For Area the accent stroke is drawn first and areaPaint is drawn over it along the same
		// path.
		if (measure == PentagonProperty.Area) {
			canvas.drawPath(outlinePath, accentPaint);
			canvas.drawPath(outlinePath, areaPaint);
		} else {
			canvas.drawPath(outlinePath, outlinePaint);
			if (measure == PentagonProperty.Perimeter) {
				canvas.drawPath(outlinePath, accentPaint);
			} else {
				canvas.drawPath(outlinePath, basePaint);
			}
		}
		// The full circle is drawn only for the radius being shown, with the radius segment
		// highlighted and labelled.
		if (measure == PentagonProperty.Circumradius) {
			canvas.drawCircle(center.x, center.y, circumradius, basePaint);
			canvas.drawPath(circumradiusPath, accentPaint);
			canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, labelPaint21);
		} else if (measure == PentagonProperty.Inradius) {
			canvas.drawCircle(center.x, center.y, inradius, basePaint);
			canvas.drawPath(inradiusPath, accentPaint);
			canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, labelPaint21);
		} else if (measure == PentagonProperty.Side) {
			canvas.drawPath(sidePath, accentPaint);
		}
		if (measure == PentagonProperty.Diagonal) {
			canvas.drawPath(diagonalPath, accentPaint);
		} else {
			canvas.drawPath(diagonalPath, basePaint);
		}
		// The labels are drawn for every property; the vOffset of −5·density lifts the text off
		// its segment.
		canvas.drawTextOnPath("a", sidePath, 0, -5 * density, labelPaint21);
		canvas.drawTextOnPath("d", diagonalPath, 0, -5 * density, labelPaint21);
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
		// position must be a valid index into PentagonProperty.values(), otherwise an
		// ArrayIndexOutOfBoundsException is thrown; invalidate() schedules onDraw.
		this.measure = PentagonProperty.values()[position];
		invalidate();
	}
}
