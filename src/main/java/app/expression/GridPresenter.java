/*
 * Keeps a grid of editable cells in step with a Calculator and turns keypad text into per-cell
 * expressions. The constructor builds one Cell for each disabled cell of the model's screen and
 * registers this presenter as the model's listener. Keypad text then goes through an
 * ExpressionBuilder kept per selected cell id, is parsed and handed to the model. Each model
 * notification runs refreshItems, which rewrites every Cell and rebuilds the preview rows below
 * the grid. The view, container and panel (and the presentation view, when the model has headers)
 * are used on the refresh path without null checks, so their setters need to run before the first
 * refresh or text event.
 */
package app.expression;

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

public class GridPresenter implements NodeVisitor {
    private Context context;
    private LabeledKeyboard view;
    private Calculator model;
    /**
     * Grid cells, one per disabled screen cell, looked up by cell index through findByPosition.
     */
    private CellList items;
    private boolean readOnly;
    private CellMap parameters;
    /**
     * Cell index that keypad text is written to; only selectItem changes it, while selectedItem
     * also follows grid clicks.
     */
    private int selectedId;
    private Cell selectedItem;
    private ViewGroup container;
    private ArrayList<LabeledKeyboard> rowViews;
    private KeyboardSwitcher keypad;
    private View panel;
    private ScrollView scrollView;
    private ExpressionPresentationView presentationView;
    /**
     * ExpressionBuilder per cell index; a cell with an entry shows its tokens and an OK or Error
     * state, a cell without one shows plain values.
     */
    private HashMap<Integer, ExpressionBuilder> presentations;

    @SuppressLint("UseSparseArrays")
    public GridPresenter(Calculator model, int type, Context context, Boolean readonly){
        this.context=context;
        // Only type 1 keeps labels; for any other type the label is set to null below.
        boolean parameters=type==1;
        this.model=model;
        this.model.setListener(this);
        items=new CellList();
        readOnly=readonly;
        this.parameters=this.model.getScreen();
        selectedId=0;
        int index=0;
        for (int index2:this.parameters.getCellIndices()){
                // Only cells the model reports as not enabled become items, which is the same test
                // refreshItems uses, so the two loops cover the same set.
                if (!this.model.isCellEnabled(index2)) {
                    String label = "-";
                    if (this.model.getLabel(index2) != null) {
                        label = this.model.getLabel(index2);
                    }
                    if (parameters == false) label = null;

                    Cell item = new Cell(this.parameters.getCellFormula(index2), new String[]{""}, index2, false, null, label);
                    if (this.parameters.getCell(index2).getResult() != null) {
                        item.setRow(this.parameters.getCell(index2).getResult());
                    }
                    // the first listed cell starts selected
                    if (index == 0) {
                        item.setChecked(true);
                        // '|' acts as a cursor marker in the editable selected cell; refreshItems
                        // puts it back whenever that cell has nothing else to show.
                        if (!readOnly) item.setRow(new String[]{"|"});
                        selectedItem = item;
                        selectedId = index2;
                    }
                    index++;
                    items.add(item);

                }


        }
        presentations=new HashMap<Integer,ExpressionBuilder>();
    }

    public CellList getItems() {
        return items;
    }
    public void showHints(String[] hints){
        if (hints!=null)
        presentationView.setExpression(hints, TextStyle.Big);
    }
    /**
     * Row text is chosen in order: operand strings, then (only for cells without a builder) the
     * model's cell values, then '|' for the checked cell when editable, else an empty string. It
     * ends with reload, so every refresh discards and recreates all preview rows.
     */
    private void refreshItems(){
        showHints(model.getHeaders());
        for (int index2:parameters.getCellIndices()){

            Cell item =items.findByPosition(index2);
            Operand operand = model.getOperand(index2);
            if (!model.isCellEnabled(index2)) {
                item.setOptions((String[]) null);
                item.setError((String) null);
                // With a builder the state follows its error message: after a computeCell that
                // returned a ValidationResult, that text is shown and the state is Error;
                // otherwise it is OK.
                if (presentations.containsKey(index2)) {
                    if (operand != null) {
                        item.setRow(model.getOperand(index2).toStrings());
                    } else {
                        if (item.isChecked() && !readOnly) item.setRow(new String[]{"|"});
                        else item.setRow(new String[]{""});
                    }
                    item.setOptions(presentations.get(index2).toTokens());
                    if (presentations.get(index2).getErrorMessage() != null) {
                        item.setState(CellState.Error);
                        item.setError(presentations.get(index2).getErrorMessage());
                    } else item.setState(CellState.OK);
                } else {
                    if (operand == null) {
                        if (model.getCellValues(index2) != null)
                            item.setRow(model.getCellValues(index2));
                        else {
                            if (item.isChecked() && !readOnly) item.setRow(new String[]{"|"});
                            else item.setRow(new String[]{""});
                        }
                    } else item.setRow(model.getOperand(index2).toStrings());
                    item.setState(CellState.None);
                }
                // Cells the model lists as pending are marked multiline, which changes how grid
                // clicks move the keypad selection in setView.
                item.setMultiline(model.getPendingIds().contains(index2));
            }
        }
        view.refresh();
        reload();
    }
    @Override
    public void onNodeVisited(CellChange node){
        refreshItems();
    }
    public void setView(LabeledKeyboard view){
        this.view=view;
        this.view.getKeyboard().setOnGridViewClickListener(new GridClickListener() {
            @Override
            public void onItemClick(Object e) {


                if (selectedItem!=null)
                    selectedItem.setChecked(false);
                // The click payload is the cell index; it is unboxed for the item lookup and
                // keypad id, and compared boxed against getInputIds().
                Cell item=items.findByPosition((int)e);
                selectedItem=item;
                item.setChecked(true);
                // multiline cells only move the keypad selection when they take input
                if (!item.isMultiline() && !model.getInputIds().contains(e)) {
                        if (keypad != null) {
                            keypad.setSelectedButton((int) e);
                        }
                }
                else if (keypad != null && model.getInputIds().contains(e)) {
                    keypad.setSelectedButton((int) e);
                }


                GridPresenter.this.view.refresh();


            }
        });
    }
    /**
     * Resets every preview row keyboard before dropping them, then empties the container and hides
     * the panel; buildRows shows the panel again only for approximate results.
     */
    protected void clearRows(){


        ArrayList<LabeledKeyboard>inputViews=rowViews;
        if (inputViews!=null) {
            for (LabeledKeyboard view : inputViews) {
                view.resetKeyboard();
            }
            rowViews.clear();
        }



        container.removeAllViews();
        setPanelVisible(false);

    }
    protected void reload(){
        ArrayList<TokenGroup> cellList=model.getCellList();
        buildRows(cellList, false);
    }
    /**
     * Builds one preview LabeledKeyboard per TokenGroup, each holding one Cell per token labelled
     * by its position (0, 1, 2, ...). A null list leaves the container empty and the panel hidden.
     */
    protected void buildRows(ArrayList<TokenGroup> cellList, boolean scrollDown){
        clearRows();
        if (cellList==null) return;
        if (cellList!=null) {
            rowViews = new ArrayList<LabeledKeyboard>();
            for (TokenGroup tokenL : cellList) {

                LabeledKeyboard inputView = new LabeledKeyboard(context, tokenL.getName(), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Red2);
                inputView.getKeyboard().setShowIcon(false);
                rowViews.add(inputView);

                CellList items=new CellList();
                int index = 0;
                for (Token token : tokenL.getTokens()) {

                    // Each token passes its strings and style, plus the flag token.getIndex() > 0.
                    Cell item = new Cell(new String[]{Integer.toString(index)},
                            token.getStrings(), index, false,CellState.None,
                            token.getIndex() > 0, null,
                            token.getStyle(), null, null);
                    items.add(item);
                    index++;
                }
                inputView.bindSource(items);

                container.addView(inputView);
            }
            // The model must also implement StateFlags, since the cast throws otherwise;
            // approximate results make the panel visible.
            if (((StateFlags) model).isApproximate()) setPanelVisible(true);
        }
        setRowViews(rowViews);
        // With scrollDown the scroll view moves to its bottom once the new rows are in place.
        if (scrollDown){
            if (scrollView!=null) scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
    public void setContainer(ViewGroup container){
        this.container=container;
    }
    public void setRowViews(ArrayList<LabeledKeyboard> rowViews){
        this.rowViews=rowViews;
    }

    /**
     * Called when the keypad selects a button; the id must match a grid item, because the result
     * of findByPosition is dereferenced.
     */
    private void selectItem(int id){
        selectedId=id;
        if (selectedItem!=null)
        selectedItem.setChecked(false);
        selectedItem=items.findByPosition(id);
        selectedItem.setChecked(true);
        refreshItems();
    }
    public void setKeypad(KeyboardSwitcher keypad){
            this.keypad=keypad;
            this.keypad.setSelectionListener(new SelectionListener() {
                @Override
                public void onButtonSelected(int id) {
                    selectItem(id);

                }
               });
            // Each text event edits the builder of the selected cell; a new builder gets an empty
            // input before the text itself.
            this.keypad.setTextListener(new TextListener() {
                @Override
                public void onTextChanged(String text) {
                    // Rows are cleared up front; refreshItems or clearAll rebuilds them on every
                    // path below.
                    clearRows();
                    ExpressionBuilder b;
                    if (presentations.containsKey(selectedId))
                        b=presentations.get(selectedId);
                    else b=new ExpressionBuilder();
                    if (!presentations.containsKey(selectedId))
                        b.input("");

                    b.input(text);
                    presentations.put(selectedId,b);
                    // The tokens are read before the delete handling, so they reflect the builder
                    // right after this input.
                    String[] tokens = b.toTokens();
                    // deleteAll has already been fed into the builder, but clearAll then discards
                    // every builder.
                    if ("deleteAll".equals(text)) {
                        clearAll();
                        return;
                    }
                    // A delete that leaves the builder empty removes the cell's entry, so
                    // refreshItems shows that cell with plain values again.
                    if ("delete".equals(text) && b != null && b.isEmpty()) {
                        b.clear();
                        presentations.remove(selectedId);
                    }
                    // Computation runs only when validate() returns false: all model cells are
                    // cleared, the selected cell is recomputed from the parsed tokens, and a
                    // non-null ValidationResult becomes the builder's error message.
                    if (!b.validate()) {
                        ExpressionParser parser = new ExpressionParser(tokens);
                        model.clearCells();
                        ValidationResult r=model.computeCell(selectedId, parser.parse());
                        if (r==null) b.setErrorMessage(null);
                        else b.setErrorMessage(r.getText());
                        refreshItems();
                    } else refreshItems();
                    // The pending ids left after this input are passed on to the keypad.
                    GridPresenter.this.keypad.setSolutionTypes(model.getPendingIds());
                }
            });

    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView=scrollView;
    }

    public void setPanel(View panel){
        this.panel=panel;
    }
    public void setPanelVisible(boolean visibility){
        // GONE also takes the panel out of the layout; the panel must be set before this is
        // called.
        panel.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    public void setPresentationView(ExpressionPresentationView presentationView) {
        this.presentationView=presentationView;
    }
    /**
     * Resets the model and forgets every builder, so all cells go back to plain display; the
     * keypad must already be set.
     */
    public void clearAll(){
        model.refreshAll();
        presentations.clear();
        clearRows();
        keypad.setSolutionTypes(model.getPendingIds());
        refreshItems();
    }
}
