/*
 * Shows a linear system as a line graph, building a LinearGraphView once in the constructor from
 * the solver's two slopes and two intercepts and returning it from getView.
 */
package app.solver.expression;

import NaN.calc.quadratic.LinearSystemSolver;

import android.content.Context;
import android.view.View;

import app.steps.NullVisualizationView;
import app.equations.LinearGraphView;

public class ExpressionItem extends NullVisualizationView
{
    private Context context;
    View view;

    public ExpressionItem(Context context, LinearSystemSolver solver)
    {
        this.context=context;

        view = new LinearGraphView(context,solver.getSlope1(),solver.getIntercept1(),solver.getSlope2(),solver.getIntercept2());
    }

    @Override
    public View getView()
    {
        return view;
    }
}
