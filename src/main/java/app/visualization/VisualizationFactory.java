/*
 * Wraps any calculator in a BasicVisualization, a ColorDataSource whose isEnabled always returns
 * false.
 */
package app.visualization;

import NaN.calc.Calculator;
import NaN.formula.HasItems;

import app.visualization.basic.BasicVisualization;

public class VisualizationFactory {
    public HasItems createPresenter(Calculator calculator) {
        return new BasicVisualization(calculator);
    }
}
