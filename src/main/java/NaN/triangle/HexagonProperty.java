/*
 * Lists seven measures of a hexagon as enum constants, ordered as declared.
 */
package NaN.triangle;

public enum HexagonProperty {
    Side,
    Area,
    Perimeter,
    DiagonalLong,
    DiagonalShort,
    Inradius,
    Circumradius
}
