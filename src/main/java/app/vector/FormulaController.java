/*
 * Drives the parameter list of a formula task. It builds one cell for each calculator cell whose
 * isCellEnabled is false, and registers itself as the calculator's listener so that every model
 * change re-renders those cells. Taps on the list, keypad selections and keypad text all change
 * which cell is selected. Typed text builds up, per cell index, in ExpressionBuilder objects kept
 * in expressionMap; when validation allows it, the text is parsed and computed into the model.
 * refreshRows then copies the formatted values, typed tokens and error messages back into the
 * cells, so expressionList must be bound before the model reports its first change.
 */
package app.vector;

import app.keyboard.LabeledKeyboard;
import app.input.KeyboardSwitcher;
import calc.ExpressionPresentation.ExpressionBuilder;
import calc.ExpressionPresentation.ExpressionContainerView;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.CellMap;
import NaN.calc.NodeVisitor;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import app.input.SelectionListener;
import app.input.TextListener;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FormulaController implements NodeVisitor
{
    // Kontener z komórkami wyrażeń
    private LabeledKeyboard expressionList;

    // Kontener sterujący przesuwaniem widoku
    private ScrollView scrollView;

    // Model problemu
    private Calculator model;

    // Aktualnie wybrana komórka z listy wyrażeń
    private Cell selectedRow;

    // Prezentacje wzorów
    private HashMap<Integer, ExpressionBuilder> expressionMap;

    // Kontroler kartki z rozwiązaniem
    private LabeledKeyboard solutionCard;

    // Kontroler kartki z wzorami
    private LabeledKeyboard formulasCard;

    // Kontroler kartki z danymi
    private LabeledKeyboard dataCard;
    private ExpressionContainerView expressionPresenter;

    // Panel interakcji
    private KeyboardSwitcher keypad;

    // Indeks zaznaczonego wzoru (=IdNodu)
    private int selectedIndex;

    // Lista komórek
    private CellList rowList;

    // Określa czy w zaznaczonej pustej komórce nie wyświetlać kursora
    private boolean allowSkip = false;

    // Kontener danych z aktualnym stanem kalkulatora
    private CellMap solutionData;

    private boolean allowEdit = false;

    // Konstruktor klasy
    public FormulaController(Calculator model, Boolean isDemo, Boolean isPro, boolean compact)
    {
        this.model = model;
        this.model.setListener(this);
        this.rowList = new CellList();
        // When allowSkip is true, the selected empty cell shows an empty row instead of the "|"
        // cursor.
        this.allowSkip = isPro;
        // Passed to getFormattedValues on every refresh.
        this.allowEdit = compact;
        this.solutionData = model.getScreen();
        this.selectedIndex = 0;
        // counter counts only the cells actually added, so the first cell that is not enabled
        // becomes the initial selection.
        int counter = 0;

        for (int key : this.solutionData.getCellIndices())
        {
            // Enabled cells get no cell at all. refreshRows skips them with the same test, so
            // findByPosition only looks up keys that have a cell.
            if (model.isCellEnabled(key) == true)
            {
                continue;
            }

            String caption = "-";

            if (model.getLabel(key) != null)
            {
                caption = model.getLabel(key);
            }

            // The cell uses the key as its position and is flagged when the key is among the
            // pending ids. In demo mode it also carries a caption, which is the model's label or
            // "-" when there is no label; otherwise the caption is null.
            Cell cell = new Cell(this.solutionData.getCellFormula(key), new String[]{""}, key, model.getPendingIds().contains(key), null, isDemo == false ? null : caption);

            // A result the calculator already holds replaces the blank row.
            if (this.solutionData.getCell(key).getResult() != null)
            {
                cell.setRow(this.solutionData.getCell(key).getResult());
            }


            // The first added cell starts checked and becomes selectedRow and selectedIndex.
            // Outside pro mode its row is overwritten with the "|" cursor, even if it had a
            // result.
            if (counter == 0)
            {
                cell.setChecked(true);

                if (isPro == false)
                {
                    cell.setRow(new String[]{"|"});
                }

                this.selectedRow = cell;
                this.selectedIndex = key;
            }

            counter++;

            this.rowList.add(cell);
        }

        // The map starts empty, so no cell shows typed tokens until the first keypad input
        // arrives.
        this.expressionMap = new HashMap<Integer, ExpressionBuilder>();
    }

    // Metoda pobiera wyrażenia z kontera
    public CellList getRows()
    {
        return this.rowList;
    }

    // Metoda ustawia wyrażenia w kontenerze
    private void refreshRows()
    {
        // Walks every calculator cell index and skips enabled cells, matching the filter used in
        // the constructor. Options and error are cleared before each cell is rebuilt, so stale
        // typed tokens or messages never survive a refresh.
        for (int exprId : this.solutionData.getCellIndices())
        {
            Cell mCell = this.rowList.findByPosition(exprId);

            ArrayList<String[]> rows = this.model.getFormattedValues(exprId, this.allowEdit);

            if (model.isCellEnabled(exprId) == true)
            {
                continue;
            }

            mCell.setOptions((String[]) null);
            mCell.setError((String) null);

            // With no formatted values, a checked cell shows the cursor unless allowSkip is set,
            // and any other cell shows an empty row. Typed tokens may still be shown, but this
            // branch can only reach the None or Error state, never OK.
            if (rows == null)
            {
                if (mCell.isChecked() && this.allowSkip == false)
                {
                    mCell.setRow(new String[]{"|"});
                }
                else
                {
                    mCell.setRow(new String[]{""});
                }

                mCell.setState(CellState.None);

                if (this.expressionMap.containsKey(exprId))
                {
                    mCell.setOptions(this.expressionMap.get(exprId).toTokens());

                    if (this.expressionMap.get(exprId).getErrorMessage() != null)
                    {
                        mCell.setState(CellState.Error);
                        mCell.setError(this.expressionMap.get(exprId).getErrorMessage());
                    }
                }
            }
            else
            {
                mCell.setRows(rows);
                // The first formatted row serves as options unless typed tokens replace it. State
                // is set to OK or Error only when typed input exists; otherwise it is None.
                mCell.setOptions(rows.get(0));
                mCell.setState(CellState.None);

                if (this.expressionMap.containsKey(exprId))
                {
                    mCell.setOptions(this.expressionMap.get(exprId).toTokens());

                    if (this.expressionMap.get(exprId).getErrorMessage() != null)
                    {
                        mCell.setState(CellState.Error);
                        mCell.setError(this.expressionMap.get(exprId).getErrorMessage());
                    }
                    else
                    {
                        mCell.setState(CellState.OK);
                    }
                }
            }

            // Only pending cells are multiline, and the tap handler uses that flag to decide
            // whether to open the sections.
            mCell.setMultiline(model.getPendingIds().contains(exprId));
        }

        // This dereferences expressionList, so it fails if bindExpressionList has not been called
        // yet.
        this.expressionList.refresh();
    }

    // Metoda reaguje na zmiany zawartości modelu
    @Override
    public void onNodeVisited(CellChange value)
    {
        // Any change reported by the calculator re-renders all cells; the CellChange argument is
        // not inspected.
        refreshRows();
    }

    // Metoda ustawia kontrolkę z listą wyrażeń
    public void bindExpressionList(LabeledKeyboard value)
    {
        this.expressionList = value;

        // The click value is a cell position and is cast to int for every lookup.
        this.expressionList.getKeyboard().setOnGridViewClickListener
                (
                        new GridClickListener()
                        {
                            @Override
                            public void onItemClick(Object value)
                            {
                                // Odznacz aktualnie zaznaczoną komórkę

                                if (selectedRow != null)
                                {
                                    selectedRow.setChecked(false);
                                }

                                // When there are pending cells but no input cells, the keypad
                                // switches to the pending types. This line uses keypad without a
                                // null check, so bindKeypad must have run before such a tap.
                                if (model.getPendingIds().size() > 0 && model.getInputIds().size() == 0)
                                {
                                    keypad.setSolutionTypes(model.getPendingIds());
                                }

                                // Zaznacz typ zmiennej z komórki

                                Cell cell = rowList.findByPosition((int) value);
                                selectedRow = cell;
                                cell.setChecked(true);

                                // Pending (multiline) cells and input cells open their formula,
                                // data and solution sections. Only cells that are not input cells
                                // scroll down to the result; any other cell just selects its
                                // keypad button.
                                if (cell.isMultiline() || model.getInputIds().contains(value))
                                {
                                    // getRow returns the cell's sections keyed by
                                    // Calculator.Section ordinals, which is how showSections looks
                                    // them up.
                                    LinkedHashMap<Integer, TokenGroup> viewSections = model.getRow((int) value);
                                    showSections(viewSections, model.getInputIds().contains(value) == false);


                                    if (keypad != null)
                                    {
                                        keypad.setSelectedButton((int) value);
                                    }

                                }
                                else
                                {
                                    // Wybierz przycisk z zawartością zmiennej

                                    if (keypad != null)
                                    {
                                        keypad.setSelectedButton((int) value);
                                    }

                                }

                                // The refresh redraws the new checked state and the cursor
                                // placement.
                                refreshRows();
                            }
                        }

                );
    }

    // Metoda ukrywa wszystkie karty
    protected void hideAllCards()
    {
        // Each card is optional and skipped when unset. A set card has its keyboard reset and is
        // collapsed with GONE, so it takes no space.
        if (this.solutionCard != null)
        {
            this.solutionCard.resetKeyboard();
            this.solutionCard.setVisibility(LinearLayout.GONE);
        }

        if (this.formulasCard != null)
        {
            this.formulasCard.resetKeyboard();
            this.formulasCard.setVisibility(LinearLayout.GONE);
        }

        if (this.dataCard != null)
        {
            this.dataCard.resetKeyboard();
            this.dataCard.setVisibility(LinearLayout.GONE);
        }
    }

    // Metoda wyświetla dodatkowe dane pod polami parametrów
    protected void showSections(LinkedHashMap<Integer, TokenGroup> sections, boolean isResultVisible)
    {
        // Null sections hide every card. Otherwise each card is filled from its own section, and
        // only the solution card, which passes scroll = true, gets its last shown token in bold.
        if (sections == null)
        {
            this.hideAllCards();
        }
        else
        {
            fillSection(sections.get(Calculator.Section.Formula.ordinal()), this.formulasCard, false);
            fillSection(sections.get(Calculator.Section.InputData.ordinal()), this.dataCard, false);
            fillSection(sections.get(Calculator.Section.Calculations.ordinal()), this.solutionCard, true);

            if (isResultVisible == true && this.scrollView != null)
            {
                this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }

    // Metoda wypełnia kartę tokenami sekcji lub ukrywa ją, gdy sekcja jest pusta
    private void fillSection(TokenGroup options, LabeledKeyboard card, boolean scroll)
    {
        boolean hasContent = true;

        // A missing section, a null token list or an empty token list all count as no content and
        // collapse the card.
        if (options == null || options.getTokens() == null || options.getTokens().isEmpty())
        {
            hasContent = false;
        }
        else
        {
            CellList ext = new CellList();
            Token lastSymbol = null;
            int idx = 0;
            int last = options.getTokens().size() - 1;
            // last is moved back to the first token of a trailing run of equal tokens. For A, B,
            // C, C it starts at 3, drops to 2 because tokens 3 and 2 are equal, and stops because
            // C differs from B; so the shown C at index 2 is the one made bold.
            while (last > 0 && options.getTokens().get(last).equals(options.getTokens().get(last - 1)))
            {
                last--;
            }

            // Only adjacent repeats, compared with Token.equals, are dropped; a token that comes
            // back later after a different token is shown again.
            for (Token symbol : options.getTokens())
            {
                if (symbol.equals(lastSymbol) == false)
                {
                    Cell cell = null;
                    // idx counts every token, including skipped repeats. With A, B, B, last is 1,
                    // the index of the B that is shown, so that cell is bold.
                    cell = new Cell(new String[]{"-"}, symbol.getStrings(), 1, false,
                            null, symbol.getIndex() > 0, null, (scroll == true && idx == last) == true ? TextStyle.NormalBold : symbol.getStyle(), null, null);


                    ext.add(cell);
                    lastSymbol = symbol;
                }

                idx++;
            }

            // The card is made visible before its new source is bound, and a card with no content
            // is reset and hidden below.
            card.setVisibility(LinearLayout.VISIBLE);
            // Przypisz kontrolce źródło danych

            card.bindSource(ext);
        }

        // Brak zawartości - karta zostaje ukryta

        if (hasContent == false)
        {
            card.resetKeyboard();
            card.setVisibility(LinearLayout.GONE);
        }
    }

    public void setSolutionCard(LabeledKeyboard value)
    {
        this.solutionCard = value;
    }

    public void setFormulasCard(LabeledKeyboard value)
    {
        this.formulasCard = value;
    }

    public void setDataCard(LabeledKeyboard value)
    {
        this.dataCard = value;
    }


    // Metoda ustawia kontrolkę na której są przyciski
    public void bindKeypad(KeyboardSwitcher keypad)
    {
        // Both listeners below capture this controller's fields, so later changes to selectedIndex
        // or expressionMap are seen by the next keypad event.
        this.keypad = keypad;

        this.keypad.setSelectionListener
                (
                        new SelectionListener()
                        {
                            @Override
                            public void onButtonSelected(int row)
                            {
                                if (expressionPresenter != null)
                                {
                                    expressionPresenter.setSelectedVariableType((int) row);
                                }

                                // The selected index chooses which builder later text input goes
                                // to.
                                selectedIndex = (int) row;

                                if (expressionPresenter != null)
                                {
                                    // The presenter shows that cell's typed tokens and error, or
                                    // "-" and no error when nothing has been typed for it.
                                    if (expressionMap.containsKey(selectedIndex))
                                    {
                                        expressionPresenter.setTokens(expressionMap.get(selectedIndex).toTokens());
                                        expressionPresenter.setErrorMessage(expressionMap.get(selectedIndex).getErrorMessage());
                                    }
                                    else
                                    {
                                        expressionPresenter.setTokens(new String[]{"-"});
                                        expressionPresenter.setErrorMessage((String) null);
                                    }
                                }

                                // Odznacz aktualnie zaznaczoną komórkę
                                if (selectedRow != null)
                                {
                                    selectedRow.setChecked(false);
                                }

                                // Zaznacz pole
                                Cell cell = rowList.findByPosition((int) row);
                                selectedRow = cell;
                                cell.setChecked(true);

                                // Odśwież wszelkie dane
                                refreshRows();
                            }
                        }

                );


        this.keypad.setTextListener
                (
                        new TextListener()
                        {
                            @Override
                            public void onTextChanged(String value)
                            {
                                // Any input collapses the section cards until a cell is tapped
                                // again.
                                hideAllCards();
                                ExpressionBuilder presentation = null;

                                // A new builder is first fed an empty string before the real
                                // input.
                                if (expressionMap.containsKey(selectedIndex))
                                {
                                    presentation = expressionMap.get(selectedIndex);
                                }
                                else
                                {
                                    presentation = new ExpressionBuilder();
                                    presentation.input("");
                                }

                                // The input, including the commands checked below, is fed to the
                                // builder and stored before the tokens are read.
                                presentation.input(value);
                                expressionMap.put(selectedIndex, presentation);
                                String[] tokens = presentation.toTokens();

                                // "deleteAll" resets the model and every builder and returns
                                // early. reset updates the keypad itself, so the update at the end
                                // of this method is not needed on that path.
                                if (value == "deleteAll")
                                {
                                    reset();
                                    return;
                                }

                                // Deleting from an empty builder removes it from the map, so
                                // refreshRows shows the model's values for that cell again. tokens
                                // were read before this point.
                                if (value == "delete" && presentation != null && presentation.isEmpty())
                                {
                                    presentation.deleteLast();
                                    expressionMap.remove(selectedIndex);
                                }

                                // The parse and validation run only when validate() returns false.
                                // clearCells runs before computeCell, and a null result means the
                                // cell has no error.
                                if (presentation.validate() == false)
                                {
                                    ExpressionParser parser = new ExpressionParser(tokens);
                                    // Every cell is cleared before the selected cell is computed
                                    // from the parsed tokens, so only that cell's new input feeds
                                    // the model.
                                    model.clearCells();
                                    ValidationResult result = model.computeCell(selectedIndex, parser.parse());

                                    if (result == null)
                                    {
                                        presentation.setErrorMessage(null);
                                    }
                                    else
                                    {
                                        presentation.setErrorMessage(result.getText());
                                    }

                                    refreshRows();
                                }
                                else
                                {
                                    refreshRows();
                                }

                                // After every input the keypad gets the current pending ids, since
                                // the computation may have changed them.
                                keypad.setSolutionTypes(model.getPendingIds());

                            }

                        }
                );
    }

    // Metoda zeruje model
    public void reset()
    {
        // The model is refreshed and all typed expressions are dropped. The keypad must already be
        // bound, because its solution types are updated here.
        this.model.refreshAll();
        this.expressionMap.clear();

        hideAllCards();

        this.keypad.setSolutionTypes(model.getPendingIds());
        refreshRows();
    }

    // Metoda ustawia scrollView powodujacy przesuwanie kontrolek
    public void setScrollView(ScrollView value)
    {
        // Only showSections reads this, to scroll to the bottom when a result becomes visible.
        this.scrollView = value;
    }
}
