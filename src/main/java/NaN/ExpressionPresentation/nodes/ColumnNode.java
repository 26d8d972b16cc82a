/*
 * Column container whose width is set at layout to its children's summed widths plus padding. It
 * also carries a highlight flag that callers set and read.
 */
package NaN.ExpressionPresentation.nodes;

import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import calc.ExpressionPresentation.NodeType;

public class ColumnNode extends ExpressionNode {

    boolean highlighted = false;

    public ColumnNode(NodeType type, ExpressionNode parent, String text, TextStyle fontStyle) {
        super(type, parent, text, false, fontStyle, 0);
    }

    @Override
    protected float computeWidth() {
        float w = 0;
        for (ExpressionNode node : children) {
            w += node.getWidth();
        }
        // Pads by 10 dp, so children of 20 and 30 px at density 2 give 70 px.
        return w + 10 * PaintFactory.density;
    }

    public boolean setHighlighted(boolean value) {
        return highlighted = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
