/*
 * Turns the sections of a standard-form QuadraticFunction into preview-mode LabeledKeyboard views,
 * one per section, each tinted from a fixed palette. Each token of a section becomes one Cell, and
 * the section's keyboard is bound to those cells. The built list is cached and also passed to a
 * FormulaListHolder, which receives the scroll view too.
 */
package app.formula2;

import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;

import java.util.ArrayList;

public class FormulaListBuilder
{
	private View graphContainer;
	
	private Calculator model;
	private Context context;
	
	/**
	 * Eleven colours cycled by section position, so this order decides which colour each section
	 * gets.
	 */
	private ArrayList<PlotColor> colors;
	
	private FormulaListHolder listHolder;

	private ArrayList<LabeledKeyboard> formulaViews;

	public FormulaListBuilder(Context context)
	{
		this.context = context;
		
		model = new QuadraticFunction(QuadraticFunction.Form.Standard);
		
		listHolder = new FormulaListHolder();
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
	
	public View getGraphContainer() { return graphContainer; }

	/**
	 * Built lazily: if the model returns null sections, the result stays null and the build is
	 * attempted again on the next call.
	 */
	public ArrayList<LabeledKeyboard> getFormulaViews()
	{
		if (formulaViews == null)
		{
			ArrayList<TokenGroup> sections = model.getSections();
			if (sections != null)
			{
				formulaViews = new ArrayList<LabeledKeyboard>();

				int colorIndex = 0;
				
				for (TokenGroup section : sections)
				{					
					LabeledKeyboard editor = new LabeledKeyboard(context, section.getName(), RowStyle.Normal, KeyboardMode.Preview, colors.get(colorIndex));

					editor.getKeyboard().setShowIcon(false);

					formulaViews.add(editor);

					CellList cells = new CellList();
					
					int tokenIndex = 0;
					
					for (Token subToken : section.getTokens())
					{
						Cell cell;
						// Each cell's key is its position within the section as a string, e.g. the
						// third token gets "2". The boolean flag is true only when the token's own
						// index is positive.
						cell = new Cell(new String[] { Integer.toString(tokenIndex) }, subToken.getStrings(), tokenIndex, false, CellState.None, subToken.getIndex() > 0 ? true : false, null);
						
						cells.add(cell);
						++tokenIndex;
					}

					editor.bindSource(cells);

					// Wraps to the first colour after the eleventh section, so section twelve
					// reuses the first colour.
					if (++colorIndex >= colors.size())
						colorIndex = 0;
				}
			}
			
			listHolder.setFormulaViews(formulaViews);
		}
		
		return formulaViews;
	}

	public void setScrollView(ScrollView view)
	{
		listHolder.setScrollView(view);
	}
}
