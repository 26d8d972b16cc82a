/*
 * Step list provider with its own loader for type -1. That loader flattens the calculator's cell
 * groups into rows: a SimpleRow header for each group, followed by one Cell per token, all marked
 * Calculated. Other types fall back to StepListProvider's loading. The list is collapsible and
 * uses a spacing of 2.5.
 */
package app.visualization.tangent;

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

public class TangentItemList extends StepListProvider {
    public TangentItemList(Calculator calculator, VisualizationNode node, int type) {
        super(calculator, node, type);
    }

    @Override
    protected List<Row> loadItems(Calculator calculator, int type) {
        if (type == -1) {
            List<Row> rows = new ArrayList<>();
            for (TokenGroup group : calculator.getCellList()) {
                // Null groups and groups with null or empty token lists are skipped entirely, so
                // they get no header row.
                if (group == null) {
                    continue;
                }
                ArrayList<Token> tokens = group.getTokens();
                if (tokens == null || tokens.isEmpty()) {
                    continue;
                }

                // prev is reset for each group, so the first token of every group is always kept.
                Token prev = null;
                SimpleRow row = new SimpleRow(group.getName(), RowStatus.Calculated);
                rows.add(row);
                for (Token token : tokens) {
                    // Only consecutive duplicates are dropped, using Token.equals. For example,
                    // tokens A, A, B, A produce rows A, B, A.
                    if (token.equals(prev)) {
                        continue;
                    }

                    // The sixth argument is true only for tokens whose index is positive.
                    Cell cell = new Cell(new String[] { "-" },
                            token.getStrings(),
                            1,
                            false,
                            null,
                            (token.getIndex() > 0),
                            null,
                            token.getStyle(),
                            null,
                            null);
                    cell.setStatus(RowStatus.Calculated);
                    rows.add(cell);
                    prev = token;
                }
            }

            return rows;

        } else {
            return super.loadItems(calculator, type);
        }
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
