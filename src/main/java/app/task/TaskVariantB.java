/*
 * Passes a calculator, visualisation node and width unchanged to StepListProvider, adding nothing
 * else.
 */
package app.task;

import NaN.calc.Calculator;
import NaN.visualization.VisualizationNode;

import app.steps.StepListProvider;

public class TaskVariantB extends StepListProvider
{
	public TaskVariantB(Calculator calculator, VisualizationNode visualisation, int width)
	{
		super(calculator, visualisation, width);
	}
}
