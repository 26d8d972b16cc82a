/*
 * Keeps a grid of cells, one per index in the solver's cell map, in step with a Calculator. Typed
 * text arrives through a KeyboardSwitcher, is collected per cell in an ExpressionBuilder, then
 * parsed and handed to the solver. Every solver notification repaints the grid through
 * refreshButtons. Selecting a cell, from a grid click or from the switcher, moves the check mark
 * and may fill the formula, input and calculation keyboards with step tokens. Views are injected
 * through setters after construction, and reset needs the keyboard switcher to be set.
 */
package app.editor;

import calc.ExpressionPresentation.ExpressionBuilder;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.Token;
import NaN.calc.CellChange;
import NaN.calc.CellMap;
import NaN.calc.NodeVisitor;
import NaN.calc.Calculator;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.diagram.FigureContainer;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import NaN.calc.Calculator;
import NaN.triangle.ColorTheme;
import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import app.keyboard.LabeledKeyboard;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class ExpressionEditor implements NodeVisitor {
    /**
     * When true, the solver formats every solution of a cell rather than one; the flag is passed
     * straight to getFormattedValues.
     */
    private boolean showAllSolutions = false;
    private Calculator solver;
    private FigureContainer host;
    private CellList buttons;
    private LabeledKeyboard mainGrid;
    private LabeledKeyboard formulaView;
    private LabeledKeyboard inputView;
    private LabeledKeyboard calculationsView;
    private Cell selectedButton;
    /**
     * Typed expression per cell index; a cell with no entry has nothing typed and shows only
     * solver output.
     */
    private HashMap<Integer, ExpressionBuilder> expressionStates;
    /**
     * Index that typed text is applied to; only selectIndex changes it, grid clicks do not.
     */
    private int selectedIndex;
    private ScrollView scrollView;
    private TextView messageView;
    private boolean compact;
    private KeyboardSwitcher typeSelector;
    /**
     * Built from the solver's screen; the order of its getCellIndices decides both button order
     * and which cell starts selected.
     */
    private CellMap solutionIndex;

    public ExpressionEditor(Calculator solver, Boolean useLabels, boolean compact, boolean showAllSolutions) {
        this.solver = solver;
        // Registers this editor so every solver change calls onNodeVisited and repaints the grid;
        // refreshButtons calls mainGrid.refresh(), so setParametersView must run before the solver
        // reports anything.
        solver.setListener(this);
        this.buttons = new CellList();
        this.compact = compact;
        this.showAllSolutions = showAllSolutions;
        solutionIndex = ColorTheme.createCellMap(solver.getScreen());
        selectedIndex = 0;

        // Counts cells so that only the first one produced by the map starts checked and selected.
        int buttonIndex = 0;
        for (int i : solutionIndex.getCellIndices()) {
            String label = solver.getLabel(i) != null ? solver.getLabel(i) : "-";
            Cell cell = new Cell(solutionIndex.getCellFormula(i), new String[]{""}, i, solver.getPendingIds().contains(i), null, useLabels ? label : null);

            if (solutionIndex.getCell(i).getResult() != null) {
                cell.setRow(solutionIndex.getCell(i).getResult());
            }

            // The first cell gets a '|' row marking where typing goes, except in compact mode;
            // this replaces any result row set just above.
            if (buttonIndex == 0) {
                cell.setChecked(true);
                if (!compact){
                    cell.setRow(new String[]{"|"});
                }
                selectedButton = cell;
            }
            buttonIndex++;

            buttons.add(cell);
        }
        expressionStates = new HashMap<>();
    }

    public CellList getButtons() {
        return buttons;
    }

    /**
     * Rebuilds every cell, clearing options and error first so nothing from an earlier pass
     * lingers. With no solver values, a cell shows a caret when checked in non-compact mode,
     * otherwise a blank. With values, it shows all rows. In both cases typed tokens replace the
     * displayed options, and a stored error message sets the Error state. OK is set only for a
     * typed cell that has solver values and no error.
     */
    private void refreshButtons() {
        for (int i : solutionIndex.getCellIndices()) {  //Project solution values back to the grid
            Cell b = buttons.findByPosition(i);
            b.setOptions((String[]) null);
            b.setError(null);
            ArrayList<String[]> strings = solver.getFormattedValues(i, showAllSolutions);
            if (strings == null) {
                if (b.isChecked() && !compact) {
                    b.setRow(new String[]{"|"});
                } else {
                    b.setRow(new String[]{""});
                }
                b.setState(CellState.None);
                if (expressionStates.containsKey(i)) {
                    b.setOptions(expressionStates.get(i).toTokens());
                    if (expressionStates.get(i).getErrorMessage() != null) {
                        b.setState(CellState.Error);
                        b.setError(expressionStates.get(i).getErrorMessage());
                    }
                }
            } else {
                b.setRows(strings);
                b.setState(CellState.None);
                // Default options come from the first solution row; they are overwritten below
                // when the user has typed into this cell.
                b.setOptions(strings.get(0));
                if (expressionStates.containsKey(i)) {
                    b.setOptions(expressionStates.get(i).toTokens());
                    if (expressionStates.get(i).getErrorMessage() != null) {
                        b.setState(CellState.Error);
                        b.setError(expressionStates.get(i).getErrorMessage());
                    } else {
                        b.setState(CellState.OK);
                    }
                }
            }

            // Pending cells become multiline, which is also what lets a click on them open the
            // calculation sections.
            b.setMultiline(solver.getPendingIds().contains(i));
        }

        mainGrid.refresh();
    }

    @Override
    public void onNodeVisited(CellChange cellChange) {
        refreshButtons();
    }

    /**
     * Clicks are routed to onGridClick, which casts the clicked item to int, so the listener must
     * pass the cell's position as an Integer.
     */
    public void setParametersView(LabeledKeyboard mainGrid) {
        this.mainGrid = mainGrid;
        this.mainGrid.getKeyboard().setOnGridViewClickListener(new GridClickListener() {
            @Override
            public void onItemClick(Object itemClicked) {
                onGridClick(itemClicked);
            }
        });
    }

    private void onGridClick(Object itemClicked) {
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }
        // Offers the switcher the pending cells as choices only while no input ids exist.
        if (typeSelector != null && solver.getPendingIds().size() > 0 && solver.getInputIds().size() == 0) {
            typeSelector.setSolutionTypes(solver.getPendingIds());
        }
        selectedButton = buttons.findByPosition((int) itemClicked);
        selectedButton.setChecked(true);

        // Sections open for multiline cells and input cells; the view scrolls down to the result
        // only when the cell is not an input.
        if (selectedButton.isMultiline() || solver.getInputIds().contains(itemClicked)) {
            showSections(solver.getRow((int) itemClicked), !solver.getInputIds().contains(itemClicked));

            if (typeSelector != null) {
                typeSelector.setSelectedButton((int) itemClicked);
            }

        } else if (typeSelector != null) {
            typeSelector.setSelectedButton((int) itemClicked);
        }

        refreshButtons();
    }

    /**
     * Each view is null-checked because its setter may not have been called; resetKeyboard clears
     * content so a hidden keyboard holds no old tokens.
     */
    protected void hideResults() {
        if (calculationsView != null) {
            calculationsView.resetKeyboard();
            calculationsView.setVisibility(View.GONE);
        }
        if (formulaView != null) {  //Remove anything from the places in the grid
            formulaView.resetKeyboard();
            formulaView.setVisibility(View.GONE);
        }
        if (inputView != null) {
            inputView.resetKeyboard();
            inputView.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sections are keyed by Calculator.Section ordinal; a null map hides every section instead of
     * leaving old steps visible.
     */
    protected void showSections(LinkedHashMap<Integer, TokenGroup> calculations, boolean moveToResult) {
        if (calculations == null) {
            hideResults();
            return;
        }

        fillSection(calculations.get(Calculator.Section.Formula.ordinal()), formulaView, false);
        fillSection(calculations.get(Calculator.Section.InputData.ordinal()), inputView, false);
        fillSection(calculations.get(Calculator.Section.Calculations.ordinal()), calculationsView, true);

        if (moveToResult && scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Turns a token group into a list of cells and binds it to gridView; a null group or an empty
     * token list resets and hides the view instead.
     */
    private void fillSection(TokenGroup tokenGroup, LabeledKeyboard gridView, boolean cleanRepeat) {
        boolean listed = false;
        if (tokenGroup != null) {
            ArrayList<Token> tokens = tokenGroup.getTokens();
            if (tokens != null && !tokens.isEmpty()) {

                // This local list shadows the buttons field; only these section cells are bound to
                // the view.
                CellList buttons = new CellList();
                Cell cell;
                Token lastToken = null;
                ArrayList<Token> tokenList = tokenGroup.getTokens();
                int index = 0;
                int lastIndex = tokenList.size() - 1;
                // lastIndex walks back over a trailing run of equal tokens, so the bold style
                // lands on the first of them. For tokens A, B, C, C it starts at 3, drops to 2
                // because C equals C, then stops because C differs from B.
                while (lastIndex > 0 && tokenList.get(lastIndex).equals(tokenList.get(lastIndex - 1)))
                    lastIndex--;
                for (Token token : tokenList) {
                    // Adjacent equal tokens collapse into one cell. In the example the second C is
                    // skipped, but index still advances so it stays aligned with lastIndex.
                    if (!token.equals(lastToken)) {

                        // with cleanRepeat the last step is shown in bold
                        cell = new Cell(new String[]{"-"}, token.getStrings(), 1, false, null, token.getIndex() > 0, null, (!cleanRepeat || index != lastIndex) ? token.getStyle() : TextStyle.NormalBold, null, null);
                        buttons.add(cell);
                        lastToken = token;
                    }
                    index++;
                }


                gridView.setVisibility(View.VISIBLE);
                gridView.bindSource(buttons);
                listed = true;
            }
        }
        if (!listed) {
            gridView.resetKeyboard();
            gridView.setVisibility(View.GONE);
        }
    }

    public void setSolutionView(LabeledKeyboard calculationsView) {
        this.calculationsView = calculationsView;
    }

    public void setFormulasView(LabeledKeyboard formulaView) {
        this.formulaView = formulaView;
    }

    public void setDataView(LabeledKeyboard inputView) {
        this.inputView = inputView;
    }

    /**
     * Selection path used by the switcher: unlike a grid click, it also moves the figure to the
     * cell and records selectedIndex, which decides where the next typed text goes.
     */
    private void selectIndex(int index) {
        if (host != null) {
            host.getFigure().setFigureIndex(index);
        }
        selectedIndex = index;
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }

        selectedButton = buttons.findByPosition(index);
        selectedButton.setChecked(true);

        if (selectedButton.isMultiline() || solver.getInputIds().contains(index)) {
            showSections(solver.getRow(index), !solver.getInputIds().contains(index));
        }

        refreshButtons();

    }

    public void setKeyboardSwitcher(KeyboardSwitcher typeSelector) {
        this.typeSelector = typeSelector;

        this.typeSelector.setSelectionListener(new SelectionListener() {
            @Override
            public void onButtonSelected(int index) {
                selectIndex(index);
            }
        });

        this.typeSelector.setTextListener(new TextListener() {
            @Override
            public void onTextChanged(String text) {
                hideResults();
                // A cell typed into for the first time gets a fresh builder, fed an empty input
                // before the real text.
                ExpressionBuilder state = expressionStates.containsKey(selectedIndex) ? expressionStates.get(selectedIndex) : new ExpressionBuilder();
                if (!expressionStates.containsKey(selectedIndex))
                    state.input("");
                state.input(text);

                expressionStates.put(selectedIndex, state);

                // Tokens are captured before any delete handling, so the parser below sees the
                // builder's contents right after this input.
                String[] tokens = state.toTokens();

                if (text == "deleteAll") {
                    reset();
                    return;
                } else if (text == "delete" && state != null && state.isEmpty()) {
                    state.clear();
                    expressionStates.remove(selectedIndex);
                }

                // The solver is cleared and this cell recomputed only when validate returns false.
                // A null ValidationResult clears the error; otherwise its text becomes the cell's
                // error message.
                if (!state.validate()) {
                    ExpressionParser parser = new ExpressionParser(tokens);
                    solver.clearCells();
                    ValidationResult result = solver.computeCell(selectedIndex, parser.parse());

                    if (result == null) {  //Display error message if needed
                        state.setErrorMessage(null);
                    } else {
                        state.setErrorMessage(result.getText());
                    }
                    refreshButtons();
                } else
                    refreshButtons();

                // Pending ids can change after a computation, so the switcher's choices are
                // refreshed on every text event; for deleteAll this happens inside reset.
                typeSelector.setSolutionTypes(solver.getPendingIds());
            }
        });

    }

    /**
     * Restores the solver, drops all typed expressions and repaints; typeSelector must already be
     * set, or the last call fails.
     */
    public void reset() {
        solver.refreshAll();
        expressionStates.clear();
        refreshButtons();
        hideResults();
        typeSelector.setSolutionTypes(solver.getPendingIds());
    }

    /**
     * Syncs the figure to the current selection at once, so a host set after a selection still
     * shows the matching figure.
     */
    public void setHost(FigureContainer host) {
        this.host = host;
        this.host.getFigure().setFigureIndex(selectedIndex);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
