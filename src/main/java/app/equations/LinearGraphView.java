/*
 * Draws two straight lines, each y = a x + b, on a blue background with centred axes, numbered
 * ticks and a dashed guide to their crossing point; a slope for which MathUtils.isOverflow holds
 * marks a vertical line at x = b. onDraw finds the largest coordinates that must stay in view,
 * computeScale turns them into a tick unit and pixel spacing, and drawFunctionCurve traces each
 * line outward from the y axis. Path and paint are shared by every step, so each step resets the
 * path and sets the paint attributes it relies on.
 */
package app.equations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import NaN.calc.formula.MathUtils;
import NaN.calc.PaintFactory;

public class LinearGraphView extends View {
	private double a1;
	private double b1;
	private double a2;
	private double b2;
	/**
	 * Reused for every shape on each draw; steps reset the path and set colour, width and style
	 * again rather than allocate new objects.
	 */
	Path path;
	Paint paint;
	
	DashPathEffect dashPathEffect;

	public LinearGraphView(Context context, double a1, double b1, double a2, double b2) {
		super(context);
		
		this.a1 = a1;
		this.b1 = b1;
		this.a2 = a2;
		this.b2 = b2;
		
		initPaint();
		
		this.setBackgroundColor(Color.parseColor("#2196f3"));
	} 
	
	private void initPaint()
	{
		this.paint = new Paint();
		this.path = new Path();		
		this.paint.setStyle(Paint.Style.STROKE);		
		dashPathEffect = new DashPathEffect(new float[] { 3, 3 }, 0);
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setStyle(Paint.Style.STROKE);
		// The dash effect left on the paint by the previous draw's guide must be cleared before
		// the axes are stroked.
		paint.setPathEffect(null);		
		paint.setAntiAlias(true);
			
		int width = this.getWidth();
		int height = this.getHeight();
		// Two percent of the shorter side, rounded; e.g. 1000 x 1800 gives 20. It sets the
		// margins, the arrowhead size and the band that curves are clipped to.
		int borderSpacing = Math.round(Math.min(width, height) * 0.02f) ;
		
		float centerX = width / 2f;
		float centerY = height / 2f;
		
		// Axis Y
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(centerX, borderSpacing);
		path.lineTo(centerX, height - borderSpacing);
		canvas.drawPath(path, paint);
		
		// arrow Axis Y
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(centerX - borderSpacing / 2f, borderSpacing + borderSpacing);
		path.lineTo(centerX, borderSpacing );
		path.lineTo(centerX + borderSpacing / 2f, borderSpacing + borderSpacing);
		canvas.drawPath(path, paint);
		
		// Axis X
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(borderSpacing , centerY);
		path.lineTo(width - borderSpacing, centerY);		
		canvas.drawPath(path, paint);
		
		// arrow Axis X
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(width - borderSpacing - borderSpacing, centerY - borderSpacing / 2f);
		path.lineTo(width - borderSpacing, centerY);
		path.lineTo(width - borderSpacing - borderSpacing, centerY + borderSpacing / 2f);		
		canvas.drawPath(path, paint);
		
		int plotWidth = width - borderSpacing - borderSpacing;
		int plotHeight = height - borderSpacing - borderSpacing;
		
		double maxY = 0, maxX = 0;
		
		// maxX collects the x axis crossing, -b / a, of each sloped line, or b for a vertical one;
		// a near-flat line adds nothing. E.g. a1 = 2, b1 = -6 gives 3.
		if(MathUtils.isOverflow(this.a1)) {
			maxX = Math.max(Math.abs(this.b1), 0);
		} else if(!MathUtils.approxEqual(this.a1, 0)) {			
			maxX = Math.max(Math.abs(-this.b1 / this.a1), 0);
		}
		
		if(MathUtils.isOverflow(this.a2)) {
			maxX = Math.max(Math.abs(this.b2), maxX);
		} else if(!MathUtils.approxEqual(this.a2, 0)) {
			maxX = Math.max(Math.abs(-this.b2 / this.a2), maxX);
		}
		
		maxY = Math.max(Math.abs(this.b1), Math.abs(this.b2));
		maxY = Math.max(maxY, 0);
		
		// xx and yy remain NaN when both lines are vertical or their slopes are approximately
		// equal.
		double xx = Double.NaN, yy = Double.NaN;			
		
		if(!MathUtils.isOverflow(this.a1) || !MathUtils.isOverflow(this.a2)) {
			// A vertical line meets the other at its own x = b; e.g. b1 = 2 with a2 = 3, b2 = 1
			// gives (2, 7).
			if(MathUtils.isOverflow(this.a1) && !MathUtils.isOverflow(this.a2)) {
				xx = this.b1;
				yy = this.a2 * this.b1 + this.b2;
			} else if(!MathUtils.isOverflow(this.a1) && MathUtils.isOverflow(this.a2)) {
				xx = this.b2;
				yy = this.a1 * this.b2 + this.b1;
			} else if(!MathUtils.approxEqual(this.a1, this.a2)) {
				// Solves a1 x + b1 = a2 x + b2; e.g. a1 = 1, b1 = 0, a2 = -1, b2 = 4 gives xx = 4
				// / 2 = 2 and yy = 2.
				xx = (this.b2 - this.b1) / (this.a1 - this.a2);
				yy = this.a1 * xx + this.b1;
			}	
			
			if(!MathUtils.isOverflow(xx) && !MathUtils.isOverflow(yy)) {
				maxX = Math.max(Math.abs(xx), maxX);
				maxY = Math.max(Math.abs(yy), maxY);
			}
		}		
		
		// A new Scale starts at unit 1 with spacing 0, so the scale is recomputed from scratch on
		// every draw.
		Scale scale = this.computeScale(plotWidth , plotHeight , borderSpacing, borderSpacing, maxX, maxY, new Scale());
		
		path.reset();
		paint.setColor(Color.parseColor("#FFAB40"));
		paint.setStrokeWidth(3);
		this.drawFunctionCurve(canvas, centerX, centerY, scale, width , height, borderSpacing, borderSpacing , this.a1, this.b1);
		this.drawFunctionCurve(canvas, centerX, centerY, scale, width , height, borderSpacing, borderSpacing , this.a2, this.b2);
		
		float fontSize = 9 * PaintFactory.density;
		paint.setStyle(Paint.Style.FILL);		
		paint.setTextSize(fontSize);
		int oddEvenDraw = 1; 
		float margin = fontSize * 0.5f;
		// Tick half-length is half the font size less one pixel.
		float lenghtScale = margin - 1;
		// When the label for minus one unit is wider than the tick spacing, x labels alternate
		// between 1.5 and 3 font sizes below the axis: odd ticks use the first row, even ticks the
		// second.
		boolean useOddEven = paint.measureText(String.valueOf( - scale.getUnitValue())) > scale.getSpacing();
		
		// Axis X 
		for (int i = 1; (double)(scale.getSpacing() * i) < ( plotWidth - borderSpacing)/2; i++) {
			// |
			path.reset();
			// This loop runs while spacing * i is below half of plotWidth minus one border, halved
			// in integers; e.g. plotWidth 960, border 20, spacing 96 gives limit 470 and ticks 1
			// to 4 on each side.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			path.moveTo(scale.getSpacing() * i + centerX, centerY - lenghtScale);
			path.lineTo(scale.getSpacing() * i + centerX, centerY + lenghtScale);
			canvas.drawPath(path, paint);
			
			// |
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			path.moveTo(centerX - scale.getSpacing() * i, centerY - lenghtScale);
			path.lineTo(centerX - scale.getSpacing() * i, centerY + lenghtScale);
			canvas.drawPath(path, paint);
			
			// string 
			path.reset();			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);			
			paint.setTextSize(fontSize);
			if (useOddEven) {
				oddEvenDraw = 2 - i % 2;
			}
			canvas.drawText(String.valueOf(scale.getUnitValue() * i	), scale.getSpacing() * i + centerX - (paint.measureText(String.valueOf(scale.getUnitValue() * i)) * 0.5f), centerY + (fontSize * (1.5f * oddEvenDraw)), paint);
			canvas.drawText(String.valueOf(scale.getUnitValue() * -i), centerX - scale.getSpacing() * i - (paint.measureText(String.valueOf(scale.getUnitValue() * -i)) * 0.5f), centerY + (fontSize * (1.5f * oddEvenDraw)), paint);			
		}
		
		// Axis Y
		for (int i = 1; (double)(scale.getSpacing() * i) < (plotHeight - borderSpacing)/2; i++) 
		{
			// -
			path.reset();
			// Same bound for y using plotHeight; labels sit right of the axis, negative values
			// below the centre because screen y grows downward.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			path.moveTo(centerX - lenghtScale, scale.getSpacing() * i + centerY);
			path.lineTo(centerX + lenghtScale, scale.getSpacing() * i + centerY);
			canvas.drawPath(path, paint);
			
			// -
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);			
			path.moveTo(centerX - lenghtScale, centerY - scale.getSpacing() * i);
			path.lineTo(centerX + lenghtScale, centerY - scale.getSpacing() * i);
			canvas.drawPath(path, paint);

			// string 
			path.reset();
			paint.setStyle(Paint.Style.FILL);						
			paint.setTextSize(fontSize);
			canvas.drawText(String.valueOf(-i * scale.getUnitValue()), centerX + lenghtScale * 1.5f, scale.getSpacing() * i + centerY + (margin - 2), paint);
			canvas.drawText(String.valueOf(scale.getUnitValue() * i),  centerX + lenghtScale * 1.5f, centerY - scale.getSpacing() * i + (margin - 2), paint);
		}
		
		// The guide is skipped when the crossing lies on an axis, where either coordinate is
		// approximately zero. It runs from the y axis across to the point, then to the x axis.
		if(!MathUtils.isOverflow(xx) && !MathUtils.isOverflow(yy) && !MathUtils.approxEqual(xx, 0) && !MathUtils.approxEqual(yy, 0)) {
			path.reset();
			paint.setColor(Color.parseColor("#FFAB40"));						
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(this.dashPathEffect);
			paint.setStrokeWidth(1);
			
			float dashDrawX = toScreenX(centerX, scale, xx);
			float dashDrawY = toScreenY(centerY, scale, yy);
			float boundaryX = toScreenX(centerX, scale, 0);
			float boundaryY = toScreenY(centerY, scale, 0);
			
			path.moveTo(boundaryX, dashDrawY);
			path.lineTo(dashDrawX, dashDrawY);
			path.lineTo(dashDrawX, boundaryY);
			canvas.drawPath(path, paint);	
		}	
		
	}
	
	/**
	 * A vertical line is one stroke across the clipped band. Otherwise tracing starts at the y
	 * intercept and steps 2 px right, turning each screen x back into a value by (x - centerX) /
	 * ratio, until the right border or until y leaves the band; that half is stroked, then tracing
	 * restarts at the intercept and steps 2 px left.
	 */
	private void drawFunctionCurve(Canvas canvas, float centerX, float centerY, Scale scale, int width, int height, int borderSpacingX, int borderSpacingY, double a, double b) {
		float xVal, yVal, valY;
		
		if(MathUtils.isOverflow(a)) {
			xVal = toScreenX(centerX, scale, b);
			path.moveTo(xVal, borderSpacingY);
			path.lineTo(xVal, height - borderSpacingY);
			canvas.drawPath(path, paint);				
		} else {
			xVal = toScreenX(centerX, scale, 0);
			yVal = toScreenY(centerY, scale, b);
			path.moveTo(xVal, yVal);
			
			for(int pixelIndex = 2;; pixelIndex += 2) {
				if(!(xVal + pixelIndex < width - borderSpacingX))
				{
					break;
				}
				
				valY = toScreenY(centerY, scale, evaluateLinear(a, b, (xVal + pixelIndex - centerX) / scale.getRatio()));
				
				if(valY < borderSpacingY	|| valY > height - borderSpacingY) {
					break;
				}
				
				path.lineTo(xVal + pixelIndex, valY);							
			}
									
			canvas.drawPath(path, paint);
			path.reset();
			paint.setColor(Color.parseColor("#FFAB40"));
			paint.setStrokeWidth(3);
			
			path.moveTo(xVal, yVal);			
			
			for(int pixelIndex = -2;; pixelIndex -= 2) {
				if(!(xVal + pixelIndex > borderSpacingX))
				{ 
					break;
				}
				
				valY = toScreenY(centerY, scale, evaluateLinear(a, b, (xVal + pixelIndex - centerX) / scale.getRatio()));
				
				if( valY < borderSpacingY || valY > height - borderSpacingY) 
				{
					break;
				}
				path.lineTo(xVal + pixelIndex, valY);														
			}
			
			canvas.drawPath(path, paint);	
		}	
	}	
	
	private float toScreenX(float centerX, Scale scale, double value) {
		// Scales by pixels per unit; the value goes through Double.toString and Float.valueOf to
		// become a float.
		return centerX + Float.valueOf(Double.toString(value * scale.getRatio()));
	}
	
	private float toScreenY(float centerY, Scale scale, double value) {
		// Subtracts, since screen y grows downward while values grow upward.
		return centerY - Float.valueOf(Double.toString(value * scale.getRatio()));
	}
	
	/**
	 * Spacing is pixels per tick, sized so maxX and maxY plus two units each side fit, truncated
	 * to whole pixels. E.g. width 1000, height 1800, borders 20, maxX 3, maxY 5, unit 1 gives
	 * min(960/10, 1760/14) = min(96, 125) = 96. The shorter side 1000 gives margin 4, threshold
	 * 40, and 96 is accepted.
	 */
	private Scale computeScale(int width, int height, int borderSpacingX,int borderSpacingY, double maxX, double maxY, Scale scale) {				
		int scaleSizeFactor = Math.min(height, width);
		// Minimum accepted spacing is ten times this margin: 20, 30 or 40 px as the shorter side
		// is below 400, below 500, or larger.
		int scaleSizeMargin = scaleSizeFactor < 400 ? 2 : (scaleSizeFactor < 500 ? 3 : 4);  
		
		scale.setSpacing((int)Math.min(
			(width * (double)scale.getUnitValue() - borderSpacingX * 2) / (((double)Math.round(maxX) + scale.getUnitValue() * 2.0) * 2) ,
			(height * (double)scale.getUnitValue() - borderSpacingY * 2) / (((double)Math.round(maxY) + scale.getUnitValue() * 2.0) * 2)
		));
		
		// Too-dense ticks raise the unit by 10, 5 or 2 and retry; growth stops once the unit
		// exceeds Integer.MAX_VALUE / 10. E.g. with the width term smaller, width 960, borders 20,
		// maxX 100: unit 1 gives 920 / 204 = 4, unit 10 gives 9560 / 240 = 39, unit 20 gives 19160
		// / 280 = 68, accepted.
		if(scale.getSpacing() < scaleSizeMargin * 10 && scale.getUnitValue() <= Integer.MAX_VALUE / 10) {
			if (scale.getSpacing() < scaleSizeMargin * 2) {
				scale.setUnitValue(scale.getUnitValue() * 10);
			} else if (scale.getSpacing() < scaleSizeMargin * 5) {
				scale.setUnitValue(scale.getUnitValue() * 5);
			} else {
				scale.setUnitValue(scale.getUnitValue() * 2);
			}
			
			return computeScale(width, height, borderSpacingX, borderSpacingY, maxX, maxY, scale);				
		}	
		
		// Spacing of at least 1 keeps the ratio above zero and lets the tick loops end, since they
		// stop only once spacing * i reaches their limit.
		scale.setSpacing(Math.max(1, scale.getSpacing()));
		return scale;				
	}

	/**
	 * Spacing is pixels between ticks and unitValue the data step between them; getRatio gives
	 * pixels per data unit, e.g. 68 / 20 = 3.4.
	 */
	private class Scale {				
		private int spacing = 0;
		private int unitValue = 1;
		
		public int getSpacing() {
			return this.spacing;
		}
		public void setSpacing(int spacing) {
			this.spacing = spacing;
		}
		public int getUnitValue() {
			return this.unitValue;
		}
		public void setUnitValue(int unitValue) {
			this.unitValue = unitValue;
		}
		
		public double getRatio() {
			return (double)this.spacing / (double)this.unitValue;
		}
	}
	
	private double evaluateLinear(double a, double b, double x) {		
		// A vertical line yields its b; drawFunctionCurve only calls this for sloped lines.
		if(MathUtils.isOverflow(a)) {
			return b;
		}
		
		return a * x + b;
	}
}
