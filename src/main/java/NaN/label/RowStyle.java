/*
 * Layout variants that StyledTextRow chooses among when it builds its child views.
 */
package NaN.label;

public enum RowStyle {
    Title,
    Normal,
    Green,
    Yellow,
    WithBackground,
    WithBackgroundAndGraphic
}
