/*
 * Builds the HasItems model for a product chosen by index. The int is mapped to a Product constant
 * by ordinal, and each case creates a fresh factory from its own package to build the model from
 * the given Calculator. GeometrySolver and any product without its own case fall through to the
 * steps ModelFactory.
 */
package nan.formulas;

import NaN.calc.Calculator;
import NaN.formula.HasItems;
import app.core.Product;

import app.linearfunction.ui.VisualizationFactory;

public class FormulaFactory
{
    public static HasItems createFormula(int item, Calculator calculator)
    {
        HasItems f;

        // An index outside Product.values() throws ArrayIndexOutOfBoundsException here, before any
        // factory runs; item 0 picks the first declared constant.
        Product product = Product.values()[item];

        switch (product)
        {
            case LinearFunction:
            {
                VisualizationFactory factory = new VisualizationFactory();
                f = factory.createVisualization(calculator);
                break;
            }
            case QuadraticFunction:
            {
                app.factory2.ModelFactory factory = new app.factory2.ModelFactory();
                f = factory.createModel(calculator);
                break;
            }
            case CircleEquation:
            {
                app.visualization.VisualizationFactory factory = new app.visualization.VisualizationFactory();
                f = factory.createPresenter(calculator);
                break;
            }
            case GeometrySolver:
            default:
            {
                app.steps.ModelFactory factory = new app.steps.ModelFactory();
                f = factory.createModel(calculator);
                break;
            }


        }

        return f;
    }
}
