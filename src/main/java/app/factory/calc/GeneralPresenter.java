package app.factory.calc;

import NaN.calc.visualization.FormulaEditor;
import NaN.calc.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class GeneralPresenter extends BasePresenter {
	
	/**
	 * Adds no behaviour; every argument goes unchanged to BasePresenter.
	 */
	public GeneralPresenter(VisualizationNode dataSource, FormulaEditor formula, Context context) {
		super(dataSource, formula, context);
	}
}
