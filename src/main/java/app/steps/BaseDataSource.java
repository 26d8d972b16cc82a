/*
 * Builds the editable row list from the calculator's cell map and tracks which row is selected and
 * which rows carry an error symbol. loadItems must run first: it fills items, checks the first
 * kept cell and selects it through addItem, which also pushes a value source to any bound
 * listener. Later edits go through setSymbol, insertItem, removeItem and setCurrent, each of which
 * keeps changedItems, returned by getHistory, in step with the rows' statuses. clear resets every
 * row and reselects the first one.
 */
package app.steps;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.keypad.Cell;
import NaN.visualization.FormulaEditor;
import NaN.visualization.ValueSource;
import NaN.visualization.ValueSourceConsumer;
import NaN.visualization.Variable;
import app.ui.model.EditableRow;
import app.ui.model.Row;
import app.ui.model.RowStatus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSource implements FormulaEditor {
    /**
     * Variables from createExtraItems; null unless a subclass overrides it, and returned as is by
     * getVariables.
     */
    private List<Variable> extraItems;
    protected ArrayList<Row> items;
    /**
     * Reused buffer filled by getItems for a given id; callers receive this same list object, so
     * its contents change on the next call.
     */
    protected ArrayList<Row> cachedItems;

    protected Integer selectedId = -1;
    /**
     * Rows whose error symbol is set, each held at most once; exposed as this live list through
     * getHistory.
     */
    private ArrayList<Row> changedItems = new ArrayList<>();
    protected EditableRow selected;
    protected Calculator model;
    protected ValueSourceConsumer listener;

    protected CellMap sheet;

    /**
     * Requires model to be set already, because getSource dereferences it. Also requires at least
     * one cell to pass the filter, because items.get(0) is selected at the end.
     */
    protected void loadItems() {
        this.items = new ArrayList<Row>();

        this.sheet = this.getSource();
        this.model = this.getKeyboard();
        this.extraItems = this.createExtraItems();

        int counter = 0;
        List<Integer> ids = new ArrayList<>();
        for (int index : this.sheet.getCellIndices()) {
            // Cells that the model reports as enabled get no row.
            if (this.model.isCellEnabled(index)) continue;

            Cell item = new Cell(this.sheet.getCellFormula(index), new String[] {""}, index,
                    this.model.getPendingIds().contains(index), null, this.model.getLabel(index));
            item.setLinkId(this.sheet.getCellUnit(index).ordinal());

            // Distinct badge counts in first-seen order, used below to decide which extra
            // variables start selected.
            if (!ids.contains(item.getBadgeCount()))
                ids.add(item.getBadgeCount());

            // Visible cells start read-only, as both their default and their current status.
            if (this.sheet.getCell(index).isVisible()) {
                item.setDefaultStatus(RowStatus.ReadOnly);
                item.setStatus(RowStatus.ReadOnly);
            }
            if (this.sheet.getCell(index).getFormat() != null) {
                item.setRowIndex(this.sheet.getCell(index).getFormat().getColor());
            }

            item.findValues("");

            if (counter == 0)
                item.setChecked(true);

            counter++;
            this.items.add(item);
        }

        // Select extra items without id or whose id occurs among the items
        if (this.extraItems != null) {
            for (Variable item : this.extraItems) {
                if (item.getId() == null)
                    item.setSelected(true);
                else if (ids.contains(item.getId()))
                    item.setSelected(true);
            }
        }

        // Selecting through addItem moves the check mark and notifies the listener.
        this.addItem(this.items.get(0));
    }

    protected final CellMap getSource() {
        return this.model.getScreen();
    }

    /**
     * A null id returns the full live items list; otherwise cachedItems is refilled with the rows
     * whose badge count equals the id.
     */
    @Override
    public ArrayList<Row> getItems(Integer uniqueId) {
        if (uniqueId == null)
            return this.items;

        if (this.cachedItems == null)
            this.cachedItems = new ArrayList<>();

        if (this.selectedId == uniqueId)
            return this.cachedItems;

        this.cachedItems.clear();
        for (Row i : this.items) {
            if (i.getBadgeCount() == uniqueId)
                this.cachedItems.add(i);
        }

        return this.cachedItems;
    }

    @Override
    public final Calculator getKeyboard() {
        return this.model;
    }

    @Override
    public void bindValueSource(ValueSourceConsumer listener) {
        this.listener = listener;

        this.notifyListener();
    }

    /**
     * The value source reads selected on each getValue call, so it follows later selection changes
     * but needs a selected row by then.
     */
    private void notifyListener() {
        if (this.listener != null)
            this.listener.setValueSource(new ValueSource() {
                @Override
                public int getValue() {
                    return selected.getIndentLevel();
                }
            });
    }

    /**
     * The item must be an EditableRow because of the cast; the previous selection loses its check
     * mark before the new one gains it.
     */
    @Override
    public void addItem(Row item) {
        if (this.selected != null)
            this.selected.setChecked(false);

        this.selected = (EditableRow) item;
        this.selected.setChecked(true);

        this.notifyListener();
    }

    @Override
    public Row getCurrent() {
        return this.selected;
    }

    /**
     * Returns null when no row is selected or the selected row is not expanded;
     * BasePresenter.setTitle then returns without scheduling anything.
     */
    @Override
    public Pair<String[], Boolean> parseValue(String value) {
        if (this.selected != null && this.selected.isExpanded())
            return this.selected.findValues(value);

        return null;
    }

    /**
     * Linear search by indent level; the first match wins, and null means no row has that level.
     */
    @Override
    public Row getItemAt(int uniqueId) {
        for (Row i : this.items) {
            if (i.getIndentLevel() == uniqueId)
                return i;
        }

        return null;
    }

    /**
     * The id must match a row. A non-null value stores the error text and adds the row to the
     * history once; null removes it and marks it OK, which makes BasePresenter.refreshItems skip
     * it.
     */
    @Override
    public void setSymbol(int uniqueId, String value) {
        Row row = this.getItemAt(uniqueId);
        ((Cell) row).setTaskError(value);

        if (value != null) {
            if (!this.changedItems.contains(row))
                this.changedItems.add(row);
        } else {
            this.changedItems.remove(row);

            ((EditableRow) row).setStatus(RowStatus.OK);
        }
    }

    /**
     * Each row is refreshed, the history emptied and the model recomputed before the first row is
     * reselected.
     */
    @Override
    public void clear() {
        for (Row i : this.items) {
            ((EditableRow) i).refresh();
        }

        this.changedItems.clear();

        this.model.refreshAll();

        this.addItem(this.items.get(0));
    }

    @Override
    public ArrayList<Row> getAll() {
        return this.items;
    }

    @Override
    public ArrayList<Row> getHistory() {
        return this.changedItems;
    }

    /**
     * The row stays in the history unless the new status is Calculated.
     */
    @Override
    public void insertItem(Row row, String[] tokens, RowStatus status)
    {
        ((EditableRow) row).updateTokens(tokens, status);

        if (status == RowStatus.Calculated && this.changedItems.contains(row))
            this.changedItems.remove(row);
    }

    @Override
    public void removeItem(Row row)
    {
        ((EditableRow) row).setStatus(RowStatus.ReadOnly);
        if (this.changedItems.contains(row))
            this.changedItems.remove(row);
    }

    /**
     * Refreshes the row rather than selecting it; selection changes only through addItem.
     */
    @Override
    public void setCurrent(Row row)
    {
        ((EditableRow) row).refresh();
        if (this.changedItems.contains(row))
            this.changedItems.remove(row);
    }

    @Override
    public final List<Variable> getVariables() {
        return this.extraItems;
    }

    /**
     * Subclasses override this to supply variables; loadItems then selects those with no id, or
     * with an id among the rows' badge counts.
     */
    protected List<Variable> createExtraItems() {
        return null;
    }
}
