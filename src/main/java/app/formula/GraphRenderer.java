/*
 * Draws a plot of the line y = a·x + b on a Canvas: white axes with arrowheads, the line in
 * orange, and labelled ticks on both axes. drawGraph chooses a Fraction scale with computeScale
 * and then draws through drawCurve. In that scale, the numerator is the pixel gap between ticks
 * and the denominator is the units per tick. All strokes reuse one Paint and one Path, so
 * initDefaults or initPaint must run before drawGraph. When a is an overflow value, the line is
 * drawn as vertical at x = b.
 */
package app.formula;

import NaN.calc.Fraction;
import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class GraphRenderer {
	/**
	 * Shared with drawCurve, which relies on drawGraph having reset the path and set the orange
	 * colour and width.
	 */
	Paint paint;
	Path path;
	DashPathEffect dashEffect;
	
	public GraphRenderer(){
		
	}
	
	public void initDefaults(){
		initPaint(new Paint(),new Path());
	}
	
	public void initPaint(Paint paint, Path path){
		this.paint = paint;
		this.path = path;
		
		this.paint.setStyle(Style.STROKE);
		this.dashEffect = new DashPathEffect(new float[]{3,3},0);
	}
	
	public void drawGraph(Canvas canvas,int width, int height, double xValue, double yValue){
		// The paint is reset here because the previous draw leaves it in FILL style with text
		// settings.
		paint.setStyle(Style.STROKE);
		paint.setPathEffect(null);
		paint.setAntiAlias(true);
						
		// Margin is 2% of the smaller side, e.g. 480×800 → round(9.6) = 10 px.
		int margin = Math.round(Math.min(width, height) * 0.02f);
		
		float centerX = width / 2.0f;
		float centerY = height / 2.0f;
		
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(centerX, margin);
		path.lineTo(centerX, height - margin);
		canvas.drawPath(path, paint);
		
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		// Arrowhead: two strokes from (centerX ± margin/2, 2·margin) meeting at the y axis tip at
		// y = margin.
		path.moveTo((float)centerX - margin / 2.0f, margin + margin);
		path.lineTo(centerX, margin);
		path.lineTo((float)centerX + margin / 2.0f, margin + margin);
		canvas.drawPath(path,paint);
		
		
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		path.moveTo(margin, centerY);
		path.lineTo(width - margin, centerY);
		canvas.drawPath(path, paint);
		
		path.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		// Same arrowhead shape, turned to point right at the x axis end.
		path.moveTo((float)(width - margin) - margin, centerY - margin / 2.0f);
		path.lineTo(width - margin,centerY);
		path.lineTo((float)(width - margin) - margin, centerY + margin / 2.0f);
		canvas.drawPath(path, paint);
		
		int margin2 = margin * 2;
		int innerWidth = width - margin2;
		int innerHeight = height - margin2;
		
		// slopeMargin is how far along x the axes must reach, |−b/a| (the root), or |b| for a
		// vertical line, or 0 when a ≈ 0. slope0 is the y reach |b|. E.g. a = 2, b = −6 gives 3
		// and 6.
		double slope0 = 0.0;
		double slopeMargin = 0.0;
		
		if(MathUtils.isOverflow(xValue)){
			slopeMargin = Math.max(Math.abs(yValue), slope0);
		}else {
			if(!MathUtils.approxEqual(xValue,0.0)){
				slopeMargin = Math.max(Math.abs(-yValue / xValue),slope0);
			}
		}
		
		slope0 = Math.max(Math.abs(yValue), slope0);
		
		// computeScale updates this Fraction in place and returns it.
		Fraction defaultScale = new Fraction();
		Fraction scale = computeScale(innerWidth,innerHeight,margin,margin,slopeMargin,slope0,defaultScale);
		
		path.reset();
		paint.setColor(Color.parseColor("#FFAB40"));
		paint.setStrokeWidth(4.0f);
		drawCurve(canvas,centerX,centerY,scale,width,height,margin,margin,xValue,yValue);
		
		float fontSize = 9 * PaintFactory.density;
		 
		paint.setStyle(Style.FILL);
		paint.setTextSize(fontSize);
		int xScaleCase = 0;
		
		// Labels on the x axis alternate between two rows when they are wider than a step
		if(paint.measureText(String.valueOf(-scale.getDenominator())) > scale.getNumerator())
			xScaleCase = 1;
			
		// Ticks extend half a font size minus one pixel on each side of the axis.
		float baseLine1 = fontSize * 0.5f;
		float tickHalf = baseLine1 - 1.0f;
		float lineWidth = 1.0f;
		
		// Integer division in the bound: width 480, margin 10 → innerWidth 460, (460−10)/2 = 225,
		// so with a 40 px step i runs 1..5.
		for(int i = 1;(float)i * scale.getNumerator() < (innerWidth - margin) / 2; i++){
			
			path.reset();
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(lineWidth);
			path.moveTo(centerX + (float)i * scale.getNumerator(), centerY - tickHalf);
			path.lineTo(centerX + (float)i * scale.getNumerator(), centerY + tickHalf);
			canvas.drawPath(path, paint);
			
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(lineWidth);
			path.moveTo(centerX - (float)i * scale.getNumerator(), centerY - tickHalf);
			path.lineTo(centerX - (float)i * scale.getNumerator(), centerY + tickHalf);
			canvas.drawPath(path, paint);
			
			path.reset();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(fontSize);
			
			// In the two-row case, odd i labels sit one row (1.5 font sizes) below the axis and
			// even i labels sit two rows below. Each label is centred on its tick by subtracting
			// half its measured width.
			int yLine = xScaleCase == 0 ? 1 : 2 - (i % 2);
			
			canvas.drawText(String.valueOf(i * scale.getDenominator()), centerX + (float)i * scale.getNumerator() - (float)paint.measureText(String.valueOf(i * scale.getDenominator())) * 0.5f, centerY + (float)yLine * fontSize * 1.5f, paint);
			canvas.drawText(String.valueOf(-i * scale.getDenominator()), centerX - (float)i * scale.getNumerator() - (float)paint.measureText(String.valueOf(-i * scale.getDenominator())) * 0.5f, centerY + (float)yLine * fontSize * 1.5f, paint);
		}
		
		// Screen y grows downward, so ticks below the centre get negative labels and ticks above
		// get positive ones.
		for(int i = 1; (float)i * scale.getNumerator() < (innerHeight - margin) / 2; i++){
			path.reset();
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(lineWidth);
			path.moveTo(centerX - tickHalf,centerY + (float)i * scale.getNumerator());
			path.lineTo(centerX + tickHalf, centerY + (float)i * scale.getNumerator());
			canvas.drawPath(path, paint);
						
			path.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(lineWidth);
			path.moveTo(centerX - tickHalf, centerY - (float)i * scale.getNumerator());
			path.lineTo(centerX + tickHalf, centerY - (float)i *scale.getNumerator());
			canvas.drawPath(path, paint);
			
			path.reset();
			paint.setStyle(Style.FILL);
			paint.setTextSize(fontSize);
			// Shifts each y label down by about half a font size so it lines up vertically with
			// its tick.
			float textOffset = baseLine1 - 2.0f;
			canvas.drawText(String.valueOf(-i * scale.getDenominator()),centerX + tickHalf * 1.5f,centerY + (float)i * scale.getNumerator() + textOffset,paint);
			canvas.drawText(String.valueOf(+i * scale.getDenominator()), centerX + tickHalf * 1.5f, centerY - (float)i * scale.getNumerator() + textOffset,paint);
		}
	}
	
	/**
	 * For a normal line, starts at the y-axis crossing (0, b) and steps 2 px right, evaluating the
	 * line at each x. It stops at the right margin or when y leaves the band between the vertical
	 * margins. It then repeats leftwards from the same point. The caller must have reset the path
	 * and set the paint.
	 */
	public void drawCurve(Canvas canvas, float centerX, float centerY, Fraction scale,  int width, int height, int marginX, int marginY, double xValue, double yValue){
		if(MathUtils.isOverflow(xValue)){
			
			float line = xToScreen(centerX,scale,yValue);
			
			path.moveTo(line, marginY);
			path.lineTo(line, height - marginY);
			canvas.drawPath(path, paint);
		}else {
			float px0 = xToScreen(centerX,scale,0.0);
			float py0 = yToScreen(centerY,scale,yValue);
			
			path.moveTo(px0, py0);
			
			boolean canDraw;
			int px = 2;
			
			// If the start is already at the right margin, no rightward segment is added.
			canDraw = px0 + px < width - marginX;
			
			// Walk right from the y axis crossing until the line leaves the drawing area
			while(canDraw){
				float x = px0 + px;
				double xc = x - centerX;
				double y = evaluate(xValue,yValue,xc / scale.value());
				
				float py = yToScreen(centerY,scale,y);
				
				if(py < marginY || py > height - marginY)
					canDraw = false;
				else {
					path.lineTo(x,py);
					px += 2;
					canDraw = px0 + px < width - marginX;
				}
			}
			
			canvas.drawPath(path, paint);
			
			// Left half uses a fresh path so the right half is not stroked a second time.
			path.reset();
			paint.setColor(Color.parseColor("#FFAB40"));
			paint.setStrokeWidth(4.0f);
			
			path.moveTo(px0,py0);
			px = -2;
			
			canDraw = px0 + px > marginX;
			
			// Then walk left from the same point
			while(canDraw){
				float x = px0 + px;
				double xc = x - centerX;
				double y = evaluate(xValue,yValue,xc / scale.value());
				
				float py = yToScreen(centerY,scale,y);
				
				if(py < marginY || py > height - marginY)
					canDraw = false;
				else {
					path.lineTo(x,py);
					px -= 2;
					canDraw = px0 + px > marginX;
				}
			}
			
			canvas.drawPath(path, paint);
		}
	}
	
	/**
	 * Adds x·scale.value() pixels to centerX; the product passes through its decimal string before
	 * becoming a float.
	 */
	private float xToScreen(float centerX, Fraction scale, double x){
		return (float)centerX + Float.valueOf(Double.toString(x * scale.value()));
	}
	
	/**
	 * Subtracts because screen y grows downward, so larger values appear higher.
	 */
	private float yToScreen(float centerY, Fraction scale, double x){
		return (float)centerY - Float.valueOf(Double.toString(x * scale.value()));
	}
	
	// Increases the value per tick until ticks are at least minScale * 10 pixels apart or the
	// value can grow no further
	private Fraction computeScale(int width, int height, int marginX, int marginY, double slopeMargin, double slope0, Fraction scale){
		// Target tick spacing is minScale·10 px: 20 below 400 px, 30 below 500 px, otherwise 40.
		int minScale;
		int minDim = Math.min(height, width);;
		
		if(minDim < 400)
			minScale = 2;
		else if (minDim < 500)
			minScale = 3;
		else
			minScale = 4;
		
		// Largest tick gap that still fits the reach plus two spare ticks on each axis. Example
		// with denominator 1, width 460, height 780, margins 10, reaches 3 and 6: x gives 440/10 =
		// 44 and y gives 760/16 = 47.5. The result is 44, which is at least 30, so the recursion
		// stops.
		int scaleX = (int)Math.min((width * (double)scale.getDenominator() - 2 * marginX) / (2 * ((double)Math.round(slopeMargin) + 2.0 * scale.getDenominator())),(height * (double)scale.getDenominator() - 2 * marginY) / (2 * ((double)Math.round(slope0) + 2.0 * scale.getDenominator())));
	
		scale.setNumerator(scaleX);
		
		// Grows units per tick by ×10, ×5 or ×2 depending on how far below target the gap is, and
		// recurses. The Integer.MAX_VALUE/10 bound keeps the denominator from overflowing.
		if(scale.getNumerator() < minScale * 10 && scale.getDenominator() <= Integer.MAX_VALUE / 10){
			if(scale.getNumerator() < minScale * 2)
				scale.setDenominator(scale.getDenominator() * 10);
			else if(scale.getNumerator() < minScale * 5)
				scale.setDenominator(scale.getDenominator() * 5);
			else
				scale.setDenominator(scale.getDenominator() * 2);
			
			return computeScale(width,height,marginX,marginY,slopeMargin,slope0,scale);
		}
		
		// A gap of at least 1 keeps the tick loops in drawGraph finite.
		scale.setNumerator(Math.max(1, scale.getNumerator()));
		return scale;
	}
	
	/**
	 * For an overflow slope it returns b regardless of x.
	 */
	private double evaluate(double a, double b, double x){
		if(MathUtils.isOverflow(a)){
			return b;
		}
		
		return a * x + b;
	}
}
