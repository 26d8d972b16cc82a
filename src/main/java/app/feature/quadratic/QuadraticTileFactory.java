/*
 * Builds the quadratic-function task menu as a single-column grid of four coloured labels, one per
 * QuadraticFunction form, in the same order and colours as the search section. Each label's click
 * handler builds an Intent for PresentationActivity2 marked as a task, with the form's ordinal as
 * TaskType. It then runs PremiumStatus.checkLicense() and starts the activity. The grid is
 * attached to rootView before the labels are added, and it is also returned.
 */
package app.feature.quadratic;

import NaN.calc.PaintFactory;
import NaN.calc.quadratic.QuadraticFunction;
import app.core.AppSettings;
import app.core.PremiumStatus;
import app.core.Product;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.formula2.PresentationActivity2;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

public class QuadraticTileFactory implements ViewFactory
{
	
	@Override
	public ViewGroup createView(
			ViewGroup rootView, // główny widok
			final Context context, // kontekst
			final BaseActivity activity, // aktywność
			final String tag,
			ViewGroup viewPruner)
	{
        FixedGridView parent = new FixedGridView(context);
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// A single column stacks the labels vertically. The paddings go through dpToPx, so they
		// scale with screen density.
		parent.setColumnCount(1);
		parent.setVerticalPadding(PaintFactory.dpToPx(10));
		parent.setPadding(
				PaintFactory.dpToPx(7), 
				PaintFactory.dpToPx(5), 
				PaintFactory.dpToPx(3), 
				PaintFactory.dpToPx(5));
        rootView.addView(parent);		
		
		LabelView label = new LabelView(context, true);
		label.setTextAndColor(Translator.translate("Postać ogólna"), Color.rgb(181, 30, 30));		
		// 84 goes to setMinimumHeight unconverted, so it counts raw pixels, unlike the paddings
		// above.
		label.setMinimumHeight(84);
		label.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, PresentationActivity2.class);
				
				// For the standard form, IsTask and TaskType are the only extras. The other three
				// labels also add Pro = 1.
				i.putExtra("IsTask", true);
				i.putExtra("TaskType", QuadraticFunction.Form.Standard.ordinal());

				// The license check runs at click time, just before startActivity, not when the
				// grid is built.
				PremiumStatus.checkLicense();
				activity.startActivity(i);
			}
		});
		// Each label is added right after its listener is set, so the grid reads standard, vertex,
		// factored, Vieta from top to bottom.
		parent.addView(label);

		label = new LabelView(context, true);
		label.setTextAndColor(Translator.translate("Postać kanoniczna"), Color.rgb(232, 78, 15));		
		label.setMinimumHeight(84);
		AppSettings.getBilling().isPurchased(Product.QuadraticFunction);
		
		label.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(activity, PresentationActivity2.class);
				
				i.putExtra("IsTask", true);
				i.putExtra("TaskType", QuadraticFunction.Form.Vertex.ordinal());
				// Set only for the vertex, factored and Vieta forms. These are the same three
				// items that receive freeVersion in the search section.
				i.putExtra("Pro", 1);
				
				PremiumStatus.checkLicense();
				activity.startActivity(i);

			}
		});
		parent.addView(label);

		label = new LabelView(context, true);
		label.setTextAndColor(Translator.translate("Postać iloczynowa"), Color.rgb(255, 105, 109));		
		label.setMinimumHeight(84);
		
		AppSettings.getBilling().isPurchased(Product.QuadraticFunction);
		label.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(activity, PresentationActivity2.class);
				
				i.putExtra("IsTask", true);
				i.putExtra("TaskType", QuadraticFunction.Form.Factored.ordinal());
				i.putExtra("Pro", 1);
				
				PremiumStatus.checkLicense();
				activity.startActivity(i);
			}
		});

		parent.addView(label);

		label = new LabelView(context, true); 
		label.setTextAndColor(Translator.translate("Wzory Viete'a"), Color.rgb(239, 181, 22));		
		label.setMinimumHeight(84);
		
		AppSettings.getBilling().isPurchased(Product.QuadraticFunction);

		label.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(activity, PresentationActivity2.class);
				
				i.putExtra("IsTask", true);
				i.putExtra("TaskType", QuadraticFunction.Form.VietasFormulas.ordinal());
				i.putExtra("Pro", 1);
				
				PremiumStatus.checkLicense();
				activity.startActivity(i);
			}
		});

		parent.addView(label);

		return parent;
		
	}
	

	

}
