/*
 * Turns a task model's sections into coloured keyboard views. The constructor creates the model
 * through TaskFactory and a fixed palette of eleven colours. The first getEntries call builds one
 * LabeledKeyboard per section, fills it with one cell per token, and stores the list in a
 * FormulaViewState. That state also holds the scroll view passed to setScrollView.
 */
package app.formula.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;

import java.util.ArrayList;

public class FormulaPresenter {
	private Calculator model;
	private FormulaViewState state;
	private ArrayList<LabeledKeyboard> entries;
	private View preview;
	/**
	 * Indexed by section position and wrapping after the last of its eleven entries, so the order
	 * added below decides which section gets which colour.
	 */
	private ArrayList<PlotColor> colors;
	private Context context;
														
	public FormulaPresenter(Context context, TaskType taskType){
		this.context = context;
		model = TaskFactory.createTaskModel(taskType);
		this.state = new FormulaViewState();
		this.colors = new ArrayList<PlotColor>();
		colors.add(PlotColor.Red2);
		colors.add(PlotColor.Orange);
		colors.add(PlotColor.Blue);
		colors.add(PlotColor.LightBlue);
		colors.add(PlotColor.LightGreen);
		colors.add(PlotColor.Green);
		colors.add(PlotColor.Violet);
		colors.add(PlotColor.Yellow);
		colors.add(PlotColor.LightGreen2);
		colors.add(PlotColor.Gray);
		colors.add(PlotColor.Red);
	}
	
	public View getPreview(){
		return preview;
	}
	
	public ArrayList<LabeledKeyboard> getEntries(){
		// The list is built once and then cached. If the model returns null sections, entries
		// stays null and the state receives null, so the next call tries again.
		if(entries == null){
			ArrayList<TokenGroup> groups = model.getSections();
			int row = 0;
			if(groups != null){
				this.entries = new ArrayList<LabeledKeyboard>();
				for(TokenGroup section: groups){
					LabeledKeyboard entry = new LabeledKeyboard(context, 
							section.getName() ,
							RowStyle.Normal, KeyboardMode.Preview, colors.get(row));
					entry.getKeyboard().setShowIcon(false);
					entries.add(entry);
					CellList cells = new CellList();
					int index = 0;
					for(Token token : section.getTokens()){
						// Each cell is labelled with its position as text, shows the token's
						// strings, and gets a true flag only when the token's index is positive.
						Cell cell = new Cell(new String[]{Integer.toString(index)}, token.getStrings(), 
								index, false, CellState.None, token.getIndex() > 0, null);
						cells.add(cell);
						index++;
					}
					entry.bindSource(cells);
					// cycle through the section colours
					row++;
					// With eleven colours, the twelfth section (row 11) wraps to row 0 and reuses
					// Red2.
					if(row >= colors.size())
						row = 0;
				}
			}
			state.setEntries(entries);
			
		}
		return entries;
	}
	
	public void setScrollView(ScrollView scrollView){
		state.setScrollView(scrollView);
	}

	
}
