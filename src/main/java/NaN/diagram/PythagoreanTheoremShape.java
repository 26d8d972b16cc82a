/*
 * Draws a right triangle with legs a and b and hypotenuse c on an Android view, and highlights the
 * side chosen through setFigureIndex. drawTriangle recomputes all geometry from the view size on
 * every onDraw call. The only state carried between draws is highlightedSide; triangleRect and
 * triangleBounds are reused fields that are overwritten each time.
 */
package NaN.diagram;

import NaN.triangle.FormulaSource;
import NaN.triangle.TriangleQuantity;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class PythagoreanTheoremShape extends DiagramView
{
	protected Paint linePaint, labelPaint2, fillPaint, highlightPaint, textPaint, dashPaint;
	
 	protected final float density;
 	private int strokeWidth3 = 6;
 	protected Rect triangleRect = new Rect();	
 	protected RectF triangleBounds = new RectF();
 	
 	/**
 	 * Null until setFigureIndex runs, in which case no side is highlighted.
 	 */
 	private TriangleQuantity highlightedSide;
 	
	public PythagoreanTheoremShape(Context context, FormulaSource source) {
		super(context);
		linePaint = PaintFactory.createStrokePaint();
		labelPaint2 = PaintFactory.createDarkTextPaint();
		fillPaint = PaintFactory.createThickStrokePaint();
		highlightPaint = PaintFactory.createOrangeStrokePaint();
		textPaint = PaintFactory.createCenteredWhiteTextPaint();
		dashPaint = PaintFactory.createTextPaint();
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
    
	private void drawTriangle(Canvas canvas) {
		int w = getWidth();
		// The box is centred in a height 5 dp shorter than the view, which leaves that strip free
		// at the bottom.
		int h = getHeight() - PaintFactory.dpToPx(5);
		int size = Math.min(w, h);
		 	   
		int offset = strokeWidth; // отступы для внешней границы
		// Used only for triangleBounds, a 20 dp square centred on the bottom-left corner.
		float arcSize = 20*density;
		
		// The triangle box is the centered square widened by d3 on each side. Example: w=400, a
		// height of 300 after the cut, strokeWidth 4 and d3 30 px give (24,4)-(376,296). A view
		// less than 3*d3 wider than tall gets a smaller square, so the box and the b label fit.
		int d3 = PaintFactory.dpToPx(30); // дополнительная ширина по горизонтали
		size = Math.min(size, w - 3 * d3);
		
		 // сам прямоугольник  - рассчитанные границы - Rect triangleRect
		triangleRect.set((w - size)/2 + offset - d3, (h - size)/2 + offset, (w - size)/2 + size - offset + d3, 
				(h - size)/2 + size - offset);
        
	    // границы дуги у нижнего левого угла
		triangleBounds.set(triangleRect.left - arcSize/2, triangleRect.bottom - arcSize/2,  
					triangleRect.left + arcSize/2, triangleRect.bottom + arcSize/2);
	    
		
		// The vertices are top-left, bottom-right and bottom-left, which puts the right angle at
		// the bottom-left. a is the bottom leg, b the left leg, and c the diagonal from top-left
		// to bottom-right.
		Path p = new Path();

		p.moveTo(triangleRect.left, triangleRect.top);
		p.lineTo(triangleRect.right, triangleRect.bottom);
		p.lineTo(triangleRect.left, triangleRect.bottom);
		p.close();
	 	 		
  		int dx = triangleRect.right - triangleRect.left;
  		int dy = triangleRect.bottom - triangleRect.top;
	     	 		 
  		// The fill goes first so that the outline stays visible on top of it.
  		canvas.drawPath(p, labelPaint2);
  		canvas.drawPath(p, linePaint);
  		
  		Path aPath = new Path();
  		
  		aPath.moveTo(triangleRect.left, triangleRect.bottom);
  		aPath.lineTo(triangleRect.right, triangleRect.bottom);
	    
		// Each highlight overlays one side in the highlight colour, with 10 raw-pixel ticks across
		// both of its ends.
		if (highlightedSide == TriangleQuantity.SideA) {
  			canvas.drawLine(triangleRect.left, triangleRect.bottom, triangleRect.right, triangleRect.bottom, highlightPaint);
  			canvas.drawLine(triangleRect.right, triangleRect.bottom - 5 , triangleRect.right, triangleRect.bottom + 5, highlightPaint);
  			canvas.drawLine(triangleRect.left, triangleRect.bottom - 5 , triangleRect.left, triangleRect.bottom + 5, highlightPaint);
  		} 
  		
  		if (highlightedSide == TriangleQuantity.SideB) {
  			canvas.drawLine(triangleRect.left, triangleRect.top, triangleRect.left, triangleRect.bottom, highlightPaint);
  			canvas.drawLine(triangleRect.left - 5 , triangleRect.top, triangleRect.left + 5, triangleRect.top, highlightPaint);
  			canvas.drawLine(triangleRect.left - 5 , triangleRect.bottom, triangleRect.left + 5, triangleRect.bottom, highlightPaint);
  		} 
  		
  		if (highlightedSide == TriangleQuantity.SideC) {
  			canvas.drawLine(triangleRect.left, triangleRect.top, triangleRect.right, triangleRect.bottom, highlightPaint);
  			// On the hypotenuse the end marks are short slanted strokes, 4 px wide and 6 px tall.
  			canvas.drawLine(triangleRect.left - 2 , triangleRect.top + 3, triangleRect.left + 2, triangleRect.top - 3, highlightPaint);
  			canvas.drawLine(triangleRect.right - 2 , triangleRect.bottom + 3, triangleRect.right + 2, triangleRect.bottom - 3, highlightPaint);
  		} 
  		
  		
  		// Labels are drawn after the highlights so they sit on top. Each starts at its path's
  		// start and sits 5 dp to the left of the path's direction: above a, left of b, and
  		// up-right of c, all outside the triangle.
  		canvas.drawTextOnPath("a", aPath,  0, -5*density, textPaint);
  		
  		Path bPath = new Path();
  		
  		bPath.moveTo(triangleRect.left, triangleRect.bottom);
  		bPath.lineTo(triangleRect.left, triangleRect.top);
  		
  		canvas.drawTextOnPath("b", bPath,  0, -5*density, textPaint);
  		
  		Path cPath = new Path();
  		
  		cPath.moveTo(triangleRect.left, triangleRect.top);
  		cPath.lineTo(triangleRect.right, triangleRect.bottom);
  		
  		canvas.drawTextOnPath("c", cPath,  0, -5*density, textPaint);
  		cPath.reset();
		 	  		
	} 

    	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTriangle(canvas);	
	}

	@Override
	public void setFigureIndex(int i)
	{
		// The index is a TriangleQuantity ordinal; a value out of range throws
		// ArrayIndexOutOfBoundsException.
		highlightedSide = TriangleQuantity.values()[i];
		invalidate();
	}
	

}
