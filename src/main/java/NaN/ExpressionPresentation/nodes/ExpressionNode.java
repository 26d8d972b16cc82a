/*
 * Base node of a formula layout tree that holds display text, a Paint, child nodes, start and end
 * points, and measured width, height, ascent and descent. layout() runs computeSize, which calls
 * computeWidth, zeroes ascent and descent, then calls computeHeight, and subclasses override those
 * two hooks. The hooks read only sizes that children already store, so children must be laid out
 * before their parent. setStartPosition and setEndPosition shift positions by offsetX, which a
 * parent such as FractionNode may set in its width pass.
 */
package NaN.ExpressionPresentation.nodes;

import android.graphics.Paint;
import android.graphics.PointF;

import calc.ExpressionPresentation.NodeType;
import calc.ExpressionPresentation.OperatorType;
import NaN.calc.formula.MarkupTags;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class ExpressionNode {

    /**
     * isEditable is kept as italic and selects the secondary text paint, and containerElement
     * shrinks the text size by that many dp.
     */
    public ExpressionNode(NodeType type, ExpressionNode parent, String txt, boolean isEditable, TextStyle style, int containerElement) {
        fontStyle = style;
        italic = isEditable;
        this.type = type;
        this.parent = parent;
        startPoint = new PointF();
        endPoint = new PointF();

        // A null txt is stored as null, and otherwise every literal asterisk becomes
        // MarkupTags.asterisk.
        if (txt != null && txt.contains("*")) {
            this.text = txt.replace("*", MarkupTags.asterisk);
        } else {
            this.text = txt;
        }
        children = new ArrayList<>();

        if (italic) {
            setPaint(PaintFactory.getSecondaryTextPaint(style));
        } else {
            setPaint(PaintFactory.getTextPaint(style));
        }
        if (containerElement != 0) {
            // For example, containerElement 2 at density 3 lowers the size by 6 px.
            paint.setTextSize(paint.getTextSize() - containerElement * PaintFactory.density);
        }
    }

    public void addChild(ExpressionNode child) {
        children.add(child);
    }

    public final PointF getStartPoint() {
        return startPoint;
    }

    public final void setStartPosition(float x, float y) {
        // Start moves right by offsetX and end moves left by it, so offsets must be set before
        // positions are.
        startPoint.set(x + getOffsetX(), y);
    }

    public final PointF getEndPoint() {
        return endPoint;
    }

    public final void setEndPosition(float x, float y) {
        endPoint.set(x - getOffsetX(), y);
    }

    public final float getWidth() {
        return width;
    }

    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }


    /**
     * Sums the widths children stored at their last layout, which gives 0 with no children.
     */
    protected float computeWidth() {
        float w = 0;
        for (ExpressionNode child : children) {
            w += child.getWidth();
        }
        return w;
    }

    public final float getAscent() {
        return ascent;
    }

    public final float getDescent() {
        return descent;
    }


    /**
     * Returns the larger of the tallest child and the largest ascent plus descent. ascent and
     * descent start from zero on each layout.
     */
    protected float computeHeight() {
        float maxHeight = 0, childHeight;

        for (ExpressionNode child : children) {
            ascent = Math.max(ascent, child.getAscent());
            descent = Math.max(descent, child.getDescent());
            childHeight = child.getHeight();
            // For example, children of height 10 and 12 with ascents 8 and 3 and descents 2 and 6
            // give max(12, 8 + 6) = 14.
            maxHeight = Math.max(Math.max(maxHeight, childHeight), ascent + descent);
        }

        if (ascent == 0) {
            ascent = descent = maxHeight / 2;
        }

        return maxHeight;
    }


    public final List<ExpressionNode> getChildren() {
        return children;
    }

    public final String getText() {
        return text;
    }


    public final NodeType getType() {
        return type;
    }

    public final float getHeight() {
        return height;
    }


    public final ExpressionNode getParent() {
        return parent;
    }

    protected final void computeSize() {
        // Width comes first because FractionNode's width pass sets child offsets. Ascent and
        // descent are zeroed because the height hooks build them up with max and +=.
        width = computeWidth();
        ascent = descent = 0;
        height = computeHeight();
    }

    /**
     * Horizontal shift used when positions are set, and it is not reset by layout.
     */
    protected float offsetX = 0;
    protected float ascent, descent;

    private float getOffsetX() {
        return offsetX;
    }

    protected void setOffsetX(float value) {
        offsetX = value;
    }

    public final void setKind(OperatorType kind) {
        this.kind = kind;
    }

    protected float width, height;

    public final Paint getPaint() {
        return paint;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    protected Paint paint;

    protected String exponent = "2";


    public final void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public final String getExponent() {
        return exponent;
    }

    protected PointF startPoint;
    protected PointF endPoint;


    protected boolean italic;
    protected List<ExpressionNode> children;
    protected ExpressionNode parent;
    protected NodeType type;
    protected String text;
    protected TextStyle fontStyle;
    protected OperatorType kind;


    /**
     * Sizes this node only and does not lay out its children.
     */
    public void layout() {
        computeSize();
    }

    public void setColor(int color) {
        // Without a paint the color change is ignored.
        if (paint != null) {
            paint.setColor(color);
        }
    }
}
