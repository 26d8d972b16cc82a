/*
 * Grid node whose children are RowNodes. Its height is the row count times the tallest row plus
 * padding, centred on the baseline. Its width gives every column but the last the widest cell of
 * any row. Rows must be laid out first, because their heights and getMaxChildWidth are read here.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class MatrixNode extends ExpressionNode {

    private float maxCellWidth;
    private float lastColumnWidth;
    private Alignment alignment;

    public MatrixNode(NodeType type, ExpressionNode parent, String txt, TextStyle style, Alignment alignment) {
        super(type, parent, txt, false, style, 0);
        this.alignment = alignment;
    }


    @Override
    protected float computeHeight() {
        float childMax = 0;

        for (ExpressionNode child : children) {
            childMax = Math.max(childMax, child.getHeight());
        }
        float cellHeight = childMax + PaintFactory.dpToPx(5);
        float height = children.size() * cellHeight;

        ascent = height / 2;
        descent = height / 2;

        this.cellHeight = cellHeight;
        return height;
    }

    @Override
    protected float computeWidth() {
        float max = 0;

        for (ExpressionNode child : children) {
            max = Math.max(((RowNode) child).getMaxChildWidth(), max);
        }

        maxCellWidth = max;
        float width;
        if (children.size() == 1) {
            width = maxCellWidth;
        } else {

            // Needs at least one row with at least one cell. The first row sets the column count,
            // and every row must have that many cells.
            int lastColumnNumber = children.get(0).getChildren().size() - 1;
            lastColumnWidth = 0;

            for (ExpressionNode child : children) {
                // lastColumnWidth is reset above, so it does not grow across layouts.
                lastColumnWidth = Math.max(lastColumnWidth, child.getChildren().get(lastColumnNumber).getWidth());
            }

            lastColumnWidth += 2 * PaintFactory.density;
            // For example, 3 columns, widest cell 40 and widest last cell 30 at density 2 give 40
            // * 2 + 34 = 114, and the net -3 dp below makes it 108.
            width = maxCellWidth * (children.get(0).getChildren().size() - 1) + lastColumnWidth;
        }

        width = width + 5 * PaintFactory.density - 8 * PaintFactory.density;
        return width;
    }

    public float getMaxCellWidth() {
        return maxCellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    private float cellHeight;


}
