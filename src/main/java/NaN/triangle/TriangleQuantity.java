/*
 * Plain enum of twenty triangle quantities: sides, heights, angles, radii, and the sine and cosine
 * of each angle.
 */
package NaN.triangle;

public enum TriangleQuantity
{
    SideA,
    SideB,
    SideC,
    Perimeter,
    Area,
    HeightA,
    HeightB,
    HeightC,
    Alpha,
    Beta,
    Gamma,
    HalfPerimeter,
    Inradius,
    Circumradius,
    SineAlpha,
    SineBeta,
    SineGamma,
    CosineAlpha,
    CosineBeta,
    CosineGamma
}
