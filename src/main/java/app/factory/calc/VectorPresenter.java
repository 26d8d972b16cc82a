/*
 * Data source whose constructor sets the inherited model to CalculatorFactory's calculator for the
 * type, then calls loadItems.
 */
package app.factory.calc;

import android.content.Context;

import app.vector.CalculatorFactory;
import app.vector.VectorType;

import app.steps.BaseDataSource;

public class VectorPresenter extends BaseDataSource {

	public VectorPresenter(VectorType type, Context context) {
		model = CalculatorFactory.createCalculator(type);
		loadItems();
	}
}
