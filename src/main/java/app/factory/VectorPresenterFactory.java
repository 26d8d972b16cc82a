/*
 * Builds the visualization view for one vector task. A VectorPresenter creates the type's
 * calculator and loads its items, and then a GeneralPresenter wraps that editor together with a
 * null node and the context.
 */
package app.factory;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationView;

import android.content.Context;

import app.factory.calc.GeneralPresenter;
import app.factory.calc.VectorPresenter;
import app.vector.VectorType;

public class VectorPresenterFactory {

	public VisualizationView createPresenter(VectorType type, Context context) {
		FormulaEditor calculator;
		calculator = buildCalculator(type, context);
		
		return new GeneralPresenter(null, calculator, context);
	}
	
	private FormulaEditor buildCalculator(VectorType type, Context context) {
		return new VectorPresenter(type, context);
	}
}
