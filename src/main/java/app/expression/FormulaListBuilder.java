/*
 * Builds, once, a list of preview keyboards showing the formula sections of a standard-form
 * CircleProblem, with one LabeledKeyboard per section and one cell per token. Plot colours go to
 * sections in turn from a fixed list of eleven. The finished list is also handed to a
 * FormulaListHolder, which keeps the scroll view set through setScrollView.
 */
package app.expression;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import java.util.ArrayList;
import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import NaN.calc.quadratic.CircleProblem;
import NaN.triangle.CircleFormulas;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;

public class FormulaListBuilder
{    
  /**
   * Null until buildFormulaViews finds sections; after that, every call returns this same list
   * without rebuilding.
   */
  private ArrayList<LabeledKeyboard> formulaViews = null;
  private ArrayList<PlotColor> colors;
  
  private Calculator model;
  private FormulaListHolder listHolder;
  private Context context;
  private View view;
  
  public View getView()
  {
    return view;
  }
  
  public ArrayList<LabeledKeyboard> buildFormulaViews()
  {  
    if(formulaViews == null)
    { 
      ArrayList<TokenGroup> sections = model.getSections();
      
    	// When the model has no sections, the list stays null, the holder receives null and the
    	// next call tries again.
    	if(sections != null)
    	{
	      formulaViews = new ArrayList<LabeledKeyboard>();   
	      
	      int c = 0;
	      
	      for(TokenGroup section : sections)
	      {
	        // Colour index c wraps to 0 after the last colour, so with eleven colours section 0
	        // and section 11 both get Red2.
	        final LabeledKeyboard labeledKeyboard = new LabeledKeyboard(context, section.getName(), RowStyle.Normal, KeyboardMode.Preview, colors.get(c));
         
	        labeledKeyboard.getKeyboard().setShowIcon(false);
	        formulaViews.add(labeledKeyboard);
	        CellList cells = new CellList();
	        int idx = 0;
	        
	        
	        Cell cell;
	        
	        for(Token token : section.getTokens())
	        {        
	          // The token's position idx is passed both as text in a one-element array and as an
	          // int; the flag is true for tokens whose own index is above 0.
	          cell = new Cell(new String[] {Integer.toString(idx)}, token.getStrings(), idx, false, CellState.None, token.getIndex() > 0, null);
	          
	          cells.add(cell);
	          
	          idx++;
	        }    
	        
	        
	        labeledKeyboard.bindSource(cells);
	        c++;
	        
	        if(c >= colors.size())
	          c = 0;
	        
	      }    
    	}
      listHolder.setFormulaViews(formulaViews);    
    }
    
    return formulaViews;    
  }
  
  public void setScrollView(ScrollView scroll)
  {
    listHolder.setScrollView(scroll);   
  }
  
  public FormulaListBuilder(Context applicationContext)
  {   
	    this.context = applicationContext;
      model = new CircleProblem(CircleProblem.CircleForm.Standard, new CircleFormulas());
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
  
}
