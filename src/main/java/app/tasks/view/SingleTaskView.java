/*
 * A BasePresenter over a visualization node, a formula model and a context, which sets the
 * inherited visible flag to false after the base constructor finishes.
 */
package app.tasks.view;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;
import app.steps.BasePresenter;

import android.content.Context;

public class SingleTaskView extends BasePresenter
{
    public SingleTaskView(VisualizationNode view, FormulaEditor  model, Context context){
        super(view, model, context);
        visible = false;
    }
}
