/*
 * Builds a formula reference screen: a FormulaListController created for one Dimension supplies
 * the title and is handed the scroll view, then an optional banner and one preview keyboard per
 * formula section are appended to the main layout under a translated heading.
 */
package app.equations;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;
import NaN.text.Translator;
import app.res.linear.LinearResources;
import app.tutorial.BaseActivity;

public class FormulaActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LinearResources.Layout.formulaactivity);
		 
		int val = 1;
		
		// The index must stay within Dimension.values(), or this line throws
		// ArrayIndexOutOfBoundsException.
		Dimension dimension = Dimension.values()[val]; 
		FormulaListController controller = new FormulaListController(getApplication().getApplicationContext(), dimension );
		
		this.setTitle(controller.getTitle());
		LinearLayout main = (LinearLayout) this.findViewById(LinearResources.Id.main);
		LinearLayout rootView = (LinearLayout) this.findViewById(LinearResources.Id.root);
		
		addTitle(Translator.translate("Wzory"), rootView, main);
		
		ScrollView sv = (ScrollView)this.findViewById(LinearResources.Id.scrollView1);		
		controller.setScrollView(sv);
		
		if(controller.getBanner() != null) {
			View banner = controller.getBanner();
			
			// Orientation 0 uses the display height, other values the width; the banner gets a
			// quarter of it, e.g. 1600 px gives 400.
			int displayHeight = getWindowManager().getDefaultDisplay().getOrientation() == 0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
			banner.setMinimumHeight(displayHeight / 4);
			main.addView(banner);
		}
		
		// getItems returns null when the model has no sections, so nothing is added.
		if(controller.getItems() != null) {
			for(LabeledKeyboard keyboard : controller.getItems()) {
				main.addView(keyboard);
			}
		}								     
	}
}
