/*
 * Draws a circle problem on a blue background: white axes with arrowheads, the circle and its
 * centre, an optional point, up to two lines through GraphRenderer, and labelled ticks on both
 * axes. onDraw first measures how far the data reaches from the origin. fitScale then picks a
 * Fraction step: its numerator is the pixel gap between ticks and its denominator the value each
 * tick adds. toScreenX, toScreenY and scaleLength map model values through stepSize.value(). One
 * Paint and one Path are reset and reused for every stroke, so each block sets its own colour,
 * style and width before drawing.
 */
package app.expression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;
import NaN.calc.Fraction;
import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import app.formula.GraphRenderer;

public class GraphView extends View
{
	private CircleModel model;
    /**
     * Draws each line from its two coefficients; it receives the shared Paint and Path before each
     * line.
     */
    private GraphRenderer arrowDrawer;
    
	
	Path path;
	Paint initPaint;
	DashPathEffect dashEffect;
	
	
	public GraphView(Context context, CircleModel m)
  {
      super(context);
      this.model = m;
      initPaint();
      setBackgroundColor(Color.parseColor("#2196f3"));
      arrowDrawer = new GraphRenderer();
   }
	
	private void initPaint()
   {
     initPaint = new Paint();
     path = new Path();
     initPaint.setStyle(Style.STROKE);
     dashEffect = new DashPathEffect(new float[] {3,3}, 0);   
    }
	
	@Override
   protected void onDraw(Canvas canvas)
   {                   
     super.onDraw(canvas);
     
     initPaint.setStyle(Style.STROKE);
     initPaint.setPathEffect(null);
     initPaint.setAntiAlias(true);
     int width = getWidth();  
     int height = getHeight();
     // Margins are 2% of the shorter side, rounded; a 480x800 view gets 10 px on every side.
     int marginX = Math.round(0.02f * Math.min(width, height));
     int marginY = marginX;
     // The origin is always the view centre, so the plot reaches equally far in every direction.
     float centerX = width / 2.0f;
     float centerY = height / 2.0f;
     
     String label;
     
   path.reset();   
   initPaint.setColor(Color.WHITE);
   initPaint.setStrokeWidth(1f);
   // Vertical axis from the top margin to the bottom margin, then an arrowhead at the top whose
   // arms are marginY long and spread half a margin to each side.
   path.moveTo(centerX, marginY );
   path.lineTo(centerX, height - marginY);
   canvas.drawPath(path, initPaint);
   
   path.reset();
   initPaint.setColor(Color.WHITE);
   initPaint.setStrokeWidth(1f);
   path.moveTo(centerX - marginY / 2f, marginY + marginY);
   path.lineTo(centerX, marginY);
   path.lineTo(centerX + marginY / 2f, marginY + marginY);
   canvas.drawPath(path, initPaint);
   
   
   path.reset();  
   initPaint.setColor(Color.WHITE);
   initPaint.setStrokeWidth(1f);
   // Horizontal axis and its arrowhead at the right end; the left end starts at marginY, which
   // equals marginX.
   path.moveTo(marginY, centerY);
   path.lineTo(width - marginX, centerY);
   canvas.drawPath(path, initPaint);
   
   path.reset();  
   initPaint.setColor(Color.WHITE);
   initPaint.setStrokeWidth(1f);
   path.moveTo((width - marginX) - marginY, centerY - marginY / 2f);
   path.lineTo(width - marginX, centerY);
   path.lineTo((width - marginX) - marginY, centerY + marginY / 2f);
   canvas.drawPath(path, initPaint);
   
   int plotWidth = width - 2 * marginX;
   int plotHeight = height - 2 * marginY;
   
   double wantedX = 0;
   double wantedY = 0;
   // wantedX and wantedY are the farthest distances from the origin the data reaches along each
   // axis. They cover the circle's extent |centre| + r, the point, each line's x-intercept -B/A
   // and its y-intercept |B|. The x-intercept is skipped when A is about 0, which would divide by
   // zero. Values flagged by MathUtils.isOverflow are left out.
   wantedX = Math.abs(model.getCenterX()) + model.getRadius(); 
   wantedY = Math.abs(model.getCenterY()) + model.getRadius(); 
   
   if(!MathUtils.isOverflow(model.getPointX()))
   {
	   wantedX = Math.max(wantedX, Math.abs(model.getPointX()));
   }
   if(!MathUtils.isOverflow(model.getPointY()))
   {
	   wantedY = Math.max(wantedY, Math.abs(model.getPointY()));
   }
   
   if(!MathUtils.isOverflow(model.getLine1A()) && !MathUtils.approxEqual(model.getLine1A(), 0))
   {
	   wantedX = Math.max(Math.abs(-model.getLine1B() / model.getLine1A()), wantedX);
   }
   if(!MathUtils.isOverflow(model.getLine1B()))
   {
	   wantedY = Math.max(Math.abs(model.getLine1B()), wantedY);
   }
   if(!MathUtils.isOverflow(model.getLine2A())  && !MathUtils.approxEqual(model.getLine2A(), 0))
   {
	   wantedX = Math.max(Math.abs(-model.getLine2B() / model.getLine2A()), wantedX);
   }
   if(!MathUtils.isOverflow(model.getLine2B()))
   {
	   wantedY = Math.max(Math.abs(model.getLine2B()), wantedY);
   }
   
   
   // fitScale fills in and returns this same Fraction.
   Fraction stepSize  = new Fraction();
   stepSize = fitScale(plotWidth, plotHeight, marginX, marginY, wantedX, wantedY, stepSize);  
   
   path.reset();
   
   initPaint.setColor(Color.parseColor("#FFAB40"));
   initPaint.setStrokeWidth(3f); 
   
     // These are the same Paint and Path, not copies, so the stroke width of 6 set for the point
     // stays on initPaint.
     Paint path2Paint = initPaint;
     Path path2 = path;
     
     // The circle is stroked at width 3 in the current colour; drawPointMarker then widens the
     // paint to 6 for the centre dot.
     drawPointMarker(canvas, centerX, centerY, stepSize, model.getCenterX(), model.getCenterY(), model.getRadius());
     float pointX;
     float pointY;
     // The point is drawn only when both coordinates pass the isOverflow check.
     if(!MathUtils.isOverflow(model.getPointX()) && !MathUtils.isOverflow(model.getPointY()))
     {
     pointX = toScreenX(centerX, stepSize, model.getPointX());
     pointY = toScreenY(centerY, stepSize, model.getPointY());
     path2.moveTo(pointX, pointY);
     path2Paint.setStrokeWidth(6f);
     canvas.drawPoint(pointX, pointY, path2Paint);
     }
   
   // A line goes to GraphRenderer when either coefficient passes the check; colour and width are
   // set again because the point drawing left the width at 6.
   if(!MathUtils.isOverflow(model.getLine1A()) || !MathUtils.isOverflow(model.getLine1B()))
   {
  path.reset();
  initPaint.setColor(Color.parseColor("#FFAB40"));
  initPaint.setStrokeWidth(3f);
  
  arrowDrawer.initPaint(initPaint, path);
  arrowDrawer.drawCurve(canvas, centerX, centerY, stepSize, width, height, marginX, marginY, model.getLine1A(), model.getLine1B()); 
   }
   
   if(!MathUtils.isOverflow(model.getLine2A()) || !MathUtils.isOverflow(model.getLine2B()))
   {
  path.reset();
  initPaint.setColor(Color.parseColor("#FFAB40"));
  initPaint.setStrokeWidth(3f);
  
  arrowDrawer.initPaint(initPaint, path);
  arrowDrawer.drawCurve(canvas, centerX, centerY, stepSize, width, height, marginX, marginY, model.getLine2A(), model.getLine2B()); 
   }
   
   
        // Text size is 9 scaled by PaintFactory.density; the tick half-height h below is derived
        // from it.
        final float textSize = 9 * PaintFactory.density;

   initPaint.setStyle(Style.FILL);
   initPaint.setTextSize(textSize);
   
   // When labels are wider than a step, alternate them between two rows
   boolean shallDistort = initPaint.measureText(String.valueOf(-stepSize.getDenominator())) > stepSize.getNumerator();
   
   // d is the label row. Labels sit at centerY + d·1.5·textSize, so when shallDistort holds they
   // alternate between rows 1 and 2 as textShouldMove flips each step.
   int d = 1;   
   boolean textShouldMove;
   textShouldMove = false;
   // Ticks go out from the origin both ways while i·numerator stays under (plotWidth - marginX)/2
   // in integer division. With numerator 31 and plotWidth 460 that gives i = 1 to 7. Each right
   // tick is labelled i·denominator and its mirror -i·denominator, with the text centred under the
   // tick.
   for (int i = 1; i * stepSize.getNumerator() < (plotWidth - marginX) / 2; i++, textShouldMove = !textShouldMove)
   {
     path.reset();
   
     initPaint.setStyle(Style.STROKE);
     initPaint.setColor(Color.WHITE);
     initPaint.setStrokeWidth(1f);
     final float h = textSize * 0.5f - 1f;
     path.moveTo(i* stepSize.getNumerator() + (float)centerX, (float)centerY - h);
     path.lineTo(i * stepSize.getNumerator() + (float)centerX, (float)centerY + h); 
     
    canvas.drawPath(path, initPaint);     
  
    path.reset();  
    initPaint.setColor(Color.WHITE);
    initPaint.setStrokeWidth(1f);
    path.moveTo((float)centerX - i *stepSize.getNumerator(), (float)centerY - h);
    path.lineTo((float)centerX - i *stepSize.getNumerator(), (float)centerY + h);
    canvas.drawPath(path, initPaint);
    
 
    path.reset();
    initPaint.setStyle(Style.FILL);
    initPaint.setColor(Color.WHITE);
    initPaint.setTextSize(textSize);
    
    if (shallDistort)
    {
      d = textShouldMove ? 2 : 1;
    }

    label = String.valueOf(stepSize.getDenominator() * i);
    
    canvas.drawText(label, (float)centerX + i * stepSize.getNumerator() - initPaint.measureText(String.valueOf(stepSize.getDenominator() *   i)) * 0.5f,
    (float)centerY + d * 1.5f * textSize, initPaint);
    canvas.drawText(String.valueOf(-i * stepSize.getDenominator()), (float)centerX - i * stepSize.getNumerator() - initPaint.measureText(String.valueOf(-i * stepSize.getDenominator())) * 0.5f,
    (float)centerY + d * 1.5f * textSize, initPaint);


   }
   
   // Vertical ticks mirror the horizontal ones, but screen y grows downward, so ticks below the
   // origin get negative labels and those above get positive ones. Labels are placed to the right
   // of the axis.
   for (int i = 1; i * stepSize.getNumerator() < (plotHeight - marginY) / 2; i++)
   {
     path.reset();
   
     initPaint.setStyle(Style.STROKE);
     initPaint.setColor(Color.WHITE);
     initPaint.setStrokeWidth(1f);
     final float h = textSize * 0.5f - 1f; 
     path.moveTo((float)centerX - h, i * stepSize.getNumerator() + (float)centerY);
     path.lineTo((float)centerX + h, i * stepSize.getNumerator() + (float)centerY);  
     
    canvas.drawPath(path, initPaint);     
  
    path.reset();  
    initPaint.setColor(Color.WHITE);
    initPaint.setStrokeWidth(1f);
    path.moveTo((float)centerX - h, (float)centerY - i * stepSize.getNumerator());
    path.lineTo((float)centerX + h, (float)centerY - i * stepSize.getNumerator());
    canvas.drawPath(path, initPaint);
    
 
    path.reset();
    initPaint.setStyle(Style.FILL);
    initPaint.setTextSize(textSize);
     
    label = String.valueOf(-i * stepSize.getDenominator());
    canvas.drawText(label, (float)centerX + 1.5f * h, i * stepSize.getNumerator() + (float)centerY + h - 1f, initPaint);
     label = "" + String.valueOf(stepSize.getDenominator() * i);
    canvas.drawText(label, (float)centerX + 1.5f * h, (float)centerY - i * stepSize.getNumerator() + h - 1f, initPaint);  

   }
   }
	 
	/**
	 * Strokes the circle with its radius scaled to pixels, then draws a dot of width 6 at its
	 * centre with the shared paint.
	 */
	private void drawPointMarker(Canvas canvas, float centerX,
			float centerY, Fraction stepSize, double circleCenterX,
			double circleCenterY, double radius) {
		
		float screenX = toScreenX(centerX, stepSize, circleCenterX);
		float screenY = toScreenY(centerY, stepSize, circleCenterY);
		canvas.drawCircle(screenX, screenY, scaleLength(radius, stepSize), initPaint);
		path.moveTo(screenX, screenY);
		initPaint.setStrokeWidth(6f);
		canvas.drawPoint(screenX, screenY, initPaint);
	}

	/**
	 * Maps model x to the screen by offsetting x·stepSize.value() from the view centre; the
	 * product is converted to float through its decimal string.
	 */
	private float toScreenX(float centerX, Fraction stepSize, double x)
   {
	   return (float)centerX + Float.valueOf(Double.toString(x * stepSize.value()));
   }
	/**
	 * Works like toScreenX but subtracts, because screen y grows downward while model y grows
	 * upward.
	 */
	private float toScreenY(float centerY, Fraction stepSize, double y)
   {
	   return (float)centerY - Float.valueOf(Double.toString(y * stepSize.value()));
   }
	/**
	 * Converts a model length, such as the radius, to pixels at the same scale as the coordinates.
	 */
	private float scaleLength(double level, Fraction stepSize)
   {
	   return Float.valueOf(Double.toString(level * stepSize.value()));
   }

	// Picks the pixel length of one step, enlarging the step value until a step is wide enough
	private Fraction fitScale(int width, int height, int widthMargin, int heightMargin, double wantedX, double wantedY, Fraction result) 
   {

		// minimalWanted grows with the shorter plot side: 2 below 400 px, 3 below 500 px, and 4
		// otherwise.
		int minimalWanted;
		
	     int dim = Math.min(height, width);
	     if (dim < 400)
	     {
	     	minimalWanted = 2;
	     }
	     else
	     {
	     	if (dim < 500)
	     	{
	     		minimalWanted = 3;
	     	}
	     	else
	     	{
	     		minimalWanted = 4;
	     	}
	     }
	     
		// The numerator becomes the step in pixels at which each axis' rounded reach plus two
		// steps fits in half of that side less the margins; the tighter axis wins. Example with
		// denominator 1, a 460x780 plot, margins 10 and wantedX = wantedY = 50: min(440/104,
		// 760/104) gives 4, which is below 2·3, so the denominator becomes 10. The next pass gives
		// min(4580/140, 7780/140) = 32, which is at least 30 and ends the search at 32 px per 10
		// units.
		result.setNumerator((int)Math.min((width * (double)result.getDenominator() - 2 * widthMargin) / (((double)Math.round(wantedX) + 2.0 * result.getDenominator()) * 2), 
												(height * (double)result.getDenominator() - 2 * heightMargin) / (((double)Math.round(wantedY) + 2.0 * result.getDenominator()) * 2)));
		// While a step is shorter than 10·minimalWanted px, the step value is multiplied by 10, 5
		// or 2 depending on how short the step is, and the scale is recomputed. The
		// Integer.MAX_VALUE / 10 bound stops the denominator from overflowing.
		if (result.getNumerator() < 10 * minimalWanted && result.getDenominator() <= Integer.MAX_VALUE / 10)
		{
			if (result.getNumerator() < 2 * minimalWanted)
			{
				result.setDenominator(10 * result.getDenominator());
			}
			else
			{
				if (result.getNumerator() < 5 * minimalWanted)
				{
					result.setDenominator(5 * result.getDenominator());   
				}
				else
				{
					result.setDenominator(2 * result.getDenominator());   
				}
			}
			
			return fitScale(width, height, widthMargin, heightMargin, wantedX, wantedY, result);
		}
		else
		{
			// The numerator is kept at least 1 so the tick loops in onDraw, which advance by the
			// numerator, always end.
			result.setNumerator(Math.max(1, result.getNumerator()));
			return result;
		}
	}


}
