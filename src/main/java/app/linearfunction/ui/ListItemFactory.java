/*
 * Wraps a calculator in a ListVisualization. Only for request code -1 is a graph row built, and
 * that cast needs the calculator to be a LineEquation; other codes pass a null node.
 */
package app.linearfunction.ui;

import NaN.calc.Calculator;
import NaN.calc.quadratic.LineEquation;
import app.ui.section.SectionItem;
import app.linearfunction.ui.list.GraphItemView;
import app.linearfunction.ui.list.ListVisualization;

import android.content.Context;

public class ListItemFactory {

    public SectionItem createItem (Context context, Calculator calculator, int requestCode)
    {
        GraphItemView graphItemView = null;
        if (requestCode == -1)
            graphItemView = new GraphItemView(context, (LineEquation) calculator);
        return new ListVisualization(calculator, graphItemView, requestCode);
    }
}
