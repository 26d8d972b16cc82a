/*
 * Builds the row list for a step of the calculation. For step -1 it builds the list here: a
 * calculated heading row for each cell group with tokens, followed by one calculated Cell per
 * token. Every other step is handled by StepListProvider. It also sets a row spacing of 2.5 and
 * marks the list as collapsible.
 */
package app.solver.expression;

import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import app.ui.model.Row;
import app.ui.model.RowStatus;
import app.ui.model.SimpleRow;
import NaN.keypad.Cell;
import NaN.visualization.VisualizationNode;
import NaN.calc.Calculator;
import app.steps.StepListProvider;

import java.util.ArrayList;
import java.util.List;

public class StepListBuilder extends StepListProvider
{
    public StepListBuilder(Calculator editor, VisualizationNode visualization, int step)
    {
        super(editor, visualization, step);
    }

    @Override
    protected List<Row> loadItems(Calculator calculator, int step)
    {
        // Only step -1 is built here; every other step value goes to the base class.
        if (step==-1)
        {
            List<Row> list = new ArrayList<>();

            for (TokenGroup group : calculator.getCellList())
            {
                // Null groups and groups with a null or empty token list are skipped, so no
                // heading appears without cells under it.
                if (group!=null)
                {
                    ArrayList<Token> tokens = group.getTokens();

                    if (tokens!=null && !tokens.isEmpty())
                    {
                        list.add(new SimpleRow(group.getName(), RowStatus.Calculated));

                        Token last = null;
                        for (Token token : tokens)
                        {
                            // Only consecutive equal tokens are collapsed. The tokens A, A, B give
                            // cells for A and B, while A, B, A gives three cells.
                            if (!token.equals(last))
                            {
                                // A token with an index above zero is marked as a formula member;
                                // index 0 or a negative index is not.
                                boolean isFormulaMember = token.getIndex()>0;
                                Cell cell = new Cell(new String[]{"-"},token.getStrings(),1,false,null,isFormulaMember,null,token.getStyle(),null,null);
                                cell.setStatus(RowStatus.Calculated);
                                list.add(cell);
                                last=token;
                            }
                        }
                    }
                }
            }
            return list;
        }

        return super.loadItems(calculator,step);
    }

    @Override
    public float getSpacing()
    {
        return 2.5f;
    }

    @Override
    public boolean isCollapsible()
    {
        return true;
    }
}
