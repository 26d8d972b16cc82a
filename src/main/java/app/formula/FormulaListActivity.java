/*
 * Builds a screen that lists formula sections as preview keyboards under a translated title. A
 * FormulaListBuilder supplies the views, and it is given the page's scroll view before any
 * previews are requested. If the builder has an extra view, that view is added first with a
 * minimum height of a quarter of a screen dimension, and each preview keyboard follows in order.
 */
package app.formula;

import app.keyboard.LabeledKeyboard;
import NaN.text.Translator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import nan.resources.ResourceIds;
import app.tutorial.BaseActivity;

public class FormulaListActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.formulaactivity);
		
		FormulaListBuilder formulas = new FormulaListBuilder(getApplication().getApplicationContext());
		
		getApplicationContext();
		
		LinearLayout rootLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.root);
		LinearLayout mainLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.main);
		
		addTitle(Translator.translate("Wzory"),rootLayout,mainLayout);
		
		// The scroll view and, later, the preview list both go to the builder's shared
		// PreviewHolder.
		formulas.setScrollView((ScrollView)findViewById(ResourceIds.ViewIds.scrollView1));
		
		if(formulas.getExtraView() != null){
			View extraView = formulas.getExtraView();
			
			// When the display reports rotation 0, its height is used, otherwise its width; a
			// quarter of it, e.g. 800 px → 200 px, becomes the minimum height.
			float height = (float)(getWindowManager().getDefaultDisplay().getOrientation() == 0 ? (int)getWindowManager().getDefaultDisplay().getHeight() : (int)getWindowManager().getDefaultDisplay().getWidth());
			extraView.setMinimumHeight((int)(height / 4));
			mainLayout.addView(extraView);
		}
		
		// getPreviews returns null when the equation has no sections, so nothing is added then.
		if(formulas.getPreviews() != null){
			for(LabeledKeyboard p : formulas.getPreviews()){
				mainLayout.addView(p);
			}
		}
	}
}
