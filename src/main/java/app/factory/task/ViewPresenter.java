/*
 * StepListProvider subclass that forwards a calculator, visualization node and tutorial value
 * unchanged to its base constructor.
 */
package app.factory.task;

import NaN.calc.Calculator;
import NaN.visualization.VisualizationNode;

import app.steps.StepListProvider;

public class ViewPresenter extends StepListProvider {

	public ViewPresenter(Calculator model, VisualizationNode node, int tutorial) {
		super(model, node, tutorial);
	}
}
