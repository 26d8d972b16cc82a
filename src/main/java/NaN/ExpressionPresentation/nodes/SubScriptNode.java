/*
 * Subscript node whose height is its tallest child times 1.5 plus 5 dp, centred on the baseline,
 * with a width that sums its children.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class SubScriptNode extends ExpressionNode {

    public SubScriptNode(NodeType type, ExpressionNode parent, String txt, TextStyle style, int containerElement) {
        super(type, parent, txt, false, style, containerElement);
    }

    @Override
    protected float computeHeight() {
        float childMax = 0;

        for (ExpressionNode child : children) {
            childMax = Math.max(childMax, child.getHeight());
        }

        // For example, a tallest child of 12 at density 3 gives 12 + 6 + 15 = 33.
        childMax += childMax / 2 + PaintFactory.density * 5;

        ascent = childMax / 2;
        descent = childMax / 2;

        return childMax;
    }


}
