package app.steps;

import NaN.calc.Calculator;
import NaN.formula.HasItems;
import app.equation.BasicEquationView;

/**
 * Factory class for creating instances of the model (HasItems).
 */
public class ModelFactory {
    /**
     * Creates a BasicEquationView instance based on the provided source.
     * @param source The source for creating the model.
     * @return An instance of HasItems.
     */
    public HasItems createModel(Calculator source) {
        // Every call builds a new BasicEquationView around the given source.
        HasItems model = new BasicEquationView(source);

        return model;
    }
}
