package app.steps;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;

import app.formula.ui.TaskType;
import app.presentation.BasicPresentation;
import app.presentation.EquationPresentation;

import android.content.Context;

/**
 * Factory class for creating VisualizationView instances based on specified configurations.
 */
public class ViewFactory {

    /**
     * Creates a VisualizationView based on the provided formula and context.
     *
     * @param formula The formula used to create the presenter.
     * @param context The application context.
     * @return A VisualizationView instance configured with the specified data source and context.
     */
    public VisualizationView createPresenter(TaskType formula, Context context) {
        // The presenter gets no view, only this data source.
        FormulaEditor dataSource = createDataSource(formula, context);

        // Passes null for the view, so the presenter is built from the data source and context
        // alone.
        return new BasicPresentation(null, dataSource, context);
    }

    /**
     * Creates a FormulaEditor for the specified formula and context.
     *
     * @param formula The formula for which to create the data source.
     * @param context The application context.
     * @return A FormulaEditor instance.
     */
    private FormulaEditor createDataSource(TaskType formula, Context context) {
        return new EquationPresentation(formula, context);
    }
}
