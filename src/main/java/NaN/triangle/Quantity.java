package NaN.triangle;

/**
 * Quantities used by the sphere formulas;
 * the ordinal serves as the identifier.
 */
public enum Quantity {
    /**
     * Ordinals are the map keys everywhere, so reordering these constants changes every key.
     */
    Radius,
    Alpha,
    Area,
    AreaOfLune,
    Volume;
}
