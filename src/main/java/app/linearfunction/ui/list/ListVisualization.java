/*
 * Builds the step list for a calculator. For request code -1 it turns the calculator's cells into
 * rows itself; for any other code the base StepListProvider builds them. Each non-empty cell gives
 * a header row with the cell's name, followed by one row per token, and all rows are marked
 * Calculated.
 */
package app.linearfunction.ui.list;

import NaN.calc.Calculator;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.model.SimpleRow;
import NaN.visualization.VisualizationNode;
import NaN.keypad.Cell;
import app.steps.StepListProvider;

import java.util.ArrayList;
import java.util.List;

public class ListVisualization extends StepListProvider {
    public ListVisualization(Calculator calculator, VisualizationNode graphItemView, int requestCode) {
        super(calculator, graphItemView, requestCode);
    }

    @Override
    protected List<Row> loadItems(Calculator calculator, int requestCode) {

        if (requestCode != -1) {
            return super.loadItems(calculator, requestCode);
        }

        List<Row> rows = new ArrayList<>();

        // Null cells and cells with no tokens are skipped entirely, so no header is added for
        // them.
        for (TokenGroup cell : calculator.getCellList()) {
            if (cell == null)
                continue;

            ArrayList<Token> tokens = cell.getTokens();
            if (tokens == null || tokens.isEmpty())
                continue;

            rows.add(new SimpleRow(cell.getName(), RowStatus.Calculated));

            Token previous = null;
            // Only adjacent equal tokens are dropped. For tokens a, a, b, a the rows are a, b, a,
            // because previous is compared only against the last token that was kept.
            for (Token token : tokens) {
                // skip consecutive duplicates
                if (token.equals(previous))
                    continue;

                // Each token row has a single "-" label, and a token index above 0 sets the sixth
                // Cell argument to true.
                Cell row = new Cell(new String[]{"-"}, token.getStrings(), 1, false, null,
                        token.getIndex() > 0, null, token.getStyle(), null, null);
                row.setStatus(RowStatus.Calculated);
                rows.add(row);
                previous = token;
            }
        }
        return rows;
    }

    @Override
    public float getSpacing() {
        return 2.5f;
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }
}
