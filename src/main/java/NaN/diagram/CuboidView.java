package NaN.diagram;

import NaN.calc.PaintFactory;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.TrigFunction;
import NaN.triangle.FormulaSource;
import NaN.triangle.PrismQuantity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The type Cuboid view.
 */
public class CuboidView extends DiagramView {
    /**
     * The Outline paint.
     */
    protected Paint outlinePaint;
    /**
     * The Stroke paint.
     */
    protected Paint strokePaint;
    /**
     * The Angle paint.
     */
    protected Paint anglePaint;
    /**
     * The Dimension paint.
     */
    protected Paint dimensionPaint;
    /**
     * The Text paint.
     */
    protected Paint textPaint;
    /**
     * The Face fill paint.
     */
    protected Paint faceFillPaint;
    /**
     * The Arc paint.
     */
    protected Paint arcPaint;
    /**
     * The Highlight paint.
     */
    protected Paint highlightPaint;
    /**
     * The Density.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int strokeWidth6 = 6;
    /**
     * The Body rect.
     */
    protected Rect bodyRect;
    /**
     * The Bottom arc rect.
     */
    protected RectF bottomArcRect;
    /**
     * The Top left arc rect.
     */
    protected RectF topLeftArcRect;
    /**
     * The Space arc rect.
     */
    protected RectF spaceArcRect;
    /**
     * The Scratch rect.
     */
    protected RectF scratchRect;
    /**
     * The Shape.
     */
    private PrismQuantity shape;
    /**
     * The Depth offset.
     */
    int depthOffset;
    /**
     * The Front top path.
     */
    Path frontTopPath;
    /**
     * The Right face path.
     */
    Path rightFacePath;
    /**
     * The Hidden edge path a.
     */
    Path hiddenEdgePathA;
    /**
     * The Hidden edge path b.
     */
    Path hiddenEdgePathB;
    /**
     * The Base path.
     */
    Path basePath;
    /**
     * The Space diagonal path.
     */
    Path spaceDiagonalPath;
    /**
     * The Face diagonal path.
     */
    Path faceDiagonalPath;
    /**
     * The Base diagonal path.
     */
    Path baseDiagonalPath;
    /**
     * The Base angle.
     */
    float baseAngle;
    /**
     * The Face angle.
     */
    float faceAngle;
    /**
     * The Space base angle.
     */
    float spaceBaseAngle;
    /**
     * The Space height angle.
     */
    float spaceHeightAngle;
    /**
     * The Base width.
     */
    double baseWidth;
    /**
     * The Base height.
     */
    double baseHeight;
    /**
     * The Space diagonal.
     */
    double spaceDiagonal;
    /**
     * The Face diagonal.
     */
    double faceDiagonal;
    /**
     * The Base diagonal.
     */
    double baseDiagonal;

    {
        /**
         * The Outline paint.
         */
        outlinePaint = PaintFactory.createStrokePaint();
        /**
         * The Stroke paint.
         */
        strokePaint = PaintFactory.createDarkTextPaint();
        /**
         * The Angle paint.
         */
        anglePaint = PaintFactory.createThickStrokePaint();
        /**
         * The Dimension paint.
         */
        dimensionPaint = PaintFactory.createOrangeStrokePaint();
        /**
         * The Text paint.
         */
        textPaint = PaintFactory.createCenteredWhiteTextPaint();
        /**
         * The Face fill paint.
         */
        faceFillPaint = PaintFactory.createTextPaint();
        /**
         * The Arc paint.
         */
        arcPaint = PaintFactory.createDashedPaint();
        /**
         * The Highlight paint.
         */
        highlightPaint = PaintFactory.createOrangeDashedPaint();
        /**
         * The Body rect.
         */
        bodyRect = new Rect();
        /**
         * The Bottom arc rect.
         */
        bottomArcRect = new RectF();
        /**
         * The Top left arc rect.
         */
        topLeftArcRect = new RectF();
        /**
         * The Space arc rect.
         */
        spaceArcRect = new RectF();
        /**
         * The Scratch rect.
         */
        scratchRect = new RectF();
    }

    /**
     * Instantiates a new Cuboid view.
     *
     * @param context the context
     * @param source  the source
     */
    public CuboidView(Context context, FormulaSource source) {
        super(context);

    }


    /**
     * Builds all cuboid geometry once per size change. drawFigure only reads these fields, so
     * every path is null and every angle is zero until the first layout has called this.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        int width = getWidth();
        // reduce the height by 5dp
        int height = getHeight() - PaintFactory.dpToPx(5);
        // The cuboid is fitted into the largest centred square of the view. If the insets below
        // exceed wh, bodyRect gets zero or negative size, and the angle ratios can become NaN.
        int wh = Math.min(width, height);

        // reduce stroke width so the box doesn't touch the view's sides
        int strokeWidth = this.strokeWidth;

        /// Define shapes and paths

        // reduce the width and height so we don't clip the cube
        depthOffset = (int) (density * (density < 2 ? 30 : 35));
        // Radius in pixels of every angle-marker arc, e.g. 46 px at density 2. depthOffset is 30
        // dp below density 2 and 35 dp otherwise. It is both the horizontal and the vertical shift
        // of the back face, so receding edges run at 45°. bodyRect leaves depthOffset above the
        // front face for the top face, and depthOffset + depthOffset/4 on its right for the side
        // face. Example: width 1000, usable height 800, depthOffset 100 and stroke s give wh 800
        // and a front face from x = 125 + s to x = 775 − s, y = 100 + s to y = 800 − s.
        int cornerOffset = (int) (density * 23);

        // set the real size of the cube
        bodyRect.set(((width - wh) / 2) + strokeWidth + depthOffset / 4
                , ((height - wh) / 2) + strokeWidth + depthOffset
                , ((width - wh) / 2 + wh) - strokeWidth - depthOffset - depthOffset / 4
                , ((height - wh) / 2 + wh) - strokeWidth);


        // Square of side 2·cornerOffset centred on the front face's bottom-right corner.
        bottomArcRect.set(bodyRect.right - cornerOffset, bodyRect.bottom - cornerOffset, bodyRect.right + cornerOffset, bodyRect.bottom + cornerOffset);


        // set up the front and top path
        frontTopPath = new Path();
        // Top face: the front top edge and its copy shifted depthOffset right and up. The path is
        // closed so fill and outline form one parallelogram.
        frontTopPath.moveTo(bodyRect.left, bodyRect.top);
        frontTopPath.lineTo(bodyRect.left + depthOffset, bodyRect.top - depthOffset);
        frontTopPath.lineTo(bodyRect.right + depthOffset, bodyRect.top - depthOffset);
        frontTopPath.lineTo(bodyRect.right, bodyRect.top);
        frontTopPath.close();

        // set up the side path
        rightFacePath = new Path();
        // Right face: the front right edge and its back copy shifted by depthOffset.
        rightFacePath.moveTo(bodyRect.right, bodyRect.top);
        rightFacePath.lineTo(bodyRect.right + depthOffset, bodyRect.top - depthOffset);
        rightFacePath.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);
        rightFacePath.lineTo(bodyRect.right, bodyRect.bottom);
        rightFacePath.close();

        // set up the hidden edge paths
        hiddenEdgePathA = new Path();
        // Back left vertical edge and back bottom edge. They lie behind the visible faces, so they
        // are only ever drawn dashed or highlighted, and the path stays open.
        hiddenEdgePathA.moveTo(bodyRect.left + depthOffset, bodyRect.top - depthOffset);
        hiddenEdgePathA.lineTo(bodyRect.left + depthOffset, bodyRect.bottom - depthOffset);
        hiddenEdgePathA.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);
        hiddenEdgePathB = new Path();
        // Bottom receding edge from the back left corner to the front bottom-left corner.
        hiddenEdgePathB.moveTo(bodyRect.left + depthOffset, bodyRect.bottom - depthOffset);
        hiddenEdgePathB.lineTo(bodyRect.left, bodyRect.bottom);

        // set up the space diagonal path
        spaceDiagonalPath = new Path();
        // From the front top-left corner through the body to the back bottom-right corner.
        spaceDiagonalPath.moveTo(bodyRect.left, bodyRect.top);
        spaceDiagonalPath.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);

        // set up the face diagonal path
        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(bodyRect.left, bodyRect.top);
        faceDiagonalPath.lineTo(bodyRect.right, bodyRect.bottom);

        // set up the base path
        basePath = new Path();
        // Bottom face parallelogram; on screen it overlaps the lower part of the front face.
        basePath.moveTo(bodyRect.left, bodyRect.bottom);
        basePath.lineTo(bodyRect.left + depthOffset, bodyRect.bottom - depthOffset);
        basePath.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);
        basePath.lineTo(bodyRect.right, bodyRect.bottom);
        basePath.close();

        // set up the base diagonal path
        baseDiagonalPath = new Path();
        // From the front bottom-left corner across the bottom face to the back bottom-right
        // corner.
        baseDiagonalPath.moveTo(bodyRect.left, bodyRect.bottom);
        baseDiagonalPath.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);

        // calculate the unknown length dimensions
        baseWidth = bodyRect.right - bodyRect.left;
        baseHeight = bodyRect.bottom - bodyRect.top;
        // Pixel length of the front-face diagonal, the hypotenuse over baseWidth. Example: a 300 ×
        // 400 front face gives 500, so baseAngle = acos(0.6) ≈ 53.1° and faceAngle ≈ 36.9°.
        spaceDiagonal = Math.sqrt((bodyRect.right - bodyRect.left) * (bodyRect.right - bodyRect.left) + (bodyRect.bottom - bodyRect.top) * (bodyRect.bottom - bodyRect.top));

        /// Calculate angles
        // use SOH CAH TOA to calculate the angles gamma and delta
        // calculate gamma
        // Cos(a) = Ajacent / Hypotenuse where 'a' is the angle from the ground to the top of the cuboid
        baseAngle = (float) MathUtils.trigToAngle(TrigFunction.TrigKind.Cos, baseWidth / spaceDiagonal);
        // the face angle is the complement of the base angle
        faceAngle = 90 - baseAngle;

        // arc rects for the angle markers at the bottom right and top left corners
        bottomArcRect.set(bodyRect.right - cornerOffset, bodyRect.bottom - cornerOffset, bodyRect.right + cornerOffset, bodyRect.bottom + cornerOffset);
        // Centred on the front top-left corner. Canvas angles run clockwise from the positive x
        // axis, so the arc from 90 − faceAngle to 90 lies between the front diagonal and the
        // downward left edge.
        topLeftArcRect.set(bodyRect.left - cornerOffset, bodyRect.top - cornerOffset, bodyRect.left + cornerOffset, bodyRect.top + cornerOffset);

        // On-screen length of baseDiagonalPath: width + depthOffset across and depthOffset up. The
        // next triangle joins the front top-left, front bottom-left and back bottom-right corners.
        // Its sides are baseHeight, this value, and baseDiagonal, which measures
        // spaceDiagonalPath. The law of cosines gives spaceBaseAngle opposite baseHeight, and
        // spaceHeightAngle between baseDiagonal and baseHeight.
        faceDiagonal = Math.sqrt((bodyRect.right + depthOffset - bodyRect.left) * (bodyRect.right + depthOffset - bodyRect.left) + (depthOffset) * (depthOffset));

        // calculate the 2 other angles using circular arcs
        // define a new arc at the right face with the arc intersecting at angles alpha and beta
        spaceArcRect.set(bodyRect.right + depthOffset - cornerOffset, bodyRect.bottom - depthOffset - cornerOffset, bodyRect.right + depthOffset + cornerOffset, bodyRect.bottom - depthOffset * 1 + cornerOffset);

        // calculate the angles alpha, spaceBaseAngle, and beta, spaceHeightAngle, using cosine rule
        // define the triangle sides
        baseDiagonal = Math.sqrt((bodyRect.right + depthOffset - bodyRect.left) * (bodyRect.right + depthOffset - bodyRect.left) + (bodyRect.bottom - depthOffset - bodyRect.top) * (bodyRect.bottom - depthOffset - bodyRect.top));

        // calculate spaceBaseAngle - alpha - using Cosine rule
        spaceBaseAngle = (float) Math.toDegrees(Math.acos((baseDiagonal * baseDiagonal + faceDiagonal * faceDiagonal - baseHeight * baseHeight) / (2.0f * baseDiagonal * faceDiagonal)));

        // calculate spaceHeightAngle - beta - using Cosine rule
        spaceHeightAngle = (float) Math.toDegrees(Math.acos((baseDiagonal * baseDiagonal + baseHeight * baseHeight - faceDiagonal * faceDiagonal) / (2.0f * baseDiagonal * baseHeight)));
    }


    /**
     * Draws the cuboid for the selected quantity. While shape is null no branch matches, so a
     * plain cuboid with dashed diagonals and letter labels is drawn.
     */
    private void drawFigure(Canvas canvas) {

        // Area and volume fill every visible face. Each fill is followed by its outline so the
        // orange edge stays on top.
        if (shape == PrismQuantity.Area || shape == PrismQuantity.Volume) {
            // front face
            canvas.drawRect(bodyRect, faceFillPaint);
            canvas.drawRect(bodyRect, dimensionPaint);
            // top face
            canvas.drawPath(frontTopPath, faceFillPaint);
            canvas.drawPath(frontTopPath, dimensionPaint);
            // side face
            canvas.drawPath(rightFacePath, faceFillPaint);
            canvas.drawPath(rightFacePath, dimensionPaint);


            // hidden edge
            canvas.drawPath(hiddenEdgePathA, highlightPaint);
            canvas.drawPath(hiddenEdgePathB, highlightPaint);

            // draw the angle arcs
            canvas.drawArc(bottomArcRect, 180, baseAngle, true, arcPaint);
            // The last two arcs share spaceArcRect and sit side by side; their combined sweep ends
            // at 270°, straight up.
            canvas.drawArc(topLeftArcRect, 90 - faceAngle, faceAngle, true, arcPaint);
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, arcPaint);
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, arcPaint);

        } else {
            // top face
            canvas.drawPath(frontTopPath, strokePaint);
            // outline
            canvas.drawPath(frontTopPath, outlinePaint);

            // side face
            canvas.drawPath(rightFacePath, strokePaint);
            // outline
            canvas.drawPath(rightFacePath, outlinePaint);

            // front face
            if (shape == PrismQuantity.FaceArea) {
                canvas.drawRect(bodyRect, faceFillPaint);
                canvas.drawRect(bodyRect, dimensionPaint);
            } else {
                canvas.drawRect(bodyRect, strokePaint);
                canvas.drawRect(bodyRect, outlinePaint);
            }
            // draw base area only
            if (shape == PrismQuantity.BaseArea) {
                // The bottom face overlaps the front face on screen, so its fill covers part of
                // it. Redrawing the front outline afterwards restores those edges.
                canvas.drawPath(basePath, faceFillPaint);
                canvas.drawPath(basePath, dimensionPaint);
                canvas.drawRect(bodyRect, outlinePaint);

                // draw line for the base
                canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.bottom, dimensionPaint);
            }
            // draw line for the base perimeter
            if (shape == PrismQuantity.BasePerimeter) {
                // Perimeter only outlines the bottom face, without a fill.
                canvas.drawPath(basePath, dimensionPaint);

                // draw line for the base
                canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.bottom, dimensionPaint);
            }


            // hidden edge
            canvas.drawPath(hiddenEdgePathA, arcPaint);
            // Hidden edges stay dashed for every quantity except area and volume.
            canvas.drawPath(hiddenEdgePathB, arcPaint);

            // draw the angle arcs
            canvas.drawArc(bottomArcRect, 180, baseAngle, true, arcPaint);
            canvas.drawArc(topLeftArcRect, 90 - faceAngle, faceAngle, true, arcPaint);
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, arcPaint);
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, arcPaint);
        }


        //  draw angles
        // draw base angle
        if (shape == PrismQuantity.FaceDiagonalAndBaseAngle) {
            // The highlighted arc is drawn over the dashed one from the branch above, using the
            // same geometry. Label offsets scale with density.
            canvas.drawArc(bottomArcRect, 180, baseAngle, true, highlightPaint);
            canvas.drawText("\u03B3", bodyRect.right - density * 15, bodyRect.bottom - density * 5, labelPaint);
        } else if (shape == PrismQuantity.FaceDiagonalAndHeightAngle) {
            // draw left angle
            canvas.drawArc(topLeftArcRect, 90 - faceAngle, faceAngle, true, highlightPaint);
            canvas.drawText("\u03B4", bodyRect.left + density * 5, bodyRect.top + density * 18, labelPaint);
        } else if (shape == PrismQuantity.SpaceDiagonalAndBaseAngle) {
            // draw the space diagonal's base angle
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, highlightPaint);
            canvas.drawText("\u03B1", bodyRect.right + depthOffset - density * 15, bodyRect.bottom - depthOffset, labelPaint);
        } else if (shape == PrismQuantity.SpaceDiagonalAndHeightAngle) {
            // draw the height angle
            canvas.drawArc(spaceArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, highlightPaint);
            canvas.drawText("\u03B2", bodyRect.right + depthOffset - density * 10, bodyRect.bottom - depthOffset - density * 10, labelPaint);
        }

        // draw baseDiagonal
        if (shape == PrismQuantity.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, highlightPaint);
            // A negative vOffset lifts the label 5 dp above the path. The path runs left to right,
            // so the text reads upright.
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, arcPaint);
        }

        // draw spaceDiagonal
        if (shape == PrismQuantity.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, highlightPaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, arcPaint);
        }
        // d is labelled on the through-body line for every quantity; d₁ and d₂ appear only when
        // selected.
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, textPaint);

        // draw faceDiagonal
        if (shape == PrismQuantity.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, highlightPaint);
            canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(faceDiagonalPath, arcPaint);
        }

        //  Draw X and Y labels
        // draw base label a = side length
        Path baseSideLabelPath = new Path();
        baseSideLabelPath.moveTo(bodyRect.left, bodyRect.bottom);
        baseSideLabelPath.lineTo(bodyRect.right, bodyRect.bottom);

        // draw width
        if (shape == PrismQuantity.SideLength) {
            canvas.drawLine(bodyRect.left, bodyRect.bottom, bodyRect.right, bodyRect.bottom, dimensionPaint);

            // add marker at each end
            canvas.drawLine(bodyRect.right, bodyRect.bottom - 5, bodyRect.right, bodyRect.bottom + 5, dimensionPaint);
            // End ticks are ±5 px and do not scale with density.
            canvas.drawLine(bodyRect.left, bodyRect.bottom - 5, bodyRect.left, bodyRect.bottom + 5, dimensionPaint);
        }

        // The bottom edge is labelled a for every quantity.
        canvas.drawTextOnPath("a", baseSideLabelPath, 0, -5 * density, textPaint);


        // draw depth label - a = side length
        Path depthLabelPath = new Path();
        depthLabelPath.moveTo(bodyRect.right, bodyRect.bottom);
        depthLabelPath.lineTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);
        // The path runs from front to back, so a positive vOffset places the label 13 dp on the
        // lower-right side of the receding edge.
        canvas.drawTextOnPath("a", depthLabelPath, 0, 13 * density, textPaint);

        // draw height
        Path heightLabelPath = new Path();
        // This path runs upward along the back right edge, so a positive vOffset puts H 15 dp to
        // its right, outside the cuboid.
        heightLabelPath.moveTo(bodyRect.right + depthOffset, bodyRect.bottom - depthOffset);
        heightLabelPath.lineTo(bodyRect.right + depthOffset, bodyRect.top - depthOffset);
        canvas.drawTextOnPath("H", heightLabelPath, 0, 15 * density, textPaint);
        if (shape == PrismQuantity.Height) {

            canvas.drawPath(heightLabelPath, dimensionPaint);

            // draw markers at the top and bottom
            canvas.drawLine(bodyRect.right + depthOffset - 5, bodyRect.top - depthOffset, bodyRect.right + depthOffset + 5, bodyRect.top - depthOffset, dimensionPaint);
            canvas.drawLine(bodyRect.right + depthOffset - 5, bodyRect.bottom - depthOffset, bodyRect.right + depthOffset + 5, bodyRect.bottom - depthOffset, dimensionPaint);
        }
        heightLabelPath.reset();




    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFigure(canvas);
    }


    /**
     * index must lie within PrismQuantity.values(), otherwise ArrayIndexOutOfBoundsException is
     * thrown. Only the highlighting changes, so the geometry is not rebuilt; invalidate()
     * schedules onDraw.
     */
    @Override
    public void setFigureIndex(int index) {
        shape = PrismQuantity.values()[index];
        invalidate();
    }


}
