/*
 * Sets the inherited model to a new LineEquation of the given form, and only then calls loadItems,
 * so the model is in place first.
 */
package app.linearfunction.ui.expression;

import NaN.calc.quadratic.LineEquation;
import app.steps.BaseDataSource;

import android.content.Context;

public class ExpressionController extends BaseDataSource {

    public ExpressionController(LineEquation.EquationForm equationForm, Context context) {
        model = new LineEquation(equationForm);
        loadItems();
    }
}
