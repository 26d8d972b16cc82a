/*
 * Assembles a VisualizationView for one circle form. A LinearController, which builds a
 * CircleProblem model for the form, is paired with a new LinearVisualizationView node inside a
 * LinearPresenter. Every call creates fresh instances.
 */
package app.visualization;

import NaN.calc.quadratic.CircleProblem.CircleForm;
import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;
import NaN.visualization.VisualizationView;

import android.content.Context;

import app.visualization.linear.LinearController;
import app.visualization.linear.LinearPresenter;
import app.visualization.linear.LinearVisualizationView;

public class PresenterFactory {

    public VisualizationView createView(CircleForm form, Context context) {
        FormulaEditor controller = createController(form, context);
        VisualizationNode visualizationNode = new LinearVisualizationView(context);
        return new LinearPresenter(visualizationNode, controller, context);
    }

    private FormulaEditor createController(CircleForm form, Context context) {
        return new LinearController(form, context);
    }
}
