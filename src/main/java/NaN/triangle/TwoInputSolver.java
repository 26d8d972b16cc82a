/*
 * Keeps two operands for subclasses: getSelectedItem and setCurrentItem read and write
 * primaryInput, and getFirstItem and removeItem read and write secondaryInput.
 */
package NaN.triangle;

import NaN.calc.Calculator;
import NaN.calc.formula.Operand;

public abstract class TwoInputSolver extends Calculator
        implements FormulaSource {

    protected Operand primaryInput, secondaryInput;

    public Operand getSelectedItem() {
        return primaryInput;
    }

    public void setCurrentItem(Operand op) {
        primaryInput = op;
    }

    public Operand getFirstItem() {
        return secondaryInput;
    }

    public void removeItem(Operand op) {
        secondaryInput = op;
    }

    /**
     * Both inputs are cleared before the superclass refresh runs.
     */
    @Override public void refreshAll() {
        secondaryInput = null;
        primaryInput = null;
        super.refreshAll();
    }
}
