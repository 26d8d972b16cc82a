/*
 * Lists the rhombus quantities whose ordinals key cells, labels and formula operands.
 */
package NaN.triangle;

public enum RhombusField {Side, Height, Area, Perimeter, Diagonal1, Diagonal2, Alpha, Beta}
