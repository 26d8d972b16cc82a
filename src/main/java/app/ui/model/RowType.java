/*
 * Whether a row is a header or an ordinary row.
 */
package app.ui.model;

public enum  RowType
{
    Header,
    Row
}
