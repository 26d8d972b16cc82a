/*
 * Presents a calculator's cells as selectable keypad cells and keeps them in step with what the
 * user types. The constructor builds a Cell for each cell index the calculator does not report as
 * enabled, and registers the presenter as the calculator's listener, so every reported change
 * calls refresh. refresh rebuilds rows, options, errors and states from the calculator and from
 * the per-cell ExpressionBuilder map. Solution bar key events feed the builder of the current
 * variable and ask the calculator to recompute. Clicks in the parameters panel move the selection
 * and fill the formulas, data and calculations panels. attachParametersPanel must run before any
 * refresh.
 */
package app.formula.ui;

import calc.ExpressionPresentation.ExpressionBuilder;
import calc.ExpressionPresentation.ExpressionContainerView;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.CellMap;
import NaN.calc.NodeVisitor;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import app.keyboard.LabeledKeyboard;

import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProblemPresenter implements NodeVisitor
{
	private Calculator task;
	private CellMap problemModel;
	private CellList gridItems;
	private boolean compact;
	private KeyboardSwitcher solutionBar;
	private LabeledKeyboard dataPanel, formulasPanel, calculationsPanel, parametersPanel;
	/**
	 * Cell index that typed input goes to; it starts at the first shown cell and only solution bar
	 * selection changes it afterwards.
	 */
	private int currentVariable;
	private ExpressionContainerView expressionInput;
	/**
	 * The single checked cell; each change of selection unchecks it before checking the new one.
	 */
	private Cell selectedItem;
	private boolean showAdvanced = false;
	/**
	 * Expression typed for each cell index; a cell without an entry shows no typed options and has
	 * no error.
	 */
	private HashMap<Integer, ExpressionBuilder> expressions;
	private ScrollView scrollView;

	/**
	 * showFormatted decides whether each cell carries its label, or "-" when it has none, as
	 * top-left text; compact suppresses the "|" row on the first cell.
	 */
	public ProblemPresenter(Calculator task, Boolean showFormatted, boolean compact, boolean showAdvanced)
	{
		this.task = task;
		task.setListener(this);
		gridItems = new CellList();
		this.compact = compact;
		this.showAdvanced = showAdvanced;
        problemModel = task.getScreen();
		currentVariable = 0;
		int index = 0;
		for (Integer i : problemModel.getCellIndices())
		{
			// Cells the calculator reports as enabled get no Cell, so gridItems holds only the
			// others, in index order.
			if (task.isCellEnabled(i))
				continue;
			Cell cell;
			String topLeftText = "";
			if (task.getLabel(i) != null)
				topLeftText = task.getLabel(i);
			else
				topLeftText = "-";
			cell = new Cell(
                    problemModel.getCellFormula(i),
                    new String[] { "" },
                    i,
                    task.getPendingIds().contains(i),
                    null,
                    showFormatted ? topLeftText : null
			);
            // A result already present on the calculator's cell replaces the empty initial row.
            if (problemModel.getCell(i).getResult() != null)
                cell.setRow(problemModel.getCell(i).getResult());
			// The first added cell starts checked and becomes the current variable; index counts
			// added cells only. In non-compact mode its "|" row overrides any result row set just
			// above.
			if (index == 0)
			{
				cell.setChecked(true);
				if (!compact)
					cell.setRow(new String[] {"|"});
				selectedItem = cell;
				currentVariable = i;
			}
			index++;
			gridItems.add(cell);
		}
		expressions = new HashMap<Integer, ExpressionBuilder>();
	}
	
	public CellList getItems()
	{
		return gridItems;
	}

	/**
	 * Options and error are cleared for each shown cell first, so values from an earlier pass do
	 * not carry over.
	 */
	private void refresh()
	{
		for (Integer i : problemModel.getCellIndices())
		{
			Cell cell = gridItems.findByPosition(i);
			ArrayList<String[]> values = task.getFormattedValues(i, showAdvanced);
			if (task.isCellEnabled(i))
				continue;		
			
			cell.setOptions((String[])null);
			cell.setError((String)null);
			
			// With no formatted values, the "|" marker appears only on the checked cell in
			// non-compact mode. A typed expression still supplies the options, and its error sets
			// the Error state; without an error the state stays None here, not OK.
			if (values == null)
			{
				if (cell.isChecked() && !compact)
					cell.setRow(new String[] { "|"});
				else
					cell.setRow(new String[] { "" });
				
				cell.setState(CellState.None);
				if (expressions.containsKey(i))
				{
 					cell.setOptions(expressions.get(i).toTokens());
					if (expressions.get(i).getErrorMessage() != null)
					{
						cell.setState(CellState.Error);
						cell.setError(expressions.get(i).getErrorMessage());
					}
				}					
			}
			else
			{
				// With a computed value, the rows come from the calculator and the first row is
				// the default option, which typed tokens override. Without an expression the state
				// is reset to None.
				cell.setRows(values);	
				cell.setOptions(values.get(0));
                if (expressions.containsKey(i))
                {
                    cell.setOptions(expressions.get(i).toTokens());
                    if (expressions.get(i).getErrorMessage() != null)
                    {
                        cell.setState(CellState.Error);
                        cell.setError(expressions.get(i).getErrorMessage());
                    }
                    else
                        cell.setState(CellState.OK);
                }
                else
                    cell.setState(CellState.None);
			}
			// Cells with pending ids are multiline, which the parameters click handler uses to
			// decide whether to open the panels.
			cell.setMultiline(task.getPendingIds().contains(i));
		}
		// Dereferenced without a check, so the parameters panel must be attached before the first
		// refresh.
		parametersPanel.refresh();
	}

	/**
	 * The calculator calls this after each change it reports; the change itself is not inspected,
	 * and every cell is redrawn.
	 */
	@Override
	public void onNodeVisited(CellChange change)
	{
		refresh();
	}
	
	public void attachParametersPanel(LabeledKeyboard panel)
	{
		this.parametersPanel = panel;
        // item is the clicked cell's index as an Integer, matching the position given to each Cell
        // in the constructor.
        parametersPanel.getKeyboard().setOnGridViewClickListener(new GridClickListener()
		{
			@Override
			public void onItemClick(Object item)
			{
				if (selectedItem != null)
					selectedItem.setChecked(false);

				// With pending cells and no input ids, the bar is offered the pending ids; this
				// path needs the solution bar already attached.
				if (task.getPendingIds().size() > 0 && task.getInputIds().size() == 0)
				{
					solutionBar.setSolutionTypes(task.getPendingIds());					
				}				
				
				Cell newSelection = gridItems.findByPosition((Integer)item);
				selectedItem = newSelection;
				selectedItem.setChecked(true);
				// Multiline cells and input cells open the calculator's row in the panels, and the
				// view scrolls down only for cells that are not inputs.
				if (newSelection.isMultiline() || task.getInputIds().contains(item))
				{
					LinkedHashMap<Integer, TokenGroup> row = task.getRow((Integer)item);
					showPanels(row, !task.getInputIds().contains(item));
					if (solutionBar != null)
						solutionBar.setSelectedButton((Integer)item);
				}
				else
				{
					if (solutionBar != null)
						solutionBar.setSelectedButton((Integer)item);	
				}				
				refresh();
			}
		});
	}
	
	/**
	 * Panels that were never set are skipped; each set panel is reset before it is hidden.
	 */
	protected void hidePanels()
	{
		if (calculationsPanel != null)
		{
			calculationsPanel.resetKeyboard();
			calculationsPanel.setVisibility(View.GONE);			
		}
		if (formulasPanel != null)
		{
			formulasPanel.resetKeyboard();
			formulasPanel.setVisibility(View.GONE);
		}
		if (dataPanel != null)
		{
			dataPanel.resetKeyboard();
			dataPanel.setVisibility(View.GONE);
		}		
	}

	/**
	 * row maps a Calculator.Section ordinal to its token group; a section missing from the map
	 * leaves its panel hidden through fillPanel.
	 */
	protected void showPanels(LinkedHashMap<Integer, TokenGroup> row, boolean scrollDown)
	{
		if (row == null)
		{
			hidePanels();
			return;
		}
		
		// Only the calculations panel shows its final token in bold.
		fillPanel(row.get(Calculator.Section.Formula.ordinal()), formulasPanel, false);
		fillPanel(row.get(Calculator.Section.InputData.ordinal()), dataPanel, false);
		fillPanel(row.get(Calculator.Section.Calculations.ordinal()), calculationsPanel, true);
		
		if (scrollDown && scrollView != null)
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);		
		
	}

	/**
	 * panel must be non-null, since both branches dereference it. A null group, null token list or
	 * empty token list hides and resets the panel.
	 */
	private void fillPanel(TokenGroup group, LabeledKeyboard panel, boolean showResult)
	{
		boolean isVisible;
		isVisible = group != null && group.getTokens() != null && !group.getTokens().isEmpty();
		if (isVisible)
		{
			CellList cellTokens = new CellList();
			Token old = null;
			ArrayList<Token> tokens = group.getTokens();
			// This is the index of the first token in the final run of equal tokens, which is the
			// one actually shown. With tokens A, B, B it is 1, so the shown B is bold.
			int numberOfCells = tokens.size() - 1;
			while (numberOfCells > 0 && tokens.get(numberOfCells).equals(tokens.get(numberOfCells - 1)))
				numberOfCells--;
			// index counts every token, skipped duplicates included, so it lines up with positions
			// in tokens, as numberOfCells does, not with positions in cellTokens.
			int index = 0;
			Cell cell;
			// consecutive duplicate tokens are shown once; the last one is bold when it is the result
			for (Token token : tokens)
			{
				if (!token.equals(old))
				{
					cell = new Cell(
							new String[] { "-" },
							token.getStrings(), 
							1, 
							false, 
							null, 
							token.getIndex() > 0,
							null,
							(showResult && index == numberOfCells) ? TextStyle.NormalBold : token.getStyle(),
							null, null
							);
					cellTokens.add(cell);			
					old = token;
				}							
				index++;
			}
			panel.setVisibility(View.VISIBLE);
			panel.bindSource(cellTokens);
		}
		if (!isVisible)
		{
			panel.resetKeyboard();
			panel.setVisibility(View.GONE);			
		}
	}

	public void setCalculationsPanel(LabeledKeyboard actionsPanel)
	{
		this.calculationsPanel = actionsPanel;
	}
	
	public void setFormulasPanel(LabeledKeyboard formulas)
	{
		this.formulasPanel = formulas;
	}
	public void setDataPanel(LabeledKeyboard data)
	{
		this.dataPanel = data;
	}

	/**
	 * Both listeners read and write currentVariable and the expressions map, so the last selection
	 * decides which builder later keys feed.
	 */
	public void attachSolutionBar(KeyboardSwitcher solutionPanel)
	{
		this.solutionBar = solutionPanel;
		solutionBar.setSelectionListener(new SelectionListener()
		{
			@Override
			public void onButtonSelected(int variableType)
			{
				// variableType is used as a cell index: it selects both the builder and the Cell
				// to check.
				if (expressionInput != null)
					expressionInput.setSelectedVariableType(variableType);
				currentVariable = variableType;
				if (expressions.containsKey(currentVariable))
				{
					if (expressionInput != null)
					{
						expressionInput.setTokens(expressions.get(currentVariable).toTokens());
						expressionInput.setErrorMessage(expressions.get(currentVariable).getErrorMessage());
					}
				}
				else
				{
					if (expressionInput != null)
					{
						// A cell with no typed expression shows the "-" placeholder and no error.
						expressionInput.setTokens(new String[]{ "-" });
						expressionInput.setErrorMessage(null);
					}						
				}
				if (selectedItem != null)
					selectedItem.setChecked(false);
				// findByPosition must return a Cell for this index, since its result is used
				// without a check.
				Cell newSelection = gridItems.findByPosition(variableType);
				selectedItem = newSelection;
				selectedItem.setChecked(true);				
				refresh();
			}
		});
		solutionBar.setTextListener(new TextListener()
		{
			@Override
			public void onTextChanged(String checksum)
			{
				// Any key hides the formulas, data and calculations panels.
				hidePanels();
				ExpressionBuilder currentExpressionBuilder = expressions.containsKey(currentVariable)? expressions.get(currentVariable) : new ExpressionBuilder();
				// A new builder receives an empty input before the key itself.
				if (!expressions.containsKey(currentVariable))
					currentExpressionBuilder.input("");
				currentExpressionBuilder.input(checksum);
				// The builder is stored before the key is inspected, so a deleteAll first lands in
				// the map and reset then clears it.
				expressions.put(currentVariable, currentExpressionBuilder);
				String[] tokens = currentExpressionBuilder.toTokens();
				// deleteAll hands over to reset, which updates the solution bar itself, so the
				// update at the end is skipped.
				if (checksum == "deleteAll")
				{
					reset();
					return;
				}
				else if (checksum == "delete")
				{
					// A delete that leaves the builder empty removes its entry, so the cell goes
					// back to showing no typed options.
					if (currentExpressionBuilder != null && currentExpressionBuilder.isEmpty())
					{
						currentExpressionBuilder.clear();
						expressions.remove(currentVariable);
					}
				}
				// The calculator recomputes only when validate() returns false. It clears its
				// cells and then computes the current cell from the parsed tokens. A null result
				// clears the error; otherwise the result text becomes the builder's error, which
				// refresh shows on the cell.
				if (!currentExpressionBuilder.validate())
				{
					ExpressionParser parser = new ExpressionParser(tokens);
					task.clearCells();
					ValidationResult result = task.computeCell(currentVariable, parser.parse());
					if (result == null)
						currentExpressionBuilder.setErrorMessage(null);
					else
						currentExpressionBuilder.setErrorMessage(result.getText());
					refresh();
				}
				else
					refresh();
				// After each key the bar is offered the calculator's current pending ids.
				solutionBar.setSolutionTypes(task.getPendingIds());
			}
		});
	}
	
	/**
	 * Resets the calculator and drops every typed expression before redrawing; solutionBar must
	 * already be attached.
	 */
	public void reset()
	{
		task.refreshAll();
		expressions.clear();
		hidePanels();
		solutionBar.setSolutionTypes(task.getPendingIds());
		refresh();
	}

	public void setScrollView(ScrollView scroller)
	{
		this.scrollView = scroller;
	}
}
