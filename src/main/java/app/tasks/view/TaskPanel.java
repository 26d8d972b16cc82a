/*
 * A data source whose model is a GcdLcmSolver for the given operation; the model is assigned first
 * and loadItems is called after it.
 */
package app.tasks.view;

import NaN.calc.quadratic.GcdLcmSolver;
import app.steps.BaseDataSource;

import android.content.Context;

public class TaskPanel extends BaseDataSource
{
	public TaskPanel(GcdLcmSolver.Operation operation, Context context){
		model = new GcdLcmSolver(operation);
        loadItems();
	}
}
