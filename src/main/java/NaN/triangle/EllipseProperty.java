/*
 * Four ellipse quantities as constants: both semi-axes, the area and the perimeter.
 */
package NaN.triangle;

public enum EllipseProperty {
	SemiMajorAxis,
	SemiMinorAxis,
	Area,
	Perimeter
}
