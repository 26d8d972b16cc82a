/*
 * Draws a horizontal base and a rising diagonal split into six labelled segments, a to f, with a
 * dot at each of the five points where they meet. The selected segment and its two end dots are
 * drawn again in orange. onSizeChanged derives the bounds from the view size and caches every
 * segment path and derived length. onDraw depends on those fields, so it needs a size change
 * first. setFigureIndex chooses the segment by SegmentLabel ordinal and requests a redraw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.triangle.FormulaSource;
import NaN.triangle.SegmentLabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class TriangleDiagramView extends DiagramView {

	protected Paint linePaint = PaintFactory.createStrokePaint(); 
	protected Paint dotPaint = PaintFactory.createFillPaint();
	protected Paint hiddenLinePaint = PaintFactory.createDarkTextPaint();
	protected Paint dashPaint = PaintFactory.createThickStrokePaint();
	protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
	protected Paint highlightDotPaint = PaintFactory.createOrangeFillPaint();
	protected Paint labelPaint7 = PaintFactory.createCenteredWhiteTextPaint();
	protected Paint arcPaint = PaintFactory.createTextPaint();
	protected Paint arrowPaint = PaintFactory.createDashedPaint();
	protected Paint guidePaint = PaintFactory.createOrangeDashedPaint();
	
	
	protected Rect bounds;
	protected RectF startDotBounds;
	protected RectF endDotBounds;

	private float inset = 0;
	/**
	 * Field initializers run after super(context) returns, so getContext() already gives the
	 * view's context here.
	 */
	protected final float density = getContext().getResources().getDisplayMetrics().density;
	private int paddingDp = 6;

	private Path baseLeftPath, 	baseRightPath, firstThirdPath, middleThirdPath, 
		  firstThirdToBasePath, middleThirdToEndPath, hypotenusePath, tailPath,
		  baseExtensionPath;
		
	private PointF midBasePoint;
	private PointF arcOffset;
	/**
	 * halfBase is computed from the int bounds width with int division before it becomes a float,
	 * so an odd width loses half a pixel. halfWidth copies it.
	 */
	float halfBase, halfWidth,segmentLength;
	float handleSize;
	int viewWidth, viewHeight;
	float dimensionSize;
	/**
	 * Null until setFigureIndex is first called, which leaves every segment unhighlighted.
	 */
	private SegmentLabel selectedSegment;
	
	public TriangleDiagramView(Context context, FormulaSource f)
	{
		super(context);
		inset *= density;		
		
		bounds = new Rect();
		startDotBounds = new RectF();
		endDotBounds = new RectF();			
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) 
	{
		super.onSizeChanged(width, height, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();		
		
		// The square takes the smaller side, is centred on both axes and is inset by the inherited
		// stroke width on every side.
		int smallerDimension = Math.min(viewWidth, viewHeight);

		int strokeWidthPixels = strokeWidth;	
		
		handleSize = 30 * density;
		dimensionSize = 30 * density;
		
		// set the bounds for the triangle

		bounds.set(((viewWidth - smallerDimension) / 2) + strokeWidthPixels + 0,
				((viewHeight - smallerDimension) / 2) + strokeWidthPixels,
				(viewWidth - smallerDimension) / 2 + smallerDimension - strokeWidthPixels + 0,
				((viewHeight - smallerDimension) / 2) + smallerDimension - strokeWidthPixels);		

		// Centred on the bottom-left corner before the next lines raise the bottom, so it ends up
		// dpToPx(10) below the base that is finally drawn.
		startDotBounds.set(bounds.left - handleSize / 2,
					   bounds.bottom - handleSize / 2,
					   bounds.left + handleSize / 2,
					   bounds.bottom + handleSize / 2);
		
		// From here on bounds is no longer square: the base moves up and the right end reaches
		// past the square's edge.
		bounds.bottom  -= PaintFactory.dpToPx(10);
		bounds.right  += PaintFactory.dpToPx(20);
		
		halfBase = (bounds.right - bounds.left) / 2;
		halfWidth = halfBase;
		
		baseLeftPath = new Path();
		baseLeftPath.moveTo(bounds.left, bounds.bottom);
		baseLeftPath.lineTo(bounds.left + halfBase, bounds.bottom);
		
		baseExtensionPath = new Path();
		baseExtensionPath.moveTo(bounds.left - PaintFactory.dpToPx(10), bounds.bottom);
		baseExtensionPath.lineTo(bounds.left, bounds.bottom);

		baseRightPath = new Path();
		baseRightPath.moveTo(bounds.left + halfBase, bounds.bottom);
		baseRightPath.lineTo(bounds.right, bounds.bottom);		

		// intermediate point
		midBasePoint = new PointF(bounds.left + halfBase, bounds.bottom);

		// Continues the base past its right end by dpToPx(30); it carries no label or highlight.
		tailPath = new Path();
		tailPath.moveTo(bounds.right, bounds.bottom);
		tailPath.lineTo(bounds.right + PaintFactory.dpToPx(30), bounds.bottom);

		hypotenusePath = new Path();
		hypotenusePath.moveTo(bounds.left, bounds.bottom);
		hypotenusePath.lineTo(bounds.right, bounds.top);

		// The two points lie one third and two thirds along the diagonal from (left, bottom) to
		// (right, top), using int division. For bounds 0, 0, 300, 300 they are (100, 200) and
		// (200, 100), and the base midpoint is (150, 300).
		firstThirdPath = new Path();
		firstThirdPath.moveTo(bounds.left, bounds.bottom);
		firstThirdPath.lineTo(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3);

		middleThirdPath = new Path();
		middleThirdPath.moveTo(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3);
		middleThirdPath.lineTo(bounds.left + (bounds.right-bounds.left)/3*2, bounds.bottom - (bounds.bottom - bounds.top) / 3*2);

		firstThirdToBasePath = new Path();
		firstThirdToBasePath.moveTo(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3);
		firstThirdToBasePath.lineTo(bounds.left + halfBase, bounds.bottom);	

		middleThirdToEndPath = new Path();
		middleThirdToEndPath.moveTo(bounds.left + (bounds.right-bounds.left)/3*2,bounds.bottom - (bounds.bottom - bounds.top) / 3*2);
		middleThirdToEndPath.lineTo(bounds.right, bounds.bottom);

		// Length of segment e, from the first-third point to the base midpoint. In the example
		// that is sqrt(50² + 100²) ≈ 111.8.
		segmentLength = (float) Math.sqrt((bounds.left + (bounds.right-bounds.left)/3 - (bounds.left + halfBase))*
				(bounds.left + (bounds.right-bounds.left)/3 - (bounds.left + halfBase))
				+ (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom) * 
				  (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom));
		// Scales e's coordinate differences to a length of dpToPx(30). x uses midpoint minus
		// first-third point and y uses first-third point minus base. With a length of 30 the
		// example gives about (30·50/111.8, 30·−100/111.8) ≈ (13.4, −26.8).
		arcOffset = new PointF();
		float length = PaintFactory.dpToPx(30);
		arcOffset.x = length * (bounds.left + halfBase - (bounds.left + (bounds.right-bounds.left)/3))
				/ segmentLength;
		arcOffset.y = length * (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom) 
				/ segmentLength;
	}

	private void drawDiagram(Canvas canvas)
	{		
		// Dots go first and the lines over them, then the labels, and the orange overlay last so
		// it covers the plain strokes and dots.
		canvas.drawCircle(midBasePoint.x, midBasePoint.y, PaintFactory.dpToPx(2), dotPaint);
		canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.dpToPx(2), dotPaint);
		canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.dpToPx(2), dotPaint);		
		canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.dpToPx(2), dotPaint);
		canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3*2, bounds.bottom - (bounds.bottom - bounds.top) / 3*2, PaintFactory.dpToPx(2), dotPaint);
		
		// hypotenusePath already strokes the whole diagonal, middle third included.
		// middleThirdPath is therefore only used for label b and its highlight.
		canvas.drawPath(hypotenusePath, linePaint);
		canvas.drawPath(firstThirdPath, linePaint);
		canvas.drawPath(baseLeftPath, linePaint);
		canvas.drawPath(baseRightPath, linePaint);
		canvas.drawPath(tailPath, linePaint);
		canvas.drawPath(firstThirdToBasePath, linePaint);
		canvas.drawPath(middleThirdToEndPath, linePaint);
		
		
		// Text follows each path's direction; the negative offsets put a to d on one side of their
		// paths. The larger positive offsets move e and f to the other side, clear of the lines
		// they start from.
		canvas.drawTextOnPath("a", firstThirdPath , 0, density * -5, labelPaint7);	
		canvas.drawTextOnPath("b", middleThirdPath , 0, density * -5, labelPaint7);	
		canvas.drawTextOnPath("c", baseLeftPath , 0, density * -5, labelPaint7);	
		canvas.drawTextOnPath("d", baseRightPath , 0, density * -5, labelPaint7);	
		canvas.drawTextOnPath("e", firstThirdToBasePath , 0, density * 16, labelPaint7);	
		canvas.drawTextOnPath("f", middleThirdToEndPath , 0, density * 18, labelPaint7);	
		
		
		// Each branch strokes one segment again and fills its two end dots in orange. A null
		// value, or any value other than A to F, adds no highlight.
		if (selectedSegment == SegmentLabel.A)
		{
			canvas.drawPath(firstThirdPath, highlightPaint);
			canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.dpToPx(2), highlightDotPaint);

		}
		else if (selectedSegment == SegmentLabel.B)
		{
			canvas.drawPath(middleThirdPath, highlightPaint);
			canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3*2, bounds.bottom - (bounds.bottom - bounds.top) / 3*2, PaintFactory.dpToPx(2), highlightDotPaint);
		}
		else if (selectedSegment == SegmentLabel.C)
		{
			canvas.drawPath(baseLeftPath, highlightPaint);
			canvas.drawCircle(midBasePoint.x, midBasePoint.y, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.dpToPx(2), highlightDotPaint);
		}
		
		else if (selectedSegment == SegmentLabel.D)
		{
			canvas.drawPath(baseRightPath, highlightPaint);
			canvas.drawCircle(midBasePoint.x, midBasePoint.y, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.dpToPx(2), highlightDotPaint);
		}

		else if (selectedSegment == SegmentLabel.E)
		{
			canvas.drawPath(firstThirdToBasePath, highlightPaint);
			canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(midBasePoint.x, midBasePoint.y, PaintFactory.dpToPx(2), highlightDotPaint);
		}
		else if (selectedSegment == SegmentLabel.F)
		{
			canvas.drawPath(middleThirdToEndPath, highlightPaint);
			canvas.drawCircle(bounds.left + (bounds.right-bounds.left)/3*2, bounds.bottom - (bounds.bottom - bounds.top) / 3*2, PaintFactory.dpToPx(2), highlightDotPaint);
			canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.dpToPx(2), highlightDotPaint);
		}
		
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
		// letterIndex is a SegmentLabel ordinal; an out-of-range value throws before the field
		// changes. invalidate() schedules onDraw so the new highlight appears.
		selectedSegment = SegmentLabel.values()[letterIndex];
		invalidate();
	}

}
