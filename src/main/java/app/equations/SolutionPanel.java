/*
 * Holds one solution's step tokens and the two equations' coefficients, and builds the views that
 * SolutionActivity places on screen. Both view builders run once and cache their result, so later
 * calls return the same objects. The graph button exists only after getGraphContainer has been
 * called.
 */
package app.equations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.res.linear.LinearResources;
import NaN.calc.formula.Token;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.keypad.Cell;
import NaN.keypad.CellList;
import NaN.keypad.CellState;
import NaN.label.RowStyle;
import NaN.label.StyledTextRow;
import NaN.text.Translator;

public class SolutionPanel{
	private View graphView;
	private ArrayList<LabeledKeyboard> stepItems;
	private ArrayList<Token> steps;
	private Context context;
	/**
	 * Coefficients as passed in; in the caller's extras a holds the slopes and b the intercepts.
	 */
	private double a1,a2,b1,b2;
	
	private View graphContainer;
	private Button graphButton;
	
    public SolutionPanel(Context ctx){	
		this.context=ctx;
	
	}  
	    		
	
	public View getGraphView(){
		return graphView;
	}
	
	/**
	 * Returns null until setSteps has supplied a list; after the first build, later setSteps calls
	 * do not change the result.
	 */
	public ArrayList<LabeledKeyboard> getStepItems(){
		if (stepItems==null&&steps!=null)
		{
			stepItems = new ArrayList<LabeledKeyboard>();
			
			// The returned list always holds this single preview grid, and every step becomes one
			// of its cells.
			LabeledKeyboard grid = new LabeledKeyboard(context,Translator.translate("Rozwi\u0105zanie"),RowStyle.Normal,KeyboardMode.Preview,PlotColor.Red2);			
			grid.getKeyboard().setShowIcon(false);
			stepItems.add(grid);				

			int i=0;
			CellList listItems =new CellList();
			for (Token token : steps)
			{			 			 
				 // Cells are numbered from 0 in token order, so three tokens give cells 0, 1 and
				 // 2; the flag is set for tokens whose index is positive.
				 Cell cell = new Cell(new String[]{Integer.toString(i)},token.getStrings(), i, false, CellState.None,token.getIndex()>0,null);		
				 listItems.add(cell);
				 i++;
			}
			grid.bindSource(listItems);
		}	

		return stepItems;
	}
	
	public void setSteps(ArrayList<Token>steps)	{
		this.steps=steps;
	}
	
	/**
	 * Takes both a values before both b values, so callers must pass A1, A2, B1, B2 in that order.
	 */
	public void setCoefficients(double a1,double a2,double b1,double b2)		{
		this.a1=a1;
		this.b1=b1;
		this.a2=a2;
		this.b2=b2;
	}
	
	public double getA1(){
		return this.a1;
	}
	
	public double getA2(){
		return this.a2;
	}
	
	public double getB1(){
		return this.b1;
	}
	
	public double getB2(){
		return this.b2;
	}
	

	/**
	 * Builds a vertical layout with a title row above a white, padded panel that holds the
	 * full-width bold graph button.
	 */
	public View getGraphContainer(){
		if (graphContainer==null)
		{
			graphContainer=new LinearLayout(this.context);
			ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			((LinearLayout)graphContainer).setLayoutParams(params);
			((LinearLayout)graphContainer).setOrientation(LinearLayout.VERTICAL);		
			
			StyledTextRow text=new StyledTextRow(context,RowStyle.Normal);
			text.setTextValue(Translator.translate("Wykres"));
			((LinearLayout)graphContainer).addView(text);
				
			LinearLayout innerLayout = new LinearLayout(this.context);
			innerLayout.setLayoutParams(params);
			innerLayout.setBackgroundColor(Color.WHITE);
			innerLayout.setPadding(PaintFactory.dpToPx(10), PaintFactory.dpToPx(10),PaintFactory.dpToPx(10),PaintFactory.dpToPx(10));
			
			// Assigned only here, so getGraphButton returns null until the container is first
			// built.
			graphButton = new Button(this.context);
			graphButton.setText(Translator.translate("Wykres"));			
			graphButton.setBackgroundResource(LinearResources.Drawable.flatbutton);
			graphButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			graphButton.setPadding(PaintFactory.dpToPx(6), PaintFactory.dpToPx(6), PaintFactory.dpToPx(6), PaintFactory.dpToPx(6));
			graphButton.setTextSize(PaintFactory.scaleFloat(16f));
			graphButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));			
			
			innerLayout.addView(graphButton);
			
			((LinearLayout)graphContainer).addView(innerLayout);
		}	
		
		return this.graphContainer;
	}
	
	public Button getGraphButton(){
		return this.graphButton;
	}
}
