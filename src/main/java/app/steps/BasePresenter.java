package app.steps;

import NaN.calc.Calculator;
import NaN.calc.ValidationResult;
import NaN.calc.formula.ExpressionParser;
import NaN.visualization.FormulaEditor;
import NaN.visualization.IndexConsumer;
import NaN.visualization.KeyboardConsumer;
import NaN.visualization.ValueSource;
import NaN.visualization.ValueSourceConsumer;
import NaN.visualization.Variable;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;
import NaN.visualization.VisualizationView;

import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.core.AppSettings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for presenters that act as intermediaries between the data source and the view.
 */
public abstract class BasePresenter implements VisualizationView {
    private KeyboardConsumer modelListener;
    private IndexConsumer changeListener;
    private VisualizationClickListener clickListener;

    /** The view associated with this presenter. */
    protected VisualizationNode view;

    /** The data source used by this presenter. */
    protected FormulaEditor dataSource;

    /** The context in which this presenter operates. */
    protected Context context;

    /** The model that the presenter uses to manage data. */
    protected Calculator model;
    /** Visibility status of the presenter. */
    protected Boolean visible = true;

    /** Handler on the main looper used to schedule refresh tasks. */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Constructor to initialize the presenter with a view, data source, and context.
     *
     * @param view       The visualization view.
     * @param dataSource The data source for the view.
     * @param context    The Android context.
     */
    public BasePresenter(VisualizationNode view, FormulaEditor dataSource, Context context) {
        // Constructor steps run in this order: the model is read from the data source before any
        // listener is bound.
        this.view = view;
        this.dataSource = dataSource;
        this.context = context;

        if (this.dataSource != null) {
            // The data source must already hold its model; the presenter keeps this reference and
            // never refreshes it.
            this.model = this.dataSource.getKeyboard();
        }

        if (this.dataSource != null && this.view != null) {
            // Binding pushes a value source to the view at once, so the view can read the selected
            // index before any edit.
            this.dataSource.bindValueSource(new ValueSourceConsumer() {
                @Override
                public void setValueSource(ValueSource source) {
                    BasePresenter.this.view.setValueSource(source);
                }
            });
        }

        if (this.view != null && this.view.getEnabled()) {
            // setModelListener notifies immediately, so an enabled view receives the current model
            // during construction.
            this.setModelListener(new KeyboardConsumer() {
                @Override
                public void setKeyboard(Calculator model) {
                    BasePresenter.this.view.setKeyboard(model);
                }
            });
        }

        if (this.view != null) {
            // Clicks arriving before setMode is called reach onVisualizationClicked but are
            // dropped there.
            this.view.setOnVisualizationClickListener(new VisualizationClickListener() {
                @Override
                public void onVariableClick(int cellIndex) {
                    BasePresenter.this.onVisualizationClicked(cellIndex);
                }
            });
        }
    }

    /**
     * Handles click events on the visualization.
     *
     * @param cellIndex The index of the clicked cell.
     */
    private void onVisualizationClicked(int cellIndex) {
        if (this.clickListener != null) {
            this.clickListener.onVariableClick(cellIndex);
        }
    }

    /**
     * Sets the visualization click listener.
     *
     * @param listener The listener for visualization click events.
     */
    @Override
    public void setMode(VisualizationClickListener listener) {
        // Replaces any earlier listener; passing null stops click forwarding.
        this.clickListener = listener;
    }

    /** Pending refresh task. */
    Runnable refreshTask;

    /**
     * Returns the view associated with this presenter.
     *
     * @return The view.
     */
    @Override
    public View getView() {
        if (this.view != null) {
            return this.view.getView();
        } else
            return null;
    }

    /**
     * Gets the list of rows at a specific index.
     *
     * @param uniqueId The index to retrieve rows from.
     * @return A list of rows at the specified index.
     */
    @Override
    public ArrayList<Row> getItemsAt(Integer uniqueId) {
        if (this.dataSource != null) {
            return this.dataSource.getItems(uniqueId);
        } else
            return null;
    }

    /**
     * Forwards the item to the data source.
     *
     * @param item The row to pass on.
     */
    @Override
    public void selectRow(Row item) {
        if (this.dataSource != null)
            this.dataSource.addItem(item);
    }

    /**
     * Parses the value entered for the current item and schedules a refresh.
     *
     * @param value The entered value.
     */
    @Override
    public void setTitle(String value) {
        // Cancels the refresh still waiting from an earlier call, so only the last value entered
        // within 400 ms is evaluated.
        handler.removeCallbacks(refreshTask);
        
        // Parse the input value to extract tokens and check for full recalculation
        Pair<String[], Boolean> pair = this.dataSource.parseValue(value);

        // If parsing fails, exit early
        if (pair == null) return;

        // Boolean to trigger recalculation if needed
        boolean fullRecalc = pair.second;

        // Get the current item being edited and its cell ID
        Row current = this.dataSource.getCurrent();
        int cellId = current.getIndentLevel();
        
        // Define the task to refresh items on the view after a delay
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Parsing into tokens happens at call time, but expression parsing and validation
                // run later on the main looper.
                ExpressionParser parser = new ExpressionParser(pair.first);
                // Cells are cleared before every computeCell call so each validation starts from
                // an empty state.
                model.clearCells();
                // A null result means the cell validated; a non-null result carries the error code
                // and text.
                ValidationResult result = model.computeCell(cellId, parser.parse());
                
                if (result == null) {
                    Boolean refresh = false;

                    // Clear the current item's symbol if it has a label
                    if (current.getLabel() != null) {
                        refresh = true;
                        dataSource.setSymbol(cellId, null);
                    }
                    
                    // A full recalculation redraws every row; otherwise only rows in the change
                    // history are revalidated.
                    if (fullRecalc) {
                        refreshItems(cellId);
                    } else {
                        // Revalidate the changed items that are not pending
                        for (Row checkRow : dataSource.getHistory()) {
                            // Rows whose id is still pending in the model are left untouched.
                            if (model.getPendingIds().contains(checkRow.getIndentLevel()))
                                continue;
 
                            model.clearCells();
                            parser = new ExpressionParser(checkRow.getTokens());
                            result = model.computeCell(checkRow.getIndentLevel(), parser.parse());
                            
                            if (result == null) {
                                dataSource.setSymbol(checkRow.getIndentLevel(), null);
                            } else {
                                // The result's code, not the row's id, selects the row that
                                // receives the error text.
                                dataSource.setSymbol(result.getCode(), result.getText());
                            }
                        }

                        updateCalculatedValues();
                        
                        // Mark selected items that are no longer pending as read-only
                        for (int i : model.getSelectedIds()) {
                            if (model.getPendingIds().contains(i))
                                continue;

                            // Non-pending selected rows are made read-only and dropped from the
                            // history by removeItem.
                            Row row = dataSource.getItemAt(i);
                            if (row != null)
                                dataSource.removeItem(row);
                        }

                        // Notify the listener of changes
                        if (model.getPendingIds().size() > 0 || refresh || model.getInputIds().size() > 0 || dataSource.getHistory().size() > 0) {
                            // Listeners hear of a change only when pending, input or history rows
                            // exist or a label was cleared.
                            notifyChanged(null);
                        }
                    }

                    // Notify model changes
                    notifyModelChanged();

                } else {
                    // Set the symbol from the validation result
                    dataSource.setSymbol(result.getCode(), result.getText());
                    // On a validation error the rows are still redrawn around the edited cell.
                    refreshItems(cellId);
                }
            }
        };
        
        // Run the refresh task after a short delay
        handler.postDelayed(refreshTask, 400);
    }

    /**
     * Updates the calculated values in the data source.
     */
    private void updateCalculatedValues() {
        // Only pending ids get new values; ids without a row or without formatted values are
        // skipped.
        for (int i : this.model.getPendingIds()) {
            Row row = this.dataSource.getItemAt(i);
            if (row == null)
                continue;
            
            // Format values for display in the view
            List<String[]> values = this.model.getFormattedValues(i, AppSettings.isResultsInDecimal(context));
            if (values == null || values.isEmpty())
                continue;

            // Update the data source with the formatted values
            this.dataSource.insertItem(row, values.get(0), RowStatus.Calculated);
        }
    }

    /**
     * Refreshes items based on a given index.
     *
     * @param index The index to refresh items from.
     */
    private void refreshItems(int index) {
        // Loop through all rows in the data source and update them
        for (Row i : this.dataSource.getAll()) {
            // Skip the checked row of the given cell and rows with OK status
            if ((i.isChecked() && (!i.isChecked() || index == i.getIndentLevel())) || i.getStatus() == RowStatus.OK)
                continue;

            // Retrieve formatted values for the row and update the item
            List<String[]> values = this.model.getFormattedValues(i.getIndentLevel(), AppSettings.isResultsInDecimal(context));
            // Rows with no formatted values are reset through setCurrent, which also drops them
            // from the history.
            if (values != null && values.size() > 0) {
                this.dataSource.insertItem(i, values.get(0), RowStatus.Calculated);
            } else
                this.dataSource.setCurrent(i);
        }
        
        // Notify the data change to the view
        notifyChanged(null);
    }

    /**
     * Sets the callback for changes in the data source.
     *
     * @param listener The listener to be notified of changes.
     */
    @Override
    public void setCallback(IndexConsumer listener) {
        this.changeListener = listener;
    }

    /**
     * Notifies the listener that the data source has changed.
     */
    private void notifyChanged(List<Integer> indices) {
        if (changeListener != null) changeListener.setIndices(indices);
    }

    /**
     * Returns the state of the current item of the data source.
     *
     * @return The current state.
     */
    @Override
    public RowStatus getState() {
        // Null when the data source has no current row.
        if (this.dataSource.getCurrent() != null) {
            return this.dataSource.getCurrent().getStatus();
        } else
            return null;
    }

    /**
     * Resets the data source and notifies the listener.
     */
    @Override
    public void reset() {
        this.dataSource.clear();

        notifyModelChanged();
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Returns the model of this presenter.
     *
     * @return The model.
     */
    @Override
    public Calculator getKeyboard() {
        return this.model;
    }

    /**
     * Returns the currently selected row.
     *
     * @return The selected row.
     */
    @Override
    public Row getSelectedItem() {
        return this.dataSource.getCurrent();
    }

    /**
     * Returns the unique id of the view.
     *
     * @return The view's unique id.
     */
    @Override
    public int getSelectedIndex() {
        // This is the view's unique id, not the id of the selected row.
        return this.view.getUniqueId();
    }

    /**
     * Returns the visibility status of the presenter.
     *
     * @return True if visible, false otherwise.
     */
    @Override
    public Boolean getStatus() {
        return this.visible;
    }

    /**
     * Sets the model listener and notifies it of the current model.
     *
     * @param listener The listener to set.
     */
    public void setModelListener(KeyboardConsumer listener) {
        this.modelListener = listener;
        this.notifyModelChanged();
    }

    /**
     * Notifies that the model has changed.
     */
    private void notifyModelChanged() {
        // Sends the current model, not a copy made at construction.
        if (modelListener != null) modelListener.setKeyboard(getKeyboard());
    }

    /**
     * Checks if the presenter is in an active state.
     *
     * @return True if active, false otherwise.
     */
    @Override
    public boolean isActive() {
        // Without a view the presenter is never active.
        return this.view != null ? this.view.isSelectable() : false;
    }

    /**
     * Returns the list of variables associated with the presenter.
     *
     * @return The list of variables.
     */
    @Override
    public List<Variable> getVariables() {
        return this.dataSource.getVariables();
    }

    /**
     * Checks whether any item at a given index is checked.
     *
     * @param index The index of the items to check.
     * @return True if an item is checked, false otherwise.
     */
    @Override
    public boolean isItemVisible(Integer index) {
        // Iterate through items at the given index and check their checked state
        for (Row i : this.getItemsAt(index)) {
            // True as soon as any row for the index is checked; false for an empty list.
            if (i.isChecked()) {
                return true;
            }
        }

        return false;
    }
}
