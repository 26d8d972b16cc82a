/*
 * A presenter that binds an expression node to its formula editor through BasePresenter, with
 * isVisible overridden to always return false.
 */
package app.linearfunction.ui.expression;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;
import app.steps.BasePresenter;

import android.content.Context;

public class ExpressionVisualization extends BasePresenter {

    public ExpressionVisualization(VisualizationNode visualizationView, FormulaEditor dataSource, Context context) {
        super(visualizationView, dataSource, context);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
