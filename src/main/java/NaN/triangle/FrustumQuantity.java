/*
 * Lists the frustum quantities whose ordinals key every cell, label and operand in
 * FrustumFormulas.
 */
package NaN.triangle;

public enum FrustumQuantity
{
	RadiusLarge,
	DiameterLarge,

	RadiusSmall,
	DiameterSmall,

	Height,
	LateralHeight,

	Area,
	AreaLateral,
	AreaBaseLarge,
	AreaBaseSmall,

	Volume,

	PerimeterBaseLarge,
	PerimeterBaseSmall,

	AreaCrossSection,
	AngleCrossSection,
}
