/*
 * Square-root node sized as its children plus 20 dp of width and 5 dp of height, drawn with the
 * secondary text paint.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class SqrtNode extends ExpressionNode {

    public SqrtNode(NodeType type, ExpressionNode parent, String txt, TextStyle style, int containerElement) {
        super(type, parent, txt, false, style, containerElement);
        setPaint(PaintFactory.getSecondaryTextPaint(style));
    }

    @Override
    protected float computeWidth() {
        return super.computeWidth() + 20 * PaintFactory.density;
    }

    @Override
    protected float computeHeight() {
        float height = super.computeHeight();
        height += 5 * PaintFactory.density;

        // Ascent stays 0 only when no child has nonzero height. Otherwise, base ascent 10 and
        // descent 8 at density 2 become 14 and 12.
        if (ascent != 0) {
            ascent += 2 * PaintFactory.density;
            descent += 2 * PaintFactory.density;
        }

        return height;
    }
}
