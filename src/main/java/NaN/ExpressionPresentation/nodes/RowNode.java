/*
 * One matrix row. Its width is the sum of its cells and its height is the tallest cell plus 1 dp.
 * It records the widest cell, which MatrixNode uses as the shared column width.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class RowNode extends ExpressionNode {


    private float maxChildWidth = 0f;

    public RowNode(NodeType type, ExpressionNode parent, String txt, TextStyle style, int containerElement) {
        super(type, parent, txt, false, style, containerElement);
    }

    @Override
    protected float computeHeight() {
        float childMax = 0;

        for (ExpressionNode child : children) {
            childMax = Math.max(childMax, child.getHeight());
        }
        // Ascent and descent split the tallest cell only and leave out the 1 dp, so cells of 20
        // and 30 at density 2 give height 32 with ascent and descent of 15.
        ascent = childMax / 2;
        descent = childMax / 2;

        return childMax + 1 * PaintFactory.density;

    }

    @Override
    protected float computeWidth() {
        float w = 0;
        maxChildWidth = 0f;
        for (ExpressionNode child : children) {
            // Recomputed on every layout. MatrixNode reads it as the cell width.
            maxChildWidth = Math.max(maxChildWidth, child.getWidth());
            w += child.getWidth();
        }
        return w;
    }

    public float getMaxChildWidth() {
        return maxChildWidth;
    }
}
