package NaN.calc.quadratic;

/**
 * Ordinals are used as cell and description keys, so inserting or reordering constants changes
 * existing keys.
 */
public enum CircleProperty {
    CoefficientA, // a: x-coordinate of the center
    CoefficientB, // b: y-coordinate of the center
    Radius, // r
    Diameter, // d
    Area, // P
    Perimeter, // Obw
    Root0, // x0
    Root1, // x1
    Root2, // x2
    PointX, // x: argument
    PointY, // y: value for x
    PointAX, // xA: x-coordinate of point A
    PointAY, // yA: y-coordinate of point A
    PointBX, // xB: x-coordinate of point B
    PointBY, // yB: y-coordinate of point B
    MidpointX, // xS: x-coordinate of midpoint
    MidpointY, // yS: y-coordinate of midpoint
    CoefficientGeneralA, // A
    CoefficientGeneralB, // B
    CoefficientGeneralC, // C
    Midpoint // S
}
