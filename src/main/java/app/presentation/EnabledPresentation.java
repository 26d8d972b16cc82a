/*
 * Forwards its arguments to BasePresenter and overrides isEditable to return true, so this
 * presenter always reports itself as editable.
 */
package app.presentation;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class EnabledPresentation extends BasePresenter
{
	public EnabledPresentation(VisualizationNode preview, FormulaEditor formula, Context context)
	{
		super(preview, formula, context);
	}
	
	@Override
	public boolean isEditable() { return true; }
}
