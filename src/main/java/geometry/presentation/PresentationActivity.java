/*
 * Shows one shape presentation made by PresentationFactory from the TaskType extra. The activity
 * stacks the presentation's chart, main, caption, footer, side, extra and container views in the
 * main layout, then puts the keyboard in the bottom bar. In full mode, a header menu reopens this
 * activity in info-only mode, opens FormulaActivity, resets input or opens the store. A Pro shape
 * that has not been bought shows a clickable image instead of the keyboard.
 */
package geometry.presentation;

import app.core.AppSettings;
import app.core.Product;
import NaN.diagram.FigureContainer;
import NaN.diagram.FigureListener;
import NaN.triangle.ShapeType;
import app.res.full.FullResources;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PresentationActivity extends BaseActivity
{    
    /**
     * The TaskType extra indexes this array.
     */
    static ShapeType[] formulaTypes = ShapeType.values();
    /**
     * Set only when the Pro extra equals 1 and GeometrySolver is not purchased; it swaps the
     * keyboard for the store image.
     */
    boolean proLocked = false;    
    Presentation presentation;
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setContentView(FullResources.Layout.presentationactivity);
		
		// true when the intent carries no "IsTask" extra
		boolean noTaskFlag = !getIntent().getExtras().containsKey("IsTask");
		// Only the key's presence counts: the Information action sends 1, but any value would
		// select info-only mode.
		boolean onlyInfo = getIntent().getExtras().containsKey("OnlyInfo");
		compactMode = !onlyInfo;
		proLocked = false;
				
		if ( noTaskFlag ) {
			int taskType = getIntent().getExtras().getInt("TaskType");
			boolean isPro = getIntent().getExtras().getInt( "Pro" ) == 1 ? true : false;
            if ( isPro && !AppSettings.getBilling().isPurchased(Product.GeometrySolver) )
            {
                proLocked = true;
            }
            // Mode 1 asks for the info-only presentation and 0 for the full one.
            presentation = PresentationFactory.createPresentation(formulaTypes[taskType], getApplication().getApplicationContext(), onlyInfo ? 1 : 0, proLocked);           
        }
		
		// When IsTask is present, presentation is never assigned, so it stays null and the screen
		// keeps only its bare layout.
		if (presentation == null){
			return;
		}
	    
		// setMode(1) is applied on top of the mode already passed to the factory.
		if (onlyInfo) { presentation.setMode(1);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);			
		
		LinearLayout layout = (LinearLayout)this.findViewById(FullResources.Id.main);
		LinearLayout root = (LinearLayout)this.findViewById(FullResources.Id.root);
		
		addTitle( presentation.getTitle(), root, layout );
		LinearLayout bottom = (LinearLayout)this.findViewById(FullResources.Id.bottom);		
		ScrollView scroll = (ScrollView)this.findViewById(FullResources.Id.scrollView1);
		presentation.setScrollView( scroll );
		
		// The cast holds because PresentationFactory always returns a TaskPanel.
		if ( !onlyInfo )
		{
    		// add options menu
			TaskPanel shapePresentation = (TaskPanel)presentation;
			View menu = shapePresentation.getMenuView();
			if (menu != null)
			{
				// The menu goes into the header, and the cast below requires it to be a MenuBar.
				setHeaderContent(menu);
				
				((MenuBar)menu).setMenuListener(new MenuListener()
				{
					public void onMenuAction(	MenuItem2 item, String commit)
					{							
						switch ( item )
						{
						case Information:								
							// This opens a new instance with the same TaskType and OnlyInfo;
							// because it carries no IsTask, that instance builds its presentation
							// in info-only mode and skips this menu.
							Intent intent = new Intent(PresentationActivity.this, PresentationActivity.class);
							intent.putExtra("TaskType", getIntent().getExtras().getInt("TaskType"));													
							intent.putExtra("OnlyInfo", 1);
							startActivity( intent );								
							break;
						case Formulas:																								
			                intent = new Intent(PresentationActivity.this, FormulaActivity.class);
			                intent.putExtra("TaskType", getIntent().getExtras().getInt("TaskType"));				                
			                startActivity(intent);				                
							break;
						case ClearAll:
							if ( presentation != null ) {                                        
								presentation.getActionHandler().reset();
							}
							break;
						case Pro:
                            // The store URI is built from this package name plus a suffix; if no
                            // app can open it, the exception is swallowed and the tap does
                            // nothing.
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            try
                            {
                                startActivity(intent);
                            }
                            catch (android.content.ActivityNotFoundException anfe)
                            {
                            }                                
							break;
						}
					}
				});
			}
		}
		
		// add graphic diagram
		if ( presentation.getChartView() != null ) {
			View graph = presentation.getChartView();
			// The same rule as in FormulaActivity: the height at rotation 0, otherwise the width,
			// with a quarter of it as the chart's minimum height.
			int height = getWindowManager().getDefaultDisplay().getOrientation() == 0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
			graph.setMinimumHeight( height / 4 );
			layout.addView(graph);			
			FigureContainer image = (FigureContainer)graph;
			if ( image != null ) {
                image.getFigure().addListener(new FigureListener() {
                });
			}
		}
		// add main view
		View mainView = presentation.getMainView();
		if ( mainView != null ) {
			layout.addView(mainView);
		}

		// add caption view
		if ( presentation.getCaptionView() != null ) {
			layout.addView(presentation.getCaptionView());
		}
		// add footer view
		if ( presentation.getFooterView() != null ) {
			layout.addView(presentation.getFooterView());
		}
		// add side view
		if ( presentation.getSideView() != null ) {
			layout.addView(presentation.getSideView());
		}
		// add extra view
		if ( presentation.getExtraView() != null ) {
			layout.addView(presentation.getExtraView());
		}
		// add container view
		if ( presentation.getContainer() != null ) {
			layout.addView(presentation.getContainer());
		}
		// add keyboard at the bottom
		if ( presentation.getBottomView() != null)
        {        
			// The bottom bar gets its background whenever a keyboard exists, even when locked, in
			// which case the bar stays empty.
			bottom.setBackgroundColor(Color.rgb(206, 218, 219));
			if (!proLocked)
			{
				bottom.addView(presentation.getBottomView());
			}
			else
			{
			    ImageView pro = new ImageView(getApplicationContext());
                pro.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pro.setScaleType(ImageView.ScaleType.CENTER);
                pro.setClickable( true );
                pro.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
                        // If no URI handler is registered, the tap does nothing.
                        if (AppSettings.getUriHandler() != null)
                        {
                            AppSettings.getUriHandler().openUri(PresentationActivity.this, uri);
                        }
                    }
                });
                // The lock image goes into the main layout, not into the bottom bar.
                layout.addView(pro);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No items are added here; the method only reports the menu as created.
        return true;
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}	
	
	@Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        // Case 0 opens FormulaActivity; formulaTypes[taskType].ordinal() equals taskType itself.
        // The case then falls into default, which only breaks, and the method always returns
        // false.
        switch (item.getItemId())
        {
        case 0:                
        	int taskType = getIntent().getExtras().getInt("TaskType");
        	Intent intent = new Intent(this, FormulaActivity.class);
            intent.putExtra("TaskType", formulaTypes[taskType].ordinal());                
            startActivity(intent);
        default:
            break;
        }        
        return false;
    }
    
    @Override
	protected void onDestroy()
    {
		super.onDestroy();
		// The views under root are unbound after the base teardown, and then a garbage collection
		// is requested.
		unbindViews(findViewById(FullResources.Id.root));
		System.gc();		
    }
}
