/*
 * Drives coefficient entry for a two- or three-equation linear system. The user picks an equation
 * in the step grid, picks a coefficient in the type grid and types it on a keyboard switcher. Each
 * typed change is kept in an ExpressionBuilder per coefficient id, parsed and fed to the solver.
 * The solver's change notifications come back through onNodeVisited and redraw the coefficient
 * cells. selectedGroup, selectedId and the checked cells are shared by all these handlers, and the
 * grids, container and keyboard switcher must be set before input arrives, since the refresh paths
 * use them without null checks.
 */
package app.equations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.input.KeyboardSwitcher;
import app.input.SelectionListener;
import app.input.TextListener;
import app.keyboard.LabeledKeyboard;
import calc.ExpressionPresentation.ExpressionBuilder;
import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.Calculator;
import NaN.calc.CellChange;
import NaN.calc.CellMap;
import NaN.calc.NodeVisitor;
import NaN.calc.ValidationResult;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.keypad.GridClickListener;
import NaN.calc.quadratic.LinearSystemSolver;

public class TaskPresenter implements NodeVisitor{
	/**
	 * Typed input keyed by coefficient id; an id is present only after text has been entered for
	 * it.
	 */
	private HashMap<Integer,ExpressionBuilder> inputs;
	private LabeledKeyboard stepGrid;	
	private LabeledKeyboard solutionGrid;
	private ViewGroup container;
	private CellMap solutionData;
	private CellList typeItems;
	private int selectedId;
	private boolean compactMode;
	private Calculator model;

	private LinearSystemSolver equationModel;
	
	private Cell selectedType,selectedStep;	
	private LabeledKeyboard typeGrid;

	private KeyboardSwitcher keypad;
	private boolean showValues;	
	/**
	 * Number of the equation whose coefficients are listed; it matches step cell positions, which
	 * start at 1.
	 */
	private int selectedGroup=1;
	private CellList stepItems;
	private ScrollView scrollView;

	@SuppressLint("UseSparseArrays")
	public TaskPresenter(Calculator calc,int mode, Context ctx, Boolean compact) {	
		// Mode 1 shows coefficient labels in the cells and any other mode hides them. The cast
		// requires a LinearSystemSolver model.
		this.showValues = mode==1;
		this.model=calc;
		this.equationModel = (LinearSystemSolver)calc;		
		this.model.setListener(this);		
		this.typeItems = new CellList();
		this.compactMode = compact;
		this.solutionData=this.model.getScreen();
		this.selectedId=0;
		this.inputs=new HashMap<Integer,ExpressionBuilder>();
		buildTypeItems(1);		
		buildStepItems();		
	}

	/**
	 * Appends to typeItems without clearing it, so callers that rebuild must clear it first.
	 */
	private void buildTypeItems(int group) {	
		int coeffCount=0;
		for (int idx : this.equationModel.getCoefficientIndices(group))
		{
			// Enabled cells are not listed; only the others become editable coefficient cells.
			if (this.model.isCellEnabled(idx))
				continue;

			String value = this.model.getLabel(idx)==null?" ":this.model.getLabel(idx);
			value=showValues?value:null;
			Cell cell = new Cell(solutionData.getCellFormula(idx),new String[]{" "},idx, false, null,value);

			// A cell with a computed result shows that result instead of the blank row.
			if (solutionData.getCell(idx).getResult()!=null)
				cell.setRow(this.solutionData.getCell(idx).getResult());

			// the first coefficient of the group starts selected
			if (coeffCount==0){
				cell.setChecked(true);

				// Outside compact mode the first cell shows a bar as a cursor, and the bar
				// replaces any result row set above.
				if (!compactMode)
					cell.setRow(new String[]{"|"});

				selectedType=cell;		
				selectedId=idx;
			}	

			coeffCount++;

			typeItems.add(cell);
		}

	}

	/**
	 * One step per equation: positions 1 and 2, or 1 to 3 with three unknowns, with the first one
	 * checked.
	 */
	private void buildStepItems(){
		stepItems=new CellList();
		int stepCount = this.equationModel.isThreeUnknowns()?3:2;
		for (int i=1;i<=stepCount;i++){
			Cell cell = new Cell(new String[]{Integer.toString(i)},this.equationModel.markInput(i),i,false,null,null);
			if (i==1)			{
				cell.setChecked(true);				
				selectedStep=cell;
			}
			stepItems.add(cell);
		}
	}

	public ArrayList<Integer> getSelectableItems(){
		return this.equationModel.getAvailableMethods();
	}


	public String getItemTitle(int index){		
		return this.equationModel.getMethodName(index);		
	}

	public CellList getTypeItems(){
		return this.typeItems;
	}

	private void refreshStepStates(){
		int stepCount = this.equationModel.isThreeUnknowns()?3:2;
		for (int i=1;i<=stepCount;i++){
			Cell cell =stepItems.findByPosition(i);			
			cell.setRow(this.equationModel.markInput(i));
			// A step turns OK when unmarkInput returns true for it and Error otherwise.
			cell.setState(this.equationModel.unmarkInput(i)?CellState.OK:CellState.Error);			
		}
		solutionGrid.refresh();
	}

	/**
	 * Redraws only the selected group's coefficients, and ids missing from typeItems are skipped.
	 */
	private void refreshItems(){

		Iterator<Integer> indices =this.equationModel.getCoefficientIndices(this.selectedGroup).iterator();
		while (indices.hasNext())	{	
			int index = indices.next();
			Cell elem = typeItems.findByPosition(index);
			if (elem==null)
				continue;
			// Options and error are cleared first so that a cell whose input was removed does not
			// keep stale marks.
			elem.setOptions((String[])null);	
			elem.setError((String)null);	
			Operand operand =model.getOperand(index);

			if (!this.model.isCellEnabled(index)){
				// Cells with typed input show the parsed operand, or else a cursor or blank. They
				// list the builder's tokens as options and are marked Error when the builder has a
				// message, OK otherwise.
				if (inputs.containsKey(index)){								
					if (operand!=null)
						elem.setRow((model.getOperand(index).toStrings()));
					else
					{
						if (elem.isChecked()&&!compactMode)
							elem.setRow(new String[]{"|"});
						else
							elem.setRow(new String[]{""});										
					}
					elem.setOptions((inputs.get(index)).toTokens());
					if (inputs.get(index).getErrorMessage()!=null)	
					{
						elem.setError(inputs.get(index).getErrorMessage());
						elem.setState(CellState.Error);
					}
					else
						elem.setState(CellState.OK);
				}
				else
				{
					// Cells without input show the operand, else the model's cell values, else a
					// cursor or blank, and carry no state mark.
					if (operand==null){
						if (model.getCellValues(index)!=null)
							elem.setRow(model.getCellValues(index));
						else
							if (elem.isChecked()&&!compactMode)
								elem.setRow(new String[]{"|"});
							else
								elem.setRow(new String[]{""});

					}
					else
						elem.setRow(model.getOperand(index).toStrings());
					elem.setState(CellState.None);
				}	

				// Cells whose id is pending in the model are drawn multiline.
				elem.setMultiline(this.model.getPendingIds().contains(index));
			}

		}



		typeGrid.refresh();	
		refresh();


	}

	@Override
	public void onNodeVisited(CellChange change) {	
		refreshItems();
	}

	public void setKeypad(LabeledKeyboard grid)
	{
		solutionGrid=grid;		
		solutionGrid.getKeyboard().setOnGridViewClickListener(new GridClickListener() {

			@Override
			public void onItemClick(Object param)
			{

				// A click on the step that is already selected is ignored.
				if (selectedStep!=null&&stepItems.findByPosition((Integer)param)==selectedStep)
					return;

				if (selectedStep!=null)
					selectedStep.setChecked(false);

				selectedStep = stepItems.findByPosition((Integer)param);
				selectedStep.setChecked(true);
				solutionGrid.refresh();

				// rebuild the coefficient list for the chosen equation
				typeGrid.resetKeyboard();
				typeItems.clear();
				selectedGroup = (Integer)param;
				buildTypeItems(selectedGroup);
				// Selects the coefficient that buildTypeItems checked first, so every group must
				// have at least one non-enabled index.
				selectItem(selectedId);		
				refreshItems();

			}
		});
	}

	public void setTypeGrid(LabeledKeyboard grid)
	{
		typeGrid = grid;
		typeGrid.getKeyboard().setOnGridViewClickListener(new GridClickListener(){

			@Override
			public void onItemClick(Object param) {			

				if (selectedType!=null)
					selectedType.setChecked(false);

				selectedType=typeItems.findByPosition((Integer)param);
				selectedType.setChecked(true);

				// The keypad follows the click unless the cell is multiline and its id is not one
				// of the model's input ids; selectedId is left unchanged here.
				if (selectedType.isMultiline()||model.getInputIds().contains(param)){
					if (keypad!=null&&model.getInputIds().contains(param))
						keypad.setSelectedButton((Integer)param);
				}
				else
					if (keypad!=null)
						keypad.setSelectedButton((Integer)param);						

				typeGrid.refresh();
			}

		});
	}	

	public void setStepGrid(LabeledKeyboard grid)
	{
		stepGrid=grid;
	}

	protected void hideSteps()
	{
		container.setVisibility(View.GONE);
		stepGrid.resetKeyboard();
	}

	protected void refresh(){	
		updateSteps(false);
	}

	/**
	 * Steps are always hidden and the grid reset first. They are shown again, as a single result
	 * cell at fixed position 1500, only once all coefficients are present.
	 */
	protected void updateSteps(boolean scroll){
		hideSteps();
		if (this.equationModel.hasAllCoefficients()) {
			if (container.getVisibility()==View.GONE)
				container.setVisibility(View.VISIBLE);

			CellList gridItems = new CellList();

			Token defaultStep =this.equationModel.getResult();			

			Cell cell = new Cell(new String[]{Integer.toString(1500)},defaultStep.getStrings(), 1500, false, CellState.None,defaultStep.getIndex()>0,null,defaultStep.getStyle(),null,null);
			gridItems.add(cell);

			stepGrid.bindSource(gridItems) ;
		}

		// refresh passes false, so only callers passing true scroll to the bottom.
		if (scroll&&scrollView!=null)
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);

	}


	public void setContainer(ViewGroup container)
	{
		this.container=container;	
	}

	/**
	 * Also runs a full refreshItems, so selecting a coefficient redraws its whole group.
	 */
	private void selectItem(int i){
		selectedId=i;
		if (selectedType!=null)
			selectedType.setChecked(false);	

		selectedType = typeItems.findByPosition(i);
		selectedType.setChecked(true);
		refreshItems();
	}

	public void setKeyboardSwitcher(KeyboardSwitcher keypad){
		this.keypad=keypad;
		this.keypad.setSelectionListener(new SelectionListener(){
			@Override
			public void onButtonSelected(int i){
				selectItem(i);			
			}
		});

		this.keypad.setTextListener(new TextListener() {

			@Override
			public void onTextChanged(String str)
			{

				hideSteps();
				ExpressionBuilder builder=null;
				if (inputs.containsKey(selectedId))
					builder = inputs.get(selectedId);	
				else
					builder = new ExpressionBuilder();			
				// A builder created here first receives an empty input, then the typed text.
				if (!inputs.containsKey(selectedId))
					builder.input("");

				builder.input(str);
				inputs.put(selectedId, builder);
				String[] tokens = builder.toTokens();

				if (str=="deleteAll"){
					clearAll();
					return;
				}
				else if (str=="delete"&& builder!=null && builder.isEmpty()){
					// Deleting down to an empty builder drops the id, so the cell falls back to
					// the display for cells without input.
					builder.clear();
					inputs.remove(selectedId);
				}


				// When validate returns false, the cells are cleared and the selected cell is
				// recomputed from the parsed tokens; the text of a non-null ValidationResult
				// becomes the cell's error message.
				if (!builder.validate())
				{
					ExpressionParser parser = new ExpressionParser(tokens);
					model.clearCells();
					ValidationResult result = model.computeCell(selectedId,parser.parse());

					if (result==null)
						builder.setErrorMessage(null);	
					else
					{						
						builder.setErrorMessage(result.getText());						
					}

					refreshStepStates();
					refreshItems();
				}				
				else
				{
					refreshStepStates();
					refreshItems();
				}

				// The keypad is told which ids are still pending after every change.
				keypad.setSolutionTypes(model.getPendingIds());
			}
		});

	}

	/**
	 * Resets the model and drops all typed input. The keypad grid and the keyboard switcher must
	 * already be set.
	 */
	public void clearAll()
	{
		this.model.refreshAll();
		inputs.clear();		
		refreshStepStates();
		refreshItems();
		keypad.setSolutionTypes(this.model.getPendingIds());
	}

	public void setScrollView(ScrollView sc)
	{
		this.scrollView=sc;
	}


	public CellList getStepItems(){
		return stepItems;
	}

}
