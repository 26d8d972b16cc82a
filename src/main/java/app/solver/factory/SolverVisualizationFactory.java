/*
 * Builds the solver's visualization by pairing a new LinearSolverView with a TechniqueSelector
 * view model for the given dimension, wrapped in a LinearSolverItem. Each call creates new
 * instances.
 */
package app.solver.factory;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;
import app.solver.linear.LinearSolverItem;
import app.solver.linear.LinearSolverView;
import app.solver.linear.TechniqueSelector;
import app.equations.Dimension;

import android.content.Context;

public class SolverVisualizationFactory
{
    public VisualizationView createVisualization(Dimension dimension, Context context)
    {
        FormulaEditor viewModel = createViewModel(dimension,context);

        return new LinearSolverItem(new LinearSolverView(context),viewModel,context);
    }

    private FormulaEditor createViewModel(Dimension dimension, Context context)
    {
        return new TechniqueSelector(dimension, context);
    }
}
