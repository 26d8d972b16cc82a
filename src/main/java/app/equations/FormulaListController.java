/*
 * Turns a calculator model for one Dimension into preview keyboards. The constructor builds the
 * model through ModelFactory; getItems converts it on first use, making one LabeledKeyboard per
 * TokenGroup and one Cell per token, and passes the resulting list to a ListState that also
 * receives the scroll view through setScrollView.
 */
package app.equations;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;

public class FormulaListController {

	private Calculator task;
	private ArrayList<LabeledKeyboard> items;
	private View banner; 
	private Context context;
	private ListState listHolder;
			
	public FormulaListController(Context context, Dimension dimension) {
		this.context = context;
		this.task = ModelFactory.createModel(dimension);
		this.listHolder = new ListState();
	}
	
	public View getBanner() {
		return this.banner;
	}
	
	public ArrayList<LabeledKeyboard> getItems() {
		// The list is built once and cached; if the model has no sections it stays null and the
		// build is retried on each call.
		if(this.items == null) {			
			ArrayList<TokenGroup> sections = task.getSections();
			
			if(sections != null) {
				this.items = new ArrayList<LabeledKeyboard>();
				
				for(TokenGroup section : sections) {
					
					LabeledKeyboard keyboard = new LabeledKeyboard(context, section.getName(), RowStyle.Normal, KeyboardMode.Preview, PlotColor.Red2);
					keyboard.getKeyboard().setShowIcon(false);
					this.items.add(keyboard);
					
					CellList cellList = new CellList();
					// Key codes restart at 0 per section, so they are unique only within one
					// keyboard.
					int keyCode = 0;
					for(Token token : section.getTokens()) {						
						// The flag after CellState is true only for tokens whose index is above
						// zero.
						Cell cell = new Cell(new String[] { Integer.toString(keyCode) }, token.getStrings(), keyCode, false, CellState.None, token.getIndex() > 0, null);
						cellList.add(cell);
						
						keyCode++;
					}
									
					keyboard.bindSource(cellList);					
				}				
			}
			
			this.listHolder.setItems(items);
		}
		
		return this.items;
	}

	public String getTitle() {
		return this.task.getName();
	}

	public void setScrollView(ScrollView scrollView) {
		this.listHolder.setScrollView(scrollView);
	}
}
