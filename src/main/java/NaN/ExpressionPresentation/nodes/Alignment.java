/*
 * Layout modes NodeFactory assigns to each MatrixNode it creates, chosen by node type.
 */
package NaN.ExpressionPresentation.nodes;

public enum Alignment {
    Matrix,
    Equation,
    None,
    Middle
}
