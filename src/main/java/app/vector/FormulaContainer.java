/*
 * Stores the formula rows and the scroll view handed over by FormulaBoard, together with a map
 * from integer keys to expression builders; the code here only keeps these references.
 */
package app.vector;

import app.keyboard.LabeledKeyboard;
import calc.ExpressionPresentation.ExpressionBuilder;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaContainer
{
    // Kontener z wzorami
    private ArrayList<LabeledKeyboard> rows;

    // Prezentacje wzorów
    private HashMap<Integer, ExpressionBuilder> expressionPresentations;

    private ScrollView scrollView;

    // Konstruktor
    public FormulaContainer()
    {
        // The map is created at once, so it is never null, even though no rows or scroll view have
        // been set yet.
        this.expressionPresentations = new HashMap<Integer, ExpressionBuilder>();
    }

    // Setter
    public void setRows(ArrayList<LabeledKeyboard> rows)
    {
        this.rows = rows;
    }

    // Setter
    public void setScrollView(ScrollView scrollView)
    {
        this.scrollView = scrollView;
    }
}
