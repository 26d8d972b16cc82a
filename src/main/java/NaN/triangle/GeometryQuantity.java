/*
 * Plain enum of thirteen geometry quantity names, used only by name and ordinal.
 */
package NaN.triangle;

public enum GeometryQuantity
{
    SideA,
    SideB,
    SideC,
    SideD,
    Height,
    Area,
    Perimeter,
    Diagonal1,
    Diagonal2,
    Alpha,
    Beta,
    SegmentX,
    SegmentY
}
