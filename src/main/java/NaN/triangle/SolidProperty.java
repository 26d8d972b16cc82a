package NaN.triangle;

/**
 * Ordinals of these constants are used as integer keys for cells, titles and operand maps.
 * Reordering or inserting a constant shifts every key.
 */
public enum SolidProperty {

	SideLength,
	Height,

	Area,
	Volume,

	SpaceDiagonal, // przekątna bryły
	FaceDiagonal, // przekątna ściany bocznej
	FaceArea,
	BaseDiagonal, // przekątna podstawy
	BaseArea,

	SpaceDiagonalAndBaseAngle , // kąt między Przekątnymi a podstawą
	SpaceDiagonalAndHeightAngle , // kąt między Przekątnymi a wysokością
	SpaceDiagonalAndFaceDiagonalAngle,
	FaceDiagonalAndBaseDiagonalAngle,
	FaceDiagonalAndBaseAngle , // kąt między przekątną ściany bocznej a podstawą
	FaceDiagonalAndHeightAngle ; // kąt między przekątną ściany bocznej a wysokością
}
