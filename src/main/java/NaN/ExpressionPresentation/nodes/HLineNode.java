/*
 * Node sized as its children plus 5 dp of height and 30 dp of width, with an optional label that
 * callers set and read.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class HLineNode extends ExpressionNode {

    public HLineNode(NodeType type, ExpressionNode parent, String txt, boolean isEditable, TextStyle style, int containerElement) {
        super(type, parent, txt, isEditable, style, containerElement);
        // Replaces the paint chosen by the base constructor, so neither isEditable nor the
        // containerElement size reduction affects it.
        paint = PaintFactory.getTextPaint(style);
    }

    public String getLabel() {
        return label;
    }

    protected String label = null;

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected float computeHeight() {
        return super.computeHeight() + 5 * PaintFactory.density;
    }

    @Override
    protected float computeWidth() {
        return super.computeWidth() + 30 * PaintFactory.density;
    }
}
