package NaN.triangle;

/**
 * Each constant's ordinal is the key for its cell, its long name and its operand values, so
 * reordering or inserting constants shifts every key.
 */
public enum PrismQuantity2 {
    /** krawędź podstawy */
    SideLength,
    /** wysokość */
    Height,
    /** pole powierzchni */
    Area,
    /** objętość */
    Volume,

    /** przekątna */
    SpaceDiagonal,
    /** przekątna ściany bocznej */
    FaceDiagonal,

    /** pole ściany bocznej */
    FaceArea,
    /** wysokość podstawy */
    BaseHeight,
    /** pole podstawy */
    BaseArea,
    /** obwód podstawy */
    BasePerimeter,

    /** kąt między przekątną a podstawą */
    SpaceDiagonalAndBaseAngle,
    /** kąt między przekątną a wysokością */
    SpaceDiagonalAndHeightAngle,
    /** kąt między przekątną ściany bocznej a podstawą */
    FaceDiagonalAndBaseAngle,
    /** kąt między przekątną ściany bocznej a wysokością */
    FaceDiagonalAndHeightAngle,

}
