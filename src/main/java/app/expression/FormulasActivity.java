/*
 * Shows the formula reference screen: a translated title, an optional explanation view, then one
 * preview keyboard per formula section from FormulaListBuilder, all stacked into the main layout
 * in that order.
 */
package app.expression;

import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.keyboard.LabeledKeyboard;
import app.tutorial.BaseActivity;
import nan.resources.ResourceIds.LayoutIds;
import nan.resources.ResourceIds.ViewIds;
import NaN.text.Translator;

public class FormulasActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.formulaactivity);

		FormulaListBuilder builder = new FormulaListBuilder((getApplication()
				.getApplicationContext()));
		getApplicationContext();
		
		LinearLayout root = (LinearLayout) findViewById(ViewIds.root);
		LinearLayout main = (LinearLayout) findViewById(ViewIds.main);
		addTitle(Translator.translate("Wzory"), root, main);

		
		builder.setScrollView((ScrollView) findViewById(ViewIds.scrollView1));


    if(builder.getView() != null)
    {
    View explanation = builder.getView();
    
    // The minimum height is a quarter of the display height at ROTATION_0 and of the width at any
    // other rotation; an 800x480 display gives 200 px both at rotation 0 and at 90.
    int orientation = getWindowManager().getDefaultDisplay().getOrientation();
    Display display = getWindowManager().getDefaultDisplay();
    int height = orientation == Surface.ROTATION_0 ? display.getHeight() : display.getWidth();
    
    explanation.setMinimumHeight(height/4);   
    
	 main.addView(explanation);
    }
    
    // buildFormulaViews is called twice, but the second call returns the cached list, so the
    // keyboards are built only once.
    if(builder.buildFormulaViews() != null)
      for(LabeledKeyboard formula : builder.buildFormulaViews())
        main.addView(formula);
    
	 
	}
}
