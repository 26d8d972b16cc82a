/*
 * Lays out a token array with an ExpressionBuilder2 and paints the resulting tree onto a canvas.
 * layout must run before draw. It builds the tree, rebuilds it with growing highlighted indexes
 * while it is wider than the given width, adjusts the host view's bottom padding and minimum
 * height, and invalidates the view. draw then walks the nodes depth-first. It writes text for leaf
 * and cursor nodes and draws lines for fraction bars, radicals, matrix bars, equation braces,
 * column separators and horizontal rules at the positions the builder stored.
 */
package calc.ExpressionPresentation;

import NaN.ExpressionPresentation.nodes.ColumnNode;
import NaN.ExpressionPresentation.nodes.ExpressionNode;
import NaN.ExpressionPresentation.nodes.HLineNode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class ExpressionRenderer {

    private static int defaultSize=50;
    private String[] expressionTokens;
    private View view;
    private boolean showCursor = false;
    int height;
    private int addedPaddingBottom = 0;

    /**
     * Gap left of a column where its separator line is drawn.
     */
    private int colPadding = PaintFactory.dpToPx(5);
    private int lineOffset= PaintFactory.dpToPx(2);
    private Context context;
    private ExpressionBuilder2 layoutBuilder;
    private Paint basePaint;
    private Paint operatorPaint;
    private Paint cursorFillPaint;
    private final Paint cursorStrokePaint;
    /**
     * Set by layout and unboxed in draw, so draw needs layout to have run with a non-null value.
     */
    private Boolean cursorVisible;

    public ExpressionRenderer(Context context, View view) {
        this.context = context;
        this.view = view;
        operatorPaint = PaintFactory.createBlackStrokePaint();
        cursorFillPaint = PaintFactory.createWhitePaint();
        cursorStrokePaint = PaintFactory.createDashedGreyPaint();
        layoutBuilder = new ExpressionBuilder2(context,basePaint);
    }

    /**
     * Draws at horizontal offset 0, using the nodes stored by the last layout.
     */
    public void draw(Rect bounds, Canvas canvas) {
        int expressionWidth = (int) layoutBuilder.getWidth();
        int viewWidth = bounds.width();
        int scrollOffset = 0;
        drawNodes(canvas ,scrollOffset, layoutBuilder.getNodes());
    }

    /**
     * offset is an int parameter, so a shift made in one list carries on to its later siblings and
     * their descendants but never back to the caller's list.
     */
    private void drawNodes(Canvas canvas, int offset, List<ExpressionNode> nodes){
        for(ExpressionNode node : nodes){
            switch(node.getType()){
                case Fraction:
                    // The bar is drawn two thirds of the text size below the fraction's stored y,
                    // across its full width.
                    canvas.drawLine(offset + node.getStartPoint().x, node.getStartPoint().y + node.getPaint().getTextSize()/3*2, offset + node.getEndPoint().x, node.getEndPoint().y+node.getPaint().getTextSize()/3*2, operatorPaint);
                    break;
                case Sqrt:
                    // The radical is built from four strokes. A top bar runs from 15 density in to
                    // 3 short of the end, with a short drop at its right end. A long stroke goes
                    // from the bar down to near the bottom at 8 density, and a short tick runs up
                    // from there to mid-height at 5 density.
                    canvas.drawLine(offset + node.getStartPoint().x + 15*PaintFactory.density,node.getStartPoint().y + 2* PaintFactory.density, offset + node.getEndPoint().x-3*PaintFactory.density,node.getStartPoint().y + 2* PaintFactory.density, operatorPaint);
                    canvas.drawLine(offset + node.getEndPoint().x - 3*PaintFactory.density, node.getStartPoint().y + 2* PaintFactory.density, offset + node.getEndPoint().x-3*PaintFactory.density, node.getStartPoint().y + 7* PaintFactory.density, operatorPaint);
                    canvas.drawLine(offset + node.getStartPoint().x 	+ 15*PaintFactory.density,node.getStartPoint().y + 2* PaintFactory.density, offset + node.getStartPoint().x + 8*PaintFactory.density,node.getStartPoint().y	 + (node.getHeight()-5), operatorPaint);
                    canvas.drawLine(offset + node.getStartPoint().x +5*PaintFactory.density, node.getStartPoint().y + (node.getHeight()/2), offset + node.getStartPoint().x + 8*PaintFactory.density,node.getStartPoint().y	 + (node.getHeight()-5), operatorPaint);
                    // A single digit 3–9 is written inside the sign's hook at 5 density; for
                    // example, "10" goes 1 density left of the start, and "2" is not written at
                    // all.
                    if(node.getExponent().length() == 1 && "3456789".contains(node.getExponent()))
                        canvas.drawText(node.getExponent(), offset + node.getStartPoint().x + 5* PaintFactory.density, node.getStartPoint().y + node.getHeight()/2-3,node.getPaint());
                    else if(!node.getExponent().equals("2")){
                        canvas.drawText(node.getExponent(), offset + node.getStartPoint().x -1* PaintFactory.density, node.getStartPoint().y + node.getHeight()/2-3,node.getPaint());
                    }

                    break;
                case Matrix:
                    // A matrix gets one vertical bar at its start x and one at its end x, each
                    // spanning its height.
                    canvas.drawLine(offset + node.getStartPoint().x,node.getStartPoint().y , offset + node.getStartPoint().x,node.getStartPoint().y + node.getHeight(),operatorPaint);
                    canvas.drawLine(offset + node.getEndPoint().x,node.getStartPoint().y , offset + node.getEndPoint().x,node.getStartPoint().y + node.getHeight(),operatorPaint);

                    break;
                case Equations:
                    // The brace is a vertical line with a 4 density gap at mid-height, closed by
                    // two short strokes meeting 2 density to the left.
                    canvas.drawLine(offset + node.getStartPoint().x, node.getStartPoint().y, offset + node.getStartPoint().x ,	node.getStartPoint().y + (node.getHeight()/2)-2*PaintFactory.density, operatorPaint);
                    canvas.drawLine(offset + node.getStartPoint().x, node.getStartPoint().y + (node.getHeight()/2)+2*PaintFactory.density,offset + node.getStartPoint().x ,	node.getStartPoint().y + node.getHeight(), operatorPaint);
                    canvas.drawLine(offset + node.getStartPoint().x, node.getStartPoint().y + (node.getHeight()/2) -2*PaintFactory.density, offset + node.getStartPoint().x-2*PaintFactory.density,node.getStartPoint().y	 + (node.getHeight()/2), operatorPaint);
                    canvas.drawLine(offset + node.getStartPoint().x-2*PaintFactory.density, node.getStartPoint().y + (node.getHeight()/2), offset + node.getStartPoint().x,node.getStartPoint().y	 + (node.getHeight()/2) + 2*PaintFactory.density, operatorPaint);
                    break;
                case Col:
                    ColumnNode colNode = (ColumnNode) node;
                    // Only columns flagged by the builder get a separator, drawn colPadding to
                    // their left and extended lineOffset below their height.
                    if(colNode.isHighlighted())
                        canvas.drawLine(offset + node.getStartPoint().x-colPadding,node.getStartPoint().y , offset + node.getStartPoint().x - colPadding,node.getStartPoint().y + (node.getHeight() + lineOffset),operatorPaint);
                    break;
                case HLine:
                    canvas.drawLine(offset + node.getStartPoint().x, node.getStartPoint().y , offset + node.getEndPoint().x, node.getEndPoint().y,operatorPaint);
                    HLineNode linePhrase = (HLineNode) node;
                    if( linePhrase.getLabel() != null)
                        canvas.drawText(linePhrase.getLabel(), offset + node.getStartPoint().x,node.getStartPoint().y + (-5*PaintFactory.density),node.getPaint());
                    break;
                case CurrentPos:
                    if(cursorVisible) {
                        // The cursor box runs from 1 dp to 15 dp right of the node and from its
                        // height minus 3 dp above the baseline to 4 dp below it. It is filled
                        // white, outlined dashed grey, and then the cursor text is drawn over it.
                        RectF shape = new RectF(node.getStartPoint().x + offset + PaintFactory.dpToPx(1),
                                node.getStartPoint().y - (node.getHeight()) + PaintFactory.dpToPx(3),
                                node.getStartPoint().x + offset + PaintFactory.dpToPx(15),
                                node.getStartPoint().y + PaintFactory.dpToPx(4));
                        canvas.drawRect(shape, cursorFillPaint);
                        canvas.drawRect(shape, cursorStrokePaint);
                        canvas.drawText(node.getText(), offset + node.getStartPoint().x + PaintFactory.dpToPx(1), node.getStartPoint().y - PaintFactory.dpToPx(1), node.getPaint());
                    }
                    break;
                case Default:
                    // Operators shift this and all following nodes slightly to the right
                    if(("+-*"+MarkupTags.asterisk).contains(node.getText()))
                        offset += PaintFactory.dpToPx(1);
                    canvas.drawText(node.getText(), offset + node.getStartPoint().x, node.getStartPoint().y,node.getPaint());
                    break;
            }

            // Children are drawn after their parent, so they appear on top of its lines.
            drawNodes(canvas,offset, node.getChildren());
        }
    }

    public ExpressionBuilder2 getLayout(){
        return layoutBuilder;
    }

    /**
     * Returns the builder so callers can read the size and flags of this layout.
     */
    public ExpressionBuilder2 layout(String[] expressionTokens, int width, TextStyle style, Boolean cursorVisible){
        this.cursorVisible = cursorVisible;
        this.expressionTokens = expressionTokens;

        layoutBuilder.build(this.expressionTokens, style);

        // The first retry repeats highlighted index 0. With Big up to 12 rebuilds use indexes 0 to
        // 11, with other styles 8. It stops as soon as the width fits, and otherwise keeps the
        // last build even if still too wide.
        int retries = 0;
        int maxRetries = style==TextStyle.Big?12:8;
        while(retries < maxRetries && layoutBuilder.getWidth() > width) {
            layoutBuilder.buildAt(this.expressionTokens, style, retries);
            retries++;
        }

        // A multi-line layout adds 5 dp to the view's bottom padding. The 5 dp added by the last
        // layout is taken off first, so the padding does not grow with each layout.
        int paddingBottom = layoutBuilder.isMultiLine() ? PaintFactory.dpToPx(5) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() - addedPaddingBottom + paddingBottom);
        addedPaddingBottom = paddingBottom;

        // The minimum height is the laid-out height plus the current bottom padding plus 5 px.
        height= (int) layoutBuilder.getHeight() + view.getPaddingBottom() + 5;
        view.setMinimumHeight(height);

        // Makes the cursor's paint fully opaque for every new layout.
        if(layoutBuilder.hasCursor())
            layoutBuilder.getCursorPaint().setAlpha(255);

        view.invalidate();
        view.forceLayout();
        return layoutBuilder;
    }

    public int getHeight() {
        return height;
    }
}
