/*
 * Shows one circle-equation task. It reads the task type and two flags from the launching intent,
 * wraps a CircleProblem of that form in a ParametersPage, and stacks the page's optional views
 * into the layout in a fixed order. The header MenuBar either clears the inputs or opens
 * FormulasActivity. The chart button and options-menu item 0 both call openGraph, which copies the
 * solved circle and any tangent point and lines into extras for CircleGraphActivity. When
 * proEnabled holds, an extra clickable image in the bottom bar opens a store page.
 */
package app.expression;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import NaN.calc.StateFlags;
import NaN.calc.PaintFactory;
import NaN.calc.quadratic.CircleProblem;
import NaN.calc.quadratic.LineEquation;
import NaN.triangle.CircleFormulas;
import nan.resources.ResourceIds.LayoutIds;
import nan.resources.ResourceIds.ViewIds;

public class CalculatorActivity extends BaseActivity
{  
   /**
    * Same object as the CalculatorPage built in onCreate, kept under its concrete type for the
    * menu, chart, model and openGraph calls that the interface lacks.
    */
   ParametersPage presenter;
	 /**
	  * True only when the intent's Pro extra equals 1 and Product.CircleEquation is not purchased;
	  * it is passed to the page and decides whether the bottom bar gets the store image.
	  */
	 private boolean proEnabled;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.presentationactivity);

		// The launching intent must carry extras. Only the presence of the OnlyInfo key matters,
		// not its value; it selects mode 1 in the constructor and in setMode below, and mode 2
		// otherwise.
		boolean usePrediction = getIntent().getExtras().containsKey("OnlyInfo");
		// Bundle.getInt yields 0 for a missing key, so without a Pro extra proEnabled stays false.
		int proMode = getIntent().getExtras().getInt("Pro");
		proEnabled = proMode == 1 && !AppSettings.getBilling().isPurchased(Product.CircleEquation); 
		
		CircleProblem.CircleForm[] formTypes = CircleProblem.CircleForm.values();
		
		// TaskType indexes CircleForm.values(), so it must lie between 0 and the number of forms
		// minus 1; a missing extra gives 0, the first declared form.
		int id = getIntent().getExtras().getInt("TaskType");
		
		CalculatorPage calculatorPresenter = new ParametersPage(getApplication().getApplicationContext(), new CircleProblem(formTypes[id], new CircleFormulas()), usePrediction ? 1 : 2, proEnabled);
    
		presenter = (ParametersPage)calculatorPresenter;
		if(usePrediction)
		{    
			calculatorPresenter.setMode(1);
		}
				
		DisplayMetrics metrics = new DisplayMetrics();
	
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		LinearLayout main = (LinearLayout) findViewById(ViewIds.main);
		LinearLayout root = (LinearLayout) findViewById(ViewIds.root);
		
		addTitle(calculatorPresenter.getTitle(), root, main);
		
		LinearLayout bottom = (LinearLayout) findViewById(ViewIds.bottom);
		
		calculatorPresenter.setScrollView((ScrollView) findViewById(ViewIds.scrollView1));
		
		// After the title, views are appended to main in call order, which is their on-screen
		// order: graph, header view, input, keypad, extra view and chart panel.
		if (presenter.getPresentationView() != null)
		{
			LinearLayout graphHolder = new LinearLayout(getApplicationContext());
			// Wraps the presentation view so it gets 15 dp of padding above and 10 dp below,
			// converted to pixels.
			graphHolder.setPadding(0, PaintFactory.dpToPx(15), 0, PaintFactory.dpToPx(10));
			graphHolder.addView(presenter.getPresentationView());
			main.addView(graphHolder);
		}
		
	  View view = presenter.createFormulaButtons();
	  
	  // A non-null view from createFormulaButtons must be a MenuBar, because it is cast to one to
	  // attach the listener.
	  if(view != null)
	  {
	    setHeaderContent(view);
	    
	    ((MenuBar)view).setMenuListener(new MenuListener()
      {  
        @Override
        public void onMenuAction(MenuItem2 menuItem, String arg)
        {
        	int taskType = getIntent().getExtras().getInt("TaskType");
         
        	switch (menuItem)
          {
	            // Clears the inputs through the page's own presenter; the null check skips the
	            // call if no page is set.
	            case ClearAll:          	
		              if(presenter != null)
		              	presenter.getPresenter().clearAll(); 
	              
	            	break;
              
	            // Opens the formula reference list on top of this activity, which stays on the
	            // back stack.
	            case Formulas:
		              Intent intent = new Intent(CalculatorActivity.this,
		                      FormulasActivity.class);
		              startActivity(intent);          	
	            	break;

	            default:
	            	break;
	          }
        }
      });
	  }

    // This header view is separate from the MenuBar placed with setHeaderContent and goes into
    // main below the graph.
    View crossroadMenu = calculatorPresenter.getHeaderView();
    if(crossroadMenu != null)
    	main.addView(crossroadMenu);   
    
		if (calculatorPresenter.getInputView() != null)
		{
		  main.addView(calculatorPresenter.getInputView());
		}
		
		if(calculatorPresenter.getKeypadView() != null)
			main.addView(calculatorPresenter.getKeypadView());
		
		if(calculatorPresenter.getExtraView() != null)
			main.addView(calculatorPresenter.getExtraView());
		  		
		if(presenter.getChartPanel() != null)
		{
	    main.addView(presenter.getChartPanel());
	    if(presenter.getChartButton() != null)
	    {
		    // The chart button shares openGraph with options-menu item 0.
		    presenter.getChartButton().setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						openGraph();			
					}
				});
	      }	     
    } 
		
	 // The bottom bar gets its background colour and content only when the page supplies a bottom
	 // view; the store image is added after that view within the same bar.
	 if(calculatorPresenter.getBottomView() != null)
	 {		
    
    bottom.setBackgroundColor(Color.rgb(206, 218, 219));
		bottom.addView(calculatorPresenter.getBottomView());	
		
		if(proEnabled)
		{
				final ImageView adView = new ImageView(getApplicationContext());
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				adView.setScaleType(ImageView.ScaleType.CENTER);
				adView.setClickable(true);
				adView.setOnClickListener(new View.OnClickListener()
				{					
					@Override
					public void onClick(View arg0)
					{
						// Builds a store details URI from this app's package name with .pro
						// appended; nothing happens if AppSettings has no URI handler.
						Uri uri = Uri
							    .parse("market://details?id="
							        + getApplicationContext().getPackageName() + ".pro");
						if (AppSettings.getUriHandler() != null)
							AppSettings.getUriHandler().openUri(CalculatorActivity.this, uri);						
					}
				});
				
				bottom.addView(adView);
		}
		}			  
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{		
		// Item 0, the graph entry from onCreateOptionsMenu, is enabled only when the page's model
		// exists and reports isApproximate; a non-null model must implement StateFlags or the cast
		// throws.
		StateFlags m = (StateFlags)presenter.getModel(); 
		if(m == null || !m.isApproximate())
		{
			menu.getItem(0).setEnabled(false);			
		}
		else
		{
			menu.getItem(0).setEnabled(true);
		}		
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item 0 opens the graph; onPrepareOptionsMenu and onOptionsItemSelected expect it.
		menu.add(0, 0, 0, NaN.text.Translator.translate("Wykres"));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Id 0 is the graph entry. The method returns false in every case, including after opening
		// the graph.
		switch (item.getItemId())
		{	
		  case 0:
		      openGraph();		
				break;	  
		}
		
		return false;
	}
	
	/**
	 * Starts CircleGraphActivity only when the model reports isSimplified and is a CircleProblem;
	 * otherwise the call does nothing. The model must be non-null and implement StateFlags.
	 */
	private void openGraph()
	{
  	Intent intent = new Intent(CalculatorActivity.this, CircleGraphActivity.class);
  	
  	StateFlags model = (StateFlags)presenter.getModel();
		
  	if(model.isSimplified() && model instanceof CircleProblem)
  	{
  		CircleProblem m = (CircleProblem)model;
  		
	  	// Keys A, B and R carry the centre coordinates and the radius; CircleGraphActivity reads
	  	// them without checking, so they are always sent.
	  	intent.putExtra("A", m.getCoefficientAValue());
	  	intent.putExtra("B", m.getCoefficientBValue());
	  	intent.putExtra("R", m.getRadiusValue());
	  	
	  	// Only the tangent form adds a point and lines. lf2 keys are sent only when a primary line
	  	// exists, so they never appear without lf1; any key left out keeps its NaN default in the
	  	// graph's model.
	  	if(m.getFormType() == CircleProblem.CircleForm.Tangent)
	  	{
		  	intent.putExtra("AX", m.getPointAXValue());
		  	intent.putExtra("AY", m.getPointAYValue());
		  	
		  	LineEquation line1 = m.getPrimaryLine();
		  	
		  	if(line1 != null)
		  	{
	  			intent.putExtra("lf1A", line1.getCoefficientAValue());
		  		intent.putExtra("lf1B", line1.getCoefficientBValue());
		  		
			  	LineEquation line2 = m.getSecondaryLine();
			  	
			  	if(line2 != null)
			  	{			  		
		  			intent.putExtra("lf2A", line2.getCoefficientAValue());
			  		intent.putExtra("lf2B", line2.getCoefficientBValue());
			  	}		  		
			  }	  		
	  	}
		  	
		  startActivity(intent);
  	}	
	}
}
