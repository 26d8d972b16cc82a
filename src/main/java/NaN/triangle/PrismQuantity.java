/*
 * Lists the prism quantities; PrismFormulas2 uses each constant's ordinal as the key for cells,
 * labels and formula inputs.
 */
package NaN.triangle;

public enum PrismQuantity
{
    SideLength,
    Height,
    Area,
    Volume,
    SpaceDiagonal,
    FaceDiagonal,
    FaceArea,
    BaseDiagonal,
    BaseArea,
    BasePerimeter,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,
    SpaceDiagonalAndFaceDiagonalAngle,
    FaceDiagonalAndBaseDiagonalAngle,
    FaceDiagonalAndBaseAngle,
    FaceDiagonalAndHeightAngle,
    FaceDiagonalsAngle
}
