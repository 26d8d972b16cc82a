/*
 * Concrete BasePresenter that passes its node, formula editor and context unchanged to the base
 * constructor; VectorPresenterFactory supplies a null node.
 */
package app.factory.calc;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class GeneralPresenter extends BasePresenter {
	
	public GeneralPresenter(VisualizationNode dataSource, FormulaEditor formula, Context context) {
		super(dataSource, formula, context);
	}
}
