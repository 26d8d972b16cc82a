/*
 * Builds the read-only formula rows for one vector task type. The constructor creates the
 * calculator for the type and a fixed palette of eleven colours. getRows then turns each token
 * group of the calculator into a labelled preview keyboard whose cells hold the group's tokens.
 * The built rows are cached and handed to a FormulaContainer, which also receives the scroll view
 * through setScrollView.
 */
package app.vector;

import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FormulaBoard
{
    private Calculator model;

    // Kontener z wierszami wzorów
    private FormulaContainer screen;

    // Wyodrębnione wzory na komórkach
    private ArrayList<LabeledKeyboard> expressionRows;

    /**
     * Rows take colours in the order added below and wrap around after the eleventh.
     */
    private ArrayList<PlotColor> colors;

    private View headerView;

    private Context context;

    public FormulaBoard(Context context, VectorType type)
    {
        this.context = context;
        this.model = CalculatorFactory.createCalculator(type);
        this.screen = new FormulaContainer();
        this.colors = new ArrayList<PlotColor>();
        colors.add(PlotColor.Red2);
        colors.add(PlotColor.Orange);
        colors.add(PlotColor.Blue);
        colors.add(PlotColor.LightBlue);
        colors.add(PlotColor.LightGreen);
        colors.add(PlotColor.Green);
        colors.add(PlotColor.Violet);
        colors.add(PlotColor.Yellow);
        colors.add(PlotColor.LightGreen2);
        colors.add(PlotColor.Gray);
        colors.add(PlotColor.Red);
    }

    public View getHeaderView()
    {
        return headerView;
    }


    // Metoda pobiera wyodrębnione wzory w modelu
    // z razie potrzeby inicjalizuje kontrolki
    public ArrayList<LabeledKeyboard> getRows()
    {
        // The rows are built only while the cache is empty. If the calculator returns no sections,
        // the cache stays null and the next call asks again.
        if (this.expressionRows == null)
        {
            ArrayList<TokenGroup> exprCells = model.getSections();

            if (exprCells != null)
            {
                this.expressionRows = new ArrayList<LabeledKeyboard>();

                int colorIndex = 0;

                for (TokenGroup c : exprCells)
                {
                    String title = c.getName();


                    // The row title is the group's name, the row is a preview keyboard with its
                    // icon hidden, and the colour comes from the palette slot colorIndex.
                    LabeledKeyboard pnlTemp = new LabeledKeyboard(this.context, title, RowStyle.Normal, KeyboardMode.Preview, this.colors.get(colorIndex));
                    pnlTemp.getKeyboard().setShowIcon(false);
                    this.expressionRows.add(pnlTemp);


                    CellList tempList = new CellList();

                    int idx = 0;

                    for (Token symbol : c.getTokens())
                    {
                        Cell cell = null;

                        // Each token becomes one cell. Its label and position are the token's
                        // running number within the group, its content is the token's strings, and
                        // the flag passed is whether the token's index is positive.
                        cell = new Cell(new String[]{Integer.toString(idx)}, symbol.getStrings(),
                                idx, false, CellState.None, symbol.getIndex() > 0, null);

                        tempList.add(cell);

                        idx++;
                    }

                    pnlTemp.bindSource(tempList);

                    // With twelve groups, the eleventh takes palette slot 10 (Red). colorIndex
                    // then reaches 11 and resets to 0, so the twelfth group gets Red2 again.
                    colorIndex++;

                    // Kolory są używane cyklicznie
                    if (colorIndex >= this.colors.size())
                    {
                        colorIndex = 0;
                    }
                }
            }

            // The container is updated even when no sections were found, in which case it receives
            // null.
            screen.setRows(this.expressionRows);
        }

        return this.expressionRows;
    }

    // Metoda ustawia kontener przewijający wzory
    public void setScrollView(ScrollView view)
    {
        screen.setScrollView(view);
    }
}
