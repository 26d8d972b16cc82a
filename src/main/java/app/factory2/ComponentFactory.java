/*
 * Assembles a static expression view for a quadratic form, pairing a new QuadraticVisualization
 * with a TaskPanelView built for that form, which serves as the formula editor.
 */
package app.factory2;

import NaN.calc.quadratic.QuadraticFunction;
import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;
import app.ui.widget.QuadraticVisualization;
import app.ui.widget.StaticExpressionView;
import app.ui.widget.TaskPanelView;

import android.content.Context;

public class ComponentFactory {
    public VisualizationView createService(QuadraticFunction.Form form, Context context) {
        FormulaEditor binder = createBinder(form, context);
        return new StaticExpressionView(new QuadraticVisualization(context), binder, context);
    }

    private FormulaEditor createBinder(QuadraticFunction.Form form, Context context) {
        return new TaskPanelView(form, context);
    }
}
