/*
 * Wraps a calculator's solutions in a SolutionItemList section item.
 */
package app.factory2;

import NaN.calc.Calculator;
import NaN.calc.quadratic.QuadraticFunction;
import app.ui.section.SectionItem;
import app.ui.tiles.EquationSummaryView;
import app.ui.tiles.SolutionItemList;

import android.content.Context;

public class GraphFactory {
    public SectionItem createGraph(Context context, Calculator model, int mode) {
        // Mode -1 casts the model to QuadraticFunction, so it must be one there; any other mode
        // gets a null summary.
        EquationSummaryView summaryView =
                mode == -1 ? new EquationSummaryView(context, (QuadraticFunction) model) : null;

        return new SolutionItemList(model, summaryView, mode);
    }
}
