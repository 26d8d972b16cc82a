/*
 * Links a Calculator to the page's keyboards. It lists the cells the model reports as not enabled,
 * and keeps one ExpressionBuilder per cell key for text typed into the selected cell. On each text
 * change it either recomputes that cell in the model or only redraws. Redrawing rewrites each
 * listed cell's row, options and state, refreshes the parameter keyboard and rebuilds one preview
 * keyboard per result group. As the model's listener, it also redraws on model notifications. The
 * container, graph panel, parameter keyboard, expression view and switcher must be set before
 * refresh or reset runs.
 */
package app.formula2;

import calc.ExpressionPresentation.ExpressionBuilder;
import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.CellMap;
import NaN.calc.NodeVisitor;
import NaN.calc.PlotColor;
import NaN.calc.StateFlags;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import NaN.label.RowStyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterListPresenter implements NodeVisitor {

    private Context context;

    private Calculator model;

    private CellList items;

    private CellMap problem;

    private ViewGroup container;

    private ScrollView scrollView;

    private ArrayList<LabeledKeyboard> keyboards;

    /**
     * Holds the key of the cell that receives typed text, not a list position. Only the
     * constructor and selectItem set it.
     */
    private int selectedIndex;

    private Cell selectedItem;

    private KeyboardSwitcher switcher;

    private ExpressionPresentationView expressionView;

    /**
     * Holds typed input per cell key. A key present here marks that cell as edited, and refresh
     * shows it with an OK or Error state.
     */
    private HashMap<Integer, ExpressionBuilder> expressions;

    private View panel;

    private LabeledKeyboard labeledKeyboard;

    @SuppressLint("UseSparseArrays")
    public ParameterListPresenter(Calculator calculator, int mode, Context context) {
        this.context = context;

        boolean simpleMode=false;
        if(mode==1){
            simpleMode=true;
        }

        this.model = calculator;
        // From here on, every model notification calls refresh.
        model.setListener(this);

        items = new CellList();
        problem = calculator.getScreen();
        selectedIndex = 0;

        int i = 0;
        for (int key : problem.getCellIndices()) {
            // Only cells the model reports as not enabled become list items, and a missing model
            // label becomes "-".
            if (!calculator.isCellEnabled(key)) {
                String label = null;
                label = calculator.getLabel(key) != null ? calculator.getLabel(key) : "-";
                // labels are only shown in mode 1
                label = simpleMode ? label : null;
                Cell item = new Cell(
                        problem.getCellFormula(key),
                        new String[]{""},
                        key,
                        false,
                        null,
                        label);

                // A cell that already has a result shows that result instead of its formula.
                if (problem.getCell(key).getResult() != null) {
                    item.setRow(problem.getCell(key).getResult());
                }
                // The first listed cell starts checked, with a lone "|" row that replaces its
                // formula tokens. selectedIndex is taken from this cell's key.
                if (i == 0) {
                    selectedIndex = key;
                    item.setChecked(true);
                    item.setRow(new String[]{"|"});
                    selectedItem = item;
                }
                i++;
                items.add(item);
            }
        }
        expressions = new HashMap<Integer, ExpressionBuilder>();
    }

    public CellList getItems() {
        return items;
    }

    /**
     * Needs expressionView to be set, and FunctionPage sets it only when the model has headers.
     */
    public void showMessages(String[] text) {
        expressionView.setExpression(text, TextStyle.Big);
    }

    private void refresh() {
        showMessages(model.getHeaders());
        // Walks the model's cell keys rather than the list, and updates only the keys the model
        // reports as not enabled.
        for (int key : problem.getCellIndices()) {
            Cell cell = items.findByPosition(key);
            Operand operand = model.getOperand(key);
            if (!model.isCellEnabled(key)) {
                cell.setOptions((String[]) null);
                cell.setError(null);
                // An edited cell shows the model's operand, or an empty row if there is none. Its
                // options are the builder's tokens, and its state is Error when the builder holds
                // a message, otherwise OK.
                if (expressions.containsKey(key)) {
                    if (operand != null) {
                        cell.setRow(operand.toStrings());
                    } else {
                        cell.setRow(new String[]{""});
                    }

                    cell.setOptions(expressions.get(key).toTokens());
                    if (expressions.get(key).getErrorMessage() != null) {
                        cell.setState(CellState.Error);
                        cell.setError(expressions.get(key).getErrorMessage());
                    } else {
                        cell.setState(CellState.OK);
                    }
                } else {
                    // An unedited cell falls back from the operand to the model's cell values and
                    // then to a single-space row, and its state resets to None.
                    if (operand == null) {
                        if (model.getCellValues(key) != null) {
                            cell.setRow(model.getCellValues(key));
                        } else {
                            cell.setRow(new String[]{" "});
                        }
                    } else {
                        cell.setRow(operand.toStrings());
                    }
                    cell.setState(CellState.None);
                }

                // set pending multiline
                cell.setMultiline(model.getPendingIds().contains(key));
            }
        }
        // Redraws the parameter keyboard once all rows have changed, then rebuilds the result
        // groups. That rebuild hides the graph panel unless the model is approximate.
        labeledKeyboard.refresh();

        loadSolutions();
    }

    @Override
    public void onNodeVisited(CellChange change) {
        refresh();
    }

    public void setKeyboard(LabeledKeyboard labeledKeyboard) {
        this.labeledKeyboard = labeledKeyboard;
        labeledKeyboard.getKeyboard().setOnGridViewClickListener(new GridClickListener() {
            @Override
            public void onItemClick(Object item) {
                // A click moves the check mark to the clicked cell, whose key is the item, but
                // leaves selectedIndex unchanged. Only selectItem changes where typed text goes.
                if (selectedItem != null) {
                    selectedItem.setChecked(false);
                }
                Cell selected = items.findByPosition((int) item);
                selectedItem = selected;
                selected.setChecked(true);

                // The switcher button follows the click unless the cell is multiline and not an
                // input id. For example, a multiline input cell still selects its button, while a
                // multiline non-input cell leaves the switcher as it was.
                if (!selected.isMultiline() && !model.getInputIds().contains(item)) {
                    if (switcher != null) {
                        switcher.setSelectedButton((int) item);
                    }
                } else {
                    if (switcher != null && model.getInputIds().contains(item)) {
                        switcher.setSelectedButton((int) item);
                    }
                }
                ParameterListPresenter.this.labeledKeyboard.refresh();
            }
        });
    }

    /**
     * Resets and forgets every result keyboard, empties the container and hides the graph panel,
     * so both container and panel must already be set.
     */
    protected void clearGrids() {
        if (keyboards != null) {
            for (LabeledKeyboard keyboard : keyboards) {
                keyboard.resetKeyboard();
            }
            keyboards.clear();
        }
        container.removeAllViews();

        setPanelVisible(false);
    }

    protected void loadSolutions() {
        // Passing false means a refresh never scrolls the page.
        populateGroups(model.getCellList(), false);
    }

    /**
     * Clears first, so a null group list leaves an empty container and a hidden graph panel.
     */
    protected void populateGroups(ArrayList<TokenGroup> items, boolean graphVisible) {
        clearGrids();
        if (items == null) {
            return;
        }

        if (items != null) {
            keyboards = new ArrayList<>();
            for (TokenGroup group : items) {
                LabeledKeyboard k = new LabeledKeyboard(
                        context,
                        group.getName(),
                        RowStyle.Normal,
                        KeyboardMode.Preview,
                        PlotColor.Red2);

                k.getKeyboard().setShowIcon(false);
                keyboards.add(k);

                CellList list = new CellList();
                // Cell ids restart at 0 in each group. The boolean argument is true for tokens
                // whose index is above 0.
                int id = 0;
                for (Token info : group.getTokens()) {
                    Cell item = new Cell(
                            new String[]{Integer.toString(id)},
                            info.getStrings(),
                            id,
                            false,
                            CellState.None,
                                    (info.getIndex()>0),
                            null,
                                    info.getStyle(),
                            null,
                            null
                            );
                    list.add(item);
                    id++;
                }
                k.bindSource(list);
                container.addView(k);
            }

            // The model must also implement StateFlags, or this cast throws.
            boolean isApproximate = ((StateFlags) model).isApproximate();

            if (isApproximate) {
                setPanelVisible(true);
            }
        }

        // Stores the same list built above, so the next clearGrids resets these keyboards.
        setGridViews(keyboards);

        if (graphVisible == true) {
            // Scrolls to the bottom only for callers that pass true, and only once a scroll view
            // is set.
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setGridViews(ArrayList<LabeledKeyboard> keyboards) {
        this.keyboards = keyboards;
    }

    /**
     * Runs when the switcher reports a selected button. Unlike a cell click, it also sends later
     * typed text to the cell with that key.
     */
    private void selectItem(int id) {
        selectedIndex = id;
        if (selectedItem != null) {
            selectedItem.setChecked(false);
        }
        Cell selected = items.findByPosition(id);
        selectedItem = selected;
        selected.setChecked(true);
    }

    public void setGrid(KeyboardSwitcher solutionsPanel) {
        switcher = solutionsPanel;
        solutionsPanel.setSelectionListener(new SelectionListener() {
            @Override
            public void onButtonSelected(int id) {
                selectItem(id);
            }
        });

        solutionsPanel.setTextListener(new TextListener() {
            @Override
            public void onTextChanged(String text) {
                // Result groups are dropped at once, and the refresh below rebuilds them.
                clearGrids();
                ExpressionBuilder builder = null;
                // The first input for a key starts a new builder, primed with an empty input
                // before the typed text is added.
                if (expressions.containsKey(selectedIndex)) {
                    builder = expressions.get(selectedIndex);
                } else {
                    builder = new ExpressionBuilder();
                    builder.input("");
                }
                builder.input(text);
                expressions.put(selectedIndex, builder);

                String[] tokens = builder.toTokens();

                if (text == "deleteAll") {
                    reset();
                    return;
                }
                // When a delete leaves the builder empty, the cell loses its builder, and refresh
                // then shows it as unedited with state None.
                if (text == "delete") {
                    if (builder != null && builder.isEmpty()) {
                        builder.clear();
                        expressions.remove(selectedIndex);
                    }
                }

                // When validate() returns false, the tokens are parsed and the model clears its
                // cells and recomputes the selected one. A null ValidationResult clears the error;
                // otherwise its text becomes the error that refresh shows. Both branches end with
                // refresh.
                if (!builder.validate()) {
                    ExpressionParser solver = new ExpressionParser(tokens);

                    model.clearCells();
                    ValidationResult item = model.computeCell(selectedIndex, solver.parse());
                    if (item == null) {
                        builder.setErrorMessage(null);
                    } else {
                        builder.setErrorMessage(
                                item.getText());
                    }
                    refresh();
                } else {
                    refresh();
                }
                // After every change the switcher receives the model's pending ids.
                switcher.setSolutionTypes(model.getPendingIds());
            }
        });
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setPanel(View buildGraphPanel) {
        this.panel = buildGraphPanel;
    }

    /**
     * True shows the panel; false removes it from the layout.
     */
    public void setPanelVisible(boolean isApproximate) {
        panel.setVisibility(isApproximate ? View.VISIBLE : View.GONE);
    }

    public void setExpressionView(ExpressionPresentationView expressionView) {
        this.expressionView = expressionView;
    }

    /**
     * Recomputes the model and drops every builder, so all cells show as unedited. It then clears
     * the result groups and redraws, and it needs the switcher to be set.
     */
    public void reset() {
        model.refreshAll();
        expressions.clear();
        clearGrids();
        switcher.setSolutionTypes(model.getPendingIds());
        refresh();
    }
}
