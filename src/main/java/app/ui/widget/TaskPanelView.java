/*
 * A data source whose model is a new QuadraticFunction of the given form, assigned in the
 * constructor before loadItems() runs.
 */
package app.ui.widget;

import NaN.calc.quadratic.QuadraticFunction;

import android.content.Context;

import app.steps.BaseDataSource;

public class TaskPanelView extends BaseDataSource 
{
	public TaskPanelView(QuadraticFunction.Form factoredForm, Context context)
	{
		super();
		
		model = new QuadraticFunction(factoredForm);
		
		loadItems();
	}
	
}
