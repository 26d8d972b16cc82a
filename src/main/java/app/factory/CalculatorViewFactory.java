package app.factory;

import NaN.calc.Calculator;
import NaN.calc.section.SectionItem;
import app.factory.task.ViewPresenter;

public class CalculatorViewFactory {

	/**
	 * Builds a step list for the calculator with no visualization node.
	 */
	public SectionItem createView(Calculator calculator, int tutorial) {
		ViewPresenter presenter;
		presenter = new ViewPresenter(calculator, null, tutorial);
		return presenter;
	}
}
