/*
 * BasePresenter that links a visualization node to a formula editor. Its only change is that
 * isVisible always returns false, whatever the node or controller hold.
 */
package app.visualization.linear;

import NaN.visualization.FormulaEditor;
import NaN.visualization.VisualizationNode;

import android.content.Context;

import app.steps.BasePresenter;

public class LinearPresenter extends BasePresenter {

    public LinearPresenter(VisualizationNode visualizationView, FormulaEditor controller, Context context) {
        super(visualizationView, controller, context);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
