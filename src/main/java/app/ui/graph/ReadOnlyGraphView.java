/*
 * A graph data source over a Calculator that always reports itself as disabled and leaves
 * everything else to ColorDataSource.
 */
package app.ui.graph;

import NaN.calc.Calculator;

import app.steps.ColorDataSource;

public class ReadOnlyGraphView extends ColorDataSource
{
	public ReadOnlyGraphView(Calculator calculator)
	{
		super(calculator);
	}
	
	@Override
	public boolean isEnabled()
	{
		return false;
	}
}
