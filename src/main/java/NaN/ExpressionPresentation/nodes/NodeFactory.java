/*
 * Turns markup into layout nodes in two steps: parseTokenType classifies one token string as a
 * TokenType, and createNode builds the ExpressionNode subclass for a NodeType. Some tag strings
 * are MarkupTags constants and others are literals whose closing form puts a backslash after the
 * '<', as in <\row>.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;
import NaN.calc.formula.MarkupTags;
import NaN.calc.TextStyle;

public class NodeFactory {
    /**
     * txt must be non-null because it is the receiver of every equals call. Matching is exact and
     * case-sensitive, and the first matching branch wins.
     */
    public static TokenType parseTokenType(String txt) {
        TokenType t = TokenType.DEFAULT;

        // MarkupTags constants for fraction, counter, denominator and sqrt tags are checked before
        // the literal row, column, matrix, table, equation, line and hline tags.
        if (txt.equals(MarkupTags.fractionOpen))
            t = TokenType.FRACTIONBEGIN;
        else if (txt.equals(MarkupTags.fractionNOpen))
            t = TokenType.FRACTIONBEGINNUMBER;
        else if (txt.equals(MarkupTags.fractionClose))
            t = TokenType.FRACTIONEND;
        else if (txt.equals(MarkupTags.denominatorOpen))
            t = TokenType.DENOMINATORBEGIN;
        else if (txt.equals(MarkupTags.denominatorClose))
            t = TokenType.DENOMINATOREND;
        else if (txt.equals(MarkupTags.counterOpen))
            t = TokenType.COUNTERBEGIN;
        else if (txt.equals(MarkupTags.counterClose))
            t = TokenType.COUNTEREND;
        else if (txt.equals(MarkupTags.sqrtOpen))
            t = TokenType.SQRT;
        else if (txt.equals(MarkupTags.sqrtClose))
            t = TokenType.SQRTEND;
        else if (txt.equals("<row>"))
            t = TokenType.ROWBEGIN;
        else if (txt.equals("<\\row>"))
            t = TokenType.ROWEND;
        else if (txt.equals("<\\col>"))
            t = TokenType.COLEND;
        else if (txt.equals("<\\matrix>"))
            t = TokenType.MATRIXEND;
        else if (txt.equals("<col>"))
            t = TokenType.COLBEGIN;
        else if (txt.equals("<matrix>"))
            t = TokenType.MATRIXBEGIN;

        else if (txt.equals("<table>"))
            t = TokenType.TABLEBEGIN;
        else if (txt.equals("<\\table>"))
            t = TokenType.TABLEEND;


        else if (txt.equals("<equations>"))
            t = TokenType.EQUATIONSBEGIN;
        else if (txt.equals("<\\equations>"))
            t = TokenType.EQUATIONSEND;
        else if (txt.equals("<lines>"))
            t = TokenType.LINESBEGIN;
        else if (txt.equals("<\\lines>"))
            t = TokenType.LINESEND;
        else if (txt.equals("<hline>"))
            t = TokenType.HLINEBEGIN;
        else if (txt.equals("<\\hline>"))
            t = TokenType.HLINEEND;
        else if (txt.equals("<hlinephrase>"))
            t = TokenType.HLINEPHRASEBEGIN;
        else if (txt.equals("<\\hlinephrase>"))
            t = TokenType.HLINEPHRASEEND;

        else if (txt.equals(MarkupTags.sqrtPowOpen)) {
            // The SQRTPOW, POW and SUB tags and their ends also come from MarkupTags constants.
            t = TokenType.SQRTPOW;
        } else if (txt.equals(MarkupTags.sqrtPowEnd)) {
            t = TokenType.SQRTPOWEND;
        } else if (txt.equals(MarkupTags.powOpen)) {
            t = TokenType.POW;
        } else if (txt.equals(MarkupTags.powClose)) {
            t = TokenType.POWEND;

        } else if (txt.equals(MarkupTags.subOpen)) {
            t = TokenType.SUB;
        } else if (txt.equals(MarkupTags.subClose)) {
            t = TokenType.SUBEND;
        } else if (txt.equals("<color>")) {
            // Colour tags are literals, and <colorN> maps to a separate COLORNUMBER pair.
            t = TokenType.COLORBEGIN;
        } else if (txt.equals("<\\color>")) {
            t = TokenType.COLOREND;
        } else if (txt.equals("<colorN>")) {
            t = TokenType.COLORNUMBERBEGIN;
        } else if (txt.equals("<\\colorN>")) {
            t = TokenType.COLORNUMBEREND;
        } else if (txt.equals(MarkupTags.verticalBar)) {
            // MarkupTags.verticalBar marks CURRENTPOS, which TextNode widens by 15 dp when it is
            // built as a CurrentPos node.
            t = TokenType.CURRENTPOS;
        }

        // Any other string, including one with surrounding spaces or a different case, yields
        // DEFAULT.
        return t;
    }

    /**
     * Each call returns a new node. parent is only stored on that node and is not linked back, so
     * callers attach the node with addChild.
     */
    public static ExpressionNode createNode(NodeType nodeType, ExpressionNode parent, String txt, boolean isEditable, TextStyle style, int containerElement) {

        ExpressionNode newNode;
        switch (nodeType) {
            // Plain text and the cursor marker both become TextNodes, which are measured at
            // construction.
            case Default:
            case CurrentPos:
                newNode = new TextNode(nodeType, parent, txt, isEditable, style, containerElement);
                break;
            case Fraction:
                newNode = new FractionNode(nodeType, parent, txt, isEditable, style, containerElement);
                break;
            // ColumnNode and the matrix types ignore isEditable and containerElement, while Row,
            // Sqrt, Pow and SubScript ignore only isEditable.
            case Col:
                newNode = new ColumnNode(nodeType, parent, txt, style);
                break;
            case Row:
                newNode = new RowNode(nodeType, parent, txt, style, containerElement);
                break;
            // The four grid types share MatrixNode and differ only in the Alignment stored on it.
            case Matrix:
                newNode = new MatrixNode(nodeType, parent, txt, style, Alignment.Matrix);
                break;
            case Equations:
                newNode = new MatrixNode(nodeType, parent, txt, style, Alignment.Equation);
                break;
            case Table:
                newNode = new MatrixNode(nodeType, parent, txt, style, Alignment.Middle);
                break;
            case Lines:
                newNode = new MatrixNode(nodeType, parent, txt, style, Alignment.None);
                break;
            case Sqrt:
                newNode = new SqrtNode(nodeType, parent, txt, style, containerElement);
                break;
            case Pow:
                newNode = new PowNode(nodeType, parent, txt, style, containerElement);
                break;
            case SubScript:
                newNode = new SubScriptNode(nodeType, parent, txt, style, containerElement);
                break;
            case HLine:
                newNode = new HLineNode(nodeType, parent, txt, isEditable, style, containerElement);
                break;
            // Types with no case here, such as Counter, Denominator, SqrtPow, HLinePhrase, Color
            // and ColorNumber, get a base ExpressionNode.
            default:
                newNode = new ExpressionNode(nodeType, parent, txt, isEditable, style, containerElement);
                break;
        }

        return newNode;

    }
}
