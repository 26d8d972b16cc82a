/*
 * Keeps the formula keyboards and scroll view that FormulaListBuilder hands over, plus a map from
 * integers to ExpressionBuilder that starts empty. Each setter replaces the previously held
 * reference.
 */
package app.formula2;

import calc.ExpressionPresentation.ExpressionBuilder;

import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaListHolder
{
	private ArrayList<LabeledKeyboard> formulaViews;
	
	private HashMap<Integer, ExpressionBuilder> presentationCache;
	
	private ScrollView scrollView;
	
	public FormulaListHolder()
	{
		presentationCache = new HashMap<Integer, ExpressionBuilder>();
	}
	
	public void setFormulaViews(ArrayList<LabeledKeyboard> formulaViews)
	{
		this.formulaViews = formulaViews;
	}
	
	public void setScrollView(ScrollView scrollView)
	{
		this.scrollView = scrollView;
	}
}
