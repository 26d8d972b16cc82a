/*
 * Builds a GCD or LCM task view. A TaskPanel for the chosen operation serves as the FormulaEditor
 * model, and a SingleTaskView with no visualization node presents that model and is returned as
 * the VisualizationView.
 */
package app.tasks2;

import NaN.calc.quadratic.GcdLcmSolver;
import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;
import app.tasks.view.SingleTaskView;
import app.tasks.view.TaskPanel;

import android.content.Context;

public class TaskViewFactory
{
    public VisualizationView createView(GcdLcmSolver.Operation operation, Context context){
        FormulaEditor model = createModel(operation, context);
        return new SingleTaskView(null, model, context);
    }

    private FormulaEditor createModel(GcdLcmSolver.Operation operation, Context context){
        return new TaskPanel(operation, context);
    }
}
