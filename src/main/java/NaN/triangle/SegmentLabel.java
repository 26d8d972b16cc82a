/*
 * Six labels whose ordinals 0 to 5 serve as EquationBuilder cell ids.
 */
package NaN.triangle;

public enum SegmentLabel
{
    A, B, C, D, E, F
}
