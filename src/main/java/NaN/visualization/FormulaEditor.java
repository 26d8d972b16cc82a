package NaN.visualization;

import NaN.calc.Calculator;

import app.ui.model.Row;
import app.ui.model.RowStatus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for editing a formula held as Row items. It covers reading rows by index or row index,
 * inserting a row with split parts and a status, removing and clearing rows, tracking the current
 * row, and exposing history, variables and the Calculator it works with.
 */
public interface FormulaEditor{

    Row getItemAt(int index);

    Calculator getKeyboard();

    Pair<String[], Boolean> parseValue(String value);

    ArrayList<Row> getItems(Integer rowIndex);

    void setSymbol(int value, String symbol);

    void addItem(Row item);

    void insertItem(Row item, String[] parts, RowStatus status);

    void bindValueSource(ValueSourceConsumer valueSourceConsumer);

    Row getCurrent();

    void removeItem(Row item);

    void clear();

    void setCurrent(Row current);

    ArrayList<Row> getAll();

    ArrayList<Row> getHistory();

    List<Variable> getVariables();
}
