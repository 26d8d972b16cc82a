/*
 * Builds a tile grid of the eight vector tasks and attaches it to the given menu. Each tile starts
 * VectorActivity with IsTask and the task's VectorType ordinal as TaskType, then calls
 * PremiumStatus.checkLicense. The scalar-product and advanced tiles also send Pro=1, which
 * VectorActivity uses to decide whether to show the pro footer. The column count depends on screen
 * orientation and aspect ratio.
 */
package app.menu;

import static NaN.text.Translator.translate;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.label.LabelView;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppSettings;
import app.core.PremiumStatus;
import app.core.Product;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;
import app.vector.VectorActivity;
import app.vector.VectorType;

public class VectorMenuProvider implements ViewFactory {

	@Override
	public ViewGroup createView(
		ViewGroup menu, 
		Context context, 
		final BaseActivity activity,
		String toolTip, 
		ViewGroup container) {
		
		// The grid is both added to the menu and returned, so the caller receives the same
		// instance that is already attached.
		FixedGridView grid = new FixedGridView(context);
		
		// The metrics are filled from the activity's default display in pixels, and the landscape
		// column count uses them.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	// In landscape the aspect ratio is scaled by three and truncated. For example,
	    	// 1920x1080 gives 1.777 * 3 = 5.33, so 5 columns; portrait always uses 3.
	    	float mnoznik = (float)metrics.widthPixels/metrics.heightPixels*3;
	    	grid.setColumnCount((int)mnoznik);
	    }
	    else
	    	grid.setColumnCount(3);
	    
	    // Paddings are given in dp and converted to pixels so spacing stays consistent across
	    // screen densities.
	    grid.setVerticalPadding(PaintFactory.dpToPx(15));
	    grid.setPadding(
				PaintFactory.dpToPx(7), 
				PaintFactory.dpToPx(5), 
				PaintFactory.dpToPx(3), 
				PaintFactory.dpToPx(5)
		);
		
	    menu.addView(grid);

	    LabelView labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Długość wektora"), 
				Color.rgb(137, 42, 129)
		);
		
		// The minimum height is a raw value not passed through dpToPx, unlike the paddings above.
		labelView.setMinimumHeight(84);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VectorActivity uses TaskType as an index into VectorType.values(), so this must
				// be a valid ordinal.
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);        	    	
		    	intent.putExtra("TaskType", VectorType.VectorLengthTwoDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	// The license check runs after the start request on every tile click, whether or
		    	// not the task needs pro.
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Suma i różnica"), 
				Color.rgb(137, 42, 129)
		);
		
		labelView.setMinimumHeight(84);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);        	    	
		    	intent.putExtra("TaskType", VectorType.VectorSumAndDifferenceTwoDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Iloczyn skalarny"), 
				Color.rgb(137, 42, 129)
		);
		
		labelView.setMinimumHeight(84);
		boolean unlocked = AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);
		    	// With Pro=1, VectorActivity sets its pro flag when AnalyticGeometry is
		    	// unpurchased. Tiles that omit Pro read as 0 through getInt's default, so the flag
		    	// stays false for them.
		    	intent.putExtra("Pro", 1);
		    	intent.putExtra("TaskType", VectorType.VectorScalarProductTwoDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Zaawansowane"), 
				Color.rgb(137, 42, 129)
		);
		
		labelView.setMinimumHeight(84);
		unlocked = AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);        	    	
		    	intent.putExtra("Pro", 1);
		    	intent.putExtra("TaskType", VectorType.VectorGeneralTwoDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		// The 3D tiles start here, using rgb(255, 105, 109) instead of the 2D purple, in the same
		// four-task order.
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Długość wektora"), 
				Color.rgb(255, 105, 109)
		);
		
		labelView.setMinimumHeight(84);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);        	    	
		    	intent.putExtra("TaskType", VectorType.VectorLengthThreeDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Suma i różnica"), 
				Color.rgb(255, 105, 109)
		);
		
		labelView.setMinimumHeight(84);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);        	    	
		    	intent.putExtra("TaskType", VectorType.VectorSumAndDifferenceThreeDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Iloczyn skalarny"), 
				Color.rgb(255, 105, 109)
		);
		
		labelView.setMinimumHeight(84);
		unlocked = AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);
		    	// Like the 2D scalar-product and advanced tiles, this tile marks the launch as a
		    	// pro task.
		    	intent.putExtra("Pro", 1);
		    	intent.putExtra("TaskType", VectorType.VectorScalarProductThreeDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		labelView = new LabelView(context, false);
		labelView.setTextAndColor(
				translate("Zaawansowane"), 
				Color.rgb(255, 105, 109)
		);
		
		labelView.setMinimumHeight(84);
		unlocked = AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VectorActivity.class);        	 
		    	intent.putExtra("IsTask", true);
		    	intent.putExtra("Pro", 1);
		    	intent.putExtra("TaskType", VectorType.VectorGeneralThreeDimensional.ordinal());        	    	
		    	activity.startActivity(intent);        	    	
		    	PremiumStatus.checkLicense();
			}
		});
		
		grid.addView(labelView);
		
		// The eight tiles appear in the order they were added, 2D first and then 3D.
		return grid;
	}
}
