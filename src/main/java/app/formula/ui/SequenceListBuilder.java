/*
 * Builds a one-column grid of three colored labels, one per sequence task, and adds it to the
 * given parent. Tapping a label starts TaskActivity with the IsTask flag and the task's TaskType
 * ordinal, which TaskActivity uses as an index into TaskType.values(). It then calls
 * PremiumStatus.checkLicense. The colors match those in SequenceCatalog and TaskFactory.
 */
package app.formula.ui;

import NaN.calc.PaintFactory;
import app.core.PremiumStatus;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class SequenceListBuilder implements ViewFactory
{
	@Override
	public ViewGroup createView(final ViewGroup parent, Context context, final BaseActivity baseActivity, final 
		String data, ViewGroup decorator)
	{
		FixedGridView gridView = new FixedGridView(context);
		DisplayMetrics dm = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Both orientations get a single column.
		if (baseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setColumnCount(1);
		}
		else
		{
				gridView.setColumnCount(1);
		}
		// Spacing is given in dp and converted to pixels through PaintFactory.dpToPx.
		gridView.setVerticalPadding(PaintFactory.dpToPx(10));						
		gridView.setPadding(
			PaintFactory.dpToPx(7), 
			PaintFactory.dpToPx(5), 
			PaintFactory.dpToPx(3), 
			PaintFactory.dpToPx(5));
		
		// The grid is added to the parent before its labels are added; the same grid is also
		// returned.
		parent.addView(gridView);
		LabelView labelView1 = new LabelView(context, true);
		labelView1.setTextAndColor(
				Translator.translate("Ciąg arytmetyczny"), 
				Color.rgb(137, 42, 129)
				);
		// setMinimumHeight takes pixels, and this value is not passed through dpToPx, unlike the
		// padding.
		labelView1.setMinimumHeight(84);
		labelView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(baseActivity, TaskActivity.class);
				// TaskActivity checks only for the presence of IsTask; TaskType must be a valid
				// TaskType ordinal.
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.ArithmeticProgression.ordinal());				
				baseActivity.startActivity(intent);
				PremiumStatus.checkLicense();
			}
		});
		gridView.addView(labelView1);
		LabelView labelView2 = new LabelView(context, true);
		labelView2.setTextAndColor(
			Translator.translate("Ciąg geometryczny"), 
			Color.rgb(0, 160, 219));
		labelView2.setMinimumHeight(84);
		labelView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(baseActivity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.GeometricProgression.ordinal());				
				baseActivity.startActivity(intent);
				PremiumStatus.checkLicense();
			}
		});
		gridView.addView(labelView2);
		LabelView labelView3 = new LabelView(context, true);
		labelView3.setTextAndColor(
			Translator.translate("Szereg geometryczny"), 
			Color.rgb(49, 39, 131));
		labelView3.setMinimumHeight(84);
		labelView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(baseActivity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.GeometricSeries.ordinal());				
				baseActivity.startActivity(intent);
				PremiumStatus.checkLicense();
			}
		});
		gridView.addView(labelView3);
		return gridView;
	}
}
