package NaN.visualization;

import NaN.calc.Calculator;

import android.view.View;

/**
 * A visual element backed by an Android View. It can take a value source, a Calculator and a click
 * listener, reports a unique id and whether it is selectable, and can be told the selected
 * variable.
 */
public interface VisualizationNode{

    Boolean getEnabled();

    void setValueSource(ValueSource valueSource);

    void setKeyboard(Calculator keyboard);

    boolean isSelectable();

    int getUniqueId();

    View getView();

    void setOnVisualizationClickListener(VisualizationClickListener visualizationClickListener);

    void setSelectedVariable(int value);
}
