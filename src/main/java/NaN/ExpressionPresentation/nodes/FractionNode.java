/*
 * Fraction node that stacks its parts vertically. Its width is the widest part, with narrower
 * parts centred through offsetX. Its height is the parts' summed heights plus padding, with the
 * first part above the baseline and the rest below.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class FractionNode extends ExpressionNode {

    public FractionNode(NodeType type, ExpressionNode parent, String txt, boolean isEditable, TextStyle style, int containerElement) {
        super(type, parent, txt, isEditable, style, containerElement);
    }

    @Override
    protected float computeWidth() {
        float max = 0;
        float primer = 0f;

        for (ExpressionNode child : children) {
            max = Math.max(max, child.getWidth());

            // The first child's width is the reference, and each later child is compared with it:
            // widths 40 then 20 give the second child an offset of 10.
            if (primer != 0) {
                // centre the narrower of the two parts
                if (primer < child.getWidth()) {
                    ExpressionNode primer_child = (ExpressionNode) ((child.getParent().getChildren())).get(0);
                    primer_child.setOffsetX((child.getWidth() - primer) / 2f);
                } else {
                    child.setOffsetX((primer - child.getWidth()) / 2f);
                }
            } else {
                primer = child.getWidth();
            }
        }
        return max;
    }

    @Override
    protected float computeHeight() {
        float height = 0;

        for (ExpressionNode child : children) {

            // Only the first part (while the running height is still 0) sets ascent, and later
            // parts set descent.
            if (height == 0) {
                ascent = Math.max(ascent, child.getHeight() + PaintFactory.dpToPx(2));
            } else {
                descent = Math.max(descent, child.getHeight() + PaintFactory.dpToPx(2));
            }

            height += child.getHeight();
        }

        if (ascent == 0) {
            ascent = descent = height / 2;
        }
        // For example, heights 30 and 20 with 2 dp = 4 px give ascent 38, descent 24 and height
        // 54.
        ascent += PaintFactory.dpToPx(2);
        return height + PaintFactory.dpToPx(2);
    }
}
