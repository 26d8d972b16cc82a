package NaN.visualization;

import NaN.core.Calculator;

import NaN.core.model.Row;
import NaN.core.model.RowStatus;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What a visualization exposes: its items, selection, state, keyboard and variables.
 */
public interface VisualizationView{


    View getView();

    ArrayList<Row> getItemsAt(Integer rowIndex);

    void addItem(Row item);

    void setCallback(IndexConsumer callback);

    /**
     * Takes the listener that is told about variable clicks.
     */
    void setMode(VisualizationClickListener visualizationClickListener);

    void setTitle(String title);

    int getSelectedIndex();

    boolean isItemVisible(Integer index);

    RowStatus getState();

    void reset();

    Calculator getKeyboard();

    Row getSelectedItem();

    Boolean getStatus();

    boolean isActive();

    boolean isVisible();

    boolean isEditable();

    List<Variable> getVariables();
}
