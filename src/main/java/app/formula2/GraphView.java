/*
 * Draws a parabola for the given quadratic coefficients on axes centred in the view. The
 * constructor stores a, b and c, the point (p, q), the discriminant and two roots that may be NaN.
 * onDraw draws both axes with arrows and asks fitScale for a unit scale that fits the point, the
 * roots and the largest of |a|, |c| and |q|. It then traces the curve outward from (p, q) in
 * 2-pixel steps and labels unit ticks on both axes. One Paint and one Path are reused for every
 * stroke and label.
 */
package app.formula2;

import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

public class GraphView extends View
{
	/**
	 * Shared by every drawing step in onDraw; each step resets the path and sets colour and width
	 * before it draws.
	 */
	Paint paint;
	Path path;

	private double coefficientA;
	private double coefficientB;
	private double coefficientC;

	private double paramP;
	private double paramQ;

	/**
	 * Only its sign matters here: a negative value leaves both roots out of the horizontal extent.
	 */
	private double discriminant;

	private double root1;
	private double root2;

	/**
	 * Pairs a tick spacing in pixels with the value each tick stands for. getScaleRatio gives
	 * pixels per value unit, e.g. 50 pixels per 2 units gives 25.0.
	 */
	private class GraphScale
	{
		private int pixelsPerUnit = 0;
		private int unitValue = 1;

		public int getPixelsPerUnit()
		{
			return pixelsPerUnit;
		}

		public void setPixelsPerUnit(int pixelsPerUnit)
		{
			this.pixelsPerUnit = pixelsPerUnit;
		}

		public int getUnitValue()
		{
			return unitValue;
		}

		public void setUnitValue(int unitValue)
		{
			this.unitValue = unitValue;
		}

		public double getScaleRatio()
		{
			return pixelsPerUnit * 1.0 / unitValue;
		}
	}

	public GraphView(Context context, double coefficientA, double coefficientB, double coefficientC, double paramP, double paramQ, double discriminant, double root1, double root2)
	{
        super(context);
        
        this.coefficientA = coefficientA;
        this.coefficientB = coefficientB;
        this.coefficientC = coefficientC;

        this.paramP = paramP;
        this.paramQ = paramQ;

        this.discriminant = discriminant;

        this.root1 = root1;
        this.root2 = root2;
        
        initPaints();
        
        // Fixed background colour; the axes, ticks and labels are drawn over it in white.
        setBackgroundColor(Color.parseColor("#2196f3"));
    }
    
    private void initPaints()
    {
		paint = new Paint();
		path = new Path();

		paint.setStyle(Style.STROKE);
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		int maxWidth = getWidth();
		int maxHeight = getHeight();

		// Margin of 2% of the shorter side, rounded, e.g. 22 for a view 1080 pixels wide. It
		// insets the axes and sizes the arrowheads.
		int delta = Math.round(Math.min(maxWidth, maxHeight) * 0.02f);

		GraphScale scale;

		// The origin always sits at the view centre, whatever the coefficients are.
		float xzero = maxWidth / 2f;
		float yzero = maxHeight / 2f;

		// OY
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f);

		path.moveTo(xzero, delta);
		path.lineTo(xzero, maxHeight - delta);

		canvas.drawPath(path, paint);

		// OY arrow
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f);

		// Arrowhead strokes start one margin below the tip and spread half a margin to each side.
		path.moveTo(xzero - delta / 2f, delta * 2);
		path.lineTo(xzero, delta);
		path.lineTo(xzero + delta / 2f, delta * 2);

		canvas.drawPath(path, paint);

		// OX
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f);

		path.moveTo(delta, yzero);
		path.lineTo(maxWidth - delta, yzero);

		canvas.drawPath(path, paint);

		// OX arrow
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f);

		path.moveTo(maxWidth - delta * 2, yzero - delta / 2f);
		path.lineTo(maxWidth - delta, yzero);
		path.lineTo(maxWidth - delta * 2, yzero + delta / 2f);

		canvas.drawPath(path, paint);

		int contentWidth = maxWidth - 2 * delta;
		int contentHeight = maxHeight - 2 * delta;

		double xf = paramP;
		double yf = paramQ;
		double pf = discriminant;

		double a = coefficientA;
		double c = coefficientC;
		
		// Vertical extent to fit is the largest of |q|, |c| and |a|; for a=1, c=-4, q=-5 this is
		// 5.
		double contentRatio = Math.max(Math.max(Math.abs(yf), Math.abs(c)), Math.abs(a));
		
		// Horizontal extent is |p| alone when the discriminant is negative, otherwise the largest
		// of |p| and both roots, with a NaN root counted as 0. E.g. p=1 with roots -1 and 3 gives
		// 3.
		scale = fitScale(contentWidth, contentHeight, delta, delta, pf < 0 ? Math.abs(xf) : Math.max(Math.abs(xf), Math.max(Math.abs(Double.isNaN(root1) ? 0 : root1), Math.abs(Double.isNaN(root2) ? 0 : root2))), contentRatio, new GraphScale());

		path.reset();
		paint.setColor(Color.parseColor("#FFAB40"));
		paint.setStrokeWidth(3f);

		// Screen y grows downward, which is why toScreenY subtracts while toScreenX adds.
		float xform = toScreenX(xzero, scale, xf);
		float yform = toScreenY(yzero, scale, yf);

		path.moveTo(xform, yform);

		double coefANum = coefficientA;
		double coefBNum = coefficientB;
		double coefCNum = coefficientC;
		
		// First pass traces rightward from (p, q). Each screen x is turned back into a function
		// argument by subtracting the origin and dividing by the scale ratio.
		boolean doDrawing = xform + 2 < maxWidth - delta;

		float x = xform + 2, y = 0;
		while (doDrawing)
		{
			y = toScreenY(yzero, scale, QuadraticFunction.evaluateQuadratic(coefANum, coefBNum, coefCNum, (x - xzero) / scale.getScaleRatio()));
			
			// Tracing stops at the first point outside the vertical margins, so a steep branch
			// ends where it leaves the content area.
			if (y < delta || y > maxHeight - delta)
				doDrawing = false;
			else
			{
				path.lineTo(x, y);
				
				x += 2;
				doDrawing = x < maxWidth - delta;
			}
		}

		canvas.drawPath(path, paint);

		path.reset();
		paint.setColor(Color.parseColor("#FFAB40"));
		paint.setStrokeWidth(3f);

		// Second pass restarts at the same point and traces leftward under the same stopping
		// rules.
		path.moveTo(xform, yform);

		doDrawing = xform - 2 > delta;
		x = xform - 2;
		while (doDrawing)
		{
			y = toScreenY(yzero, scale, QuadraticFunction.evaluateQuadratic(coefANum, coefBNum, coefCNum, (x - xzero) / scale.getScaleRatio()));
			
			if (y < delta || y > maxHeight - delta)
				doDrawing = false;
			else
			{
				path.lineTo(x, y);
				
				x -= 2;
				doDrawing = x > delta;
			}
			
		}

		canvas.drawPath(path, paint);

		float textSize = PaintFactory.density * 9f;

		paint.setStyle(Style.FILL);
		paint.setTextSize(textSize);

		float textHalfSize = textSize * 0.5f;
		// Half-length of each tick mark, one pixel less than half the text size.
		float tenPxSize = textHalfSize - 1;

		// If the negative label for one unit is wider than the tick spacing, labels alternate
		// between two rows, e.g. "-10" measuring 30 pixels over a 25-pixel spacing.
		boolean altDrawingType = paint.measureText(String.valueOf(- scale.getUnitValue())) > scale.getPixelsPerUnit();

		int textRowNum = 1;

		// fitScale normally returns with pixelsPerUnit of at least maxUnit*10, and never below 1,
		// so each pass advances by at least one pixel.
		for (int i = 1 ; i * scale.getPixelsPerUnit() < (contentWidth - delta) / 2 ; i++)
		{
			// OX unit lines, positive side
			path.reset();
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			path.moveTo(xzero + i * scale.getPixelsPerUnit(), yzero - tenPxSize);
			path.lineTo(xzero + i * scale.getPixelsPerUnit(), yzero + tenPxSize);

			canvas.drawPath(path, paint);

			// OX unit lines, negative side
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			path.moveTo(xzero - i * scale.getPixelsPerUnit(), yzero - tenPxSize);
			path.lineTo(xzero - i * scale.getPixelsPerUnit(), yzero + tenPxSize);

			canvas.drawPath(path, paint);

			// OX unit values
			path.reset();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);

			// labels alternate between two rows when they are wider than a unit
			if (altDrawingType)
			{
				// Odd ticks use row 1 and even ticks row 2; each row is 1.5 text sizes below the
				// axis.
				textRowNum = 2 - i % 2;
			}

			// Each label is centred under its tick by shifting it left by half its measured width.
			canvas.drawText(String.valueOf(i * scale.getUnitValue())
						   ,xzero + (i * scale.getPixelsPerUnit()) - paint.measureText(String.valueOf(i * scale.getUnitValue())) * 0.5f
						   ,yzero + textRowNum * textSize * 1.5f
						   ,paint);

			canvas.drawText(String.valueOf(- i * scale.getUnitValue())
						   ,xzero - (i * scale.getPixelsPerUnit()) - paint.measureText(String.valueOf(- i * scale.getUnitValue())) * 0.5f
						   ,yzero + textRowNum * textSize * 1.5f
						   ,paint);
		}

		// Vertical ticks use the same spacing and unit as the horizontal ones, because one
		// GraphScale serves both axes.
		for (int i = 1 ; i * scale.getPixelsPerUnit() < (contentHeight - delta) / 2 ; i++)
		{
			// OY unit lines, lower side
			path.reset();
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			path.moveTo(xzero - tenPxSize, yzero + (i * scale.getPixelsPerUnit()));
			path.lineTo(xzero + tenPxSize, yzero + (i * scale.getPixelsPerUnit()));

			canvas.drawPath(path, paint);

			// OY unit lines, upper side
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			path.moveTo(xzero - tenPxSize, yzero - (i * scale.getPixelsPerUnit()));
			path.lineTo(xzero + tenPxSize, yzero - (i * scale.getPixelsPerUnit()));

			canvas.drawPath(path, paint);

			// OY unit values
			path.reset();
			paint.setStyle(Style.FILL);
			paint.setTextSize(textSize);

			// Ticks below the origin get negative labels because screen y grows downward. The
			// baseline is moved down by about half the text size so each label lines up with its
			// tick.
			canvas.drawText(String.valueOf(- i * scale.getUnitValue())
								   ,xzero + tenPxSize * 1.5f
								   ,yzero + (i * scale.getPixelsPerUnit()) + (textHalfSize - 2)
								   ,paint);

			canvas.drawText(String.valueOf(i * scale.getUnitValue())
								   ,xzero + tenPxSize * 1.5f
								   ,yzero - (i * scale.getPixelsPerUnit()) + (textHalfSize - 2)
								   ,paint);
		}
	}

	private float toScreenX(float xzero, GraphScale scale, double point)
	{
		// The product is converted to float by way of its decimal string; Float.valueOf also
		// parses "Infinity" and "NaN", so those values pass through unchanged.
		return xzero + Float.valueOf(Double.toString(point * scale.getScaleRatio()));
	}

	private float toScreenY(float yzero, GraphScale scale, double point)
	{
		return yzero - Float.valueOf(Double.toString(point * scale.getScaleRatio()));
	}

	/**
	 * Picks a unit step and tick spacing so that maxX and maxY, plus four units on each side, fit
	 * the content. It raises unitValue and retries while the spacing is under maxUnit*10 pixels
	 * and unitValue can still grow.
	 */
	private GraphScale fitScale(int contentWidth, int contentHeight, int delta, int deltaVertical, double maxX, double maxY, GraphScale scale)
	{
		// The minimum tick spacing is maxUnit*10 pixels: 20 below 400 pixels of content, 30 below
		// 500, and 40 otherwise.
		int maxUnit = 4;

		int contentSize = Math.min(contentHeight, contentWidth);
		
		if (contentSize < 400)
			maxUnit = 2;
		else if (contentSize < 500)
			maxUnit = 3;
		else
			maxUnit = 4;

		// Divisions are truncated to whole pixels. For 1000x1000 content, margin 22, maxX 3, maxY 5 and unit
		// 1: (1000-44)/14 = 68 and (1000-44)/18 = 53, so the spacing is 53, which passes the
		// 40-pixel minimum.
		scale.setPixelsPerUnit((int)Math.min((scale.getUnitValue() * (double)contentWidth - delta * 2) / (2 * ((double)Math.round(maxX) + scale.getUnitValue() * 4.0)), (scale.getUnitValue() * (double)contentHeight - deltaVertical * 2) / (2 * ((double)Math.round(maxY) + scale.getUnitValue() * 4.0))));

		// If the spacing is under 2*maxUnit, the unit grows tenfold; under 5*maxUnit, fivefold;
		// otherwise it doubles, and the fit is recomputed. E.g. with maxUnit 4, a spacing of 15
		// turns unit 1 into 5. The Integer.MAX_VALUE / 10 check keeps the next multiplication from
		// overflowing.
		if (scale.getPixelsPerUnit() < maxUnit * 10 && scale.getUnitValue() <= Integer.MAX_VALUE / 10)
		{
			// changing scale
			if (scale.getPixelsPerUnit() < maxUnit * 2)
				scale.setUnitValue(scale.getUnitValue() * 10);
			else if (scale.getPixelsPerUnit() < maxUnit * 5)
				scale.setUnitValue(scale.getUnitValue() * 5);
			else
				scale.setUnitValue(scale.getUnitValue() * 2);
			
			return fitScale(contentWidth, contentHeight, delta, deltaVertical, maxX, maxY, scale);
		}
		else
		{
			// Keeps the spacing at least 1 pixel even when the unit can no longer grow, e.g. when
			// the content is smaller than its margins.
			scale.setPixelsPerUnit(Math.max(1, scale.getPixelsPerUnit()));
			return scale;
		}
	}
}
