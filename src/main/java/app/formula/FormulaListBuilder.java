/*
 * Turns the sections of a slope-intercept LineEquation into preview keyboards, one per section,
 * each read-only and without an icon. Each keyboard gets one cell per token in its section.
 * Colours are taken in turn from a fixed palette. getPreviews builds this list on first use,
 * caches it and hands it to a PreviewHolder, which also receives the scroll view passed to
 * setScrollView.
 */
package app.formula;

import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.quadratic.LineEquation;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FormulaListBuilder {
	private ArrayList<LabeledKeyboard> previews;
	
	private Calculator function;
	private Context context;
	
	private PreviewHolder previewHolder;
	
	/**
	 * Eleven colours used cyclically, so a twelfth section gets Red2 again.
	 */
	private ArrayList<PlotColor> colors;
	private View extraView;
	
	public FormulaListBuilder(Context context){
		this.context = context;
		this.function = new LineEquation(LineEquation.EquationForm.SlopeIntercept);
		this.previewHolder = new PreviewHolder();
		
		colors = new ArrayList<PlotColor>();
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
	
	public View getExtraView(){
		return extraView;
	}
	
	public ArrayList<LabeledKeyboard> getPreviews(){
		// Built only once; later calls return the cached list. If the equation yields null
		// sections, previews stays null, null is handed to the holder, and the next call tries
		// again.
		if(previews == null){
			ArrayList<TokenGroup> sections = function.getSections();
			
			if(sections != null){
				previews = new ArrayList<LabeledKeyboard>();
				
				int colorIdx = 0;
				for(TokenGroup section : sections){
					LabeledKeyboard preview = new LabeledKeyboard(context, section.getName(), RowStyle.Normal,KeyboardMode.Preview,colors.get(colorIdx));
					preview.getKeyboard().setShowIcon(false);
					
					previews.add(preview);
					
					int idx = 0;
					CellList cells = new CellList();
					
					for(Token token : section.getTokens()){
						// Each cell is keyed by its position as a string, shows the token's
						// strings, and has its boolean flag set only when the token's index is
						// positive.
						Cell cell = new Cell(new String[]{Integer.toString(idx)},token.getStrings(),idx,false,CellState.None,token.getIndex() > 0,null);
						cells.add(cell);
						
						idx++;
					}
									
					preview.bindSource(cells);
					colorIdx++;
					// Wraps back to the first colour after the last palette entry.
					if(colorIdx > colors.size() - 1)
						colorIdx = 0;
				}
			}
			
			previewHolder.setPreviews(previews);
		}
		
		return previews;
		
	}
	
	public void setScrollView(ScrollView sc){
		this.previewHolder.setScrollView(sc);
	}
}
