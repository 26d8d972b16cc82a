/*
 * Cell states; Cell converts to and from RowStatus by declaration order.
 */
package NaN.keypad;

public enum CellState {
    OK,
    Error,
    Calculated,
    None,
    Play,
    Selected,
    TaskError,
    ReadOnly
}
