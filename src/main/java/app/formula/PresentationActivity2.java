/*
 * Presents a LineEquation of the form chosen by the TaskType extra through an
 * ExpressionPageFactory. Its views are added to the page in a fixed order: title, top, bottom,
 * container, then graph. A header menu bar opens the formula list or resets the presenter. The
 * graph button and options item 0 both open GraphActivity, and the item is enabled only while the
 * model reports it is simplified. The presenter field set in onCreate is read by every later
 * callback.
 */
package app.formula;

import NaN.calc.PaintFactory;
import NaN.calc.StateFlags;
import NaN.calc.quadratic.LineEquation;
import app.core.AppSettings;
import app.core.Product;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import nan.resources.ResourceIds;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;

public class PresentationActivity2 extends BaseActivity{
	ExpressionPageFactory presenter;
	private boolean proUnlocked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.presentationactivity);
		
		// The mere presence of the OnlyInfo key selects extended mode: factory mode 1 plus
		// setLayoutMode(1); otherwise mode 2.
		boolean extended = getIntent().getExtras().containsKey("OnlyInfo");
		// True only when the Pro extra is 1 and the LinearFunction product is not purchased; it
		// then adds the store-link image below the bottom bar.
		this.proUnlocked = getIntent().getExtras().getInt("Pro") == 1 && !AppSettings.getBilling().isPurchased(Product.LinearFunction);
		
		int f1 = getIntent().getExtras().getInt("TaskType");
		// TaskType is an ordinal into EquationForm.values(), so an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		LineEquation.EquationForm eqForm = LineEquation.EquationForm.values()[f1];
		LineEquation eq = new LineEquation(eqForm);
		
		presenter = new ExpressionPageFactory(getApplication().getApplicationContext(),eq,extended ? 1 : 2,this.proUnlocked);
		if(extended)
			presenter.setLayoutMode(1);
		
		DisplayMetrics displayM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayM);
		
		LinearLayout mainLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.main);
		LinearLayout rootLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.root);
		addTitle(presenter.getTitle(),rootLayout,mainLayout);
		
		LinearLayout bottomLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.bottom);
		
		presenter.setScrollView((ScrollView)findViewById(ResourceIds.ViewIds.scrollView1));
		
		if(presenter.getPresentationView() != null){
			// Wraps the presentation view with 15 dp padding above and 10 dp below.
			LinearLayout containerLayout = new LinearLayout(getApplicationContext());
			containerLayout.setPadding(0, PaintFactory.dpToPx(15), 0, PaintFactory.dpToPx(10));
			containerLayout.addView(presenter.getPresentationView());
			mainLayout.addView(containerLayout);
		}
		
		View actionsView = presenter.getFormulaActionsView();
		
		if(actionsView != null){
			// The actions view must be a MenuBar, or the cast below throws ClassCastException.
			setHeaderContent(actionsView);
			
			((MenuBar)actionsView).setMenuListener(new MenuListener() {
				
				@Override
				public void onMenuAction(MenuItem2 action, String param) {
					getIntent().getExtras().getInt("TaskType");
										
					switch (action) {
					case Formulas:
						Intent i = new Intent(PresentationActivity2.this,FormulaListActivity.class);
						startActivity(i);
						break;
					case ClearAll:
						if(presenter != null){
							// ClearAll resets through the factory's presenter; any other action is
							// ignored.
							presenter.getPresenter().reset();
						}
						break;
					default:
						break;
					}
				}
			});
		}
		
		View layout = presenter.getTitleView();
		if(layout != null)
			mainLayout.addView(layout);
		
		if(presenter.getTopView() != null)
			mainLayout.addView(presenter.getTopView());
		
		if(presenter.getBottomView() != null)
			mainLayout.addView(presenter.getBottomView());
		
		if(presenter.getContainer() != null)
			mainLayout.addView(presenter.getContainer());
		
		// The graph button is wired only when a graph view exists.
		if (presenter.getGraphView() != null) {
			mainLayout.addView(presenter.getGraphView());
			
			if (presenter.getGraphButton() != null) {
				presenter.getGraphButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openGraph();
					}
				});
			}
		}
		
		View bar = presenter.getBottomBar();
		
		if(bar != null){
			bottomLayout.setBackgroundColor(Color.rgb(206, 218, 219));
			bottomLayout.addView(bar);		
			if (this.proUnlocked) {
				ImageView image = new ImageView(getApplicationContext());
				image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				image.setScaleType(ScaleType.CENTER);
				
				image.setClickable(true);
				image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The store link uses the app's package name plus ".pro" and opens only if
						// AppSettings has a URI handler.
						Uri marketUri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
						if (AppSettings.getUriHandler() != null)
							AppSettings.getUriHandler().openUri(PresentationActivity2.this, marketUri);
					}
				});
				bottomLayout.addView(image);
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0 opens the graph; onPrepareOptionsMenu and onOptionsItemSelected expect it.
		menu.add(0, 0, 0, NaN.text.Translator.translate("Wykres funkcji"));
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A null or non-simplified model disables the graph item.
		StateFlags e = (StateFlags)presenter.getModel();
		
		if (e != null && e.isSimplified()) {
			menu.getItem(0).setEnabled(true);
		} else {
			menu.getItem(0).setEnabled(false);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		if (itemId == 0) {
			openGraph();
		}
		
		// Returns false even after handling item 0.
		return false;
	}
	
	/**
	 * Starts GraphActivity only for a simplified LineEquation, passing A and B, and Root0 when a
	 * root exists; otherwise it does nothing.
	 */
	private void openGraph() {
		Intent i = new Intent(this, GraphActivity.class);
		StateFlags e = (StateFlags)presenter.getModel();
		
		if (e.isSimplified()) {
			if (e instanceof LineEquation) {
				LineEquation le = (LineEquation)e;
				i.putExtra("A", le.getCoefficientAValue());
				i.putExtra("B", le.getCoefficientBValue());
				
				if (le.getRoot() != null)
					i.putExtra("Root0", le.getRoot().toDouble());
				
				startActivity(i);
			}
		}
	}
}
