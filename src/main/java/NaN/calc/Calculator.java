/*
 * Abstract base for a calculator that keeps per-cell calculation steps next to a CellMap of
 * display data. Subclasses supply operands and evaluation through the abstract methods. Setting or
 * clearing a value updates the input-id list and calls recalculate. beginCalculation and
 * endCalculation bracket the building of a cell's steps in the cells map, keyed by cell id and
 * then by Section ordinal. setupCellGroup and recomputeInputs then derive the Formula and
 * InputData sections from those steps and the current inputs. The map and the id lists are shared
 * mutable state, handed out by getters without copying.
 */
package NaN.calc;

import android.annotation.SuppressLint;

import NaN.calc.formula.Compound;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base class for all calculation internals.
 * Tracks input cells, collects the calculation steps of each cell and integrates a
 * {@link CellMap} instance.
 */
@SuppressLint("UseSparseArrays")
public abstract class Calculator {

    /**
     * Retrieves the value of a given cell as represented internally.
     *
     * @param index The index of the {@link Cell} to format
     * @return The list of formatted strings if any exist, or null
     */
    public ArrayList<String[]> getValues(int index) {
        // Wraps the operand's strings as the only element of a new list, so callers expecting
        // several rows get exactly one; null means the cell has no operand.
        Operand value = getOperand(index);
        if (value != null) {
            ArrayList<String[]> legacyList = new ArrayList<>();
            legacyList.add(value.toStrings());
            return legacyList;
        }
        return null;
    }

    /**
     * Retrieves the value of a given cell, either tokenized or as represented internally.
     *
     * @param i The index of the {@link Cell} to format
     * @param visible Whether the value is tokenized
     * @return The list of formatted strings if any exist, or null
     */
    public ArrayList<String[]> getFormattedValues(int i, boolean visible) {
        Operand value = getOperand(i);
        if (value != null) {
            ArrayList<String[]> values = new ArrayList<>();
            // The visible flag picks the tokenized display form; otherwise the raw operand strings
            // are used.
            if (visible)
                values.add(Compound.tokenize(value));
            else
                values.add(value.toStrings());
            return values;
        }
        return null;
    }

    /**
     * Removes all cached calculations and pending ids.
     */
    public void clearCells() {
        pendingIds.clear();
        // cells and cellList can still be null here, so they are guarded, while pendingIds is
        // created with the object.
        if (cells != null)
            cells.clear();
        if (cellList != null)
            cellList.clear();
    }

    /**
     * Clears all cached calculations and data.
     */
    public void refreshAll() {
        // Unlike clearCells, this also forgets which cells were inputs.
        inputIds.clear();
        clearCells();
    }

    /**
     * Adds or removes the input for this {@link Calculator} for a given cell.
     *
     * @param index   The index of the cell which changed
     * @param operand The new value which was set
     */
    protected void updateInput(int index, Object operand) {
        // A null operand means the input was removed; both branches end in recalculate.
        if (operand == null)
            unmarkInput(index);
        else
            markInput(index);
    }

    private void markInput(int index) {
        // Keeps inputIds free of duplicates.
        if (!inputIds.contains(index))
            inputIds.add(index);
        recalculate();
    }

    private void unmarkInput(int index) {
        // Boxing selects remove(Object); passing the int would remove by list position instead.
        inputIds.remove(Integer.valueOf(index));
        recalculate();
    }

    protected void addPending(int id) {
        // An id that is already an input is never recorded as pending; repeated pending ids are
        // not filtered.
        if (inputIds.contains(id)) {
            return;
        }
        pendingIds.add(id);
    }

    public String getLabel(int id) {
        if (labels != null)
            return labels.get(id);
        return null;
    }

    /**
     * The ordinals of these constants are the keys of each row in cells, so reordering them
     * changes which group is stored where.
     */
    public enum Section {
        Calculations, InputData, Formula, Result
    }

    public CellMap getScreen() {
        return table;
    }

    /**
     * Maps a cell id to its sections, keyed by Section ordinal; created on the first
     * beginCalculation.
     */
    protected HashMap<Integer, LinkedHashMap<Integer, TokenGroup>> cells;
    protected ArrayList<TokenGroup> cellList;
    protected NodeVisitor listener;
    protected CellMap table;
    protected LinkedHashMap<Integer, String> labels;
    /**
     * Id of the most recent outermost beginCalculation.
     */
    protected int activeIndex;
    protected ArrayList<Integer> inputIds = new ArrayList<>();
    protected ArrayList<Integer> pendingIds = new ArrayList<>();
    protected ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Number of beginCalculation calls not yet matched by endCalculation.
     */
    protected int nestingDepth = 0;

    protected abstract void recalculate();

    public Cell getCellParam(int index) {
        // Returns null when the map has no cell at this index.
        return table.getCell(index);
    }

    public String[] getCellValues(int index) {
        Cell cell = getCellParam(index);
        if (cell != null) {
            return cell.getResult();
        }
        return null;
    }

    public void setCellValues(int i, String[] values) {
        Cell cell = getCellParam(i);
        if (cell != null) {
            cell.setResult(values);
        }
    }

    public boolean isCellEnabled(int i) {
        Cell cell = getCellParam(i);
        if (cell != null) {
            return cell.isEnabled();
        }
        return false;
    }

    public void setCellEnabled(int i, boolean value) {
        Cell cell = getCellParam(i);
        if (cell != null) {
            cell.setEnabled(value);
        }
    }

    public void setCellSelected(int i, boolean select) {
        Cell cell = getCellParam(i);
        if (cell != null) {
            cell.setVisible(select);
            // Selection is mirrored in the cell's visible flag, and selectedIds stays free of
            // duplicates.
            if (select) {
                if (!selectedIds.contains(i)) selectedIds.add(i);
            } else {
                if (selectedIds.contains(i)) selectedIds.remove(Integer.valueOf(i));
            }
        }
    }

    public ArrayList<Integer> getSelectedIds() {
        // Returns the live list, so changes by the caller affect this calculator.
        return selectedIds;
    }
    /**
     * Returns the calculations group of the given cell, or null if there is none.
     */
    public TokenGroup getCellGroup(int i) {
        // Also returns null when the row exists but has no Calculations section.
        return cells != null && cells.get(i) != null && !cells.get(i).isEmpty()
                ? cells.get(i).get(Section.Calculations.ordinal()) : null;
    }

    /**
     * Rewrites the token in place: each referenced position is replaced by the dependency ids of
     * that cell, and positions whose cell has none are dropped. For example, positions [2, 5],
     * where cell 2 depends on [7] and cell 5 on nothing, become [7]. The span becomes the first
     * dependency of cell id. The cell must already have a calculations group and the token must
     * exist.
     */
    public Token getResult(int id, int depId) {
        Token t = getCellGroup(id).getToken(depId);
        if (t.getPositions() != null && t.getPositions().size() > 0) {
            ArrayList<Integer> positions = new ArrayList<>();
            for (int pos : t.getPositions()) {
                ArrayList<Integer> dependency = table.getCell(pos).getDependencies();
                if (dependency != null && dependency.size() > 0)
                    positions.addAll(dependency);
            }
            t.setPositions(positions);
        }
        ArrayList<Integer> highestLevel = table.getCell(id).getDependencies();
        if (highestLevel != null && highestLevel.size() > 0)
            t.setSpan(highestLevel.get(0));
        return t;
    }

    public LinkedHashMap<Integer, TokenGroup> getRow(int label) {
        return cells != null ? cells.get(label) : null;
    }

    /**
     * Retrieves new indices from the dependency data of {@param map}
     * @param result The data to resolve
     * @param map The {@link CellMap} holding dependency data
     * @return The actualized {@link ResultHolder}
     */
    public ResultHolder resolveDependencies(ResultHolder result, CellMap map) {
        // Same remapping as getResult, applied to a ResultHolder: an index list [4] with cell 4
        // depending on [1, 3] becomes [1, 3], and an index of 6 with cell 6 depending on [8, 9]
        // becomes 8. An index of -1 is left untouched.
        if(result != null) {
            if (result.getIndices() != null && result.getIndices().size() > 0) {
                ArrayList<Integer> indices = new ArrayList<>();
                for (int id : result.getIndices()) {
                    ArrayList<Integer> dependency = map.getCell(id).getDependencies();
                    if (dependency != null && dependency.size() > 0)
                        indices.addAll(dependency);
                }
                result.setIndices(indices);
            }
            if (result.getIndex() > -1) {
                ArrayList<Integer> dependencies = map.getCell(result.getIndex()).getDependencies();
                if (dependencies != null && dependencies.size() > 0)
                    result.setIndex(dependencies.get(0));
            }
        }
        return result;
    }

    protected void setValue(int index, Object operand, Object var) {
        // Input bookkeeping and recalculate run before the listener is notified.
        updateInput(index, operand);
        if (listener != null)
            listener.onNodeVisited(new CellChange(index, operand, var));
    }

    public void setListener(NodeVisitor listener) {
        this.listener = listener;
    }

    /**
     * Opens a calculation for a cell. Only the outermost call (depth 0) records activeIndex and
     * empties the cell's row, so nested calls for the same id add to the existing steps. Each call
     * must be paired with endCalculation; otherwise later outermost calls stop clearing rows.
     */
    public void beginCalculation(int id) {
        if (cells == null)
            cells = new HashMap<>();
        if (!cells.containsKey(id) || cells.get(id) == null)
            cells.put(id, new LinkedHashMap<Integer, TokenGroup>());
        if (nestingDepth == 0) {
            activeIndex = id;
            cells.get(id).clear();
        }
        // Ensures a Calculations group exists, because the append methods read it through
        // getCellGroup without a null check.
        if (cells.get(id).isEmpty() || !cells.get(id).containsKey(Section.Calculations.ordinal())) {
            TokenGroup g = new TokenGroup();
            g.setName(Translator.translate("Obliczenia:"));
            cells.get(id).put(Section.Calculations.ordinal(), g);
        }
        nestingDepth++;
    }

    public void endCalculation(int id) {
        nestingDepth--;
    }

    protected void appendCellTokens(int id, int cellId) {
        // A factor of -1 copies every token.
        appendCellTokens(id, cellId, -1);
    }

    protected void appendCellTokens(int id, int cellId, int factor) {
        appendCellTokens(id, cellId, factor, false);
    }

    protected void appendCellTokens(int id, int cellId, int factor, boolean force) {
        // The source cell must already have a calculations group.
        ArrayList<Token> template = getCellGroup(cellId).getTokens();
        appendTokenList(id, template, factor, force);
    }

    /**
     * With factor -1 the whole source is appended, duplicates included. Otherwise only tokens with
     * level <= factor are added, and a token already present is skipped unless force is set. For
     * example, factor 0 with source levels 0, 1, 0 adds at most the two level-0 tokens.
     */
    public void appendTokenList(int id, ArrayList<Token> source, int factor, boolean force) {
        // beginCalculation must have run for id, or getCellGroup returns null here.
        ArrayList<Token> tokens = getCellGroup(id).getOrCreateTokens();
        if (source != null) {
            if (factor == -1) {
                tokens.addAll(source);
            } else {
                for (Token t : source) {
                    if (t.getLevel() <= factor) {
                        if (force || !tokens.contains(t)) {
                            tokens.add(t);
                        }
                    }
                }
            }
        }
    }

    protected void appendGroup(int id, TokenGroup source) {
        appendGroup(id, source, -1);
    }

    public void appendGroup(int id, TokenGroup source, int factor) {
        appendGroup(id, source, factor, false);
    }

    public void appendGroup(int id, TokenGroup source, int factor, boolean force) {
        ArrayList<Token> template = source.getTokens();
        appendTokenList(id, template, factor, force);
    }

    protected void setupCellGroup(int id, int[] positions) {
        setupCellGroup(id, positions, false);
    }

    /**
     * Fills the other sections of the cell's row; beginCalculation must have created that row. The
     * Formula group copies the calculation tokens before any dependency tokens are appended, so it
     * holds only the cell's own steps. InputData gets one equation per input cell. Then the
     * level-0 steps of each non-input position that has calculation tokens are appended to the
     * calculation group.
     */
    protected void setupCellGroup(int id, int[] positions, boolean force) {
        FormulaBuilder builder = new FormulaBuilder();
        TokenGroup formulaGroup = new TokenGroup();
        formulaGroup.setName(Translator.translate("Wzór:"));
        cells.get(id).put(Section.Formula.ordinal(), formulaGroup);
        formulaGroup.addAllTokens(getCellGroup(id).getTokens());
        if (inputIds != null) {
            TokenGroup inputs = new TokenGroup();
            inputs.setName(Translator.translate("Dane:"));
            cells.get(id).put(Section.InputData.ordinal(), inputs);
            for (int inputId : inputIds) {
                inputs.appendToken(new Token(builder.buildEquation(table.getCellResult(inputId), getOperand(inputId)), 0, 1, inputId));
            }
        }
        for (int inputId : positions) {
            // Inputs are skipped because they already appear under InputData.
            if (!inputIds.contains(inputId) && getCellGroup(inputId) != null && getCellGroup(inputId).getTokens() != null) {
                appendCellTokens(id, inputId, 0, force);
            }
        }
    }

    public ArrayList<TokenGroup> getCellList() {
        return cellList;
    }

    public ArrayList<Integer> getPendingIds() {
        return pendingIds;
    }

    public ArrayList<Integer> getInputIds() {
        return inputIds;
    }

    public ArrayList<TokenGroup> getSections() {
        // Default for subclasses without sections; getHeaders and getName likewise return null and
        // hasHeaders false.
        return null;
    }

    public String[] getHeaders() {
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean hasHeaders() {
        return false;
    }

    /**
     * Does not test a value. It adds one Error message for each bound that is given, with
     * -Double.MAX_VALUE or Double.MAX_VALUE meaning no bound. The exclusive flags choose between
     * strict and non-strict wording. For example, min 0 exclusive with max Double.MAX_VALUE adds a
     * single message stating the value must be greater than 0.
     */
    protected void checkBounds(ValidationResult results, double min, boolean minExclusive, double max, boolean maxExclusive) {
        if (min > -Double.MAX_VALUE || max < Double.MAX_VALUE) {
            if (min > -Double.MAX_VALUE) {
                if (minExclusive)
                    results.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być większa niż %s"), MathUtils.formatDefault(min))));
                else
                    results.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość nie może być mniejsza niż %s"), MathUtils.formatDefault(min))));
            }
            if (max < Double.MAX_VALUE) {
                if (maxExclusive)
                    results.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być mniejsza niż %s"), MathUtils.formatDefault(max))));
                else
                    results.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość nie może być większa niż %s"), MathUtils.formatDefault(max))));
            }
        }
    }

    public abstract Operand getOperand(int index);

    public abstract void setOperand(int index, Operand operand);

    public abstract ValidationResult computeCell(int index, Operand operand);

    /**
     * Used by updateCell; a non-null result with an error makes updateCell discard the cell's
     * input.
     */
    protected abstract ValidationResult evaluateCell(int index, Operand operand);

    /**
     * Runs only when nothing is pending. It takes the cell out of the inputs and clears its
     * operand, recalculates without it, then restores the operand. A cell that was an input is
     * re-added at the end of inputIds, so its position in that list can change.
     */
    protected void rebuildInput(int index) {
        if (pendingIds != null && pendingIds.size() == 0) {
            int i = inputIds.indexOf(index);
            if (i >= 0)
                inputIds.remove(i);
            Operand rawFormula = getOperand(index);
            setOperand(index, (Operand) null);
            recalculate();
            setOperand(index, rawFormula);
            if (i >= 0)
                inputIds.add(index);
        }
    }

    protected void clearUnlessKept(int index, boolean keep) {
        // keep true leaves cached calculations in place.
        if (!keep) clearCells();
    }

    protected ValidationResult updateCell(int index, Operand operand) {
        // A null result counts as success.
        ValidationResult result = evaluateCell(index, operand);
        boolean hasError = result != null && result.hasError();
        if (hasError) {
            if (inputIds.contains(index))
                unmarkInput(index);
            setOperand(index, (Operand) null);
        }
        // Cached calculations are cleared only on success; after an error they stay as they were.
        clearUnlessKept(index, hasError);
        return result;
    }

    /**
     * True for a non-null value without variables; isVariableFreeOperand performs the same check.
     */
    protected boolean isVariableFree(Operand value) {
        return value != null && !Compound.containsVariable(value);
    }

    protected boolean isVariableFreeOperand(Operand value) {
        return value != null && !Compound.containsVariable(value);
    }


    /**
     * For each input with an operand, opens an outermost calculation, which empties that cell's
     * whole row, and records one equation token built from the cell's display result and operand.
     */
    protected void recomputeInputs() {
        if (inputIds != null) {
            FormulaBuilder builder = new FormulaBuilder();
            for (int inputId : inputIds) {
                if (getOperand(inputId) != null) {
                    beginCalculation(inputId);
                    getCellGroup(inputId).appendToken(new Token(builder.buildEquation(table.getCellResult(inputId), getOperand(inputId))));
                    endCalculation(inputId);
                }
            }
        }
    }

}
