/*
 * Names the circle quantities; the trailing numbers match each constant's ordinal.
 */
package NaN.triangle;

public enum CircleQuantity
{
    RadiusLarge,//0
    RadiusSmall,//1
    Area,//2
    Perimeter,//3
    SegmentAlpha,//4
    SegmentArea,//5
    SegmentPerimeter//6
}
