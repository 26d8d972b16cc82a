/*
 * Wraps any calculator in a GeneralVisualization, a colour data source whose isEnabled always
 * returns false.
 */
package app.linearfunction.ui;

import NaN.calc.Calculator;
import NaN.formula.HasItems;
import app.linearfunction.ui.general.GeneralVisualization;

public class VisualizationFactory {

    public HasItems createVisualization(Calculator calculator)
    {
        return new GeneralVisualization(calculator);
    }
}
