/*
 * Shows one sequence task. onCreate reads the TaskType ordinal from the intent extras, builds its
 * calculator through TaskFactory and wraps it in a TaskViewBuilder: mode 1 when the OnlyInfo extra
 * is present, mode 2 otherwise. The views it returns are added to the main layout in a fixed
 * order, skipping nulls, and the solution bar goes into the bottom layout. The menu bar opens the
 * formulas screen, reopens this activity in description-only mode, or resets the presenter.
 */
package app.formula.ui;

import NaN.text.Translator;
import nan.resources2.ResourceIds;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import app.tutorial.MenuListener;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TaskActivity extends BaseActivity
{
	TaskViews viewProvider;
	TaskType[] taskTypes = TaskType.values();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.fullpresentationactivity);
		getIntent().getExtras().containsKey("IsTask");
		// The intent must carry extras; only the presence of OnlyInfo matters, not its value.
		boolean onlyDescription = getIntent().getExtras().containsKey("OnlyInfo");
		TaskType[] values = TaskType.values();
		// The extra indexes TaskType.values(), so it must be a valid ordinal; a type TaskFactory
		// does not handle yields a null calculator.
		int intExtra = getIntent().getExtras().getInt("TaskType");
		// The last argument is the builder's infoOnly flag, so only mode separates the description
		// view from the task view.
		viewProvider = new TaskViewBuilder(
			getApplication().getApplicationContext(),
			TaskFactory.createTaskModel(values[intExtra]),
			onlyDescription ? 1 : 2,
			false
		);

		if (viewProvider == null)
			return;

		if (onlyDescription)
			viewProvider.setMode(1);

		LinearLayout mainLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.main);
		LinearLayout rootLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.root);
		// Description mode uses a fixed translated title, since getTitle returns null in mode 1.
		if (onlyDescription)
			addTitle(Translator.translate("Opis"), rootLayout, mainLayout);
		else
			addTitle(viewProvider.getTitle(), rootLayout, mainLayout);
		LinearLayout bottomLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.bottom);		
		getApplicationContext();
		ScrollView scroller = (ScrollView) findViewById(ResourceIds.ViewIds.scrollView1);
		viewProvider.setScrollView(scroller);
		if (viewProvider.getHeaderView() != null)
		{
			View headerContent = viewProvider.getHeaderView();
			// The minimum height is a quarter of the display height when getOrientation returns 0,
			// and a quarter of its width otherwise.
			headerContent.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == 0 ?
					getWindowManager().getDefaultDisplay().getHeight() :
					getWindowManager().getDefaultDisplay().getWidth()) / 4);
			mainLayout.addView(headerContent);
		}		
		View headerElement = viewProvider.getMenuBar();
		if (headerElement != null)
		{
			setHeaderContent(headerElement);
			((MenuBar)headerElement).setMenuListener(new MenuListener()
			{
				@Override
				public void onMenuAction(MenuItem2 action, String details)
				{
					// The task type is read again from this activity's intent each time a menu
					// action arrives.
					int intExtra2 = getIntent().getExtras().getInt("TaskType");
					switch (action)
					{
						case Formulas:
							Intent intent2 = new Intent(TaskActivity.this, FormulaActivity.class);
							intent2.putExtra("TaskType", taskTypes[intExtra2].ordinal());
							startActivity(intent2);
							break;
						case Information:
							Intent intent = new Intent(TaskActivity.this, TaskActivity.class);
							intent.putExtra("TaskType", taskTypes[intExtra2].ordinal());
							// Only the presence of the OnlyInfo key is checked, so the value 1 has
							// no effect.
							intent.putExtra("OnlyInfo", 1);
							startActivity(intent);
							break;
						case ClearAll:
							// Clearing goes through the builder's presenter, which is reachable
							// only through the concrete TaskViewBuilder type.
							if (viewProvider != null)
								((TaskViewBuilder)viewProvider).getPresenter().reset();
							break;
						default:
							break;
					}
				}
			});
		}
		View banner = viewProvider.getBanner();
		if (banner != null)
			mainLayout.addView(banner);
		// The parameters panel is requested before the solution bar, so the presenter already has
		// a panel for refresh once the bar delivers input.
		if (viewProvider.getParametersPanel() != null)
			 mainLayout.addView(viewProvider.getParametersPanel());		
		if (viewProvider.getFormulasPanel() != null)
			mainLayout.addView(viewProvider.getFormulasPanel());
		if (viewProvider.getDataPanel() != null)
			 mainLayout.addView(viewProvider.getDataPanel());		
		if (viewProvider.getSolutionPanel() != null) 
			mainLayout.addView(viewProvider.getSolutionPanel());
		if (viewProvider.getExtraPanel() != null)
			mainLayout.addView(viewProvider.getExtraPanel());
		// The bottom layout gets its background only when a bar is returned; in mode 1 the bar
		// still exists but is hidden.
		if (viewProvider.getSolutionBar() != null) 
		{
			bottomLayout.setBackgroundColor(Color.rgb(206, 218, 219));
			bottomLayout.addView(viewProvider.getSolutionBar());
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Item id 0 opens the formulas screen for the same task; false is returned for every item.
		int itemId = item.getItemId();
		if (itemId == 0)
		{
			int intExtra = getIntent().getExtras().getInt("TaskType");
			Intent intent = new Intent(this, FormulaActivity.class);
			intent.putExtra("TaskType", taskTypes[intExtra].ordinal());
			startActivity(intent);
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added; returning true only lets the menu be shown.
		return true;
	}

}
