/*
 * Lists the quantities whose ordinal() values key the formula cells and captions.
 */
package NaN.triangle;

public enum PyramidQuantity3 {
    SideLengthA, SideLengthB, SideLengthC,
    Height,
    Area, Volume,
    FaceArea, BaseArea,
    BaseHeightA, BaseHeightB, BaseHeightC,
    BaseAlpha, BaseBeta, BaseGamma
}
