/*
 * Lists cube quantities; their ordinals key the formula cells and name maps.
 */
package NaN.triangle;

public enum CubeQuantity {
    SideLength,
    Area,
    Volume,
    PerimeterBase,
    SpaceDiagonal,
	FaceDiagonal,
	FaceArea,
    Inradius,
    Circumradius
}
