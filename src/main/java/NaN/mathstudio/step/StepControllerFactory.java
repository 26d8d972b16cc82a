/*
 * Maps a Product to the ViewFactory that builds its screen, one new instance per call.
 */
package nan.mathstudio.step;

import app.core.Product;
import app.modules.algebra.AlgebraMenuBuilder;
import app.tasks.TaskMenuBuilder;
import app.equations.FormulaTabFactory;
import geometry.figures.FigureMenu;
import app.linearfunction.menu.LinearFunctionMenuBuilder;
import app.feature.quadratic.QuadraticTileFactory;
import app.formula.ui.SequenceListBuilder;
import app.tutorial.ViewFactory;
import app.menu.VectorMenuProvider;

public class StepControllerFactory {

    public static ViewFactory createStepController(Product product){

        switch (product){
            case GeometrySolver:
                return new FigureMenu();
            case QuadraticFunction:
                return new QuadraticTileFactory();
            case Sequences:
                return new SequenceListBuilder();
            case Equations:
                return new FormulaTabFactory();
            case LinearFunction:
                return new LinearFunctionMenuBuilder();
            case CircleEquation:
                return new TaskMenuBuilder();
            case Algebra:
                return new AlgebraMenuBuilder();
            case AnalyticGeometry:
                return new VectorMenuProvider();
            // Any product without a case, including All and Ads, returns null, so callers must
            // check for null.
            default:
                return null;
        }
    }
}
