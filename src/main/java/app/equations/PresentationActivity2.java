/*
 * Builds one equation task screen from the launching intent: the extras choose the solver
 * dimension, the page mode and whether the pro gate applies. A SolutionPage wrapping the solver
 * supplies each optional view. Views are appended to the main layout in a fixed order, each only
 * when the page returns one, so the on-screen order follows the order of these calls. Method
 * buttons route through openSolution. It either opens the store page for the pro package or starts
 * SolutionActivity with the chosen method's steps and both equations' slopes and intercepts.
 */
package app.equations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.AppSettings;
import app.core.Product;
import app.res.linear.LinearResources;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.label.LabeledTextRow;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.text.Translator;

public class PresentationActivity2 extends BaseActivity{	
	/**
	 * Holds the same object as the local presenter in onCreate; the menu and button listeners read
	 * it after onCreate returns.
	 */
	SolutionPage presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LinearResources.Layout.presentationactivity);
		
		getIntent().getExtras().containsKey("IsTask");
		boolean onlyInfo=getIntent().getExtras().containsKey("OnlyInfo");		
		// Pro is required only when the extra equals 1 and the Equations product is not purchased;
		// a missing extra reads as 0.
		boolean needsPro = (getIntent().getExtras().getInt("Pro") == 1) && !AppSettings.getBilling().isPurchased(Product.Equations);				
		// TaskType is an ordinal into Dimension; a value outside its range throws, and an unmapped
		// dimension gives a null model.
		Calculator model = ModelFactory.createModel(Dimension.values()[getIntent().getExtras().getInt("TaskType")]);		
		
		// Mode 1 is passed for info-only pages and 2 otherwise.
		ExpressionRules presenter=new SolutionPage(getApplication().getApplicationContext(), model,onlyInfo?1:2,needsPro);
		this.presenter=(SolutionPage)presenter;
		if (onlyInfo)
			presenter.setMode(1);

		LinearLayout main=(LinearLayout)findViewById(LinearResources.Id.main);	
		LinearLayout root=(LinearLayout)findViewById(LinearResources.Id.root);
		addTitle(presenter.getTitle(),root,main);		
		LinearLayout graphLayout=(LinearLayout)findViewById(LinearResources.Id.bottom);

		Context ctx = getApplicationContext();		
		presenter.attachScrollView((ScrollView)findViewById(LinearResources.Id.scrollView1));
		
		Calculator calc = this.presenter.getModel();
		// Only the first header string is shown, centered above the rest of the content.
		if (calc!=null&&calc.getHeaders()!=null)
		{			
			TextView header = new TextView(ctx);
			header.setText(calc.getHeaders()[0]);
			header.setGravity(Gravity.CENTER);		
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			header.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
			header.setTextColor(Color.BLACK);
			header.setPadding(0, 0, 0, PaintFactory.dpToPx(10));

			main.setPadding(0, PaintFactory.dpToPx(10), 0, 0);
			main.addView(header);
		}	
		
		View menuBar = this.presenter.createMethodsView();
		if (menuBar!=null)
		{
			// The menu listener is attached only when the page's methods view exists, and the cast
			// assumes that view is a MenuBar.
			setHeaderContent(menuBar);			
			((MenuBar)menuBar).setMenuListener(new MenuListener(){
				@Override
				public void onMenuAction(MenuItem2 item, String extra) {
					switch (item){
					case Formulas:
						Intent intent = new Intent(PresentationActivity2.this,FormulaActivity.class);			 
						startActivity(intent);
						break;
					case ClearAll:
						if (PresentationActivity2.this.presenter!=null)
							PresentationActivity2.this.presenter.getController().clearAll();
						break;
					default:
						break;
					}
				}				
			});
		}

		View readOnlyView=presenter.getReadOnlyView();
		if (readOnlyView!=null)
			main.addView(readOnlyView);								

		// The footer is preceded by a translated label row drawn with the header background.
		View view=presenter.getFooterView();
		if (view!=null){
			LabeledTextRow label = new LabeledTextRow(ctx);
			label.setTextValue(Translator.translate("Zmienna"));		
			label.setBackgroundResource(LinearResources.Drawable.header);
			main.addView(label);
			main.addView(view);			
		}		

		if (presenter.getParametersView()!=null)
			main.addView(presenter.getParametersView());

		if (presenter.getExtraView()!=null)
			main.addView(presenter.getExtraView());
		

		if (presenter.getSolutionContainer()!=null)
			main.addView(presenter.getSolutionContainer());
		

		if (this.presenter.getMethodButtons()!=null)
			for(final Button button : this.presenter.getMethodButtons())		
				button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// the button tag holds the solution method id
						openSolution((Integer)button.getTag());

					}

				});		

		View graphView=presenter.getGraphView();
		if (graphView!=null){
			// The bottom layout is tinted only when a graph view is present.
			graphLayout.setBackgroundColor(Color.rgb(206, 218, 219));
			graphLayout.addView(graphView);			
		}

	}

	private void openSolution(int methodId){	

		// Solution screens open only for LinearSystemSolver models; for any other model the click
		// does nothing.
		if (this.presenter.getModel() instanceof LinearSystemSolver) {

			// only substitution and mixed methods are available without the pro version
			if (!AppSettings.getBilling().isPurchased(Product.Equations) && methodId!=LinearSystemSolver.SolutionMethod.BySubstitution.getValue() && methodId!=LinearSystemSolver.SolutionMethod.Mixed.getValue())
			{
				// A locked method leads to the store listing for this package name with a .pro
				// suffix, and nothing opens when no URI handler is registered.
				Uri uri= Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName()+".pro");
				if (AppSettings.getUriHandler()!=null)
					AppSettings.getUriHandler().openUri(this, uri);
			}
			else
			{
				Intent intent = new Intent(PresentationActivity2.this,SolutionActivity.class);

				LinearSystemSolver model = (LinearSystemSolver)this.presenter.getModel();
				// A method without a cell group opens nothing. SolutionActivity reads back these
				// same keys, with A carrying the slopes and B the intercepts.
				if (model.getCellGroup(methodId)!=null)
				{				
					intent.putExtra("Solution", model.getCellGroup(methodId));
					intent.putExtra("Title", model.getMethodName(methodId));
					intent.putExtra("A1", model.getSlope1());
					intent.putExtra("B1", model.getIntercept1());
					intent.putExtra("A2", model.getSlope2());
					intent.putExtra("B2", model.getIntercept2());
					// ShowGraph is true only for the graphical method, and it makes the next
					// screen add its graph button.
					intent.putExtra("ShowGraph", methodId==LinearSystemSolver.SolutionMethod.Graphical.getValue());
					startActivity(intent);
				}
			}

		}  
	}
}
