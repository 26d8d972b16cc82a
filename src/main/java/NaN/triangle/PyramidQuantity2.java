/*
 * Lists pyramid quantities; each constant's ordinal is the integer key for its table cell, label
 * and replacement.
 */
package NaN.triangle;

public enum PyramidQuantity2 {
	SideLength,
	Height,
	LateralEdge,
	LateralHeight,
	Area,
	FaceArea,
	BaseArea,
	Volume,
	BaseHeight,
	BaseHeightTwoThirds,
	BaseHeightOneThird,
	BasePerimeter,
	AreaCrossSection,
	AngleLateralEdgeAndBase,
	AngleLateralHeightAndBase,
	AngleBaseAndLateralEdges,
	AngleLateralEdges
}
