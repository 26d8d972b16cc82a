/*
 * Draws a hexagonal pyramid on an Android canvas and marks the element that matches the chosen
 * PyramidVariable, such as a height, an edge, an angle arc or a filled area. onSizeChanged builds
 * every Path from the view size and screen density, measures pixel lengths and asks TriangleSolver
 * for the angles the arcs need; all of this is cached in fields. onDraw hands the canvas to
 * drawPyramid, which only reads those fields and currentMode, so a size pass must run before the
 * first draw. setFigureIndex picks the mode by ordinal and asks for a redraw; until it is called
 * currentMode is null, no mode test matches, and the plain outline is drawn.
 */
package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PyramidVariable;
import NaN.triangle.ShapeType;
import NaN.triangle.TriangleSolver;
import NaN.triangle.TriangleQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class PyramidView5 extends DiagramView {

    // Faces
    Path frontFace;
    Path topFace;
    /**
     * Open polyline over the three back base edges, from the middle-left vertex through the back
     * row to the middle-right vertex; it is stroked dashed as hidden lines.
     */
    Path backFace;
    /**
     * Open polyline over the three front base edges, from the middle-right vertex through the
     * front row to the middle-left vertex.
     */
    Path sideFace;
    /**
     * Closed triangle made of the apex and the front base edge.
     */
    Path apexFace;
    /**
     * Open path from the apex down to the middle-left vertex and on to the front-left vertex;
     * filling it closes the contour back to the apex.
     */
    Path leftFace;
    Path rightFace;

    // Edges
    Path baseEdge;
    Path backLeftEdge;
    Path backRightEdge;
    Path rightBaseEdge;
    Path lateralEdge;
    Path lateralEdgeLeft;
    Path lateralEdgeRight;

    // Lines and paths
    Path heightLine;
    Path baseSpanPath;
    Path crossSectionPath;
    Path crossSectionEdgePath;
    /**
     * Straight segment from the apex to the midpoint of the back-left base edge, not an arc.
     */
    Path angleArcPath;
    /**
     * Segment from the apex to the midpoint of the front-right base edge, labelled h₁.
     */
    Path apexHeightPath;
    Path midLine;
    /**
     * Horizontal segment joining the two middle-row vertices, labelled d in BaseDiagonal mode.
     */
    Path lowerLine;
    Path baseOutline;
    Path baseDiagonalPath;

    // Geometry parameters
    int depth;
    /**
     * Edge of the hexagon in pixels, 2·unit/√3, so that rows one unit apart give a regular hexagon
     * before dpOffset flattens it.
     */
    float edgeLength;
    float unit;
    double baseEdgeLength;
    /**
     * Vertical pixel distance from the apex down to the base's middle vertex row.
     */
    double apexHeight;
    double lateralLength;
    double crossSectionSide;
    double sideToApex;
    double hypotLength;
    double baseDiagonalLength;
    double lateralDiagonalLength;
    float baseAngleBeta;
    float apexAngle;
    float lateralAngle;
    float apexAngleSize;
    float crossAngleSize;
    float baseEdgeAngle;
    float oppositeEdgeAngle;
    Point apex;
    /**
     * midX and midY hold the back-left edge midpoint; apexX and apexY hold the front-right edge
     * midpoint.
     */
    float midX;
    float apexX;
    float midY;
    float apexY;
    float heightDelta;
    float sideLengthA;
    float sideLengthB;
    float lateralLengthB;
    float lateralLengthA;
    float baseLength;

    /**
     * Null until setFigureIndex runs, in which case every mode comparison in drawPyramid is false.
     */
    private PyramidVariable currentMode;

    protected Paint edgePaint = PaintFactory.createStrokePaint();
    protected Paint facePaint = PaintFactory.createDarkTextPaint();
    protected Paint hiddenPaint = PaintFactory.createThickStrokePaint();
    protected Paint highlightPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredWhiteTextPaint();
    protected Paint fillPaint = PaintFactory.createTextPaint();
    protected Paint linePaint = PaintFactory.createDashedPaint();
    protected Paint accentPaint = PaintFactory.createOrangeDashedPaint();

    /**
     * Field initializers run after super(context), so getContext() is already usable here.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int labelMargin = 6;

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();
    protected RectF pointBounds = new RectF();
    protected RectF labelBounds = new RectF();
    protected RectF tempBounds = new RectF();

    /**
     * Arc radius of 20dp; it is declared below density, so density is already set when this
     * initializer runs.
     */
    float r = 20 * density;
    float dpOffset;

    public PyramidView5(Context context, FormulaSource source) {
        super(context);

        // Set before any layout pass, because onSizeChanged uses dpOffset for every base vertex.
        dpOffset = PaintFactory.dpToPx(10);
    }

    //<editor-fold desc="Pyramid Configurations" defaultstate="collapsed">

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth();
        // 5dp is kept free below the drawing.
        final int height = getHeight() - PaintFactory.dpToPx(5);

        final int squareSize = Math.min(width, height);

        final int padding = (int) (10 * density);
        // depth is 30dp on screens with density below 2 and 35dp otherwise; at density 3 it is 105
        // px.
        depth = (int) (density * (density < 2 ? 30 : 35));

        final int arcRadius = (int) (23 * density);
        // With width 1080, height 1000 and density 3 (padding 30, depth 105, depth/4 26 by integer
        // division), the box is left 96, top 135, right 879, bottom 970.
        final int left = (width - squareSize) / 2 + padding + depth / 4;
        final int top = (height - squareSize) / 2 + padding + depth;
        final int right = (width + squareSize) / 2 - padding - depth - depth / 4;
        final int bottom = (height + squareSize) / 2 - padding;

        bounds.set(left, top, right, bottom);

        // Pyramid base as parallelogram
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.left + depth, bounds.bottom - depth);
        baseOutline.lineTo(bounds.right + depth, bounds.bottom - depth);
        baseOutline.lineTo(bounds.right, bounds.bottom);
        baseOutline.close();


        this.unit = depth;
        edgeLength = (float) (2 * unit / Math.sqrt(3));

        // Horizontal shift of the back base vertices
        float apexXShift = PaintFactory.dpToPx(7);
        apex = new Point();
        // The apex sits above the centre of the front base edge, which runs from left+e to
        // left+2e, so its x is left+1.5e.
        apex.x = (int) (bounds.left + edgeLength + edgeLength / 2);
        apex.y = bounds.top - depth;

        // Hexagonal base
        Path frontBase = new Path();
        // Back row y is bottom−2·unit+2·dpOffset and middle row y is bottom−unit+dpOffset; with
        // unit 105 and a dpOffset of 30 px the rows stand 150 and 75 px above the front row
        // instead of 210 and 105, and the back row is also shifted right by apexXShift.
        frontBase.moveTo(bounds.left + edgeLength + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        frontBase.lineTo(bounds.left + edgeLength * 2 + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        frontBase.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        frontBase.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        frontBase.lineTo(bounds.left + edgeLength, bounds.bottom);
        frontBase.lineTo(bounds.left + edgeLength * .5f, bounds.bottom - unit + dpOffset);
        frontBase.close();
        frontFace = frontBase;

        // Back half of the base outline
        Path backBase = new Path();
        backBase.moveTo(bounds.left + edgeLength *.5f, bounds.bottom - unit + dpOffset);
        backBase.lineTo(bounds.left + edgeLength + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        backBase.lineTo(bounds.left + edgeLength * 2 + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        backBase.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        backFace = backBase;

        // Front half of the base outline
        Path back = new Path();
        back.moveTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        back.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        back.lineTo(bounds.left + edgeLength, bounds.bottom);
        back.lineTo(bounds.left + edgeLength * .5f, bounds.bottom - unit + dpOffset);
        sideFace = back;

        // Hexagon near the top of the view
        float topOffset = PaintFactory.dpToPx(2);
        Path topFace = new Path();
        // Same hexagon layout measured down from the top of the view: rows at dpOffset+topOffset,
        // unit+topOffset and 2·unit+topOffset−dpOffset.
        topFace.moveTo(bounds.left + edgeLength + apexXShift, dpOffset + topOffset);
        topFace.lineTo(bounds.left + edgeLength * 2 + apexXShift, dpOffset + topOffset);
        topFace.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, unit + topOffset);
        topFace.lineTo(bounds.left + edgeLength * 2, 2 * unit + topOffset - dpOffset);
        topFace.lineTo(bounds.left + edgeLength, 2 * unit + topOffset - dpOffset);
        topFace.lineTo(bounds.left + edgeLength * .5f, unit + topOffset);
        topFace.close();
        this.topFace = topFace;

        // Front triangular face
        Path apexFace = new Path();
        apexFace.moveTo(apex.x, apex.y);
        apexFace.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        apexFace.lineTo(bounds.left + edgeLength, bounds.bottom);
        apexFace.close();
        this.apexFace = apexFace;

        Path backLeftEdge = new Path();
        backLeftEdge.moveTo(apex.x, apex.y);
        backLeftEdge.lineTo(bounds.left + edgeLength + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        this.backLeftEdge = backLeftEdge;

        Path backRightEdge = new Path();
        backRightEdge.moveTo(apex.x, apex.y);
        backRightEdge.lineTo(bounds.left + edgeLength * 2 + apexXShift, bounds.bottom - 2 * unit + dpOffset*2);
        this.backRightEdge = backRightEdge;

        Path lateralEdgeLeft = new Path();
        lateralEdgeLeft.moveTo(apex.x, apex.y);
        lateralEdgeLeft.lineTo(bounds.left + edgeLength * .5f, bounds.bottom - unit + dpOffset);
        this.lateralEdgeLeft = lateralEdgeLeft;

        Path lateralEdgeRight = new Path();
        lateralEdgeRight.moveTo(apex.x, apex.y);
        lateralEdgeRight.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        this.lateralEdgeRight = lateralEdgeRight;

        // Lengths of the apex-to-middle-vertex edges feed baseEdgeAngleSolver below; one
        // PathMeasure is reused with setPath.
        PathMeasure pathMeasure = new PathMeasure(lateralEdgeLeft, false);
        lateralLengthA = pathMeasure.getLength();

        pathMeasure.setPath(lateralEdgeRight, false);
        lateralLengthB = pathMeasure.getLength();

        Path leftFace = new Path();
        leftFace.moveTo(apex.x, apex.y);
        leftFace.lineTo(bounds.left + edgeLength * 0.5f, bounds.bottom - unit + dpOffset);
        leftFace.lineTo(bounds.left + edgeLength, bounds.bottom);
        this.leftFace = leftFace;

        Path rightFace = new Path();
        rightFace.moveTo(apex.x, apex.y);
        rightFace.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        rightFace.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        this.rightFace = rightFace;

        // lateralEdge is the same Path object as lateralEdgeRight, so LateralEdge mode highlights
        // and labels the right lateral edge.
        lateralEdge = lateralEdgeRight;

        Path heightLine = new Path();
        heightLine.moveTo(apex.x, apex.y);
        // The height drops straight down from the apex to the y of the middle vertex row.
        heightLine.lineTo(apex.x, bounds.bottom - unit + dpOffset);
        this.heightLine = heightLine;
        apexHeight = bounds.bottom - unit + dpOffset - apex.y;

        Path baseEdge = new Path();
        baseEdge.moveTo(bounds.left + edgeLength, bounds.bottom);
        baseEdge.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        this.baseEdge = baseEdge;

        // Apex to front-left vertex, the left side of apexFace; sideLengthB below is the right
        // side, and both feed lateralAngleSolver.
        sideLengthA = (float) Math.sqrt(
                (bounds.left + edgeLength -  apex.x) * (bounds.left + edgeLength -  apex.x) +
                        (bounds.bottom - apex.y) * (bounds.bottom - apex.y)
        );

        sideLengthB = (float) Math.sqrt(
                (bounds.left + edgeLength * 2 -  apex.x) * (bounds.left + edgeLength * 2 -  apex.x) +
                        (bounds.bottom - apex.y) * (bounds.bottom - apex.y)
        );

        Path rightBaseEdge = new Path();
        rightBaseEdge.moveTo(bounds.left + edgeLength * 2, bounds.bottom);
        rightBaseEdge.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        this.rightBaseEdge = rightBaseEdge;

        // Apex to the midpoint of the front-right base edge
        Path apexHeightPath = new Path();
        apexHeightPath.moveTo(apex.x, apex.y);
        // Midpoint of the front-right base edge: the front-right vertex x plus half the x span,
        // and the front row y minus half the rise to the middle row.
        float rightMidX = (bounds.left + edgeLength * 2 + (bounds.left + edgeLength * 2.5f + apexXShift - (bounds.left + edgeLength * 2))/2);
        float rightMidY = (bounds.bottom - ((bounds.bottom - (bounds.bottom - unit + dpOffset))/2));
        apexHeightPath.lineTo(rightMidX, rightMidY);
        this.apexHeightPath = apexHeightPath;

        // Apex to the midpoint of the back-left base edge
        Path angleEdge = new Path();
        angleEdge.moveTo(apex.x, apex.y);
        float leftMidX = (bounds.left + edgeLength *.5f + (bounds.left + edgeLength + apexXShift - (bounds.left + edgeLength *.5f))/2);
        // Midpoint of the back-left base edge, worked out in the same way between the middle-left
        // vertex and the back-left vertex.
        float leftMidY = (bounds.bottom - unit + dpOffset - ((bounds.bottom - unit + dpOffset - (bounds.bottom - 2 * unit + dpOffset*2))/2));
        angleEdge.lineTo(leftMidX, leftMidY);
        angleArcPath = angleEdge;

        Path baseSpanPath = new Path();
        baseSpanPath.moveTo(leftMidX, leftMidY);
        baseSpanPath.lineTo(rightMidX, rightMidY);
        this.baseSpanPath = baseSpanPath;

        this.midX = leftMidX;
        this.midY = leftMidY;
        this.apexX = rightMidX;
        this.apexY = rightMidY;

        // The three distances form the triangle of the apex and the two midpoints: lateralLength
        // from the apex to the right midpoint, crossSectionSide between the midpoints, and
        // sideToApex from the apex to the left midpoint.
        lateralLength = Math.sqrt( (apexX -  apex.x) * (apexX -  apex.x) +
                (apexY - apex.y) * (apexY - apex.y)
        );

        crossSectionSide = Math.sqrt( (midX - apexX) * (midX - apexX) +
                (midY - apexY) * (midY - apexY)
        );

        sideToApex = Math.sqrt( (midX - apex.x) * (midX - apex.x) +
                (midY - apex.y) * (midY - apex.y)
        );

        heightDelta = apexY - apex.y;
        // apexAngle is the slope of apexHeightPath below the horizontal, asin(dy/length); since
        // canvas y grows downward, drawArc starting at this angle points along that path.
        apexAngle = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Sin, heightDelta / lateralLength);
        // Solves the apex/midpoint triangle from its three sides; getAlphaB becomes the apex wedge
        // size and getAlphaC the wedge at the right midpoint.
        TriangleSolver cosTheta1Half = new TriangleSolver(ShapeType.Triangle);
        cosTheta1Half.setOperand(TriangleQuantity.SideA.ordinal(), Fraction2.fromFloat((float) lateralLength));
        cosTheta1Half.setOperand(TriangleQuantity.SideB.ordinal(), Fraction2.fromFloat((float) crossSectionSide));
        cosTheta1Half.setOperand(TriangleQuantity.SideC.ordinal(), Fraction2.fromFloat((float) sideToApex));
        cosTheta1Half.addAngleFromSides(TriangleQuantity.Beta);
        cosTheta1Half.addAngleFromSides(TriangleQuantity.Gamma);
        float sideAngle = (float) cosTheta1Half.getAlphaB().toDouble();
        float baseAngle = (float) cosTheta1Half.getAlphaC().toDouble();
        apexAngleSize = sideAngle;
        crossAngleSize = baseAngle;

        Path crossSection = new Path();
        crossSection.moveTo(leftMidX, leftMidY);
        crossSection.lineTo(rightMidX, rightMidY);
        crossSection.lineTo(apex.x, apex.y);
        crossSection.close();
        crossSectionPath = crossSection;

        midLine = new Path();
        midLine.moveTo(bounds.left + edgeLength *.5f, unit + topOffset);
        midLine.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);

        Path lowerLine = new Path();
        lowerLine.moveTo(bounds.left + edgeLength *.5f, bounds.bottom - unit + dpOffset);
        lowerLine.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        this.lowerLine = lowerLine;

        // lowerLine is horizontal, so baseLength is 2.5e+apexXShift−0.5e, that is 2e+apexXShift.
        pathMeasure.setPath(lowerLine, false);
        baseLength = pathMeasure.getLength();

        // Triangle through the two middle-row vertices and the apex, filled in
        // AreaCrossSectionByEdges mode.
        Path crossSectionEdges = new Path();
        crossSectionEdges.moveTo(bounds.left + edgeLength *.5f, bounds.bottom - unit + dpOffset);
        crossSectionEdges.lineTo(bounds.left + edgeLength * 2.5f + apexXShift, bounds.bottom - unit + dpOffset);
        crossSectionEdges.lineTo(apex.x, apex.y);
        crossSectionEdges.close();
        crossSectionEdgePath = crossSectionEdges;

        Path baseDiagonal = new Path();
        baseDiagonal.moveTo(bounds.left + edgeLength, 2 * unit + topOffset - dpOffset);
        baseDiagonal.lineTo(bounds.left + edgeLength * 2, bounds.bottom);
        baseDiagonalPath = baseDiagonal;

        // Square of side 2·arcRadius centred on the middle-right base vertex, written into
        // labelBounds.
        RectF baseLabelBox = labelBounds;
        baseLabelBox.set(
                bounds.left + edgeLength * 2.5f + apexXShift - arcRadius,
                bounds.bottom - unit + dpOffset - arcRadius,
                bounds.left + edgeLength * 2.5f + apexXShift + arcRadius,
                bounds.bottom - unit + dpOffset + arcRadius
        );

        // drawPyramid overwrites arcBounds on every draw before it is used, so this value only
        // lasts until the first frame.
        arcBounds.set(
                bounds.left + edgeLength * 2 - arcRadius,
                bounds.bottom - arcRadius,
                bounds.left + edgeLength * 2 + arcRadius,
                bounds.bottom + arcRadius
        );

        baseEdgeLength = edgeLength;
        // Hypotenuse of the base edge and apexHeight, √(e²+H²).
        hypotLength = Math.sqrt(baseEdgeLength * baseEdgeLength + apexHeight * apexHeight);

        // Angles at the front base edge and the apex, solved from the triangle's sides
        TriangleSolver lateralAngleSolver = new TriangleSolver(ShapeType.Triangle);
        lateralAngleSolver.setOperand(TriangleQuantity.SideA.ordinal(), Fraction2.fromFloat(sideLengthA));
        lateralAngleSolver.setOperand(TriangleQuantity.SideB.ordinal(), Fraction2.fromFloat(sideLengthB));
        lateralAngleSolver.setOperand(TriangleQuantity.SideC.ordinal(), Fraction2.fromFloat((float) baseEdgeLength));
        lateralAngleSolver.addAngleFromSides(TriangleQuantity.Beta);
        lateralAngleSolver.addAngleFromSides(TriangleQuantity.Gamma);

        baseAngleBeta = (float) lateralAngleSolver.getAlphaB().toDouble();
        lateralAngle = (float) lateralAngleSolver.getAlphaC().toDouble();

        // Same solving for the triangle of the apex and the two middle-row vertices; baseEdgeAngle
        // is drawn at the middle-left vertex and oppositeEdgeAngle at the apex.
        TriangleSolver baseEdgeAngleSolver = new TriangleSolver(ShapeType.Triangle);
        baseEdgeAngleSolver.setOperand(TriangleQuantity.SideA.ordinal(), Fraction2.fromFloat(lateralLengthA));
        baseEdgeAngleSolver.setOperand(TriangleQuantity.SideB.ordinal(), Fraction2.fromFloat(lateralLengthB));
        baseEdgeAngleSolver.setOperand(TriangleQuantity.SideC.ordinal(), Fraction2.fromFloat(baseLength));
        baseEdgeAngleSolver.addAngleFromSides(TriangleQuantity.Beta);
        baseEdgeAngleSolver.addAngleFromSides(TriangleQuantity.Gamma);

        baseEdgeAngle = (float) baseEdgeAngleSolver.getAlphaB().toDouble();
        oppositeEdgeAngle = (float) baseEdgeAngleSolver.getAlphaC().toDouble();

        // Square of side 2·arcRadius around the lower-left vertex of topFace.
        pointBounds.set(
                bounds.left + edgeLength - arcRadius,
                2 * unit + topOffset - dpOffset - arcRadius,
                bounds.left + edgeLength + arcRadius,
                2 * unit + topOffset - dpOffset + arcRadius
        );

        // Straight-line length with horizontal span 2e+apexXShift and vertical span from topOffset
        // down to the back base row.
        double dist =  Math.sqrt(
                (edgeLength * 2 + apexXShift) * (edgeLength * 2 + apexXShift) +
                        (bounds.bottom - 2 * unit + dpOffset - topOffset) *
                                (bounds.bottom - 2 * unit + dpOffset - topOffset)
        );
        lateralDiagonalLength = dist;

        // The square root of a square gives back 2e+apexXShift; with e≈121.24 and apexXShift 21 px
        // this is about 263.5.
        dist = Math.sqrt(
                (edgeLength * 2 + apexXShift) * (edgeLength * 2 + apexXShift)
        );
        baseDiagonalLength = dist;
    }

    //</editor-fold>

    //<editor-fold desc="Hexagonal Pyramid Drawing" defaultstate="collapsed">

    private void drawPyramid(Canvas canvas) {
        // Area and Volume fill every visible face, then stroke the outlines over the fill, with
        // the back edges in orange dashes.
        if (currentMode == PyramidVariable.Area || currentMode == PyramidVariable.Volume) {
            canvas.drawPath(frontFace, fillPaint);
            canvas.drawPath(apexFace, fillPaint);
            canvas.drawPath(leftFace, fillPaint);
            canvas.drawPath(rightFace, fillPaint);
            canvas.drawPath(lateralEdgeLeft, highlightPaint);
            canvas.drawPath(lateralEdgeRight, highlightPaint);
            canvas.drawPath(backFace, accentPaint);
            canvas.drawPath(sideFace, highlightPaint);
            canvas.drawPath(apexFace, highlightPaint);
            canvas.drawPath(backRightEdge, accentPaint);
            canvas.drawPath(backLeftEdge, accentPaint);
        } else {
            // Visible faces
            canvas.drawPath(frontFace, facePaint);
            canvas.drawPath(apexFace, facePaint);
            canvas.drawPath(leftFace, facePaint);
            canvas.drawPath(rightFace, facePaint);

            // Draw hidden lines
            canvas.drawPath(backRightEdge, linePaint);
            canvas.drawPath(backLeftEdge, linePaint);

            // BaseArea fills and outlines the whole hexagon, so backFace is not drawn dashed in
            // this mode.
            if (currentMode == PyramidVariable.BaseArea) {
                canvas.drawPath(frontFace, fillPaint);
                canvas.drawPath(frontFace, highlightPaint);
            } else {
                canvas.drawPath(backFace, linePaint);
                canvas.drawPath(sideFace, edgePaint);
            }
            canvas.drawPath(lateralEdgeLeft, edgePaint);
            canvas.drawPath(lateralEdgeRight, edgePaint);
            canvas.drawPath(apexFace, edgePaint);

            if (currentMode == PyramidVariable.BaseArea) {
                canvas.drawPath(baseEdge, highlightPaint);
            }
        }
        // Drawn after the general pass so the front triangle's fill and highlight lie on top.
        if (currentMode == PyramidVariable.FaceArea) {
            canvas.drawPath(apexFace, fillPaint);
            canvas.drawPath(apexFace, highlightPaint);
        }

        // Wedge box of radius r centred at the apex, because apex.y equals bounds.top−depth; the
        // angle branches below may move it.
        arcBounds.set(
                apex.x - r,
                bounds.top - depth - r,
                apex.x + r,
                bounds.top - depth + r
        );

        if (currentMode == PyramidVariable.AngleApex) {
            canvas.drawPath(apexHeightPath, linePaint);
            canvas.drawPath(angleArcPath, linePaint);
            // useCenter true draws a filled wedge that starts along apexHeightPath and sweeps
            // apexAngleSize degrees clockwise.
            canvas.drawArc(arcBounds, apexAngle, apexAngleSize, true, accentPaint);
            canvas.drawText("α", arcBounds.centerX(), arcBounds.centerY() + density * 18, labelPaint);
        } else if (currentMode == PyramidVariable.AngleCrossSection) {
            float ca = apexX;
            float cb = apexY;
            arcBounds.set(
             ca - r,
                    cb - r,
                    ca + r,
                    cb + r
            );
            canvas.drawPath(baseSpanPath, linePaint);
            canvas.drawPath(apexHeightPath, linePaint);
            // Start angle simplifies to 180+apexAngle−crossAngleSize, so the wedge ends on the
            // line back toward the apex; with apexAngle 60 and crossAngleSize 40 it spans 200° to
            // 240°.
            canvas.drawArc(arcBounds, 180 + (90 - crossAngleSize - (90 - apexAngle)), crossAngleSize, true, accentPaint);
            canvas.drawText("β", arcBounds.centerX() - density * 10, arcBounds.centerY() - density * 7, labelPaint);
        } else if (currentMode == PyramidVariable.AngleBaseAndLateralEdges) {
            arcBounds.set(bounds.left + edgeLength - r, bounds.bottom - r, bounds.left + edgeLength + r, bounds.bottom + r);
            // Starts baseAngleBeta degrees above the +x axis (negative is upward on a canvas) and
            // sweeps back down to the front base edge.
            canvas.drawArc(arcBounds, -baseAngleBeta, baseAngleBeta, true, accentPaint);
            canvas.drawText("γ", arcBounds.centerX() + density * 10, arcBounds.centerY() - density * 7, labelPaint);
        } else if (currentMode == PyramidVariable.AngleLateralEdges) {
            arcBounds.set(apex.x - r, apex.y - r, apex.x + r, apex.y + r);
            // The start (180−θ)/2 centres the wedge on the downward vertical at 90°; with θ=40 it
            // spans 70° to 110°, matching lateral edges that are symmetric about the apex.
            canvas.drawArc(arcBounds, (180 - lateralAngle) / 2, lateralAngle, true, accentPaint);
        } else if (currentMode == PyramidVariable.AngleLateralEdgeAndBase) {
            arcBounds.set(bounds.left + edgeLength * .5f - r, bounds.bottom - unit + dpOffset - r, bounds.left + .5f * edgeLength + r, bounds.bottom - unit + dpOffset + r);
            // Wedge at the middle-left vertex, between the horizontal lowerLine and the edge
            // rising toward the apex.
            canvas.drawArc(arcBounds, -baseEdgeAngle, baseEdgeAngle, true, accentPaint);
            canvas.drawText("ε", arcBounds.centerX() + density * 10, arcBounds.centerY() - density * 5, labelPaint);
        } else if (currentMode == PyramidVariable.AngleOppositeLateralEdges) {
            arcBounds.set(apex.x - r, apex.y - r, apex.x + r, apex.y + r);
            // Uses the same centring about the downward vertical as the AngleLateralEdges wedge,
            // with the angle solved for the middle-row vertices.
            canvas.drawArc(arcBounds, (180 - oppositeEdgeAngle) / 2, oppositeEdgeAngle, true, accentPaint);
        }

        if (currentMode == PyramidVariable.AreaCrossSection) {
            canvas.drawPath(crossSectionPath, fillPaint);
            canvas.drawPath(crossSectionPath, highlightPaint);
            canvas.drawPath(apexFace, edgePaint);

        }

        if (currentMode == PyramidVariable.AreaCrossSectionByEdges) {
            canvas.drawPath(crossSectionEdgePath, fillPaint);
            canvas.drawPath(crossSectionEdgePath, highlightPaint);
            canvas.drawPath(apexFace, edgePaint);
            canvas.drawPath(backRightEdge, linePaint);
            canvas.drawPath(backLeftEdge, linePaint);

            canvas.drawPath(backFace, linePaint);

        }

        if (currentMode == PyramidVariable.BaseDiagonal) {
            canvas.drawPath(lowerLine, accentPaint);
            // A negative vertical offset puts the label above the path.
            canvas.drawTextOnPath("d", lowerLine, 0, -density * 5, labelPaint);
        } else {
            canvas.drawPath(lowerLine, linePaint);
        }

        if (currentMode == PyramidVariable.SideLength) {
            canvas.drawPath(baseEdge, highlightPaint);
        }
        // The two "a" labels are drawn in every mode, below the front and front-right base edges.
        canvas.drawTextOnPath("a", baseEdge, 0, density * 10, labelPaint);
        canvas.drawTextOnPath("a", rightBaseEdge, 0, density * 10, labelPaint);

        if (currentMode == PyramidVariable.Height) {
            canvas.drawPath(heightLine, accentPaint);
            canvas.drawTextOnPath("H", heightLine, 0, -density * 5, labelPaint);
        } else {
            canvas.drawPath(heightLine, linePaint);
        }

        if (currentMode == PyramidVariable.LateralHeight) {
            canvas.drawPath(apexHeightPath, accentPaint);
            canvas.drawTextOnPath("h₁", apexHeightPath, 0, -density * 5, labelPaint);
        }

        if (currentMode == PyramidVariable.BaseSpan) {
            canvas.drawPath(baseSpanPath, accentPaint);
            canvas.drawTextOnPath("S", baseSpanPath, 0, -density * 5, labelPaint);
        }


        if (currentMode == PyramidVariable.LateralEdge) {
            canvas.drawPath(lateralEdge, highlightPaint);
            canvas.drawTextOnPath("b", lateralEdge, 0, -density * 5, labelPaint);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Level Methods" defaultstate="collapsed">

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every pixel is drawn in drawPyramid from state cached by onSizeChanged.
        drawPyramid(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index is used as an ordinal of PyramidVariable, so it must lie in 0 to values().length−1
        // or an ArrayIndexOutOfBoundsException is thrown; invalidate then schedules onDraw with
        // the new mode.
        currentMode = PyramidVariable.values()[index];
        invalidate();
    }

//</editor-fold>

}
