/*
 * Wraps the solver view and its view model through BasePresenter, and reports itself as editable
 * but never visible.
 */
package app.solver.linear;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class LinearSolverItem extends BasePresenter
{
    public LinearSolverItem(VisualizationNode visualization, FormulaEditor graphController, Context context)
    {
        super(visualization, graphController, context);
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public boolean isEditable()
    {
        return true;
    }
}
