/*
 * Keeps state handed over by FormulaListBuilder: the formula keyboards it built, the scroll view
 * they sit in, and an integer-keyed map of ExpressionBuilder previews that starts empty. The
 * setters store the given references, replacing any earlier ones.
 */
package app.expression;

import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import app.keyboard.LabeledKeyboard;
import calc.ExpressionPresentation.ExpressionBuilder;

public class FormulaListHolder
{
  private HashMap<Integer, ExpressionBuilder> previewCache;
  private ScrollView scrollView;
  private ArrayList<LabeledKeyboard> formulaViews;
  
  public FormulaListHolder()
  {    
    previewCache = new HashMap<Integer, ExpressionBuilder>();
  }
  
  public void setFormulaViews(ArrayList<LabeledKeyboard> viewList)
  {
    formulaViews = viewList;
  }
  
  public void setScrollView(ScrollView scrollView)
  {
    this.scrollView = scrollView;
  }  
  

}
