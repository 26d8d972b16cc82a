/*
 * Shows the step-by-step window for one subject. The launching intent carries the subject's
 * Product ordinal and its heading, and StepControllerFactory builds the matching view into the
 * generic layout. A one-item menu opens that subject's formula screen. createIntent packs the two
 * extras that onCreate reads back. For the two geometry subjects the built view is a
 * FixedGridView, whose column count follows the screen shape on configuration changes.
 */
package nan.mathstudio.step;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.PremiumStatus;
import app.core.Product;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;
import NaN.calc.search.SearchItem;
import NaN.label.FixedGridView;
import geometry.presentation.FormulaSelectionActivity;

import main.common.mathlab.pro.R;

public class ApplicationActivity extends BaseActivity {

	/**
	 * Chosen from the intent in onCreate; the menu listener and onConfigurationChanged both read
	 * it afterwards.
	 */
	private Product applicationType;
	
	/**
	 * View returned by the step controller; onConfigurationChanged casts it to FixedGridView for
	 * geometry subjects.
	 */
	private ViewGroup rootView;
	
    /**
     * Opens the item's target, the menu of a subject of DefaultTopicList: the item's id is the
     * subject's Product ordinal and its name the menu's heading.
     */
    public static Intent createIntent(Context context, SearchItem item) {
        Intent intent = new Intent(context, item.getTargetClass());
        intent.putExtra("ApplicationType", item.getPriority());
        intent.putExtra("ApplicationName", item.getName());
        return intent;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.genericwindow);
    	
    	Context context = getApplicationContext();
    	// getInt yields 0 when the extra is absent, which selects the first Product; an ordinal
    	// outside Product.values() throws on the next lines.
    	int appNumber = getIntent().getExtras().getInt("ApplicationType");
		String applicationName = getIntent().getExtras().getString("ApplicationName");
		applicationType = Product.values()[appNumber];
		
		LinearLayout linLayout = (LinearLayout)findViewById(R.id.genericMainWindowId);
		// The controller is picked by product and builds its view inside linLayout; the result is
		// kept for later column updates.
		rootView = StepControllerFactory.createStepController(applicationType) 
			.createView(linLayout, getApplicationContext(), this, applicationName, linLayout);

		//add the formulas menu item
		setupFormulaList(linLayout, context);
    }
    
    @Override
    protected void onDestroy() {
    	 super.onDestroy();    	
    	
    	// Views are unbound after the base teardown; System.gc only requests a collection, and the
    	// runtime may ignore it.
    	unbindViews(findViewById(R.id.genericMainWindowId));
    	System.gc();
    }
    
    @Override
	public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Only geometry subjects get the FixedGridView cast below. In landscape the column count
	    // is width over height times three, truncated: 1920x1080 gives 1.78 × 3 = 5.33, so 5
	    // columns; portrait keeps 3.
	    if(						//In geometry only change number of columns
    			applicationType == Product.GeometrySolver 
    			|| applicationType == Product.AnalyticGeometry){
    	    
			DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    
	        // Checks the orientation of the screen
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            //change the number of columns in theorems view
	            int numColumns = (int) ((float)metrics.widthPixels / (float)metrics.heightPixels * 3.0f);
	            
	            ((FixedGridView)rootView).setColumnCount(numColumns);
	        }
	        else {
	        	((FixedGridView)rootView).setColumnCount(3);            	
	        }
    }  		    
	}
    
    //==============================
    private void setupFormulaList(ViewGroup root, Context appContext){
    	
    	// Algebra gets neither the title nor the Formulas menu.
    	if(applicationType == Product.Algebra)
			return;
    	
    	// The title text is the ApplicationName extra, read again from the intent.
    	addTitle(getIntent().getExtras().getString("ApplicationName"), root, root);
    	MenuItem2 menuItems[] = { MenuItem2.Formulas };
		MenuBar menu = new MenuBar(appContext, menuItems);
		setHeaderContent(menu);

		// Each listed product maps to its own formula activity; a product without a case starts
		// nothing, yet checkLicense is still called after the inner switch.
		menu.setMenuListener(new MenuListener() {

			@Override
			public void onMenuAction(MenuItem2 menuItem, String languageName) {
				switch(menuItem) {		
				
					case Formulas: {
		       			switch (applicationType) 
		    			{
			    			case Sequences:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.formula.ui.FormulaSelectionActivity2.class);
			    				ApplicationActivity.this.startActivity(intent);			
			    				
			    				break;
			    			}
			    			case LinearFunction:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.formula.FormulaListActivity.class);
			    				ApplicationActivity.this.startActivity(intent);			
			    				
			    				break;
			    			}
			    			case CircleEquation:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.expression.FormulasActivity.class);
			    				ApplicationActivity.this.startActivity(intent);							    				
			    				
			    				break;
			    			}
			    			case QuadraticFunction:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.formula2.FormulaActivity.class);
			    				ApplicationActivity.this.startActivity(intent);			
			    				
			    				break;
			    			}
			    			case GeometrySolver:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					FormulaSelectionActivity.class);
			    				ApplicationActivity.this.startActivity(intent);			
			    				
			    				break;
			    			}
			    			case Equations:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.equations.FormulaActivity.class);
			    				ApplicationActivity.this.startActivity(intent);				    				
			    				
			    				break;		    				
			    			}
			    			case AnalyticGeometry:
			    			{
			    				Intent intent = new Intent(ApplicationActivity.this,
			    					app.vector.FormulaActivity.class);
			    				ApplicationActivity.this.startActivity(intent);		
			    				
			    				break;
			    			}
			    			default:
			    				break;
		    			}		
		    			PremiumStatus.checkLicense();	
					}
					
					break;
					default:
						break;
				}			}
		});
    }
}
