/*
 * Shows one GcdLcmSolver task through an ExpressionPresenter; the TaskType extra is an index into
 * the solver's operations and picks the task. The OnlyInfo extra puts the presenter in mode 1. The
 * Pro extra requires pro unless Algebra has been purchased. onCreate asks the presenter for each
 * view in turn and adds the non-null ones: the parameters, formulas, data and solution views go
 * into the main layout and the solution panel into the bottom layout. The clear-all bar in the
 * header resets the grid or opens an information-only copy of this screen.
 */
package app.expression2;

import NaN.calc.quadratic.GcdLcmSolver;
import app.core.AppSettings;
import app.core.Product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import nan.resources.ResourceIds;

import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;

public class PresentationActivity2 extends BaseActivity {
	
	ExpressionPresenter presenter;
	
	@SuppressLint("WrongConstant")
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.presentationactivity);
		// Only the presence of OnlyInfo counts, not its value, and the intent must carry extras.
		boolean preview = getIntent().getExtras().containsKey("OnlyInfo");
		boolean needPro = getIntent().getExtras().getInt("Pro") == 1 && !AppSettings.getBilling().isPurchased(Product.Algebra);
		
		GcdLcmSolver.Operation[] operations = GcdLcmSolver.Operation.values();
		
		// TaskType must be a valid index into Operation.values().
		int taskType = getIntent().getExtras().getInt("TaskType");
		
		presenter = new ExpressionPresenter(getApplication().getApplicationContext(), new GcdLcmSolver(operations[taskType]), preview ? 1 : 2, needPro);
		
		if (preview) {
			presenter.setMode(1);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LinearLayout mainLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.main);
		LinearLayout rootLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.root);

		addTitle(presenter.getTitle(), rootLayout, mainLayout);

		LinearLayout bottomLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.bottom);
		ScrollView scrollView = (ScrollView) findViewById(ResourceIds.ViewIds.scrollView1);
		
		// Set before any cell is clicked, so showSections can scroll the page down to the side
		// views.
		presenter.setScrollView(scrollView);

		if (presenter.getPreviewView() != null) {
			View v2 = presenter.getPreviewView();
			int gy = getWindowManager().getDefaultDisplay().getOrientation() == 0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
			v2.setMinimumHeight(gy / 4);
			mainLayout.addView(v2);
		}
		
		View clearAll = presenter.getClearAllButton();
		if (clearAll != null) {
			setHeaderContent(clearAll);
			((MenuBar)clearAll).setMenuListener(new MenuListener(){
				@Override public void onMenuAction(MenuItem2 key, String label) {
					int type = getIntent().getExtras().getInt("TaskType");
					
					switch (key)
					{
					case Information:
						// Information opens a new instance of this activity for the same operation
						// with OnlyInfo set, which shows it in mode 1.
						Intent data = new Intent(PresentationActivity2.this,PresentationActivity2.class);
						data.putExtra("TaskType", operations[type].ordinal());
						data.putExtra("OnlyInfo", 1);
						startActivity(data);
						break;
					case ClearAll:
						// ClearAll restores the model and drops all typed expressions.
						if (presenter != null) {
							presenter.getGridController().reset();
						}
						break;
					default:
						break;					
					}
				}
			});
		}
		
		View extra = presenter.getExtraView();
		if (extra != null) {
			mainLayout.addView(extra);
		}
		
		// The add order fixes the vertical order on screen. Hidden side views are added too, and
		// the controller shows them later.
		if (presenter.getParametersView() != null) {
			mainLayout.addView(presenter.getParametersView());
		}
		if (presenter.getFormulasView() != null) {
			mainLayout.addView(presenter.getFormulasView());
		}
		if (presenter.getDataView() != null) {
			mainLayout.addView(presenter.getDataView());
		}
		if (presenter.getSolutionView() != null) {
			mainLayout.addView(presenter.getSolutionView());
		}
		if (presenter.getBottomView() != null) {
			mainLayout.addView(presenter.getBottomView());
		}
		
		if (presenter.getSolutionPanel() != null) {
			// The solution panel goes into the bottom layout on a fixed light background.
			bottomLayout.setBackgroundColor(Color.rgb(206, 218, 219));
			bottomLayout.addView(presenter.getSolutionPanel());
		}
	}
}
