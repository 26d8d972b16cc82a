/*
 * Creates the step list item for a calculator. Only for type -1 does it also build a TangentView
 * graph, which casts the calculator to CircleProblem; for any other type the list receives a null
 * node.
 */
package app.visualization;

import NaN.calc.Calculator;
import NaN.calc.quadratic.CircleProblem;
import app.ui.section.SectionItem;

import android.content.Context;

import app.visualization.tangent.TangentItemList;
import app.visualization.tangent.TangentView;

public class ItemViewFactory {

    public SectionItem create(Context context, Calculator calculator, int type) {
        TangentView tangentView = null;
        if (type == -1) {
            tangentView = new TangentView(context, (CircleProblem) calculator);
        }
        return new TangentItemList(calculator, tangentView, type);
    }
}
