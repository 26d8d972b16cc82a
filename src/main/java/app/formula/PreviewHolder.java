/*
 * Holds the preview keyboards and scroll view that FormulaListBuilder hands over, plus a map from
 * integer keys to ExpressionBuilder instances that starts empty.
 */
package app.formula;

import calc.ExpressionPresentation.ExpressionBuilder;
import app.keyboard.LabeledKeyboard;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewHolder {
	private ArrayList<LabeledKeyboard> previews;
	private ScrollView scrollView;

	private HashMap<Integer,ExpressionBuilder> cache = new HashMap<Integer,ExpressionBuilder>();
	
	public PreviewHolder(){
		
	}
	
	public void setPreviews(ArrayList<LabeledKeyboard> previews){
		this.previews = previews;
	}
	
	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;
	}
}
