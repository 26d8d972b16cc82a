package NaN.calc.quadratic;

/**
 * Ordinals differ from CircleProperty for constants of the same name, for example PointX is 3 here
 * and 9 there, so the two cannot be swapped.
 */
public enum EquationProperty {
    CoefficientA, // a
    CoefficientB, // b
    Root0, // x: root when function zeroes
    PointX, // x: argument
    PointY, // y: function result for x
    PointAX, // xA: x-coordinate of point A
    PointAY, // yA: y-coordinate of point A
    PointBX, // xB: x-coordinate of point B
    PointBY, // yB: y-coordinate of point B
    MidpointX, // xS: x-coordinate of midpoint
    MidpointY, // yS: y-coordinate of midpoint
    CoefficientGeneralA, // A
    CoefficientGeneralB, // B
    CoefficientGeneralC, // C
    PointYValue, // y: function value
    DistanceFromPointToLine, // distance from point to line
    DistanceBetweenTwoPoints, // distance between two points
    Midpoint, // S
}
