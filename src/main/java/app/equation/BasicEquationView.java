/*
 * Passes a Calculator straight to the ColorDataSource constructor, adding nothing else.
 */
package app.equation;

import NaN.calc.Calculator;

import app.steps.ColorDataSource;

public class BasicEquationView extends ColorDataSource
{
	public BasicEquationView(Calculator calculator)
	{
		super(calculator);
	}
}
