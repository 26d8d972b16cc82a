/*
 * Names the eight arithmetic-sequence quantities; their ordinals key the cells, labels and
 * operands in SequenceFormulas.
 */
package NaN.sequence;

public enum SequenceProperty {
    InitialValue, NthValue, Difference, Sum, NthIndex, MthValue, MthIndex, GeneralFormula;
}
