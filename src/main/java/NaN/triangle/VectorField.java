/*
 * Lists the cylinder quantities whose ordinals key cells, labels and operands.
 */
package NaN.triangle;

public enum VectorField {
    Radius,
    Height,
    Diameter,
    Area,
    AreaLateral,
    AreaBase,
    Volume,
    PerimeterBase,
    AreaCrossSection,
    DiagonalCrossSection,
    AngleCrossSection;
}
