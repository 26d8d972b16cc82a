/*
 * Fourteen cuboid quantities whose ordinals serve as cell, option and input-map keys.
 */
package NaN.triangle;

public enum CuboidQuantity {
    SideA,
    SideB,
    Height,
    Area,
    Volume,
    SpaceDiagonal,
    FaceADiagonal,
    FaceAArea,
    FaceBDiagonal,
    FaceBArea,
    BaseDiagonal,
    BaseArea,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle
}
