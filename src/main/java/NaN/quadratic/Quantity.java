/*
 * Names the values of a quadratic computation; only the names and their declaration order are
 * defined.
 */
package NaN.calc.quadratic;

public enum Quantity {

    CoefficientA,
    CoefficientB,
    CoefficientC,

    Discriminant,
    DiscriminantSquareRoot,

    Root1,
    Root2,
    Root0,

    CoefficientP,
    CoefficientQ,

    PointX,
    PointY,
    PointYValue,

    VertexPoint
}
