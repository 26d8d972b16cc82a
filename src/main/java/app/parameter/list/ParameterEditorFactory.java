/*
 * Turns a pair of integer ordinals into a visualization view. The second argument picks an app
 * product, and the first picks a variant from that product's own enum. The variant and the context
 * then go to the matching per-product factory.
 */
package app.parameter.list;

import NaN.calc.quadratic.CircleProblem;
import NaN.calc.quadratic.GcdLcmSolver;
import NaN.calc.quadratic.LineEquation;
import NaN.calc.quadratic.QuadraticFunction;
import NaN.visualization.VisualizationView;
import app.core.Product;
import NaN.triangle.ShapeType;

import app.tasks2.TaskViewFactory;

import android.content.Context;



import app.equations.Dimension;
import app.solver.factory.SolverVisualizationFactory;

import app.linearfunction.ui.LinearFunctionViewFactory;

import app.factory2.ComponentFactory;

import app.formula.ui.TaskType;

import app.steps.PresenterFactory;
import app.steps.ViewFactory;

import app.vector.VectorType;
import app.factory.VectorPresenterFactory;

public class ParameterEditorFactory {

	/**
	 * Both ints are used as enum ordinals, so a value outside the range of values() throws
	 * ArrayIndexOutOfBoundsException instead of returning null. Null comes back only through
	 * default, for products with no case here. For example, if product names Equations and value
	 * is 1, Dimension.values()[1] is passed to SolverVisualizationFactory.
	 */
	public static VisualizationView createEditor(int value, int product, Context context) {
		Product appProduct = Product.values()[product];
		switch (appProduct) {

			case GeometrySolver:
				ShapeType shapeType = ShapeType.values()[value];
				return new PresenterFactory().createPresenter(shapeType, context);
			case Sequences:
				TaskType taskType = TaskType.values()[value];
				return new ViewFactory().createPresenter(taskType, context);
			case AnalyticGeometry:
				VectorType vectorType = VectorType.values()[value];
				return new VectorPresenterFactory().createPresenter(vectorType, context);
			case Algebra:
				GcdLcmSolver.Operation operation = GcdLcmSolver.Operation.values()[value];
				return new TaskViewFactory().createView(operation, context);
			case LinearFunction:
				LineEquation.EquationForm linearFunctionForm = LineEquation.EquationForm.values()[value];
				return new LinearFunctionViewFactory().createView(linearFunctionForm, context);
			case QuadraticFunction:
				QuadraticFunction.Form quadraticFunctionForm = QuadraticFunction.Form.values()[value];
				return new ComponentFactory().createService(quadraticFunctionForm, context);
			case CircleEquation:
				CircleProblem.CircleForm circleEquationForm = CircleProblem.CircleForm.values()[value];
				// This PresenterFactory is fully qualified because the PresenterFactory imported
				// from app.steps already serves the GeometrySolver case.
				return new app.visualization.PresenterFactory().createView(circleEquationForm, context);
			case Equations:
				Dimension type = Dimension.values()[value];
				return new SolverVisualizationFactory().createVisualization(type, context);
			default:
				return null;
		}
	}

}
