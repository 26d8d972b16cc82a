/*
 * A presenter that passes its visualization node, formula editor and context to BasePresenter
 * unchanged and always reports itself as not visible.
 */
package app.ui.widget;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class StaticExpressionView extends BasePresenter
{
	public StaticExpressionView(VisualizationNode view, FormulaEditor formula, Context context)
	{
		super(view, formula, context);

	}
	
	@Override
	public boolean isVisible()
	{
		return false;
	}
	
}
