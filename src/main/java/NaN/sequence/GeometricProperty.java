/*
 * Names eight quantities of a geometric sequence, with a ratio in place of a difference.
 */
package NaN.sequence;

public enum GeometricProperty {
    InitialValue, NthValue, Ratio, Sum, NthIndex, MthValue, MthIndex, GeneralFormula;
}
