/*
 * Builds the step list for a calculator. An origin index other than -1 uses StepListProvider's own
 * loading. The value -1, which is what QuadraticVisualization reports on a presentation click,
 * instead lists every cell group as a header row followed by one calculated Cell per token.
 */
package app.ui.tiles;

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

public class SolutionItemList extends StepListProvider 
{
	
	public SolutionItemList(Calculator calculator, VisualizationNode visualization, int originIndex) 
	{
		super(calculator, visualization, originIndex);
	}
	
	@Override
	protected List<Row> loadItems(Calculator calculator, int originIndex)
	{
		if (originIndex != -1)
		{
			return super.loadItems(calculator, originIndex);
		}
		
		List<Row> result = new ArrayList<Row>();
		
		for (TokenGroup tokenGroup : calculator.getCellList())
		{
			// A null group, or a group whose token list is null or empty, adds nothing, not even
			// its header.
			if (tokenGroup == null)
				continue;
			
			ArrayList<Token> tokens = tokenGroup.getTokens();
			
			if (tokens == null || tokens.isEmpty())
			{
				continue;
			}
			
			result.add(new SimpleRow(tokenGroup.getName(), RowStatus.Calculated));
			
			
			Token previousToken = null;
			
			for (Token token : tokens)
			{
				// Only a token equal to the one just before it is skipped, so A, A, B, A yields A,
				// B, A. The first token is compared against null.
				if (token.equals(previousToken))
				{
					continue;
				}
							
				Cell cell = new Cell
						(
								new String[]{"-"}, 
								token.getStrings(), 
								1, 
								false, 
								null, 
								token.getIndex() > 0, 
								null, 
								token.getStyle(), 
								null, 
								null
						);

				cell.setStatus(RowStatus.Calculated);
				result.add(cell);
				previousToken = token;
			}
		}
	
		return result;
	}
	

	@Override
	public boolean isCollapsible() {
		return true;
	}

	@Override
	public float getSpacing() {
		return 2.5f;
	}

}
