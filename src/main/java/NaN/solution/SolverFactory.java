/*
 * Picks the view-building factory that turns a calculator into a solution section, based on which
 * product the index names.
 */
package nan.solution;

import NaN.calc.Calculator;
import app.ui.section.SectionItem;
import app.core.Product;
import app.tasks2.ProblemViewFactory;
import app.factory.CalculatorViewFactory;
import app.visualization.ItemViewFactory;
import app.solver.factory.ExpressionFactory;
import app.linearfunction.ui.ListItemFactory;
import app.factory2.GraphFactory;
import app.steps.TableFactory;
import app.steps.ViewModelFactory;

import android.content.Context;

public class SolverFactory {

    /**
     * product is an ordinal into Product.values(), so an index outside that range throws
     * ArrayIndexOutOfBoundsException; solver is used only for GeometrySolver, and type is passed
     * to every factory.
     */
    public static SectionItem createSolver(int product, int solver, Calculator calculator, Context context, int type) {
        switch (Product.values()[product]) {
            case GeometrySolver:
                return new ViewModelFactory().createViewModel(solver, calculator, context, type);
            case Sequences:
                return new TableFactory().createTable(calculator, type);
            case AnalyticGeometry:
                return new CalculatorViewFactory().createView(calculator, type);
            case Algebra:
                return new ProblemViewFactory().createProblemView(calculator, type);
            case LinearFunction:
                return new ListItemFactory().createItem(context, calculator, type);
            case QuadraticFunction:
                return new GraphFactory().createGraph(context, calculator, type);
            case CircleEquation:
                return new ItemViewFactory().create(context, calculator, type);
            case Equations:
                return new ExpressionFactory().createStepView(context, calculator, type);
            // Any product without a case here, such as All, gets null, so callers must handle a
            // missing section.
            default:
                return null;
        }
    }
}
