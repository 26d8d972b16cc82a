/*
 * Builds the formula list screen. It inflates the layout and adds a translated title, then appends
 * an optional preview view and one LabeledKeyboard per formula section, both taken from
 * FormulaListBuilder, to the main layout. The scroll view is given to the builder before any views
 * are requested.
 */
package app.formula2;

import NaN.text.Translator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;

import app.tutorial.BaseActivity;

public class FormulaActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nan.resources.ResourceIds.LayoutIds.formulaactivity);
		
		FormulaListBuilder presenter = new FormulaListBuilder(getApplication().getApplicationContext());
		Context context = getApplicationContext();
		
		LinearLayout root = (LinearLayout)findViewById(nan.resources.ResourceIds.ViewIds.root);
		LinearLayout main = (LinearLayout)findViewById(nan.resources.ResourceIds.ViewIds.main);
		
		String WZORY = Translator.translate("Wzory");
		super.addTitle(WZORY, root, main);

		presenter.setScrollView((ScrollView)findViewById(nan.resources.ResourceIds.ViewIds.scrollView1));

		if (presenter.getGraphContainer() != null)
		{
			View preview = presenter.getGraphContainer();
			
			// For orientation 0 the display height is used, otherwise the width. The preview's
			// minimum height is a quarter of that, e.g. 1920 gives 480.
			int rotation = getWindowManager().getDefaultDisplay().getOrientation();
			int height = rotation == 0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
			
			preview.setMinimumHeight(height / 4);
			
			main.addView(preview);
		}

		// getFormulaViews builds its list on the first call and returns the cached list
		// afterwards, so the second call here does not rebuild it.
		if (presenter.getFormulaViews() != null)
			for (LabeledKeyboard formula : presenter.getFormulaViews())
					main.addView(formula);
	}
}
