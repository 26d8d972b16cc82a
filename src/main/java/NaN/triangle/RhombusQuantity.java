/*
 * Enumerates rhombus quantities whose ordinals key every formula cell.
 */
package NaN.triangle;

public enum RhombusQuantity
{
    SideA,
    SideB,
    Area,
    Perimeter,
    Diagonal1,
    Diagonal2,
    Alpha,
    Beta,
    Gamma,
}
