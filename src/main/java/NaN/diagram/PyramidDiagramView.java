/*
 * Draws a pyramid with a triangular base and marks the selected measurement in orange.
 * onSizeChanged turns the view size and screen density into a drawing rectangle and caches the
 * edge, face, height and slant paths built from it. onDraw then draws those cached paths through
 * drawDiagram, so a size change must come before the first draw. setFigureIndex picks the
 * highlighted SolidDimension and requests a redraw, and drawDiagram reads that choice on every
 * pass.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.SolidDimension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidDiagramView extends DiagramView 
{

	protected Paint linePaint = PaintFactory.createStrokePaint(); 
	protected Paint darkPaint = PaintFactory.createDarkTextPaint(); 
	protected Paint thickStrokePaint = PaintFactory.createThickStrokePaint(); 
	protected Paint orangeStrokePaint = PaintFactory.createOrangeStrokePaint(); 
	protected Paint labelPaint = PaintFactory.createCenteredWhiteTextPaint();
	protected Paint textPaint = PaintFactory.createTextPaint();
	protected Paint dashPaint = PaintFactory.createDashedPaint();
	protected Paint orangeDashPaint = PaintFactory.createOrangeDashedPaint();	
	
	/**
	 * Pixels per dp, read once; every size and label offset below is a dp count multiplied by it.
	 */
	protected final float density;
	private int paddingDp = 6;
	/**
	 * Null until setFigureIndex is first called, and null matches none of the highlight checks, so
	 * everything draws in the plain paints.
	 */
	private SolidDimension highlight;
		
	protected Rect bounds;
	protected RectF dotBounds;
	/**
	 * Set to 40dp in onSizeChanged; it places the back corner and the apex outside bounds, which
	 * gives the drawing its depth.
	 */
	int offsetSize;
	Path frontEdgePath, backEdgePath, faceTrianglePath, heightPath, apexPath, depthPath;
	
	public PyramidDiagramView(Context context, FormulaSource f)
	{
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;	
		
		bounds = new Rect();
		dotBounds = new RectF();			
	}
	
	
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) 
	{
		super.onSizeChanged(width, height, oldw, oldh);
		
		width = getWidth();
		height = getHeight();
		
		int smallerDimension = Math.min(width, height);

		int actualPadding = (int)(10 * density);
		offsetSize = (int) (40 * density);
		int dimensionWidth = (int) (15 * density);

		// For example, a 400x300 view at density 1 gives left 80, top 50, right 300 and bottom
		// 290. T then lands at y 10.
		bounds.set((width - smallerDimension) / 2+ actualPadding + offsetSize / 2,
				((height - smallerDimension) / 2) + actualPadding + offsetSize,
				(width - smallerDimension) / 2 + smallerDimension - actualPadding - offsetSize,
				((height - smallerDimension) / 2) + smallerDimension - actualPadding);		
		
		// A 30dp square, twice dimensionWidth on a side, centred on the bottom-right corner of
		// bounds.
		dotBounds.set(bounds.right - dimensionWidth, bounds.bottom - dimensionWidth,
					   bounds.right + dimensionWidth, bounds.bottom + dimensionWidth);
		
		// In the 400x300 example the base corners are front-left (60, 270), front-right (300, 290)
		// and back-right (340, 230), and the apex is at (140, 10).
		frontEdgePath = new Path();
		frontEdgePath.moveTo(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2);
		frontEdgePath.lineTo(bounds.right, bounds.bottom);
		frontEdgePath.lineTo(bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f);
		
		backEdgePath = new Path();
		backEdgePath.moveTo(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2);
		backEdgePath.lineTo(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize);
		backEdgePath.lineTo(bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f);

		faceTrianglePath = new Path();
		faceTrianglePath.moveTo(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2);
		faceTrianglePath.lineTo(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize);
		faceTrianglePath.lineTo(bounds.right, bounds.bottom);
		faceTrianglePath.close();		

		Point base = new Point();
		// Midpoint of the front base edge: ((300 − 60) / 2 + 60, 290 − 10) = (180, 280), halfway
		// between (60, 270) and (300, 290).
		base.set((bounds.right - (bounds.left - offsetSize / 2)) / 2 + bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 4);
		
		Point top = new Point();
		// One third of the way from that midpoint to the back-right corner, which is where the
		// base triangle's medians meet. Here it is (180 + 160 / 3, 280 − 50 / 3), truncated to
		// (233, 263).
		top.set( base.x + (bounds.right + offsetSize - base.x) / 3, 
				(int) (base.y - (base.y - (bounds.bottom - offsetSize * 1.5f))/3f));
		heightPath = new Path();
		heightPath.moveTo(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize);
		heightPath.lineTo(top.x, top.y);
		
		apexPath = new Path();
		apexPath.moveTo(base.x, base.y);
		apexPath.lineTo(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize);

		depthPath = new Path();
		depthPath.moveTo(base.x, base.y);
		depthPath.lineTo(bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f);
	}	

	private void drawDiagram(Canvas canvas)
	{
		// draw the pyramid

		if (highlight == SolidDimension.Area || highlight == SolidDimension.Volume)			
		{
			canvas.drawPath(backEdgePath, textPaint);
			canvas.drawPath(backEdgePath, orangeStrokePaint);
			canvas.drawPath(frontEdgePath, textPaint);
			canvas.drawPath(frontEdgePath, orangeStrokePaint);
			canvas.drawLine(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize, bounds.right, bounds.bottom, orangeStrokePaint);
			canvas.drawLine(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2, bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f, orangeDashPaint);
		}		
		else 
		{
			canvas.drawPath(backEdgePath, darkPaint);
			canvas.drawPath(backEdgePath, linePaint);
			canvas.drawPath(frontEdgePath, darkPaint);
			canvas.drawPath(frontEdgePath, linePaint);
			canvas.drawLine(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize, bounds.right, bounds.bottom, linePaint);
			canvas.drawLine(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2, bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f, dashPaint);
		}
		
		// The face goes over the outline, so the back base edge is dashed again to stay visible on
		// top of it.
		if (highlight == SolidDimension.FaceArea)
		{
			canvas.drawPath(faceTrianglePath, textPaint);
			canvas.drawPath(faceTrianglePath, orangeStrokePaint);
			canvas.drawLine(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2, bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f, dashPaint);
		}	
		
		// Only the three base edges turn orange; the apex-to-front-right edge keeps its plain
		// paint.
		if (highlight == SolidDimension.BasePerimeter)
		{
			canvas.drawPath(frontEdgePath, orangeStrokePaint);
			canvas.drawLine(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2, bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f, orangeDashPaint);
		}	
		
		if (highlight == SolidDimension.Height)
		{
			canvas.drawPath(heightPath, orangeStrokePaint);
		}	
		else
		{
			canvas.drawPath(heightPath, linePaint);
		}
			
		// Text follows each path's direction, so H sits 10dp to one side of the apex-to-centre
		// line. The negative offsets on h shift it back along its path and to the other side.
		canvas.drawTextOnPath("H", heightPath , 0, density * 10, labelPaint);	

		if (highlight == SolidDimension.FaceHeight)
		{
			canvas.drawPath(apexPath, orangeDashPaint);
		}
		else 
		{
			canvas.drawPath(apexPath, dashPaint);
		}
		
		canvas.drawTextOnPath("h", apexPath , density * -20, density * -2, labelPaint);
		
		canvas.drawPath(depthPath, dashPaint);		
		
		// These label paths are rebuilt on every draw. The three "a" labels go on the two visible
		// base edges and on the apex-to-back-right edge.
		Path path = new Path();
		// the side bottom edge
		path.moveTo(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2);
		path.lineTo(bounds.right, bounds.bottom);
		
		if (highlight == SolidDimension.SideLength)
		{
			canvas.drawLine(bounds.left - offsetSize / 2, bounds.bottom - offsetSize / 2, bounds.right, bounds.bottom, orangeStrokePaint);
		}
		
		canvas.drawTextOnPath("a", path , 0, density * 10, labelPaint);
		
		// the side right edge
		Path path2 = new Path();
		path2.moveTo(bounds.right, bounds.bottom);
		path2.lineTo(bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f);
		
		canvas.drawTextOnPath("a", path2 , 0, density * 10, labelPaint);	
		
		// the side top edge
		Path path3 = new Path();
		path3.moveTo(bounds.left + offsetSize * 1.5f, bounds.top - offsetSize);
		path3.lineTo(bounds.right + offsetSize, bounds.bottom - offsetSize * 1.5f);
		
		canvas.drawTextOnPath("a", path3 , 0, density * -10, labelPaint);		
		path3.reset();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);	
		drawDiagram(canvas);	
	}


	@Override
	public void setFigureIndex(int letterIndex) 
	{
		// letterIndex is a SolidDimension ordinal. A value outside 0 to values().length − 1 throws
		// before the field changes.
		highlight = SolidDimension.values()[letterIndex];
		invalidate();
	}

}
