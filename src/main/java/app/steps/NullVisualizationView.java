/*
 * Implements VisualizationNode without any view: every setter ignores its input, getView returns
 * null and the queries return fixed values.
 */
package app.steps;

import NaN.calc.Calculator;
import NaN.visualization.ValueSource;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;

import android.view.View;

/**
 * Visualization node that does nothing.
 */
public class NullVisualizationView implements VisualizationNode {

    @Override
    public Boolean getEnabled() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        // Returning false makes BasePresenter.isActive report false for a presenter holding this
        // node.
        return false;
    }

    @Override
    public int getUniqueId() {
        return 0;
    }

    @Override
    public void setValueSource(ValueSource source) { }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setKeyboard(Calculator model) { }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {

    }

    @Override
    public void setSelectedVariable(int selectedIndex) {

    }
}
