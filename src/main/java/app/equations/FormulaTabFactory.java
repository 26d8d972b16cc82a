/*
 * Builds the equations tab inside root and returns the grid it added there. Padding is converted
 * from dp, while the labels' minimum height of 84 is passed as is. Each label's click listener
 * starts PresentationActivity2 with IsTask set to true and TaskType set to a Dimension ordinal,
 * then calls PremiumStatus.checkLicense.
 */
package app.equations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.core.PremiumStatus;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;
import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;

/**
 * One-column grid with an entry per number of unknowns; each opens PresentationActivity2 in task mode.
 */
public class FormulaTabFactory implements ViewFactory {
	
	@Override
	public ViewGroup createView(ViewGroup root, Context context, final BaseActivity activity, String dependency, ViewGroup container) {		
		FixedGridView linearLayout = new FixedGridView(context);		
		DisplayMetrics metrics = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);	
		
		linearLayout.setColumnCount(1);
		linearLayout.setVerticalPadding(PaintFactory.dpToPx(10));			
		linearLayout.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5),PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));
		// The grid is attached to root before its labels are added; callers receive the same,
		// already attached grid.
		root.addView(linearLayout);
		
		LabelView labelView = new LabelView(context, true);
		labelView.setTextAndColor(Translator.translate("Dwie niewiadome"), Color.rgb(55, 214, 179));
		labelView.setMinimumHeight(84);				
		labelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent explainIntent = new Intent(activity, PresentationActivity2.class);
				explainIntent.putExtra("IsTask", true);
				// This ordinal matches the first SearchItem argument in EquationTaskList for the
				// same label and colour.
				explainIntent.putExtra("TaskType", Dimension.TwoDimensional.ordinal());
				activity.startActivity(explainIntent);
				// The license check runs on every click, after the launch request has been made.
				PremiumStatus.checkLicense();		
			}
		});
		linearLayout.addView(labelView);	
	
		// Each listener was already set on its own label, so reassigning the variable leaves the
		// first label unchanged.
		labelView = new LabelView(context, true);
		labelView.setTextAndColor(Translator.translate("Trzy niewiadome"), Color.rgb(0, 111, 87));
		labelView.setMinimumHeight(84);				
		labelView.setOnClickListener(new View.OnClickListener() {				
			
			@Override
			public void onClick(View view) {
				Intent explainIntent = new Intent(activity, PresentationActivity2.class);
				explainIntent.putExtra("IsTask", true);
				explainIntent.putExtra("TaskType", Dimension.ThreeDimensional.ordinal());
				activity.startActivity(explainIntent);
				PremiumStatus.checkLicense();		
			}
		});
		linearLayout.addView(labelView);
		
		return linearLayout;
	}
}
