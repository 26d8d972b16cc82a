/*
 * Kinds of markup token produced by NodeFactory.parseTokenType. getType gives the NodeType a token
 * opens, which NodeFactory.createNode accepts.
 */
package NaN.ExpressionPresentation.nodes;

import calc.ExpressionPresentation.NodeType;

public enum TokenType {

    FRACTIONBEGIN,
    FRACTIONBEGINNUMBER,
    FRACTIONEND,
    COUNTERBEGIN,
    COUNTEREND,
    DENOMINATORBEGIN,
    DENOMINATOREND,
    SQRT,
    SQRTEND,
    SQRTPOW,
    SQRTPOWEND,
    POW,
    POWEND,
    CURRENTPOS,
    PI,
    INTERPUNCT,
    SIN,
    COS,
    TG,
    CTG,
    SUB,
    SUBEND,
    ROWBEGIN,
    ROWEND,
    COLBEGIN,
    COLEND,
    MATRIXBEGIN,
    MATRIXEND,
    DEFAULT,
    HLINEBEGIN,
    HLINEEND,
    HLINEPHRASEBEGIN,
    HLINEPHRASEEND,
    EQUATIONSBEGIN,
    EQUATIONSEND,
    LINESBEGIN,
    LINESEND,
    COLORBEGIN,
    COLOREND,
    COLORNUMBERBEGIN,
    COLORNUMBEREND,
    TABLEBEGIN,
    TABLEEND;

    static {
        FRACTIONBEGIN.nodeType = NodeType.Fraction;
        FRACTIONBEGINNUMBER.nodeType = NodeType.Fraction;
        COUNTERBEGIN.nodeType = NodeType.Counter;
        DENOMINATORBEGIN.nodeType = NodeType.Denominator;
        SQRT.nodeType = NodeType.Sqrt;
        SQRTPOW.nodeType = NodeType.SqrtPow;
        POW.nodeType = NodeType.Pow;

        SUB.nodeType = NodeType.SubScript;

        ROWBEGIN.nodeType = NodeType.Row;
        COLBEGIN.nodeType = NodeType.Col;
        MATRIXBEGIN.nodeType = NodeType.Matrix;

        TABLEBEGIN.nodeType = NodeType.Table;

        EQUATIONSBEGIN.nodeType = NodeType.Equations;
        LINESBEGIN.nodeType = NodeType.Lines;

        DEFAULT.nodeType = NodeType.Default;

        HLINEBEGIN.nodeType = NodeType.HLine;
        HLINEPHRASEBEGIN.nodeType = NodeType.HLinePhrase;

        COLORBEGIN.nodeType = NodeType.Color;
        COLORNUMBERBEGIN.nodeType = NodeType.ColorNumber;

        CURRENTPOS.nodeType = NodeType.CurrentPos;
    }

    private NodeType nodeType = NodeType.Default;

    /**
     * Returns Default for closing tokens such as ROWEND, and for PI, SIN and the other constants
     * the static block leaves out.
     */
    public NodeType getType() {
        return nodeType;
    }
}
