/*
 * Draws a hexagonal prism in oblique projection, with its diagonals, side labels and height label,
 * and highlights the part that matches the selected PrismParameter. onSizeChanged builds every
 * outline path, arc box and on-screen angle once per view size. drawPyramid only paints those
 * cached values, choosing a paint for each part by mode. setFigureIndex stores the mode and
 * requests a redraw, so the paths must already exist from a size pass before any draw.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PrismParameter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidView4 extends DiagramView {
    private PrismParameter mode;
    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint hiddenPaint = PaintFactory.createThickStrokePaint();
    protected Paint dimensionPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint18 = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint highlightPaint = PaintFactory.createTextPaint();
    protected Paint hiddenEdgePaint = PaintFactory.createDashedPaint();
    protected Paint angleArcPaint = PaintFactory.createOrangeDashedPaint();
    /**
     * Scales the dp-based offsets and label shifts below to pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private int padding = 3 * 2;

    protected Rect bounds = new Rect();
    protected RectF baseArcBounds = new RectF();
    protected RectF heightArcBounds = new RectF();
    protected RectF spaceArcBounds = new RectF();
    protected RectF unusedArcBounds = new RectF();

    /**
     * Bottom hexagon outline. It is built in onSizeChanged and stays null until then, as do all
     * the paths below.
     */
    Path frontFace;
    Path topFace;
    Path rightSideFace;
    /**
     * Oblique depth step in pixels, also used as unitHeight, the height of one row of each
     * hexagon.
     */
    int offset;

    /**
     * Pixel size of the front rectangle (width, height, diagonal) and the angles its diagonal
     * makes with the bottom edge and the vertical edge, passed to drawArc as degrees.
     */
    double halfBase;
    double heightLength;
    double slantLength;
    float baseAngle;
    float heightAngle;

    /**
     * On-screen horizontal span of the base diagonal, length of the space diagonal, and the two
     * angles the space diagonal makes at the lower right vertex.
     */
    double baseDiagonalHalf;
    double spaceDiagonalLength;
    float spaceBaseAngle;
    float spaceHeightAngle;

    /**
     * Hexagon edge length and row height in pixels. unit = 2*unitHeight/sqrt(3), so unitHeight is
     * the height of an equilateral triangle with side unit.
     */
    float unit;
    float unitHeight;

    Path frontRidge;
    Path backRidge;
    Path spaceDiagonal;
    Path faceDiagonal;
    Path baseDiagonal;

    Path baseOutline;
    Path leftEdge;
    Path rightEdge;
    Path heightLine;
    //  same path as heightLine, used for the height label and highlight
    Path heightDimension;
    Path backFace;
    Path leftFace;
    Path rightFace;
    Path baseFront;
    Path baseRight;

    public PyramidView4(Context context, FormulaSource source) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        // 5 dp are kept free at the bottom; size is the largest square that fits in what remains.
        int height = getHeight() - PaintFactory.dpToPx(5);
        int size = Math.min(width, height);


        int stroke = strokeWidth;

        // Screens below density 2 use 30 dp, others 35 dp. Example at density 2: offset = 70 px
        // and unit = 140/sqrt(3) ≈ 80.8 px.
        offset = (int)(density * ((density < 2) ? (30) : (35)));
        // Radius of every angle arc.
        int length = (int) (23 * density);
        // A square of side size, centred and shrunk by the stroke. The top also loses offset, the
        // left offset/4, and the right offset + offset/4.
        bounds.set(
                (width - size) / 2 + stroke + offset / 4,
                (height - size) / 2 + stroke + offset,
                (width - size) / 2 + size - stroke - offset - offset / 4,
                (height - size) / 2 + size - stroke
        );


        //  base
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.left + offset, bounds.bottom - offset);
        baseOutline.lineTo(bounds.right + offset, bounds.bottom -  offset);
        baseOutline.lineTo(bounds.right, bounds.bottom);
        baseOutline.close();

        unitHeight = offset;
        unit = (float)((double)unitHeight * 2 / Math.sqrt(3));

        // shift moves the back row of each hexagon to the right, giving the slant. triangleGap
        // pulls each row closer to the next by that amount.
        float shift = PaintFactory.dpToPx(7);
        float triangleGap = PaintFactory.dpToPx(10);


        // Traced back-left, back-right, right, front-right, front-left, left. Rows sit at
        // bounds.bottom - 2*unitHeight + 2*triangleGap, bounds.bottom - unitHeight + triangleGap
        // and bounds.bottom, and only the back-row x values carry shift.
        frontFace = new Path();
        frontFace.moveTo(bounds.left + unit + shift , bounds.bottom - unitHeight * 2 + triangleGap * 2);
        frontFace.lineTo(bounds.left + unit * 2 + shift, bounds.bottom - unitHeight * 2 + triangleGap * 2);
        frontFace.lineTo(bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);
        frontFace.lineTo(bounds.left + unit * 2, bounds.bottom );
        frontFace.lineTo(bounds.left + unit , bounds.bottom );
        frontFace.lineTo(bounds.left + unit * 0.5f, bounds.bottom - unitHeight +  triangleGap);
        frontFace.close();


        // Open path over the three back edges of the bottom hexagon. It is drawn dashed in plain
        // mode and with angleArcPaint in Area and Volume.
        rightSideFace = new Path();
        rightSideFace.moveTo(bounds.left + unit * 0.5f, bounds.bottom - unitHeight +  triangleGap);
        rightSideFace.lineTo(bounds.left + unit + shift , bounds.bottom - unitHeight * 2 + triangleGap * 2);
        rightSideFace.lineTo(bounds.left + unit * 2 + shift, bounds.bottom - unitHeight * 2 + triangleGap * 2);
        rightSideFace.lineTo(bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);


        // Open path over the three front edges of the bottom hexagon.
        rightEdge = new Path();
        rightEdge.moveTo(bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);
        rightEdge.lineTo(bounds.left + unit * 2, bounds.bottom );
        rightEdge.lineTo(bounds.left + unit , bounds.bottom );
        rightEdge.lineTo(bounds.left + unit * 0.5f, bounds.bottom - unitHeight +  triangleGap);


        // The top hexagon uses y values measured from the view top, not from bounds.top. Its rows
        // are at eps + triangleGap, unitHeight + eps and 2*unitHeight + eps - triangleGap.
        float eps = PaintFactory.dpToPx(2);
        topFace = new Path();
        topFace.moveTo(bounds.left + unit + shift , eps + triangleGap);
        topFace.lineTo(bounds.left + unit * 2 + shift, eps + triangleGap);
        topFace.lineTo(bounds.left + unit * 2.5f + shift, unitHeight + eps);
        topFace.lineTo(bounds.left + unit * 2, unitHeight * 2 + eps - triangleGap);
        topFace.lineTo(bounds.left + unit , unitHeight * 2 + eps - triangleGap );
        topFace.lineTo(bounds.left + unit * 0.5f, unitHeight + eps );
        topFace.close();


        // Front rectangle between the front vertices of both hexagons, with x from unit to 2*unit.
        // FaceArea highlights it, and the face diagonal crosses it.
        backFace = new Path();
        backFace.moveTo(bounds.left + unit * 2,  unitHeight * 2 + eps - triangleGap  );
        backFace.lineTo(bounds.left + unit * 2, bounds.bottom );
        backFace.lineTo(bounds.left + unit  , bounds.bottom);
        backFace.lineTo(bounds.left + unit, unitHeight * 2 + eps - triangleGap  );
        backFace.close();

        // Vertical edges joining the two back vertices of the top hexagon to those of the bottom
        // hexagon. They are drawn only with the dashed or angle-arc paints.
        frontRidge = new Path();
        frontRidge.moveTo(bounds.left + unit + shift , eps + triangleGap );
        frontRidge.lineTo(bounds.left + unit + shift, bounds.bottom - unitHeight * 2 + triangleGap * 2 );

        backRidge = new Path();
        backRidge.moveTo(bounds.left + unit * 2 + shift , eps + triangleGap );
        backRidge.lineTo(bounds.left + unit * 2 + shift, bounds.bottom - unitHeight * 2 + triangleGap * 2 );


        // Vertical edges at the leftmost and rightmost vertices. heightLine also carries the H
        // label.
        leftEdge = new Path();
        leftEdge.moveTo(bounds.left + unit * 0.5f, unitHeight + eps);
        leftEdge.lineTo(bounds.left + unit * 0.5f, bounds.bottom - unitHeight + triangleGap);

        heightLine = new Path();
        heightLine.moveTo(bounds.left + unit * 2.5f + shift, unitHeight + eps);
        heightLine.lineTo(bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);



        // Side quadrilaterals left as open contours; when they are filled, Android closes each
        // contour implicitly.
        leftFace = new Path();
        leftFace.moveTo(bounds.left + unit * 0.5f, unitHeight + eps );
        leftFace.lineTo(bounds.left + unit * 0.5f, bounds.bottom - unitHeight + triangleGap );
        leftFace.lineTo(bounds.left + unit , bounds.bottom );
        leftFace.lineTo(bounds.left + unit, unitHeight * 2 + eps - triangleGap  );

        rightFace = new Path();
        rightFace.moveTo(bounds.left + unit * 2.5f + shift, unitHeight + eps );
        rightFace.lineTo(bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap );
        rightFace.lineTo(bounds.left + unit * 2  , bounds.bottom );
        rightFace.lineTo(bounds.left + unit * 2, unitHeight * 2 + eps - triangleGap  );

        // Assigns a reference, not a copy: both fields hold the same Path object.
        heightDimension = heightLine;

        // Bottom front edge and bottom front-right edge, the two sides labelled a.
        baseFront =  new Path();
        baseFront.moveTo( bounds.left + unit  , bounds.bottom );
        baseFront.lineTo( bounds.left + unit * 2, bounds.bottom );

        baseRight =  new Path();
        baseRight.moveTo( bounds.left + unit * 2, bounds.bottom );
        baseRight.lineTo( bounds.left + unit * 2.5f + shift  , bounds.bottom - unitHeight + triangleGap);

        // Runs from the top-left vertex to the bottom-right vertex, across the whole prism.
        spaceDiagonal =  new Path();
        spaceDiagonal.moveTo( bounds.left + unit * 0.5f , unitHeight + eps);
        spaceDiagonal.lineTo( bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);

        // Crosses the bottom hexagon from its left vertex to its right vertex along the middle
        // row.
        baseDiagonal =  new Path();
        baseDiagonal.moveTo( bounds.left + unit * 0.5f , bounds.bottom - unitHeight + triangleGap);
        baseDiagonal.lineTo( bounds.left + unit * 2.5f + shift, bounds.bottom - unitHeight + triangleGap);

        // Runs from the top-left corner of the front rectangle to its bottom-right corner.
        faceDiagonal =  new Path();
        faceDiagonal.moveTo(bounds.left + unit , unitHeight * 2 + eps - triangleGap);
        faceDiagonal.lineTo(bounds.left + unit * 2, bounds.bottom  );

        // Each arc box is a square of half-side length, centred on the vertex its angle sits at:
        // the bottom-right vertex for the space angles and the front rectangle's bottom-right
        // corner for baseAngle.
        spaceArcBounds.set(bounds.left + unit * 2.5f + shift - length, bounds.bottom - unitHeight + triangleGap - length, bounds.left + unit * 2.5f + shift + length, bounds.bottom - unitHeight + triangleGap + length);
        baseArcBounds.set(bounds.left + unit * 2 - length, bounds.bottom - length, bounds.left  + unit * 2 + length, bounds.bottom + length );

        // The front rectangle is unit wide, and its height runs from its top y (2*unitHeight + eps
        // - triangleGap) down to bounds.bottom.
        halfBase = unit;
        heightLength = bounds.bottom - unitHeight * 2 + triangleGap   - eps;
        slantLength = Math.sqrt(halfBase * halfBase + heightLength * heightLength);
        // baseAngle has cos = width/diagonal, the angle between the bottom edge and the face
        // diagonal. heightAngle is its complement at the top corner. With width 3 and height 4,
        // the diagonal is 5, baseAngle ≈ 53.13 and heightAngle ≈ 36.87.
        baseAngle = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Cos, halfBase / slantLength);
        heightAngle = 90 - baseAngle;
        heightArcBounds.set(bounds.left + unit - length, unitHeight * 2 + eps - triangleGap - length, bounds.left  + unit + length,  unitHeight * 2 + eps - triangleGap + length);

        // The space diagonal spans 2*unit + shift horizontally (0.5*unit to 2.5*unit + shift) and
        // heightLength vertically (unitHeight + eps to bounds.bottom - unitHeight + triangleGap).
        spaceDiagonalLength =  Math.sqrt((unit*2+shift) * (unit*2+shift) + (bounds.bottom - unitHeight * 2 + triangleGap   - eps) * (bounds.bottom - unitHeight * 2 + triangleGap   - eps));
        // The square root of a square gives back the horizontal span, which is also the on-screen
        // length of baseDiagonal.
        baseDiagonalHalf = Math.sqrt((unit*2+shift) * (unit*2+shift));
        // Law of cosines on the right triangle formed by base diagonal b, vertical edge h and
        // space diagonal d. Since d² = b² + h², this reduces to acos(b/d) and acos(h/d), which add
        // to 90. With b = 3 and h = 4: d = 5, spaceBaseAngle = acos(18/30) ≈ 53.13 and
        // spaceHeightAngle = acos(32/40) ≈ 36.87.
        spaceBaseAngle = (float)Math.toDegrees(Math.acos((spaceDiagonalLength * spaceDiagonalLength + baseDiagonalHalf * baseDiagonalHalf - heightLength * heightLength) / (spaceDiagonalLength   * 2 * baseDiagonalHalf)));
        spaceHeightAngle = (float)Math.toDegrees(Math.acos((spaceDiagonalLength * spaceDiagonalLength + heightLength * heightLength - baseDiagonalHalf * baseDiagonalHalf) / (spaceDiagonalLength   * 2 * heightLength)));


    }

    /**
     * Paints in layers, with later calls drawn over earlier ones. mode is null until
     * setFigureIndex runs; every comparison is then false, and the plain figure is drawn with
     * nothing highlighted.
     */
    private void drawPyramid(Canvas canvas)
    {


        // Area and Volume highlight every face, outline the visible edges with dimensionPaint and
        // draw the back edges with angleArcPaint.
        if(mode == PrismParameter.Area || mode == PrismParameter.Volume) {

            canvas.drawPath(topFace, this.highlightPaint);

            canvas.drawPath(frontFace, this.highlightPaint);

            canvas.drawPath(backFace, this.highlightPaint);

            canvas.drawPath(leftFace, this.highlightPaint);

            canvas.drawPath(rightFace, this.highlightPaint);

            canvas.drawPath(leftEdge, dimensionPaint);

            canvas.drawPath(heightLine, dimensionPaint);
            canvas.drawPath(rightSideFace, angleArcPaint);
            canvas.drawPath(rightEdge, dimensionPaint);

            canvas.drawPath(topFace, dimensionPaint);
            canvas.drawPath(backFace, dimensionPaint);
            canvas.drawPath(backRidge, angleArcPaint);
            canvas.drawPath(frontRidge, angleArcPaint);

        }else {

            // The plain fill goes first so that the edges drawn afterwards stay on top.
            canvas.drawPath(frontFace, fillPaint);
            canvas.drawPath(topFace, fillPaint);
            canvas.drawPath(backFace, fillPaint);
            canvas.drawPath(leftFace, fillPaint);
            canvas.drawPath(rightFace, fillPaint);
            canvas.drawPath(backRidge, hiddenEdgePaint);
            canvas.drawPath(frontRidge, hiddenEdgePaint);


            // BaseArea highlights the bottom hexagon over the plain fill. Otherwise the hexagon's
            // back edges are dashed and its front edges solid.
            if(mode == PrismParameter.BaseArea)
            {
                canvas.drawPath(frontFace,highlightPaint);
                canvas.drawPath(frontFace,dimensionPaint);
            }else {
                canvas.drawPath(rightSideFace, hiddenEdgePaint);
                canvas.drawPath(rightEdge, edgePaint);
            }

            canvas.drawPath(leftEdge, edgePaint);

            canvas.drawPath(heightLine, edgePaint);


            canvas.drawPath(topFace, edgePaint);


            canvas.drawPath(backFace, edgePaint);


            if(mode == PrismParameter.BaseArea)
            {
                canvas.drawPath(baseFront, dimensionPaint);
            }


        }
        // Runs after either branch, so the front rectangle highlight applies to both the
        // Area/Volume drawing and the plain drawing.
        if(mode == PrismParameter.FaceArea)
        {
            canvas.drawPath(backFace,highlightPaint);
            canvas.drawPath(backFace,dimensionPaint);
        }

        if(mode == PrismParameter.FaceDiagonalAndBaseAngle)
        {
            // drawArc angles run clockwise on screen from the positive x axis. Here 180 points
            // left along the bottom edge, and sweeping baseAngle turns up to the face diagonal.
            canvas.drawArc(baseArcBounds,180,baseAngle,true,angleArcPaint);
            canvas.drawText("γ", baseArcBounds.centerX() - 15 * density, baseArcBounds.centerY() - 5 * density, labelPaint);

        }else if(mode == PrismParameter.FaceDiagonalAndHeightAngle)
        {
            // The sweep ends at 90, pointing straight down the rectangle's left edge, and starts
            // heightAngle earlier at the face diagonal.
            canvas.drawArc(heightArcBounds,90 - heightAngle,heightAngle,true,angleArcPaint);
            canvas.drawText("δ", heightArcBounds.centerX() + 5 * density, heightArcBounds.centerY()  + 18 * density, labelPaint);

        }else if(mode == PrismParameter.SpaceDiagonalAndBaseAngle)
        {
            // Starts along the base diagonal, pointing left from the bottom-right vertex, and
            // sweeps up to the space diagonal.
            canvas.drawArc(spaceArcBounds,180, spaceBaseAngle,true,angleArcPaint);
            canvas.drawText("α", spaceArcBounds.centerX() - 15 * density, spaceArcBounds.centerY()  - 5 * density, labelPaint);
        }else if(mode == PrismParameter.SpaceDiagonalAndHeightAngle)
        {
            // Continues from the space diagonal to 270, straight up the right vertical edge. This
            // works because the two angles add to 90.
            canvas.drawArc(spaceArcBounds,180 + spaceBaseAngle, spaceHeightAngle,true,angleArcPaint);
            canvas.drawText("β", spaceArcBounds.centerX() - 7 * density, spaceArcBounds.centerY()  - 10 * density, labelPaint);
        }

        // Each diagonal is highlighted in its own mode and dashed otherwise. The d₁ and d₂ labels
        // appear only when selected, while d is labelled in every mode.
        if(mode == PrismParameter.BaseDiagonal)
        {
            canvas.drawPath(baseDiagonal,angleArcPaint);
            canvas.drawTextOnPath("d₁",baseDiagonal , 0,   -5 * density, labelPaint18);
        }else {
            canvas.drawPath(baseDiagonal,hiddenEdgePaint);
        }

        if(mode == PrismParameter.SpaceDiagonal)
        {
            canvas.drawPath(spaceDiagonal,angleArcPaint);
        }else {
            canvas.drawPath(spaceDiagonal,hiddenEdgePaint);
        }
        canvas.drawTextOnPath("d",spaceDiagonal , 0,   -5 * density, labelPaint18);

        if(mode == PrismParameter.FaceDiagonal)
        {
            canvas.drawPath(faceDiagonal, angleArcPaint);
            canvas.drawTextOnPath("d₂",faceDiagonal , 0,   -5 * density, labelPaint18);
        }else{
            canvas.drawPath(faceDiagonal, hiddenEdgePaint);
        }

        // Both a labels are drawn in every mode; only SideLength highlights the front edge.
        if(mode == PrismParameter.SideLength)
        {
            canvas.drawPath(baseFront, dimensionPaint);
        }
        canvas.drawTextOnPath("a", baseFront, 0, 10 * density, labelPaint18);
        canvas.drawTextOnPath("a", baseRight, 0, 10 * density, labelPaint18);

        // heightDimension is heightLine, so the H label sits on the right vertical edge.
        canvas.drawTextOnPath("H", heightDimension, 0, -5 * density, labelPaint18);
        if(mode == PrismParameter.Height)
        {
            canvas.drawPath(heightDimension, dimensionPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPyramid(canvas);
    }

    @Override
    public void setFigureIndex(int i) {
        // The index picks a PrismParameter by declaration order, and an index outside values()
        // throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw with the new mode.
        this.mode = PrismParameter.values()[i];
        invalidate();
    }
}
