/*
 * Data source for one circle form. The constructor sets the inherited model to a new CircleProblem
 * with fresh CircleFormulas, and calls loadItems only after that assignment.
 */
package app.visualization.linear;

import NaN.calc.quadratic.CircleProblem;
import NaN.calc.quadratic.CircleProblem.CircleForm;
import NaN.triangle.CircleFormulas;

import android.content.Context;

import app.steps.BaseDataSource;

public class LinearController extends BaseDataSource {

    public LinearController(CircleForm form, Context context) {
        model = new CircleProblem(form, new CircleFormulas());
        loadItems();
    }
}
