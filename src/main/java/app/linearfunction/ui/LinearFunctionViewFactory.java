/*
 * Builds the visualization for one equation form. An ExpressionController holding a new
 * LineEquation is paired with a freshly inflated ExpressionView inside an ExpressionVisualization
 * presenter. Each call creates its own controller, so two views never share equation state.
 */
package app.linearfunction.ui;

import NaN.calc.quadratic.LineEquation;
import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;
import app.linearfunction.ui.expression.ExpressionController;
import app.linearfunction.ui.expression.ExpressionView;
import app.linearfunction.ui.expression.ExpressionVisualization;

import android.content.Context;

public class LinearFunctionViewFactory {


    public VisualizationView createView(LineEquation.EquationForm equationForm, Context context){
        FormulaEditor formulaEditor = createPresenter(equationForm, context);
        VisualizationView visualizationView =
                new ExpressionVisualization(new ExpressionView(context), formulaEditor, context);
        return visualizationView;
    }
    /**
     * The return type is the FormulaEditor interface, so the presenter sees only that contract.
     */
    private FormulaEditor createPresenter(LineEquation.EquationForm equationForm, Context context)
    {

        FormulaEditor dataSource = new ExpressionController(equationForm, context);
        return dataSource;
    }

}
