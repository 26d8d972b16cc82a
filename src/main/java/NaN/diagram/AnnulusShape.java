/*
 * Draws two concentric circles on an Android view and highlights the part that matches the
 * selected CircleQuantity. onSizeChanged sizes both circles to the view and prebuilds the wedge,
 * arc and radius paths for a 75-degree segment. onDraw hands off to drawShape, which reads those
 * fields together with displayMode. setFigureIndex picks the mode by enum ordinal and asks for a
 * redraw. The geometry fields are written only in onSizeChanged, so drawing relies on that method
 * having run for the current size.
 */
package NaN.diagram;

import NaN.triangle.CircleQuantity;
import NaN.triangle.FormulaSource;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class AnnulusShape extends DiagramView
{
	protected Paint linePaint, primaryFill, secondaryFill, outlinePaint, textPaint, highlightPaint, dashPaint, alphaPaint;
	
 	protected final float density;
 	private int strokeWidth2 = 6;
 	protected Rect outerRect = new Rect();
 	protected Rect innerRect = new Rect();
 	protected RectF boundsRect = new RectF();
 	
 	private Path outerArc;
 	private Path outerSector;
 	private Path innerArc;
 	private Path innerSector;
 	private Path innerRadiusLine;
 	private Path alphaArcPath;
 	private RectF outerBounds, innerBounds;
	
	private Path chordPath;
	
	/**
	 * Stays null until setFigureIndex is first called; a null mode fails every equality check in
	 * drawShape, so only the plain ring is drawn.
	 */
	private CircleQuantity displayMode;
	
	/**
	 * Set in onSizeChanged; centerX and centerY are the shared centre of both circles.
	 */
	int outerRadius;
	int innerRadius; // внутренний радиус (малый радиус)
	int centerX, centerY;

 	protected Paint whitePaint;
 	
	public AnnulusShape(Context context, FormulaSource source) {
		super(context);
		linePaint = PaintFactory.createStrokePaint();
		primaryFill = PaintFactory.createDarkTextPaint();
		secondaryFill = PaintFactory.createThickStrokePaint();
		outlinePaint = PaintFactory.createOrangeStrokePaint();
		textPaint = PaintFactory.createCenteredWhiteTextPaint();
		highlightPaint = PaintFactory.createTextPaint();
		dashPaint = PaintFactory.createDashedPaint();
		alphaPaint = PaintFactory.createOrangeDashedPaint();
		density = getContext().getResources().getDisplayMetrics().density;
		 			
		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
	}
	
  @Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
		super.onSizeChanged(xNew, yNew, xOld, yOld);

    // установить размеры кольца, по возможности большие,
		// оставив минимальный отступ по линиям
		
		int w = getWidth();
		int h = getHeight();
		int size = Math.min(w, h);
		// Using the stroke width as the inset keeps the outer circle's outline inside the view.
		int margin = strokeWidth;
		int d = PaintFactory.dpToPx(20); // радиальная ширина кольца
		
		// внешний радиус (большой радиус)
	  	outerRect.set(  (w - size)/2 + margin, (h - size)/2 + margin, 
    						  (w - size)/2 + size - margin, (h - size)/2 + size - margin);
    innerRect.set(  outerRect.left + d, outerRect.top + d, outerRect.right - d, outerRect.bottom - d);

	  	
	  	// Because innerRect is outerRect inset by d on every side, innerRadius comes out as
	  	// exactly outerRadius - d and both circles share one centre. Example: a 400x600 view with
	  	// strokeWidth 4 gives outerRect (4,104)-(396,496), outerRadius 196 and centre (200,300);
	  	// with d at 40 px, innerRect is (44,144)-(356,456) and innerRadius is 156.
	  	outerRadius = (outerRect.right - outerRect.left)/2;
    innerRadius = (innerRect.right - innerRect.left)/2;

    centerX = outerRect.left + outerRadius;
    centerY = outerRect.top + outerRadius;

    // Android arc angles are degrees measured clockwise from the 3 o'clock direction, with y
    // pointing down. A start of -75 with a sweep of 75 therefore covers the wedge from 75 degrees
    // above the right-hand horizontal radius down to that radius.
    float start = -75;

    outerBounds = new RectF(outerRect);
    
    outerArc = new Path();
    outerArc.addArc(outerBounds, start, -start);
    
    // секторы
		
		outerSector = new Path();
		outerSector.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		// addArc opens a new contour, so the wedge is formed by the arc itself, the lineTo from
		// the arc end back to the centre, and close() returning to the arc start at -75 degrees.
		outerSector.addArc(outerBounds, start, -start);
		outerSector.lineTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		outerSector.close();
	
		innerBounds = new RectF(innerRect);

		innerArc = new Path();
    innerArc.addArc(innerBounds, start, -start);
		
		
		innerSector = new Path();
		innerSector.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		innerSector.addArc(innerBounds, start, -start);
		innerSector.lineTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		innerSector.close();

		innerRadiusLine = new Path();
		innerRadiusLine.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		// Horizontal inner radius along the 0-degree edge of the wedge; it is drawn dashed in the
		// segment modes.
		innerRadiusLine.lineTo(innerRect.right, outerRect.top + outerRadius);

    int d2 = PaintFactory.dpToPx(30);
		
		// Square of half-side d2 around the centre; the arc built in it uses the same angles as
		// the wedge, so it marks the angle between the two dashed radii.
		RectF alphaRect = new RectF(centerX - d2, centerY - d2, centerX + d2, centerY + d2);
		
		alphaArcPath = new Path();
		alphaArcPath.addArc(alphaRect, start, -start);
		
		// dx and dy locate the point on the inner circle at the arc start; the sine is negated
		// because screen y grows downward. With innerRadius 156, dx is about 40.4 and dy about
		// -150.7, so chordPath runs from the centre up and slightly right to where innerArc
		// begins.
		double dy = -Math.sin(Math.toRadians(-start)) * innerRadius;
		double dx = Math.cos(Math.toRadians(-start)) * innerRadius;
		
		chordPath = new Path();
		chordPath.moveTo((int)(outerRect.left + outerRadius), (int)(outerRect.top + outerRadius));
		chordPath.lineTo((float)(outerRect.left + outerRadius) + (float) dx, (float)(outerRect.top + outerRadius) + (float) dy );
  }

	 /**
	  * Draws the base ring first, then layers the mode-specific highlight on top of it. The R and
	  * r paths are rebuilt on each call from the fields that onSizeChanged set.
	  */
	 private void drawShape(Canvas canvas){
	 	Path outer = new Path();
	 	Path inner = new Path();
	 	
	 
    // Any mode other than Area, including null, draws a filled outer disc with both circle
    // outlines.
    if (displayMode != CircleQuantity.Area) {
	 		canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, primaryFill);
	 		canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, linePaint);
	 		canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, linePaint);
	 		canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, linePaint);
	 	}
	 	else {
	 		// Area paints the outer disc with highlightPaint and then paints the inner disc over
	 		// it with primaryFill, so the highlight stays on the band between the circles. The
	 		// inner disc must come after the outer one.
	 		canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, highlightPaint);
	 		canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, outlinePaint);
	 		canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryFill);
	 		canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, outlinePaint);
	 	}
		 	
	 	// Perimeter re-strokes both outlines in the highlight colour over the base pass.
	 	if (displayMode == CircleQuantity.Perimeter) { 
	 		canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, outlinePaint);
	 		canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, outlinePaint);
	 	}
	  
  		// Runs from the centre to the right edge along 0 degrees. It serves both as the R line and
  		// as the baseline for its label.
  		outer.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
  		outer.lineTo(outerRect.right, outerRect.top + outerRadius);

  		canvas.drawPath(outer, linePaint);
  	
  		// hOffset 0 starts the letter at the centre, and the negative vOffset lifts it 5 dp off
  		// the line.
  		canvas.drawTextOnPath("R", outer, 0, -5*density, textPaint);

  		// The inner radius points straight up so that it does not overlap the R line.
  		inner.moveTo(innerRect.left + innerRadius, innerRect.top + innerRadius);
  		inner.lineTo(innerRect.left + innerRadius, innerRect.top);
  		  	
  		canvas.drawPath(inner, linePaint);
  		
  		canvas.drawTextOnPath("r", inner, 0, -5*density, textPaint);
  		
  		
  		if (displayMode == CircleQuantity.RadiusLarge) {
  			canvas.drawPath(outer, outlinePaint);
		  
  			// The end ticks are 10 raw pixels long and are not scaled by density.
  			canvas.drawLine(outerRect.left + outerRadius, outerRect.top + outerRadius - 5, outerRect.left + outerRadius, outerRect.top + outerRadius + 5, outlinePaint);
  			canvas.drawLine(outerRect.right, outerRect.top + outerRadius - 5, outerRect.right, outerRect.top + outerRadius + 5, outlinePaint);
  		}
		
  		if (displayMode == CircleQuantity.RadiusSmall) {
  			canvas.drawPath(inner, outlinePaint);
		 
  			canvas.drawLine(innerRect.left + innerRadius - 5, innerRect.top + innerRadius, innerRect.left + innerRadius + 5, innerRect.top + innerRadius, outlinePaint);
  			canvas.drawLine(innerRect.left + innerRadius - 5, innerRect.top, innerRect.left + innerRadius + 5, innerRect.top, outlinePaint);
  		}
	  
  		if (displayMode == CircleQuantity.SegmentArea) {
		 
  			// The sector is highlighted first, then the inner disc is repainted over it, which
  			// leaves the highlight only on the ring part of the wedge. innerArc is then re-stroked
  			// because the disc covered the inner edge of the sector.
  			canvas.drawPath(outerSector, highlightPaint);
  			canvas.drawPath(outerSector, outlinePaint);
		
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryFill);
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, linePaint);
		
  			canvas.drawPath(innerArc, outlinePaint);
		  			
  			canvas.drawPath(innerRadiusLine, dashPaint);
  			canvas.drawPath(chordPath, dashPaint);  		
  		}
		 
  		if (displayMode == CircleQuantity.SegmentPerimeter) {		  
  			// Same layering as SegmentArea, but the sector is outlined without a fill.
  			canvas.drawPath(outerSector, outlinePaint);
	
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryFill);
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, linePaint);
		
  			canvas.drawPath(innerArc, outlinePaint);		  			
  			canvas.drawPath(innerRadiusLine, dashPaint);
  			canvas.drawPath(chordPath, dashPaint);  			
  		}
	  	
  		// Shows only the outlines and the dashed radii, plus the small arc that marks the
  		// 75-degree angle between them.
  		if (displayMode == CircleQuantity.SegmentAlpha) {
  			canvas.drawPath(outerSector, linePaint);		 
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryFill);
  			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, linePaint);			
  			canvas.drawPath(innerRadiusLine, dashPaint);
  			canvas.drawPath(chordPath, dashPaint);		
  			canvas.drawPath(alphaArcPath, alphaPaint);
  			
  			// Places the α 13 dp right of and 5 dp above the centre, inside the 30 dp alpha arc.
  			canvas.drawText("α", (centerX + PaintFactory.dpToPx(13)), (centerY - PaintFactory.dpToPx(5)), textPaint);
  		}
	  	
  		outer.reset();
  		inner.reset();
  	}

 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawShape(canvas);	
	}

  @Override
	public void setFigureIndex(int i)
	{
		// The index is used as a CircleQuantity ordinal; a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException. invalidate() schedules onDraw with the new mode.
		displayMode = CircleQuantity.values()[i];
		invalidate();
	}
	
}
