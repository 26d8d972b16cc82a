/*
 * Kinds of quantity a cell can hold; cells start as Undefined.
 */
package NaN.calc;

public enum Quantity {
    Side,
    Angle,
    Area,
    Volume,
    Undefined,
    First,
    Second,
    Third
}
