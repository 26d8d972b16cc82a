/*
 * Holds the formula screen's keyboard list and scroll view as FormulaPresenter sets them, plus a
 * map from integers to ExpressionBuilder that starts empty.
 */
package app.formula.ui;

import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;
import calc.ExpressionPresentation.ExpressionBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaViewState {
	private ArrayList<LabeledKeyboard> entries;
	private ScrollView scrollView;
	private HashMap<Integer, ExpressionBuilder> presentations;
	
	public FormulaViewState(){
		this.presentations = new HashMap<Integer, ExpressionBuilder>();
	}
	
	/**
	 * Stores the reference as given; it is null when the model had no sections.
	 */
	public void setEntries(ArrayList<LabeledKeyboard> entries){
		this.entries = entries;
	}
	
	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;
	}


}
