/*
 * Leaf node that sizes itself from its text at construction. It picks a paint by whether the text
 * is an operator symbol, bracket characters, one of the sin, cos, tg or ctg tags, or anything
 * else. It then sets the operator kind and measures the text to fix width and height.
 */
package NaN.ExpressionPresentation.nodes;

import android.graphics.Paint;

import calc.ExpressionPresentation.NodeType;
import calc.ExpressionPresentation.OperatorType;
import NaN.calc.formula.MarkupTags;
import NaN.calc.PaintDefaults;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

public class TextNode extends ExpressionNode {

    public TextNode(NodeType type, ExpressionNode parent, String txt, boolean isEditable, TextStyle style, int containerElement) {
        super(type, parent, txt, isEditable, style, containerElement);

        int cursorShift = 0;
        // txt must be non-null, and it is trimmed only for the operator lookup.
        if (PaintDefaults.operatorSymbols.contains(txt.trim())) {
            if (isEditable) {
                symbolPaint = PaintFactory.getGreyTextPaint(style);
            } else {
                symbolPaint = PaintFactory.getMutedTextPaint(style);
            }

            setKind(OperatorType.Operator);

            cursorShift += PaintFactory.dpToPx(2);

        } else if ("(){}[]<>".contains(txt)) {
            if (isEditable) {
                symbolPaint = PaintFactory.getDarkTextPaint(style);
            } else {
                symbolPaint = PaintFactory.getBlackTextPaint(style);
            }
            setKind(OperatorType.Bracket);
        } else if (MarkupTags.sin.equals(txt) || MarkupTags.cos.equals(txt) || MarkupTags.tg.equals(txt) || MarkupTags.ctg.equals(txt)) {

            // isEditable does not change the paint for these tags.
            symbolPaint = PaintFactory.getTextPaint(
                    (style == TextStyle.NormalBold) ? TextStyle.NormalBoldItalic : TextStyle.NormalItalic);


        } else {
            if (isEditable) {
                symbolPaint = PaintFactory.getSecondaryTextPaint(style);
            } else {
                symbolPaint = PaintFactory.getTextPaint(style);
            }
        }

        if (containerElement != 0) {
            // The base constructor shrank its own paint, which this one replaces, so the reduction
            // is applied again here.
            symbolPaint.setTextSize(symbolPaint.getTextSize() - containerElement * PaintFactory.density);
        }

        setPaint(symbolPaint);

        // A negative skew means slanted text, which gets 4 px of extra width.
        float skew = symbolPaint.getTextSkewX() < 0 ? 4f : 0f;

        // Measures the raw txt, not the stored text with its asterisk replacement.
        float width = getPaint().measureText(txt) + skew + cursorShift;

        if (type == NodeType.CurrentPos) {
            width += PaintFactory.dpToPx(15);
        }

        // Height is the paint's text size, while ascent and descent stay 0.
        setSize(width, getPaint().getTextSize());
    }

    private Paint symbolPaint;
}
