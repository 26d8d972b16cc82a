/*
 * Constants whose ordinals key the solid's symbol cells and display names.
 */
package NaN.triangle;

public enum SolidDimension {
	SideLength, Area, Volume,
	Height,
	FaceHeight, FaceArea, BasePerimeter,

}
