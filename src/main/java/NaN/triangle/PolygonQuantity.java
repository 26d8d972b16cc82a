/*
 * Lists the seven quantities; each ordinal is the cell key used by the octagon formulas.
 */
package NaN.triangle;

public enum PolygonQuantity {
	Side, Area, Perimeter, Diagonal, Span, Inradius, Circumradius;
}
