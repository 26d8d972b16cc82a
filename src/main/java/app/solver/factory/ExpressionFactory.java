/*
 * Creates the step section for a linear system. A line-graph visualization is attached only for
 * step -1 of a system without a third unknown; otherwise StepListBuilder receives a null
 * visualization.
 */
package app.solver.factory;

import NaN.calc.quadratic.LinearSystemSolver;
import NaN.calc.Calculator;
import app.ui.section.SectionItem;
import app.solver.expression.ExpressionItem;
import app.solver.expression.StepListBuilder;

import android.content.Context;

public class ExpressionFactory
{
    public SectionItem createStepView(Context context, Calculator editor, int step)
    {
        // Throws ClassCastException if the editor is not a LinearSystemSolver.
        LinearSystemSolver solver=(LinearSystemSolver)editor;

        ExpressionItem expressionView = null;

        if (step==-1 && !solver.isThreeUnknowns())
        {
            expressionView = new ExpressionItem(context, solver);
        }

        StepListBuilder stepListBuilder = new StepListBuilder(editor, expressionView, step);

        return stepListBuilder;
    }
}
