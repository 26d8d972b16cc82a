/*
 * Keeps list state handed over by FormulaListController: the scroll view, the built keyboards, and
 * a map from integer keys to ExpressionBuilder that each instance creates empty.
 */
package app.equations;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import calc.ExpressionPresentation.ExpressionBuilder;
import app.keyboard.LabeledKeyboard;

public class ListState {
	private ScrollView scrollView;	
	private ArrayList<LabeledKeyboard> items;
	private HashMap<Integer, ExpressionBuilder> expressionCache = new HashMap<Integer, ExpressionBuilder>();	
	
	public void setItems(ArrayList<LabeledKeyboard> items) {
		this.items = items;
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
