/*
 * Names the coordinates, lengths and operation results for two vectors u and v.
 */
package NaN.calc.quadratic;

public enum VectorProperty {

    UxCoordinate,
    UyCoordinate,
    UzCoordinate,
    ULength,

    VxCoordinate,
    VyCoordinate,
    VzCoordinate,
    VLength,

    UVSum,
    UVDifference,
    AngleBetweenUAndV,
    UVScalarProduct,
    UVCrossProduct
}
