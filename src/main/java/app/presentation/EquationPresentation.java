/*
 * Sets the inherited model from TaskFactory for the given task type, then calls loadItems, so
 * loading sees that model.
 */
package app.presentation;

import android.content.Context;

import app.formula.ui.TaskFactory;
import app.formula.ui.TaskType;

import app.steps.BaseDataSource;

public class EquationPresentation extends BaseDataSource
{	
	public EquationPresentation(TaskType taskType, Context context)
	{
		super();
		
		model = TaskFactory.createTaskModel(taskType);
		loadItems();
	}
}
