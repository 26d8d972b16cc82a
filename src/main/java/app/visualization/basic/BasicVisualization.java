/*
 * Adapts a calculator to ColorDataSource, changing only isEnabled, which always returns false.
 */
package app.visualization.basic;

import NaN.calc.Calculator;

import app.steps.ColorDataSource;

public class BasicVisualization extends ColorDataSource {

    public BasicVisualization(Calculator calculator)
    {
        super(calculator);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
