/*
 * Turns the two-input solver for one shape into screen parts: a lazily built diagram view and one
 * preview keyboard per token section, with each token as a cell. Both getters cache their result
 * and register it with a shared ExpressionPanel, which also receives the scroll view through
 * attachScrollView. The title comes from the solver's name. Section colors are taken in order from
 * a fixed list and wrap around when the list runs out.
 */
package geometry.presentation;

import NaN.calc.PlotColor;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.diagram.FigureContainer;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import NaN.triangle.ShapeFactory;
import NaN.triangle.ShapeType;
import NaN.triangle.TwoInputSolver;
import app.editor.ExpressionPanel;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FormulaPresenter 
{
	private ArrayList<LabeledKeyboard> entries;
	private Context context;
	private TwoInputSolver model;
	private View contentView;
	/**
	 * Shared scroll helper; it receives the scroll view, the diagram host and the keyboard rows
	 * from the three methods that feed it.
	 */
	private ExpressionPanel scrollHelper;	
	/**
	 * Eleven colors, handed out to sections in order and wrapping back to the first.
	 */
	private ArrayList<PlotColor> colors;
	
	public FormulaPresenter(Context context, ShapeType type)
	{
		this.context = context;
		model = ShapeFactory.createShape( type );
		scrollHelper = new ExpressionPanel();        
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
	
	public View getContentView()
	{
		// The diagram is built only once; if the factory returns null, the field stays null and
		// the next call tries again.
		if ( contentView == null ) {
			contentView = NaN.diagram.ShapeFactory.create( model.getFormula(), context, model, false);			
			if ( contentView != null )
            {
				// The cast requires the created view to be a FigureContainer.
				scrollHelper.setHost((FigureContainer) contentView);
            }
		}
		return contentView;
	}
	
	public ArrayList<LabeledKeyboard> getEntries()
	{
		if (entries == null)
		{
			ArrayList<TokenGroup> sections = model.getSections();
			if ( sections != null )
			{
				entries = new ArrayList<LabeledKeyboard>();
				int i = 0;
				for(TokenGroup s: sections)
				{
					// i++ picks the current color and then moves to the next one for the following
					// section.
					LabeledKeyboard entry = new LabeledKeyboard(context, s.getName(), RowStyle.Normal, KeyboardMode.Preview, colors.get(i++));
					entry.getKeyboard().setShowIcon(false);
					entries.add(entry);
					
					Cell cell;
					CellList cells = new CellList();
					
					int j = 0;
					for ( Token t : s.getTokens() )
					{
						// Each cell's key is its position as text, it shows the token's strings,
						// and its flag is true only when the token index is above zero.
						cell = new Cell(new String[]{Integer.toString(j)}, t.getStrings(), j, false, CellState.None, t.getIndex() > 0, null);
						cells.add(cell);
						j++;
					}
					entry.bindSource(cells);
					// cycle through the colors
					if (i >= colors.size()){
						i = 0;
					}
				}
			}
			
			// This also runs when the solver has no sections, and then null is passed on; because
			// entries stays null, the whole block runs again on the next call.
			scrollHelper.setRows(entries);
		}
		return entries;
	}

	public String getTitle()
	{
		return model.getName();
	}
	
	public void attachScrollView(ScrollView scrollView)
	{
		scrollHelper.setScrollView(scrollView);
	}
}
