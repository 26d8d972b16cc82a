/*
 * Draws a rectangle with sides a and b, its bottom-left to top-right diagonal d, and the angle
 * marks α and β at the diagonal's ends. It highlights whichever SquareVariable setFigureIndex
 * selected. drawRectangle recomputes the box from the view size on every draw and derives beta
 * from the height/width ratio. It reuses the one arcBounds field for each corner arc, so every
 * drawArc must follow the arcBounds.set call for its own corner.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.SquareVariable;
import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction.TrigKind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectangleShape  extends DiagramView
{
	protected Paint linePaint, fillPaint, arcPaint, highlightPaint, textPaint, areaPaint;
	
	/**
	 * Null until setFigureIndex runs; no branch below matches null, so nothing is highlighted.
	 */
	private SquareVariable selectedMode;
	
 	protected final float density;
 	private int strokeWidth4 = 6;
 	protected Rect rectBounds = new Rect();	
 	protected RectF arcBounds = new RectF();
 	
	public RectangleShape(Context context, FormulaSource source) {
		super(context);
		linePaint = PaintFactory.createStrokePaint();
		fillPaint = PaintFactory.createDarkTextPaint();
		arcPaint = PaintFactory.createThickStrokePaint();
		highlightPaint = PaintFactory.createOrangeStrokePaint();
		textPaint = PaintFactory.createCenteredWhiteTextPaint();
		areaPaint = PaintFactory.createTextPaint();
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
    
	private void drawRectangle(Canvas canvas) {
		   int w = getWidth();
		   int h = getHeight();
		   int size = Math.min(w, h);
		   int offset = strokeWidth; // отступы для внешней границы
		   // The inherited margin serves as the radius of every corner arc.
		   float arcOffset = margin;
		   
		   int d3 = PaintFactory.dpToPx(30); // дополнительная ширина по горизонтали
		   size = Math.min(size, w - 3 * d3);
		   float textOffset = 40*density; // смещение текста вглубь
		   
		 // сам прямоугольник  - рассчитанные границы
		   rectBounds.set((w - size)/2 + offset - d3, (h - size)/2 + offset, (w - size)/2 + size - offset + d3, 
					                                                         (h - size)/2 + size - offset);
	        
		    // диапазон для дуги угла
		    arcBounds.set(rectBounds.right - arcOffset, rectBounds.bottom - arcOffset,  
					                    rectBounds.right + arcOffset, rectBounds.bottom + arcOffset);
		    
		    // Example: w=500, h=400, strokeWidth 4 and d3 at 60 px give size = min(400, 320) = 320
		    // and rectBounds (34,44)-(466,356), so dx=432 and dy=312.
		    float dx = rectBounds.right - rectBounds.left;
	  		float dy = rectBounds.bottom - rectBounds.top;
		 	   
	  		// beta is fed straight to drawArc, whose angles are in degrees.
	  		double beta = MathUtils.trigToAngle(TrigKind.Tg, dy/dx); 
				       		    
  					    
	  		// Base fill and outline; the Area overlay and every later mark are drawn on top of
	  		// these.
	  		canvas.drawRect(rectBounds, fillPaint);
	  		canvas.drawRect(rectBounds, linePaint);
  	 
	  		if (selectedMode == SquareVariable.Area) {
	  			canvas.drawRect(rectBounds, areaPaint);
	  			canvas.drawRect(rectBounds, highlightPaint);
	  		}	  			 
	  		
	  		// Right-angle mark at the bottom-right corner: from 180 degrees (pointing left), a
	  		// 90-degree sweep ends pointing up, so the wedge lies inside the rectangle.
	  		canvas.drawArc(arcBounds, 180, 90, true, arcPaint);
	  		
	  		arcBounds.set(rectBounds.left - arcOffset, rectBounds.bottom - arcOffset,  
                        rectBounds.left + arcOffset, rectBounds.bottom + arcOffset);
	  		// The wedge runs from beta degrees above the bottom side back down to 0 degrees. It
	  		// lies along the diagonal when beta is the diagonal's slope angle.
	  		canvas.drawArc(arcBounds, 360 - (float)beta, (float)beta, true, linePaint);
	  		
	  		arcBounds.set(rectBounds.right - arcOffset, rectBounds.top - arcOffset,  
							                        rectBounds.right + arcOffset, rectBounds.top + arcOffset);
	  		// At the top-right corner the arc starts pointing down along side b and sweeps 90 -
	  		// beta toward 180 - beta, the direction back along the diagonal. useCenter false draws
	  		// only the arc.
	  		canvas.drawArc(arcBounds, 90, 90 - (float)beta, false, linePaint);
	  		
	  		// The diagonal is drawn once, either highlighted with 10 px slanted end ticks or in
	  		// the plain line colour.
	  		if (selectedMode == SquareVariable.Diagonal) {
	  			canvas.drawLine(rectBounds.left, rectBounds.bottom, rectBounds.right, rectBounds.top, highlightPaint);
	  			canvas.drawLine(rectBounds.right - 5 , rectBounds.top - 5, rectBounds.right + 5, rectBounds.top + 5, highlightPaint);
	  			canvas.drawLine(rectBounds.left - 5 , rectBounds.bottom - 5, rectBounds.left + 5, rectBounds.bottom + 5, highlightPaint);
	  		} else {	  			
	  			canvas.drawLine(rectBounds.left, rectBounds.bottom, rectBounds.right, rectBounds.top, linePaint);
	  		}
	  		
	  		// Same direction as the diagonal, so the d label sits 5 dp above and to the left of
	  		// it.
	  		Path dPath = new Path();
	  		
	  		dPath.moveTo(rectBounds.left, rectBounds.bottom);
	  		dPath.lineTo(rectBounds.right, rectBounds.top);
	  		
	  		canvas.drawTextOnPath("d", dPath, 0, -5 * density, textPaint);
	  		
	  		Path aPath = new Path();
	  		aPath.moveTo(rectBounds.left, rectBounds.bottom);
  			aPath.lineTo(rectBounds.right, rectBounds.bottom);
		    	  		 
	  		if (selectedMode == SquareVariable.SideA) {
	  			canvas.drawLine(rectBounds.left, rectBounds.bottom, rectBounds.right, rectBounds.bottom, highlightPaint);
	  			canvas.drawLine(rectBounds.right, rectBounds.bottom - 5 , rectBounds.right, rectBounds.bottom + 5, highlightPaint);
	  			canvas.drawLine(rectBounds.left, rectBounds.bottom - 5 , rectBounds.left, rectBounds.bottom + 5, highlightPaint);
	  		} 
  		
	  		if (selectedMode == SquareVariable.SideB) {
	  			canvas.drawLine(rectBounds.left, rectBounds.top, rectBounds.left, rectBounds.bottom, highlightPaint);
	  			canvas.drawLine(rectBounds.left - 5 , rectBounds.top, rectBounds.left + 5, rectBounds.top, highlightPaint);
	  			canvas.drawLine(rectBounds.left - 5 , rectBounds.bottom, rectBounds.left + 5, rectBounds.bottom, highlightPaint);
	  		} 
  		

	  		canvas.drawTextOnPath("a", aPath,  0, -5*density, textPaint);
  		
	  		Path bPath = new Path();
  		
	  		bPath.moveTo(rectBounds.left, rectBounds.bottom);
	  		bPath.lineTo(rectBounds.left, rectBounds.top);
  		
	  		canvas.drawTextOnPath("b", bPath,  0, -5*density, textPaint);
  		
  		
  		
	  		// arcBounds still holds the top-right square from the earlier β arc, so it is moved
	  		// back to the bottom-left before the α highlight.
	  		arcBounds.set(rectBounds.left - arcOffset, rectBounds.bottom - arcOffset,  
	  				rectBounds.left + arcOffset, rectBounds.bottom + arcOffset);
	  		if (selectedMode == SquareVariable.Alpha) 
	  			canvas.drawArc(arcBounds, 360 - (float)beta, (float)beta, true, highlightPaint);
  		
	  		// The highlighted β uses useCenter true, so it is a closed wedge, unlike the plain arc
	  		// drawn earlier.
	  		arcBounds.set(rectBounds.right - arcOffset, rectBounds.top - arcOffset,  
							                        rectBounds.right + arcOffset, rectBounds.top + arcOffset);
  		
	  		if (selectedMode == SquareVariable.Beta) 
	  			canvas.drawArc(arcBounds, 90, 90 - (float)beta, true, highlightPaint);
  		
	  		// Re-strokes the outline so it sits above the arcs and the diagonal drawn after the
	  		// Area fill.
	  		if ((selectedMode == SquareVariable.Perimeter) || (selectedMode == SquareVariable.Area))
	  			canvas.drawRect(rectBounds, highlightPaint);
 		  		
	  		// Uses the inherited labelPaint. α goes 20 dp in from the left edge just above the
	  		// bottom; β goes 10 dp left of the right edge and 30 dp below the top.
	  		canvas.drawText("α", rectBounds.left + textOffset/2, rectBounds.bottom - 5, labelPaint);
	  		canvas.drawText("β", rectBounds.right - textOffset/4, rectBounds.top + textOffset - 10*density, labelPaint);
	  		
	  		
	  		bPath.reset();
	   	  		
		} 

		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRectangle(canvas);	
	}

	@Override
	public void setFigureIndex(int i)
	{
		// The index is a SquareVariable ordinal; a value out of range throws
		// ArrayIndexOutOfBoundsException.
		selectedMode = SquareVariable.values()[i];
		invalidate();
	}
}
