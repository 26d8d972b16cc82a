/*
 * A colour data source over a calculator whose isEnabled always returns false, whatever the
 * calculator holds.
 */
package app.linearfunction.ui.general;

import NaN.calc.Calculator;
import app.steps.ColorDataSource;

public class GeneralVisualization extends ColorDataSource {
    public GeneralVisualization(Calculator calculator) {
        super(calculator);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
