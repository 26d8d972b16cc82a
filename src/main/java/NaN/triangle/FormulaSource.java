/*
 * Declares one method, getFormula, that gives a ShapeType to its caller.
 */
package NaN.triangle;

public interface FormulaSource {
    ShapeType getFormula();
}
