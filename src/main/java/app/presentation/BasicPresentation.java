/*
 * Forwards the preview node, formula editor and context unchanged to the BasePresenter constructor
 * and adds no behaviour.
 */
package app.presentation;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class BasicPresentation extends BasePresenter
{
	public BasicPresentation(VisualizationNode preview, FormulaEditor formula, Context context)
	{
		super(preview, formula, context);
	}
}
