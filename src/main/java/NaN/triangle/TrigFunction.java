/*
 * Lists angle units and the four basic trigonometric functions as constants.
 */
package NaN.triangle;

public enum TrigFunction {
	AngleInDegrees,
	AngleInRadians,
	Sine,
	Cosine,
	Tangent,
	Cotangent
}
