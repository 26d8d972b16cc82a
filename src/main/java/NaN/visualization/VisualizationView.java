package NaN.visualization;

import NaN.calc.Calculator;

import app.ui.model.Row;
import app.ui.model.RowStatus;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over formula rows backed by an Android View. It returns the rows for a row index and
 * selects a row, and it takes an index callback and a click listener. It also reports selection,
 * state, visibility, editability and variables, and has a reset call.
 */
public interface VisualizationView{


    View getView();

    ArrayList<Row> getItemsAt(Integer rowIndex);

    void selectRow(Row item);

    void setCallback(IndexConsumer callback);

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
