/*
 * Wraps a calculator and tutorial value in a TaskVariantA with a null second argument, returned as
 * a section item.
 */
package app.factory;

import NaN.calc.Calculator;
import app.ui.section.SectionItem;
import app.task.TaskVariantA;

public class CalculatorViewFactory {

	public SectionItem createView(Calculator calculator, int tutorial) {
		TaskVariantA presenter;
		presenter = new TaskVariantA(calculator, null, tutorial);
		return presenter;
	}
}
