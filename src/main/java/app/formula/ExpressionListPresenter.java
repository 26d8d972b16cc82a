package app.formula;

import calc.ExpressionPresentation.ExpressionBuilder;
import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.NodeVisitor;
import NaN.calc.CellMap;
import NaN.calc.PlotColor;
import NaN.calc.StateFlags;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import NaN.label.RowStyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the class responsible for mapping user input to model parameters. It maps button
 * clicks from buttons to model parameters to which this button relates.
 *
 */
public class ExpressionListPresenter implements NodeVisitor {
    /**
     * Hashmap containing objects for holding statuses (presented meaning) of parameters
     */
    private HashMap<Integer, ExpressionBuilder> presentations;

    /**
     * Index of the selected button
     */
    private int selectedIndex = 0;

    /**
     * Selected button
     */
    private Cell selectedButton;
    /**
     * Keyboard with the parameter buttons
     */
    private LabeledKeyboard panel;
    /**
     * Scroll view containing all keyboards and keypads
     */
    private ScrollView scrollView;
    /**
     * List of keyboards containing hints for solutions of parameters.
     */
    private ArrayList<LabeledKeyboard> panels;
    /**
     * Selector of solutions
     */
    private KeyboardSwitcher solutionSelector;
    /**
     * List of parameters
     */
    private CellMap expressions;
    /**
     * Flag that indicated the alternative representation of buttons
     */
    private boolean compact;
    /**
     * Context
     */
    private Context context;
    /**
     * Container left in the scroll view for adding keyboards containing results
     */
    private ViewGroup container;
    /**
     * View that is the parent view
     */
    private View containerView;
    /**
     * View
     */
    private ExpressionPresentationView presentationView;
    /**
     * Model
     */
    private Calculator model;
    /**
     * List of buttons bound to this keyboard
     */
    private CellList buttonList;

    /**
     * Constructs the object
     *
     * @param calculator
     *         Model
     * @param  presentationType
     *         Display type; type 1 shows labels on the parameter buttons
     * @param context
     *         Base context
     * @param  compact
     *         Determines if the cursor marker is left out of the selected button
     */
    @SuppressLint("UseSparseArrays")
    public ExpressionListPresenter(Calculator calculator, int presentationType,
                                   Context context, Boolean compact) {
        this.context = context;
        boolean labelsMode = presentationType == 1;
        model = calculator;
        // Registering here means every model change calls refresh(), which uses panel, container,
        // containerView and, when headers are non-null, presentationView. All of these must be set
        // before the model reports a change.
        calculator.setListener(this);
        buttonList = new CellList();
        this.compact = compact;
        expressions = calculator.getScreen();
        selectedIndex = 0;
        int i = 0;
        // Only parameters whose cell is not enabled get a button. i counts the buttons added, so
        // the first such parameter starts selected.
        for (int j : expressions.getCellIndices()) {
            if (!calculator.isCellEnabled(j)) {
                String label = model.getLabel(j) != null ? model.getLabel(j) : "-";
                Cell cell;
                cell = new Cell(expressions.getCellFormula(j), new String[] {""}, j, false, null,
                        labelsMode ? label : null);
                if (expressions.getCell(j).getResult() != null) {
                    cell.setRow(expressions.getCell(j).getResult());
                }
                if (i == 0) {
                    cell.setChecked(true);

                    if (!compact) {
                        // When not compact, the cursor marker "|" replaces any initial value on
                        // the first selected cell.
                        cell.setRow(new String[] {"|"});
                    }
                    selectedButton = cell;
                    // selectedIndex holds the parameter id j, not the button's position in the
                    // list. Text input is routed by this id.
                    selectedIndex = j;
                }
                i++;
                buttonList.add(cell);
            }
        }

        presentations = new HashMap<>();
    }

    /**
     * Returns list of buttons
     */
    public CellList getButtons() {
        return buttonList;
    }

    /**
     * Displays the specified text
     *
     * @param  text
     *         Text to be displayed
     */
    public void showMessage(String[] text) {
        if (text != null)
            presentationView.setExpression(text, TextStyle.Big);
    }

    /**
     * Updates labels and highlighting of keys
     */
    private void refresh() {
        showMessage(model.getHeaders());
        for (int j : expressions.getCellIndices()) {
            Cell cell = buttonList.findByPosition(j);
            Operand operand = model.getOperand(j);
            if (!model.isCellEnabled(j)) {
                cell.setOptions((String[])null);
                cell.setError(null);
                // Once the parameter has a builder (the user typed into it), the row shows the
                // operand, or else a cursor or blank. Options then come from the builder's tokens,
                // and the error state comes from the builder's message.
                if (presentations.containsKey(j)) {
                    if (operand != null)
                        cell.setRow(model.getOperand(j).toStrings());
                    else if (cell.isChecked() && !compact) {
                        cell.setRow(new String[] {"|"});
                    } else {
                        cell.setRow(new String[] {""});
                    }

                    cell.setOptions(presentations.get(j).toTokens());
                    if (presentations.get(j).getErrorMessage() != null) {
                        cell.setState(CellState.Error);
                        cell.setError(presentations.get(j).getErrorMessage());
                    }
                    else {
                        cell.setState(CellState.OK);
                    }
                } else {
                    // Without a builder, the row shows the model's operand or cell values, or else
                    // the cursor or blank.
                    if (operand == null) {
                        if (model.getCellValues(j) != null) {
                            cell.setRow(model.getCellValues(j));
                        } else if (cell.isChecked() && !compact) {
                            cell.setRow(new String[] {"|"});
                        } else {
                            cell.setRow(new String[] {""});
                        }
                    } else {
                        cell.setRow(model.getOperand(j).toStrings());
                    }
                    cell.setState(CellState.None);
                }
                // This multiline flag decides in the click handler whether the solution selector
                // follows the click.
                cell.setMultiline(model.getPendingIds().contains(j));
            }
        }
        panel.refresh();
        // The hint panels are rebuilt on every refresh without scrolling. This also hides the
        // graph container unless the model is approximate.
        reloadPanels();
    }
    /**
     * Refreshes the buttons and hint panels when the model reports a change.
     */
    @Override
    public void onNodeVisited(CellChange change) {
        refresh();
    }

    /**
     * Sets the parameter keyboard and handles clicks on its buttons
     */
    public void setPanel(LabeledKeyboard panel) {
        this.panel = panel;
        this.panel.getKeyboard().setOnGridViewClickListener(new GridClickListener() {
            @Override
            public void onItemClick(Object value) {

                if (selectedButton != null) {
                    selectedButton.setChecked(false);
                }
                Cell cell = buttonList.findByPosition((Integer) value);
                selectedButton = cell;
                selectedButton.setChecked(true);

                // The selector is moved for every click, except on a multiline cell that is not an
                // input id. value is an Integer, so contains() compares by equality.
                if (cell.isMultiline() || model.getInputIds().contains(value)) {
                    if (solutionSelector != null && model.getInputIds().contains(value) ) {
                        solutionSelector.setSelectedButton((Integer) value);
                    }
                } else {
                    if (solutionSelector != null)
                        solutionSelector.setSelectedButton((Integer) value);

                }



                // Only the keyboard is redrawn here. selectedIndex changes only through
                // selectButton().
                ExpressionListPresenter.this.panel.refresh();
            }
        });

    }

    /**
     * Removes all previously hint panels
     */
    protected void clearPanels() {

        if (panels != null) {
            for (LabeledKeyboard panel : panels) {
                panel.resetKeyboard();
            }
            panels.clear();
        }
        // Requires setContainer() and setContainerView() to have been called, because clearing
        // always hides the graph container.
        container.removeAllViews();
        setVisible(false);
    }

    /**
     * Reloads the panels from current model state
     */
    protected void reloadPanels() {
        buildPanels(this.model.getCellList(), false);
    }

    /**
     * Builds hint panels.
     *
     * @param  cellList List of parameters
     * @param  scroll True if the scroll view should be scrolled to the bottom
     */
    protected void buildPanels(ArrayList<TokenGroup> cellList, boolean scroll) {
        // Old panels are always removed first. A null list leaves no panels and the graph
        // container hidden.
        clearPanels();
        if (cellList == null)
            return;
        if (cellList != null) {
            panels = new ArrayList<>();
            for (TokenGroup cellGroup : cellList) {
                LabeledKeyboard keyboard = new LabeledKeyboard(context, cellGroup.getName(),
                        RowStyle.Normal, KeyboardMode.Preview, PlotColor.Red2);
                keyboard.getKeyboard().setShowIcon(false);
                panels.add(keyboard);

                CellList cellRows = new CellList();
                Cell cell;
                int i = 0;
                for (Token token : cellGroup.getTokens()) {
                    // Each token gets a button at position i, counting from 0, titled with that
                    // number.
                    cell = new Cell(new String[] {Integer.toString(i)}, token.getStrings(), i,
                            false, CellState.None, token.getIndex() > 0, null, token.getStyle(), null, null);
                    cellRows.add(cell);
                    i = i + 1;
                }
                keyboard.bindSource(cellRows);
                container.addView(keyboard);
            }
            // The model must also implement StateFlags, or this cast throws. The graph container
            // is shown only for simplified results, which the graph button needs.
            if (((StateFlags)model).isSimplified()) {
                setVisible(true);
            }
        }
        setPanels(panels);

        // reloadPanels() passes false, so only direct callers can scroll to the bottom.
        if (scroll)
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
    }

    /**
     * Sets the container to which the hint panels are added
     *
     * @param  container
     *         Container for hint panels
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * List of panels with decompositions
     *
     * @param  panels
     *         List panels with decompositions
     */
    public void setPanels(ArrayList<LabeledKeyboard> panels) {
        this.panels = panels;
    }

    /**
     * Sets the button selected in the parameter keypad
     *
     * @param index
     *         Index of the selected button
     */
    private void selectButton(int index) {
        selectedIndex = index;
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }
        selectedButton = buttonList.findByPosition(index);
        selectedButton.setChecked(true);
        refresh();
    }

    /**
     * Sets the solution selector
     *
     * @param  view
     *         Selector Keyboard
     */
    public void setSolutionSelector(KeyboardSwitcher view) {
        this.solutionSelector = view;
        this.solutionSelector.setSelectionListener(new SelectionListener() {
            @Override
            public void onButtonSelected(int value) {

                selectButton(value);
            }
        });
        this.solutionSelector.setTextListener(new TextListener() {
            @Override
            public void onTextChanged(String text) {
                clearPanels();

                ExpressionBuilder builder;
                 // One builder per parameter id, created on first input and stored before the
                 // special cases below are checked.
                 if (presentations.containsKey(selectedIndex)) {
                    builder = presentations.get(selectedIndex);
                } else {
                     builder = new  ExpressionBuilder();
                     builder.input("");
                 }

                builder.input(text);
                presentations.put(selectedIndex, builder);
                String []tokens = builder.toTokens();

                if ("deleteAll".equals(text)) {
                    // reset() discards every builder, including the one just fed.
                    reset();
                    return;
                }

                // A delete that leaves the builder empty drops its entry, so refresh() falls back
                // to the model's values for that parameter.
                if ("delete".equals(text) && builder != null && builder.isEmpty()) {
                    builder.clear();
                    presentations.remove(selectedIndex);
                }

                // When validate() returns false, the tokens are parsed and checked by the model. A
                // null result clears the message, and any other result's text is shown as the
                // error by refresh().
                if (!builder.validate()) {
                    ExpressionParser parserTest = new ExpressionParser(tokens);
                    model.clearCells();
                    ValidationResult error = model.computeCell(selectedIndex, parserTest.parse());

                    if (error == null) {
                        builder.setErrorMessage(null);
                    } else {
                        builder.setErrorMessage(error.getText());
                    }
                    refresh();

                } else {
                    refresh();
                }

                // After every input, the selector is updated with the ids still pending.
                solutionSelector.setSolutionTypes(model.getPendingIds());

            }
        });
    }

    /**
     * Sets the scroll for the panel with expressions (the bottom one)
     *
     * @param  view
     *         Scroll view around expressions
     */
    public void setScrollView(ScrollView view) {
        this.scrollView = view;
    }

    /**
     * Sets the container view containing data shown on the graph page.
     *
     * @param  view
     *         Parent view of the graph panel
     */
    public void setContainerView(View view) {
        containerView = view;
    }

    public void setVisible(boolean visible) {
        containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the view responsible for displaying the result
     *
     * @param  view
     *         Result display view
     */
    public void setPresentationView(ExpressionPresentationView view) {
        this.presentationView = view;
    }

    /**
     * Resets the panel state
     */
    public void reset() {
        // The model is reset first and the builders cleared, so the following refresh() shows
        // model values only. This requires setSolutionSelector() to have been called.
        model.refreshAll();
        presentations.clear();
        clearPanels();
        solutionSelector.setSolutionTypes(model.getPendingIds());
        refresh();
    }
}
