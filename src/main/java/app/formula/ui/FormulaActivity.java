/*
 * Opens a formula screen for one task: it reads a task ordinal from the launching intent, builds a
 * FormulaPresenter for that TaskType, adds a translated title, gives the presenter the scroll
 * view, then appends an optional preview and the presenter's keyboard entries to the main layout.
 */
package app.formula.ui;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;
import app.tutorial.BaseActivity;
import NaN.text.Translator;
import nan.resources2.ResourceIds;

public class FormulaActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.formulaactivity);
		// getExtras() must be non-null or this line throws. A missing "TaskType" key yields 0 and
		// so the first TaskType. The value must be a valid ordinal, as FormulaSelectionActivity2
		// sends, or the array lookup below throws.
		int taskIndex = getIntent().getExtras().getInt("TaskType");
		TaskType[] types = TaskType.values();
		FormulaPresenter presenter = new FormulaPresenter(getApplication().getApplicationContext(), types[taskIndex]);
		LinearLayout rootLayout = (LinearLayout)this.findViewById(ResourceIds.ViewIds.root);
		LinearLayout mainLayout = (LinearLayout)this.findViewById(ResourceIds.ViewIds.main);
		this.addTitle(Translator.translate("Wzory"), rootLayout, mainLayout);		
		presenter.setScrollView((ScrollView)this.findViewById(ResourceIds.ViewIds.scrollView1));
		if(presenter.getPreview() != null){
			View preview = presenter.getPreview();
			int height;
			// At rotation 0 the display height is used and otherwise the width, and the preview
			// gets a quarter of it: 1280 pixels gives a 320-pixel minimum height.
			int orientation = getWindowManager().getDefaultDisplay().getOrientation();
			if(orientation == Surface.ROTATION_0)
				height =  getWindowManager().getDefaultDisplay().getHeight();
			else
				height =  getWindowManager().getDefaultDisplay().getWidth();
			
			preview.setMinimumHeight(height / 4);
			mainLayout.addView(preview);
		}
		if(presenter.getEntries() != null){
			for(LabeledKeyboard entry : presenter.getEntries())
				mainLayout.addView(entry);
		}
	}
}
