/*
 * Turns one category's step groups from the calculator into a flat row list for a section, in the
 * order formulas, input data, calculations. Each group is introduced by a translated header row
 * and appears only when it has tokens. Its header and cells share one status: None, OK or
 * Calculated. A token equal to the one before it is skipped, and only formula cells gain
 * selectable choices taken from screen cells.
 */
package app.steps;

import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.Calculator;
import NaN.calc.TextStyle;
import NaN.keypad.Cell;
import NaN.visualization.VisualizationNode;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.model.SimpleRow;
import app.ui.section.AbstractSectionItem;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StepListProvider extends AbstractSectionItem {

    public StepListProvider(Calculator screen, VisualizationNode view, int row) {
        super(screen, view, row);
    }

    @Override
    protected List<Row> loadItems(Calculator model, int category) {
        List<Row> items = new ArrayList<>();
        Token tmpToken = null;
        Cell cell;

        // A null map for the category yields an empty list.
        LinkedHashMap<Integer, TokenGroup> steps = model.getRow(category);
        if (steps == null)
            return items;

        // Groups are keyed by the ordinal of Calculator.Section, so a section absent from the map
        // leaves its group null and its block is skipped.
        TokenGroup formulas = steps.get(Calculator.Section.Formula.ordinal());
        TokenGroup values = steps.get(Calculator.Section.InputData.ordinal());
        TokenGroup calcs = steps.get(Calculator.Section.Calculations.ordinal());

        if (formulas != null) {
            ArrayList<Token> formulaTokens = formulas.getTokens();

            if (formulaTokens != null && !formulaTokens.isEmpty()) {
                items.add(new SimpleRow(Translator.translate("Wzory"), RowStatus.None));

                tmpToken = null;
                // tmpToken holds the last added token, so a run of equal tokens produces a single
                // cell.
                for (Token token : formulaTokens) {
                    if (!token.equals(tmpToken)) {
                        String unit = null;

                        // A negative span means the token has no unit label.
                        if  (token.getSpan() >= 0) {
                            unit = model.getLabel(token.getSpan());
                        }

                        cell = new Cell(new String[]{"-"}, token.getStrings(), 1, false,
                                null, token.getIndex() > 0, unit, token.getStyle(), null, null);

                        if (token.getPositions().size() > 0) {
                            cell.setSelectable(true);

                            // Both this lookup and the positions loop check for a null cell, so a
                            // span or position missing from the screen simply adds no choice.
                            NaN.calc.Cell cellInfo = model.getScreen().getCell(token.getSpan());

                            if (cellInfo != null) {
                                cell.addChoice(cellInfo.getFormula(), model.getLabel(token.getSpan()),
                                        cellInfo.getFormat().getColor());
                            }

                            if (token.getPositions() != null && (token.getPositions().size() > 0)) {
                                for (int currentIndex : token.getPositions()) {
                                    NaN.calc.Cell positionInfo = model.getScreen().getCell(currentIndex);

                                    if (positionInfo != null) {
                                        cell.addChoice(positionInfo.getFormula(), model.getLabel(currentIndex),
                                                positionInfo.getFormat().getColor());
                                    }
                                }
                            }
                        }

                        cell.setStatus(RowStatus.None);
                        items.add(cell);
                        tmpToken = token;
                    }
                }
            }
        }

        if (values != null) {
            ArrayList<Token> inputTokens = values.getTokens();

            if (inputTokens != null && !inputTokens.isEmpty()) {
                items.add(new SimpleRow(Translator.translate("Dane"), RowStatus.OK));

                tmpToken = null;
                for (Token token : inputTokens) {
                    if (!token.equals(tmpToken)) {
                        String unit = null;

                        if  (token.getSpan() >= 0)
                            unit = model.getLabel(token.getSpan());

                        cell = new Cell(new String[]{"-"}, token.getStrings(), 1, false,
                                null, token.getIndex() > 0, unit, token.getStyle(), null, null);
                        cell.setStatus(RowStatus.OK);
                        items.add(cell);
                        tmpToken = token;
                    }
                }
            }
        }

        if (calcs != null) {
            ArrayList<Token> calcTokens = calcs.getTokens();

            if (calcTokens != null && !calcTokens.isEmpty()) {
                items.add(new SimpleRow(Translator.translate("Rozwiązanie"), RowStatus.Calculated));

                tmpToken = null;
                int index = 0;
                // The bold line is picked by position: index advances for skipped duplicates too.
                // If calcs.size() is 5, only the token at index 4 can be bold, and no row is bold
                // when that token repeats its predecessor.
                int significantIndex = calcs.size() - 1;

                for (Token token : calcTokens) {
                    if (!token.equals(tmpToken)) {
                        // The line at the group's last position is shown in bold
                        boolean lastLine = index == significantIndex;

                        // Calculation cells carry no unit, unlike formula and input cells.
                        cell = new Cell(new String[]{"-"}, token.getStrings(), 1, false,
                                null, token.getIndex() > 0, null,
                                lastLine ? TextStyle.NormalBold : token.getStyle(), null, null);
                        cell.setStatus(RowStatus.Calculated);
                        items.add(cell);
                        tmpToken = token;
                    }

                    index++;
                }
            }
        }

        return items;
    }
}
