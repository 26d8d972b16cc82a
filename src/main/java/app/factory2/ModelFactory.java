/*
 * Wraps a calculator in a read-only graph view exposed as HasItems.
 */
package app.factory2;

import NaN.calc.Calculator;
import NaN.formula.HasItems;
import app.ui.graph.ReadOnlyGraphView;

public class ModelFactory {
    public HasItems createModel(Calculator model) {
        return new ReadOnlyGraphView(model);
    }
}
