/*
 * Ordinals serve as cell ids in DivisorTable styles and button labels.
 */
package NaN.calc.quadratic;

public enum NumberLabel {

    Number1,
    Number2,
    Number3,

    Result1And2,
    Result1And3,
    Result2And3,
    Result1And2And3
}
