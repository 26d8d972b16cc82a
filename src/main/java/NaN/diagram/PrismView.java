/*
 * Draws a cuboid in oblique projection and highlights whichever quantity is selected.
 * onSizeChanged derives a front rectangle from the view size and shifts it up and right by slant
 * pixels to get the back face. From those corners it builds every face, edge and diagonal Path,
 * and it computes the two angles drawn at the back-bottom-right corner by the law of cosines.
 * drawFigure relies on those cached paths and angles, together with property, which setFigureIndex
 * sets from a CuboidQuantity ordinal before requesting a redraw.
 */
package NaN.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.CuboidQuantity;
import NaN.triangle.FormulaSource;

public class PrismView extends DiagramView {
    /**
     * Selected quantity. It stays null until setFigureIndex runs; until then every comparison in
     * drawFigure fails and the plain cuboid is drawn with no highlight.
     */
    private CuboidQuantity property;
    Path topFace, sideFace, hiddenEdges, baseEdge, sideFaceB,spaceDiagonal,faceADiagonal,baseOutline,baseDiagonal,faceBDiagonal;
    /**
     * Pixel offset of the back face, applied equally upward and rightward, so receding edges run
     * at 45 degrees.
     */
    int slant;
    /**
     * Front-face sizes and diagonal lengths kept in double for the angle math in onSizeChanged.
     */
    double baseWidth, baseDepth,spaceDiagonalLength,faceBDiagonalLength,faceADiagonalLength;
    /**
     * Degrees; alphaAngle and betaAngle serve as start and sweep values for the arcs drawn at the
     * back-bottom-right corner.
     */
    float baseAngle,heightAngle, alphaAngle, betaAngle;


    protected Paint strokePaint = PaintFactory.createStrokePaint();
    protected Paint fillPaint = PaintFactory.createDarkTextPaint();
    protected Paint highlightPaint = PaintFactory.createThickStrokePaint();
    protected Paint dashPaint = PaintFactory.createOrangeStrokePaint();
    protected Paint textPaint = PaintFactory.createCenteredWhiteTextPaint();

    protected Paint accentPaint = PaintFactory.createTextPaint();
    protected Paint linePaint = PaintFactory.createDashedPaint();
    protected Paint selectedPaint = PaintFactory.createOrangeDashedPaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;
    /**
     * Front face of the cuboid; each back corner is one of its corners shifted by (+slant,
     * -slant).
     */
    protected Rect bounds = new Rect();
    protected RectF cornerBox = new RectF();
    protected RectF topBox = new RectF();
    protected RectF arcBoxBottom = new RectF();
    protected RectF arcBoxTop = new RectF();

    public PrismView(Context context, FormulaSource dataSource) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width,height);
        int strokeWidth = this.strokeWidth;

        // Screens with density below 2 get a shorter 25dp recession instead of 30dp.
        slant = (int)(30 * density);
        if (density < 2) slant =(int)(25* density);

        int cornerSize = (int) (23 * density);

        // Bounds is the front face, inset from a centred square so the shifted back face still
        // fits. The top gives up slant, the right gives up slant plus a quarter of it, and the
        // left gives up a quarter. Example: an 800x600 view at density 2 with strokeWidth 0 gives
        // slant 60, a 600 square at x 100, and bounds (115, 60, 625, 600); the back face then
        // reaches x 685 and y 0, inside the square.
        bounds.set((width - size) / 2 + strokeWidth +slant/4 , (height - size) / 2 + strokeWidth + slant, (width - size) / 2 + size - strokeWidth -slant -slant /4, (height - size) / 2 + size - strokeWidth );
        cornerBox.set(bounds.right - cornerSize, bounds.bottom - cornerSize , bounds.right + cornerSize, bounds.bottom + cornerSize);

        // The top face joins the front top edge to the same edge shifted by (+slant, -slant).
        topFace = new Path();
        topFace.moveTo(bounds.left,bounds.top);
        topFace.lineTo(bounds.left + slant, bounds.top - slant);
        topFace.lineTo(bounds.right + slant, bounds.top - slant);
        topFace.lineTo(bounds.right,bounds.top);
        topFace.close();

        sideFace = new Path();
        sideFace.moveTo(bounds.right,bounds.top);
        sideFace.lineTo(bounds.right + slant, bounds.top - slant);
        sideFace.lineTo(bounds.right + slant, bounds.bottom - slant);
        sideFace.lineTo(bounds.right,bounds.bottom);
        sideFace.close();

        // An open polyline for the back-left vertical and back-bottom edges, which the front face
        // would hide; it is drawn dashed after the faces.
        hiddenEdges = new Path();
        hiddenEdges.moveTo(bounds.left + slant, bounds.top -slant);
        hiddenEdges.lineTo(bounds.left + slant, bounds.bottom -slant);
        hiddenEdges.lineTo(bounds.right + slant,bounds.bottom -slant);
        // left bottom: bottom side
        baseEdge = new Path();
        baseEdge.moveTo(bounds.left + slant,bounds.bottom -slant);
        baseEdge.lineTo(bounds.left , bounds.bottom);
        //spaceDiagonal line from top left
        spaceDiagonal = new Path();
        spaceDiagonal.moveTo(bounds.left, bounds.top);
        // Ends at the back-bottom-right corner, the vertex where both angle arcs are centred.
        spaceDiagonal.lineTo(bounds.right + slant, bounds.bottom - slant);
        // front face diagonal from top left
        faceADiagonal = new Path();
        faceADiagonal.moveTo(bounds.left, bounds.top);
        faceADiagonal.lineTo(bounds.right, bounds.bottom);
        // Base Outline fron bottom left
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.left + slant, bounds.bottom - slant);
        baseOutline.lineTo(bounds.right + slant,bounds.bottom - slant);
        baseOutline.lineTo(bounds.right,bounds.bottom);
        baseOutline.close();
        //Base Diagonal line from bottom left
        baseDiagonal = new Path();
        baseDiagonal.moveTo(bounds.left, bounds.bottom);
        baseDiagonal.lineTo(bounds.right + slant, bounds.bottom - slant);

        /* calculate angles */
        baseWidth = bounds.right - bounds.left;
        // With the example bounds, the front face is 510 wide and 540 tall.
        baseDepth = bounds.bottom - bounds.top;
        // Hypotenuse of the front width and height, the length of the faceADiagonal path; for the
        // example, sqrt(510² + 540²) ≈ 742.8.
        spaceDiagonalLength = Math.sqrt(
                ((bounds.right - bounds.left)*(bounds.right - bounds.left))
                        + ((bounds.bottom - bounds.top)*(bounds.bottom - bounds.top))
        );
        baseAngle = (float) Math.toDegrees(Math.acos(baseWidth/spaceDiagonalLength)) ;
        baseAngle = (float)MathUtils.trigToAngle(TrigFunction.TrigKind.Cos, baseWidth/spaceDiagonalLength);
        // Complement of baseAngle, so the two add to 90.
        heightAngle = 90 - baseAngle;

        cornerBox.set(bounds.right - cornerSize, bounds.bottom - cornerSize , bounds.right + cornerSize, bounds.bottom + cornerSize);
        topBox.set(bounds.left - cornerSize, bounds.top - cornerSize , bounds.left + cornerSize, bounds.top + cornerSize);
        /* calculate angle alpha and beta */
        faceBDiagonalLength = Math.sqrt(
                ((bounds.right + slant - bounds.left)*(bounds.right + slant - bounds.left)) + slant*slant
        );
        // Square of half-side cornerSize centred on the back-bottom-right corner; it bounds both
        // angle arcs.
        arcBoxBottom.set(bounds.right+slant - cornerSize, bounds.bottom-slant - cornerSize , bounds.right +slant +cornerSize, bounds.bottom -slant * 1 + cornerSize);
        // The length from the front top-left corner to the back-bottom-right corner along
        // spaceDiagonal; example sqrt(570² + 480²) ≈ 745.2. The previous length runs from the
        // front bottom-left corner to the same corner along baseDiagonal (sqrt(570² + 60²) ≈
        // 573.1). Together with the left front edge baseDepth, these form a triangle whose angles
        // the law of cosines gives below.
        faceADiagonalLength = Math.sqrt(
                ((bounds.right + slant - bounds.left)*(bounds.right + slant - bounds.left))
                        + ((bounds.bottom-slant - bounds.top)*(bounds.bottom-slant - bounds.top))
        );
        // alphaAngle lies opposite the left front edge, at the back-bottom-right corner between
        // spaceDiagonal and baseDiagonal. Example: cos = (555300 + 328500 − 291600) /
        // (2·745.2·573.1) ≈ 0.693, about 46.1 degrees.
        alphaAngle = (float) Math.toDegrees(Math.acos(
                        ((faceADiagonalLength * faceADiagonalLength) + (faceBDiagonalLength * faceBDiagonalLength) - (baseDepth * baseDepth))
                        /
                        (faceADiagonalLength * 2 * faceBDiagonalLength))
        );

        // betaAngle lies opposite the baseDiagonal side, at the front top-left corner between
        // spaceDiagonal and the vertical left edge. Because that edge is vertical, it equals the
        // angle between spaceDiagonal and straight up at the far corner, which is where it is
        // drawn; example ≈ 49.9 degrees.
        betaAngle = (float) Math.toDegrees(Math.acos(
                        ((faceADiagonalLength * faceADiagonalLength) + (baseDepth * baseDepth) - (faceBDiagonalLength * faceBDiagonalLength))
                        /
                        (faceADiagonalLength * 2 * baseDepth))
        );
        /* calculate angles - end */
        faceBDiagonal = new Path();
        // Crosses the right side face from its front-bottom corner to its back-top corner.
        faceBDiagonal.moveTo(bounds.right, bounds.bottom);
        faceBDiagonal.lineTo(bounds.right + slant, bounds.top - slant);

        // Covers the same quadrilateral as sideFace but is traced from the bottom corner; it is
        // used only for the FaceBArea fill.
        sideFaceB = new Path();
        sideFaceB.moveTo(bounds.right, bounds.bottom);
        sideFaceB.lineTo(bounds.right + slant, bounds.bottom - slant);
        sideFaceB.lineTo(bounds.right + slant, bounds.top - slant);
        sideFaceB.lineTo(bounds.right,bounds.top);
        sideFaceB.close();
    }
    /**
     * Paints in layers so later strokes sit on earlier fills: faces first (fill, then outline),
     * then dashed hidden edges and angle arcs, then the four diagonals, then edge labels and the
     * selected quantity's marks.
     */
    private void drawFigure(Canvas canvas) {
        //Highlight visible faces
        if (property == CuboidQuantity.Area || property == CuboidQuantity.Volume) {
            canvas.drawRect(bounds, accentPaint);
            canvas.drawRect(bounds, dashPaint);
            // TOP FACE
            canvas.drawPath(topFace,accentPaint);
            canvas.drawPath(topFace,dashPaint);
            // Visible Side FACE
            canvas.drawPath(sideFace,accentPaint);
            canvas.drawPath(sideFace,dashPaint);
            // Edges
            canvas.drawPath(hiddenEdges,selectedPaint);
            canvas.drawPath(baseEdge,selectedPaint);
            // Angles
            canvas.drawArc(arcBoxBottom, 270 - betaAngle - alphaAngle, alphaAngle, true, linePaint);
            canvas.drawArc(arcBoxBottom, 270 - betaAngle, betaAngle, true, linePaint);
        } else {
            // TOP face
            canvas.drawPath(topFace,fillPaint);
            canvas.drawPath(topFace,strokePaint);
            // visible Side face
            canvas.drawPath(sideFace,fillPaint);
            canvas.drawPath(sideFace,strokePaint);
            // The front face is painted after the top and side faces so its fill covers their
            // shared edges; FaceAArea swaps its paints to the accent ones.
            if (property == CuboidQuantity.FaceAArea) {
                // Front
                canvas.drawRect(bounds, accentPaint);
                canvas.drawRect(bounds, dashPaint);
            } else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, strokePaint);
            }
            // The base parallelogram overlaps the lower strip of the front face, so the front
            // rectangle's stroke is redrawn over its fill.
            if(property == CuboidQuantity.BaseArea) {
                canvas.drawPath(baseOutline, accentPaint);
                canvas.drawPath(baseOutline, dashPaint);
                // base border
                canvas.drawRect(bounds,strokePaint);
                // highlight bottom edge again over the border
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, dashPaint);
            }
            if(property == CuboidQuantity.FaceBArea) {
                canvas.drawPath(sideFaceB, accentPaint);
                canvas.drawPath(sideFaceB, dashPaint);
            }
            // HIDDEN edges
            canvas.drawPath(hiddenEdges,linePaint);
            // BASE edges
            canvas.drawPath(baseEdge,linePaint);
            // Angles
            canvas.drawArc(arcBoxBottom, 270 - betaAngle - alphaAngle, alphaAngle, true, linePaint);
            canvas.drawArc(arcBoxBottom, 270 - betaAngle, betaAngle, true, linePaint);

        }
        // The selected angle is redrawn over its plain arc in selectedPaint and labelled with α or
        // β, offset toward the inside of the wedge.
        if(property == CuboidQuantity.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(arcBoxBottom, 270 - betaAngle - alphaAngle, alphaAngle, true, selectedPaint);
            canvas.drawText("α",bounds.right+slant-15*density,bounds.bottom-slant,labelPaint);
        }   else if(property == CuboidQuantity.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(arcBoxBottom, 270 - betaAngle, betaAngle, true, selectedPaint);
            canvas.drawText("β",bounds.right+slant -10*density,bounds.bottom-slant -10*density,labelPaint);
        }
        // Each diagonal is drawn once, either highlighted with a subscripted d label or plain
        // dashed.
        if (property == CuboidQuantity.BaseDiagonal) {
            canvas.drawPath(baseDiagonal, selectedPaint);
            canvas.drawTextOnPath("d"+(char)0x2081, baseDiagonal, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(baseDiagonal,linePaint);
        }
        if (property == CuboidQuantity.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonal, selectedPaint);
        } else {
            canvas.drawPath(spaceDiagonal,linePaint);
        }

        // The space diagonal's "d" label is drawn in every case; the negative vertical offset
        // lifts each label off its line, to the side above the path's direction of travel.
        canvas.drawTextOnPath("d", spaceDiagonal, 0, -5 * density, textPaint);
        if (property == CuboidQuantity.FaceADiagonal) {
            canvas.drawPath(faceADiagonal, selectedPaint);
            canvas.drawTextOnPath("d"+(char)0x2082, faceADiagonal, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(faceADiagonal, linePaint);
        }
        if (property == CuboidQuantity.FaceBDiagonal) {
            canvas.drawPath(faceBDiagonal, selectedPaint);
            canvas.drawTextOnPath("d"+(char)0x2083, faceBDiagonal, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(faceBDiagonal, linePaint);
        }

        // label A
        Path path = new Path();
        // Runs along the front bottom edge and is used only to place the "a" label.
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.right, bounds.bottom);

       // SideA marks the front bottom edge with 5-pixel ticks at both ends; SideB marks the
       // receding bottom-right edge without ticks.
       if (property == CuboidQuantity.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, dashPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, dashPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dashPaint);
        } else if(property == CuboidQuantity.SideB) {
            canvas.drawLine(bounds.right, bounds.bottom, bounds.right + slant, bounds.bottom - slant, dashPaint);
        }
        canvas.drawTextOnPath("a", path, 0, -5*density, textPaint);
        // Label B
        Path path1 = new Path();
        path1.moveTo(bounds.right, bounds.bottom);
        path1.lineTo(bounds.right+slant, bounds.bottom-slant);
        // A positive offset puts "b" below the receding edge, outside the cuboid.
        canvas.drawTextOnPath("b" ,path1,0, 16*density, textPaint);
        // Label C
        Path path2 = new Path();
        path2.moveTo(bounds.right+slant , bounds.bottom-slant);
        path2.lineTo(bounds.right+slant ,bounds.top-slant);
        // path2 runs upward, so a positive offset places "c" to the right of the back vertical
        // edge.
        canvas.drawTextOnPath("c", path2, 0,13 * density, textPaint);
        // Height
        if(property == CuboidQuantity.Height) {
            // Height reuses path2 for the highlighted edge and adds ticks at its top and bottom.
            canvas.drawPath(path2, dashPaint);
            canvas.drawLine(bounds.right+slant-5, bounds.top-slant, bounds.right+slant+5, bounds.top-slant, dashPaint);
            canvas.drawLine(bounds.right + slant - 5, bounds.bottom - slant, bounds.right + slant + 5, bounds.bottom - slant, dashPaint);
        }
        path2.reset();
    }
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    public void setFigureIndex(int index) {
        // index must be a valid CuboidQuantity ordinal or the array lookup throws. Only a redraw
        // is requested, since the geometry here does not depend on the property.
        property = CuboidQuantity.values()[index];
        invalidate();
    }
}
