/*
 * Abstract activity that shows the tutorial pages from loadPages in a ViewFlipper under a title
 * header. The pages advance on their own and also change on horizontal swipes. onCreate sets the
 * layout, builds the header, adds a page view for each TutorialPage and starts flipping. Touch
 * events reach SwipeListener through the GestureDetector.
 */
package app.tutorial;

import NaN.calc.PaintFactory;
import NaN.text.Translator;
import app.res.basic.BaseResources.Id;
import app.res.basic.BaseResources.Layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.List;

public abstract class TutorialActivity extends BaseActivity
{
	abstract protected List<TutorialPage> loadPages();
	
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layout.tutoriallayout);
		
		// Cleared before addTitle so the header call adds no extra container to main.
		headerEnabled=false;
		
		LinearLayout main=(LinearLayout) findViewById(Id.root);
		
		final Context context=getApplicationContext();
		
		
		addTitle(Translator.translate("Przewodnik"), main, main);
		
		// The launching intent must carry extras with a "topBackground" int, and -1 keeps the
		// header's default background.
		int startGraphicId=getIntent().getExtras().getInt("topBackground");
		
		
		main.setBackgroundColor(Color.WHITE);
		
		if(startGraphicId!=-1)
			getHeader().setBackgroundResource(startGraphicId);
		
			
		
		flipper = (ViewFlipper) findViewById(Id.viewFlipper);
		
		flipper.setPadding(PaintFactory.dpToPx(10), PaintFactory.dpToPx(0), PaintFactory.dpToPx(10), PaintFactory.dpToPx(20));
	
		addPages(loadPages(), context);
		
		
		final SwipeListener swipeListener= new SwipeListener();
		
		gestureDetector=new GestureDetector(this, swipeListener);
		
		

	}
	
	// Stops auto-flipping on a swipe and moves one page in the swipe's direction
	class SwipeListener extends SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			if(flipper.isFlipping())
				flipper.stopFlipping();
		
			// A start point to the right of the end point is a leftward swipe, which moves
			// forward. The index checks stop swipes from going past the first or last page.
			if(e1.getX()>e2.getX())
			{
				if(flipper.getDisplayedChild()!=flipper.getChildCount()-1)
					flipper.showNext();
			}
			if(e1.getX()<e2.getX())
			{
				if(flipper.getDisplayedChild()!=0)
					flipper.showPrevious();
			}
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	private void addPages(List<TutorialPage> pages,Context context)
	{
		for (TutorialPage tutorialPage2 : pages) 
		{
			TutorialPageView v= new TutorialPageView(context,tutorialPage2);
			flipper.addView(v);
		}
		
		// Pages advance every 3500 ms until the first swipe stops it.
		flipper.setFlipInterval(3500);
		flipper.startFlipping();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch goes to the detector first so that flings are recognized, while the base
		// class still decides the return value.
		gestureDetector.onTouchEvent(me);
		return super.onTouchEvent(me);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the view tree after the base teardown so the activity drops its view and
		// drawable references.
		unbindViews(findViewById(Id.root));
		System.gc();
		
	}

}
