/*
 * Lists pentagon quantities whose ordinals key every formula table and operand map.
 */
package NaN.triangle;

public enum PentagonProperty {
    Side,
    Area,
    Perimeter,
    Diagonal,
    Inradius,
    Circumradius
}
