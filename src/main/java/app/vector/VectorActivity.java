/*
 * Shows one vector task full-screen, chosen by the TaskType extra. It builds the calculator
 * through CalculatorFactory and a FormulaTaskPanel, then adds the panel's non-null views to the
 * body in a fixed order. The menu bar can open formulas, relaunch this activity in
 * description-only mode, or reset the panel. When a pro task is opened without the
 * AnalyticGeometry purchase, the footer gains a clickable image that opens the store listing.
 */
package app.vector;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.core.AppSettings;
import app.core.Product;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;

import NaN.calc.Calculator;
import NaN.text.Translator;

import main.common.mathlab.pro.R;

public class VectorActivity extends BaseActivity {

	/**
	 * TaskType extras are used as indices into this array, so senders must use ordinals in the
	 * same enum order.
	 */
	VectorType[] vectorTypes = VectorType.values();
	
	PresentationView presenter;
	// true when the task needs the pro version and it has not been unlocked
	boolean proUnlocked = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullpresentationactivity);
        
        boolean onlyInfo = false;
        // The presence of the OnlyInfo key alone enables description mode, whatever its value.
        // Extras must exist here, because getExtras() returns null for an intent without any.
        if(this.getIntent().getExtras().containsKey("OnlyInfo")) {
        	onlyInfo = true;
        }
        
        int id = 0;
        Calculator calculator;
        // For a valid index this yields the same number back. For example, TaskType 2 gives
        // VectorScalarProductTwoDimensional and id 2. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        id = vectorTypes[this.getIntent().getExtras().getInt("TaskType")].ordinal();
        // getInt returns 0 when Pro is absent. The flag is therefore true only for Pro=1 launches
        // without the purchase, such as the scalar-product tiles on an unpaid install.
        proUnlocked = this.getIntent().getExtras().getInt("Pro") == 1 
				&& !AppSettings.getBilling().isPurchased(Product.AnalyticGeometry);
        
        calculator = CalculatorFactory.createCalculator(vectorTypes[id]);
        // The third argument is 1 in description-only mode and 2 otherwise, and the pro flag is
        // passed through to the panel.
        presenter = new FormulaTaskPanel(
        		getApplication().getApplicationContext(),
	       		 calculator, 
	       		 onlyInfo ? 1 : 2,
	       		 proUnlocked
	       	);
        
        if(presenter == null)
        	return;
        
        // Description-only mode also sets the presenter to mode 1 after construction, before any
        // views are requested.
        if(onlyInfo)
        	presenter.setMode(1);

        LinearLayout bodyView = ((LinearLayout)findViewById(R.id.main));
        LinearLayout presentationRootView = (LinearLayout)findViewById(R.id.root);
        
        // Description-only screens get a fixed translated title instead of the task's own title.
        if(onlyInfo)
        	addTitle(Translator.translate("Opis"), presentationRootView, bodyView);
        else addTitle(presenter.getTitle(), presentationRootView, bodyView);
        
        LinearLayout footerView = ((LinearLayout)findViewById(R.id.bottom));
        ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView1);
        // The scroll view is attached before any section view is requested or added.
        presenter.attachScrollView(scrollView);
        
        if(presenter.getInfoView() != null) {
        	
	        // Display rotation 0 uses the screen height, and other rotations use the width. The
	        // info view is then at least a quarter of that; for example, a 1080 px height gives
	        // 270 px.
	        int orientation=this.getWindowManager().getDefaultDisplay().getOrientation();
	        android.view.View view = presenter.getInfoView();	        
	        
            int h = orientation == 0 ?
            		this.getWindowManager().getDefaultDisplay().getHeight() : 
            		this.getWindowManager().getDefaultDisplay().getWidth();
            		
            view.setMinimumHeight(h / 4);
	    	bodyView.addView(view);
	    }
	    
        android.view.View menuView = presenter.getMenuView();
        if(menuView != null) {
        	setHeaderContent(menuView);
        	
        	// The menu view is cast to MenuBar, so a presenter returning any other view type fails
        	// here with ClassCastException.
        	MenuBar menuBar = (MenuBar)menuView;
        	menuBar.setMenuListener(new MenuListener() {
				@Override
				public void onMenuAction(MenuItem2 item, String message) {
					// TaskType is read again from this activity's intent at click time, so each
					// action targets the task that opened this screen.
					int type = getIntent().getExtras().getInt("TaskType");
					switch(item) {
					case Formulas:
						Intent intent = new Intent(
		     	    			 VectorActivity.this, 
		     	    			 app.vector.FormulaActivity.class
		     	    	);
		     	    	intent.putExtra("TaskType", vectorTypes[type].ordinal());		     	    	
		    			startActivity(intent);
						break;
					case Information:
						// The relaunch carries TaskType and OnlyInfo but no Pro extra, so the new
						// instance's pro flag is always false.
						Intent intent2 = new Intent(VectorActivity.this, app.vector.VectorActivity.class);
		     	    	intent2.putExtra("TaskType", vectorTypes[type].ordinal());
		     	    	intent2.putExtra("OnlyInfo", 1);
		     	    	startActivity(intent2);
						break;
					case ClearAll:
						if(presenter != null) {
							// The cast holds because onCreate always assigns a FormulaTaskPanel to
							// presenter.
							FormulaTaskPanel control = ((FormulaTaskPanel)presenter);
							control.getController().reset();
						}
						break;
					}
				}
        	});
        }
	    
	    // The body order is header, example, description, formula, result, then container, after
	    // the info view added above.
	    if(presenter.getHeaderView() != null)
	    	bodyView.addView(presenter.getHeaderView());
	    
	    if(presenter.getExampleView() != null) {
	    	bodyView.addView(presenter.getExampleView());
	    }
	    
	    if(presenter.getDescriptionView() != null) {
	    	bodyView.addView(presenter.getDescriptionView());
	    }
	    
	    if(presenter.getFormulaView() != null) {
	       	bodyView.addView(presenter.getFormulaView());
	    }
	    
	    if(presenter.getResultView() != null) {
	    	bodyView.addView(presenter.getResultView());
	    }
	    
	    if(presenter.getContainerView() != null) {
	    	bodyView.addView(presenter.getContainerView());
	    }
	    
    	if(presenter.getFooterView() != null) {
   			// The footer is coloured and filled only when the presenter supplies a footer view.
   			// Otherwise the footer layout is left untouched.
   			footerView.setBackgroundColor(Color.rgb(206, 218, 219));
   			footerView.addView(presenter.getFooterView());
   			
   			// The store image is added only for pro tasks opened without the AnalyticGeometry
   			// purchase.
   			if (proUnlocked)
   			{
   				ImageView i = new ImageView(getApplicationContext());
   				i.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				i.setScaleType(ImageView.ScaleType.CENTER);
				i.setClickable(true);
				i.setOnClickListener(new View.OnClickListener()
				{
	            	@Override
	            	public void onClick(View v)
	            	{
	            		// The listing id is the app's package name with ".pro" appended. If no URI
	            		// handler is registered, the click does nothing.
	            		Uri uri = Uri.parse("market://details?id=" + VectorActivity.this.getApplicationContext().getPackageName() + ".pro");
		    			if(AppSettings.getUriHandler() != null)
		    				AppSettings.getUriHandler().openUri(VectorActivity.this, uri);
	            	}
	            });
				footerView.addView(i);
   			}
   		
    	}
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Menu item id 0 opens the formula screen for the current task. The method returns false
		// for every item.
		if (item.getItemId() == 0) {
			int type = this.getIntent().getExtras().getInt("TaskType");
    		Intent intent = new Intent(this, FormulaActivity.class);
    		intent.putExtra("TaskType", vectorTypes[type].ordinal());
    		startActivity(intent);
        }
	    return false;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // Returning true lets the options menu be displayed; this method adds no items itself.
	    return true;
    }
}
