/*
 * The graph row for the list, built once in the constructor from the line's A and B coefficient
 * values. getView returns that same GraphView on every call, and all other node behaviour comes
 * from NullVisualizationView.
 */
package app.linearfunction.ui.list;

import NaN.calc.quadratic.LineEquation;
import app.formula.GraphView;
import app.steps.NullVisualizationView;

import android.content.Context;
import android.view.View;

public class GraphItemView extends NullVisualizationView {
    View view;
    private Context context;

    public GraphItemView(Context context, LineEquation lineEquation){
        this.context = context;
        view = new GraphView(context, lineEquation.getCoefficientAValue(), lineEquation.getCoefficientBValue());
    }

    @Override
    public View getView() {
        return view;
    }
}
