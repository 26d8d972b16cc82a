/*
 * Vector task kinds whose ordinals travel as TaskType extras and search-entry ids, so reordering
 * the constants changes which task each sender opens.
 */
package app.vector;

public enum VectorType
{
	VectorGeneralTwoDimensional,
	VectorLengthTwoDimensional,
	VectorScalarProductTwoDimensional,
	VectorSumAndDifferenceTwoDimensional,
	VectorGeneralThreeDimensional,
	VectorLengthThreeDimensional,
	VectorScalarProductThreeDimensional,
	VectorSumAndDifferenceThreeDimensional
}
