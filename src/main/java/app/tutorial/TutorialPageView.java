/*
 * Vertical view for one tutorial page: a centered title above an image that fills the remaining
 * space.
 */
package app.tutorial;

import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TutorialPageView extends LinearLayout
{

	private TutorialPage page;
	
	public TutorialPageView(Context context,TutorialPage page) 
	{
		super(context);
		// Fills its parent so that each flipper page takes the whole flipper area.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		this.page=page;
		
		setOrientation(VERTICAL);
		
		final TextView title=new TextView(context);
		title.setPadding(0, PaintFactory.dpToPx(15), 0, PaintFactory.dpToPx(15));
		title.setTextColor(Color.rgb(132, 141, 145));
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD_ITALIC);
		// The size 20 is first scaled by the helper, then applied in the default text unit, scaled
		// pixels.
		title.setTextSize(PaintFactory.scaleFloat(20));
		title.setText(page.getTitle());
		
		addView(title);
		
		final ImageView imageView=new ImageView(context);
		
		final ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		imageView.setLayoutParams(params);
		
		imageView.setAdjustViewBounds(true);
		// FIT_XY stretches the image to the view bounds in both directions, so the aspect ratio is
		// not kept.
		imageView.setScaleType(ScaleType.FIT_XY);
		
		imageView.setImageResource(page.getImageRes());
		
		
		
		addView(imageView);
	}

}
