/*
 * Keeps a grid of cells in step with a Calculator and turns typed input into calculations. The
 * constructor registers itself as the model's listener and builds one Cell for each screen index
 * that the model reports as not enabled. Every model change, grid click, panel selection and text
 * change ends in refreshGrid, which rewrites those cells from the model's values and from the
 * per-index ExpressionBuilder map. Clicking a multiline or input cell fills the formula, data and
 * calculation views from the model's row sections.
 */
package app.expression2;

import calc.ExpressionPresentation.ExpressionBuilder;
import calc.ExpressionPresentation.ExpressionContainerView;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.NodeVisitor;
import NaN.calc.CellMap;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import app.keyboard.LabeledKeyboard;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;

import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GridController implements NodeVisitor {
	private Calculator model;
	private LabeledKeyboard gridView;
	private CellList gridModel;
	private KeyboardSwitcher solutionPanel;
	/**
	 * Typed expressions keyed by cell index; an entry overrides the model's values for that cell
	 * in refreshGrid.
	 */
	private HashMap<Integer, ExpressionBuilder> expressions;
	private boolean compact;
	private ExpressionContainerView expressionView;
	private CellMap taskData;
	/**
	 * selectedType and selectedCell track the checked cell; both start at the first grid cell.
	 */
	private int selectedType;
	private Cell selectedCell;
	private LabeledKeyboard formulaView;
	private LabeledKeyboard calculationsView;
	private LabeledKeyboard inputDataView;
	private ScrollView scrollView;

	public GridController(Calculator model, Boolean showHints, Boolean compact) {
		this.model = model;
		// From here on, model changes call onNodeVisited and so refreshGrid, which refreshes
		// gridView, so bindGridView has to run before the model reports a change.
		this.model.setListener(this);
		this.gridModel = new CellList();
		this.compact = compact;
		taskData = model.getScreen();
		selectedType = 0;

		// i counts only cells added to the grid, so the first added cell becomes selected, not
		// screen index 0.
		int i = 0;
		
		for (Integer type : taskData.getCellIndices()) {
			// Only indices the model reports as not enabled get a cell; refreshGrid and the click
			// handlers look cells up by this same index.
			if (!model.isCellEnabled(type))
			{
				// A missing label becomes "-", and the hint is dropped entirely when showHints is
				// false.
				String label = model.getLabel(type) != null ? model.getLabel(type) : "-";
				Cell cell = new Cell(taskData.getCellFormula(type), new String[] { "" }, type, model.getPendingIds().contains(type), null, 
						(showHints == false) ? null : label);
				if (taskData.getCell(type).getResult() != null) {
					cell.setRow(taskData.getCell(type).getResult());
				}
				// the first cell starts selected
				if (i == 0) {
					cell.setChecked(true);
					if (!this.compact) {
						// Outside compact mode the selected cell shows "|" as a cursor, replacing
						// any result set just above.
						cell.setRow(new String[] { "|" });
					}
					this.selectedCell = cell;
					this.selectedType = type;
				}
				i++;
				gridModel.add(cell);
			}
		}
		expressions = new HashMap<Integer, ExpressionBuilder>();
	}
	
	public CellList getGridModel() {
		return gridModel;
	}
	
	private void refreshGrid() {
		
		for (Integer type : taskData.getCellIndices()) {
			Cell cell = gridModel.findByPosition(type);
			ArrayList<String[]> list = model.getValues(type);
			
			if (!model.isCellEnabled(type))
			{
				// Options and error are cleared first, so values from the previous refresh do not
				// survive once the expression is gone.
				cell.setOptions((String[])null);
				cell.setError((String)null);
				// Null means the model has no values for this index yet. The cell then shows the
				// cursor or a blank, plus any typed tokens and their error.
				if (list == null) {
					if (cell.isChecked() && !compact) {
						cell.setRow(new String[] { "|" });
					} else {
						cell.setRow(new String[] { "" });
					}
					
					cell.setState(CellState.None);
					if (expressions.containsKey(type)) {
						cell.setOptions(expressions.get(type).toTokens());
						if (expressions.get(type).getErrorMessage() != null) {
							cell.setState(CellState.Error);
							cell.setError(expressions.get(type).getErrorMessage());
						}
					}
				} else {
					// With values present, the first row also becomes the cell's options unless a
					// typed expression replaces them below.
					cell.setRows(list);
					cell.setOptions(list.get(0));
					cell.setState(CellState.None);
					
					// A typed expression overrides the model's values. Without one, the state is
					// None.
					if (expressions.containsKey(type)) {
						cell.setOptions(expressions.get(type).toTokens());
						if (expressions.get(type).getErrorMessage() != null) {
							cell.setState(CellState.Error);
							cell.setError(expressions.get(type).getErrorMessage());
						} else {
							cell.setState(CellState.OK);
						}
					}
				}
				// Pending indices are drawn multiline; the click handler uses this flag to decide
				// whether to show sections.
				cell.setMultiline(model.getPendingIds().contains(type));					
			}
		}
		gridView.refresh();
	}

	@Override
	public void onNodeVisited(CellChange change) {
		refreshGrid();
	}
	
	public void bindGridView(LabeledKeyboard view) {
		gridView = view;
		gridView.getKeyboard().setOnGridViewClickListener(new GridClickListener() {
			// item is the clicked cell's Integer index. The previous selection is unchecked before
			// the new one is checked.
			@Override public void onItemClick(Object item) {
				if (selectedCell != null) {
					selectedCell.setChecked(false);
				}
				// While the model has pending indices and no input indices, the panel's buttons
				// are reset to the pending set.
				if (model.getPendingIds().size() > 0 && model.getInputIds().size() == 0) {
					solutionPanel.setSolutionTypes(model.getPendingIds());
				}
				Cell cell = gridModel.findByPosition((Integer)item);
				
				selectedCell = cell;
				cell.setChecked(true);		
				if (cell.isMultiline() || model.getInputIds().contains(item)) {
					LinkedHashMap<Integer, TokenGroup> sections = model.getRow((Integer)item);
					// Input cells show their sections without scrolling. Other multiline cells
					// scroll the page to the bottom so the sections come into view.
					if (model.getInputIds().contains(item)) {
						showSections(sections, false);
					} else {
						showSections(sections, true);
					}
					if (solutionPanel != null) {
						solutionPanel.setSelectedButton((Integer)item);
					}
				} else {
					if (solutionPanel != null) {
						solutionPanel.setSelectedButton((Integer)item);
					}
				}
				refreshGrid();
			}
		});
	}

	protected void hideSideViews() {
		if (calculationsView != null) {
			calculationsView.resetKeyboard();
			calculationsView.setVisibility(View.GONE);
		}
		
		if (formulaView != null) {
			formulaView.resetKeyboard();
			formulaView.setVisibility(View.GONE);
		}
		if (inputDataView != null) {
			inputDataView.resetKeyboard();
			inputDataView.setVisibility(View.GONE);
		}
	}
	
	protected void showSections(LinkedHashMap<Integer, TokenGroup> sections, boolean scrollTo) {
		// A cell without sections hides all three side views.
		if (sections == null) {
			hideSideViews();
			return;
		}
		// Sections are looked up by the ordinal of Calculator.Section; only the calculations view
		// marks its last token bold.
		fillSection(sections.get(Calculator.Section.Formula.ordinal()), formulaView, false);
		fillSection(sections.get(Calculator.Section.InputData.ordinal()), inputDataView, false);
		fillSection(sections.get(Calculator.Section.Calculations.ordinal()), calculationsView, true);
		if (scrollTo && scrollView != null) {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}		
	}

	private void fillSection(TokenGroup group, LabeledKeyboard view, boolean markLast) {
		// A null view means the presenter did not create it (mode 1 or pro required), so the
		// section is skipped.
		if (view == null) {
			return;
		}
		boolean visible = true;
		
		// An absent or empty token list hides the view and clears its keyboard.
		if (group == null || group.getTokens() == null || group.getTokens().isEmpty()) {
			visible = false;
		} else {
			CellList items = new CellList();
			Token last = null;
			
			int i = 0;
			// len is the index of the first token in the final run of equal tokens, the one shown.
			// For tokens A, A, B with markLast, the second A is skipped and B at i == 2 is bold.
			int len = group.getTokens().size() - 1;
			// If every token is equal the loop stops at 0, so for A, A, A the first A is shown, in
			// bold when markLast is set.
			while (len > 0 && group.getTokens().get(len).equals(group.getTokens().get(len - 1)))
				len--;
			
			// consecutive duplicate tokens are shown once; the last one is bold when markLast is set
			for (Token t : group.getTokens()) {
				// Only neighbours are compared, so A, B, A keeps all three tokens.
				if (!t.equals(last)) {
					Cell c = new Cell(new String[] { "-" }, t.getStrings(), 1, false, null, t.getIndex() > 0, null, 
							markLast && i == len ? TextStyle.NormalBold : t.getStyle(),
									null, null);
					items.add(c);
					last = t;
				}
				i++;
			}
			view.setVisibility(View.VISIBLE);
			view.bindSource(items);
		}
		
		if (!visible) {
			view.resetKeyboard();
			view.setVisibility(View.GONE);
		}
	}

	public void setCalculationsView(LabeledKeyboard view) {
		calculationsView = view;
	}

	public void setFormulaView(LabeledKeyboard formulaView) {
		this.formulaView = formulaView;
	}

	public void setInputDataView(LabeledKeyboard inputDataView) {
		this.inputDataView = inputDataView;
	}
	
	public void setSolutionPanel(KeyboardSwitcher panel) {
		solutionPanel = panel;
		solutionPanel.setSelectionListener(new SelectionListener() {		
			// A panel button makes the cell of that index the target for typed text and moves the
			// check mark to it.
			@Override public void onButtonSelected(int type) {
				if (expressionView != null) {
					expressionView.setSelectedVariableType((int)type);
				}
				selectedType = (int)type;
				if (expressionView != null) {
					if (expressions.containsKey(selectedType)) {
						expressionView.setTokens(expressions.get(selectedType).toTokens());
						expressionView.setErrorMessage(expressions.get(selectedType).getErrorMessage());						
					} else {
						expressionView.setTokens(new String[] { "-" });
						expressionView.setErrorMessage((String) null);						
					}
				}
				if (selectedCell != null) {
					selectedCell.setChecked(false);
				}
				Cell cell = gridModel.findByPosition(type);
				
				selectedCell = cell;
				cell.setChecked(true);				
				refreshGrid();
			}
		});
		solutionPanel.setTextListener(new TextListener() {
			@Override public void onTextChanged(String text) {
				
				// Any keystroke hides the side views, since their sections may no longer match the
				// edited cell.
				hideSideViews();
				
				ExpressionBuilder builder;
				if (expressions.containsKey(selectedType)) {
					builder = expressions.get(selectedType); 
				} else {
					// A new builder is primed with empty input before the keystroke is applied.
					builder = new ExpressionBuilder();
					builder.input("");
				}
				
				builder.input(text);
				expressions.put(selectedType, builder);
				// Tokens are taken before the delete handling below, and these are what gets
				// parsed.
				String[] strings = builder.toTokens();
				
				// "deleteAll" drops every expression and resets the model instead of parsing.
				if (text == "deleteAll") {
					reset();	
					return;
				} else {
					// When a delete leaves the builder empty, its entry is removed and the cell
					// falls back to the model's values.
					if (text == "delete" && builder != null && builder.isEmpty()) {
						builder.clear();
						expressions.remove(selectedType);
					}
				}
				
				// When validate returns false, the model's cells are cleared and the tokens are
				// parsed and computed for the selected index. A null result clears the error;
				// otherwise its text becomes the cell's error.
				if (builder.validate() == false) {
					ExpressionParser parser = new ExpressionParser(strings);
					model.clearCells();
					ValidationResult result = model.computeCell(selectedType, parser.parse());
					if (result == null) {
						builder.setErrorMessage(null);
					} else {
						builder.setErrorMessage(result.getText());
					}
					refreshGrid();
				} else {
					refreshGrid();
				}
				
				// The computation can change which indices are pending, so the panel's buttons are
				// updated afterwards.
				solutionPanel.setSolutionTypes(model.getPendingIds());
			}			
		});
	}

	/**
	 * Restores the model, drops all typed expressions and hides the side views; the solution panel
	 * must already be set.
	 */
	public void reset() {
		model.refreshAll();
		expressions.clear();
		hideSideViews();
		solutionPanel.setSolutionTypes(model.getPendingIds());
		refreshGrid();
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
