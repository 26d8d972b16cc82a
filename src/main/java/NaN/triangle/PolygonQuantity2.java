/*
 * Names the quantities a polygon calculator can use, in a fixed order.
 */
package NaN.triangle;

public enum PolygonQuantity2 {
    Side, Diagonal, Area, Perimeter, Inradius, Circumradius
}
