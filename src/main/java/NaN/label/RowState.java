/*
 * States that decide which colored bracket DividerRow draws along a row's bottom edge.
 */
package NaN.label;

public enum RowState {
    None,
    Error,
    Editable,
    ReadOnly
}
