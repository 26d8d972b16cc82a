/*
 * Contract for a list-style view of Operand items. It tracks a current, selected, first and last
 * item. It exposes the screen cell map, its buttons and its panel texts. It reports margins and
 * looks up result tokens by two ids.
 */
package NaN.calc.view;

import NaN.calc.CellMap;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;

public interface ListView
{
    void refreshAll();

    void addItem(Operand operand);

    void removeItem(Operand operand);

    Operand getCurrentItem();

    void setCurrentItem(Operand operand);

    Operand getSelectedItem();

    void setSelectedItem(Operand operand);

    Operand getFirstItem();

    Operand getLastItem();

    CellMap getScreen();

    ButtonSet getButtons();

    String[] getSidePanel();

    String[] getGeneralItem();

    String[] getTopPanel();

    String[] getBottomPanel();

    Token getResult(int id, int depId);

    int getLeftMargin();

    int getRightMargin();

    int getTopMargin();

    int getBottomMargin();
}
