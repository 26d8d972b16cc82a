/*
 * Pairs an ItemValue's value and option with the HasItems formula it selects;
 * FormulasFragment.setResult reads the formula back through getFormula.
 */
package nan.formulas;

import NaN.formula.HasItems;

import nan.ApplicationBase.ItemValue;

public class FormulaSelection extends ItemValue
{
    HasItems formula;

    public HasItems getFormula()
    {
        return formula;
    }

    public FormulaSelection(int value, String option, HasItems formula)
    {
        super(value, option);
        this.formula = formula;
    }
}
