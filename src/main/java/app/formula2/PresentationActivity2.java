/*
 * Shows a quadratic-function page whose form is chosen by the TaskType extra, used as an index
 * into QuadraticFunction.Form.values(). onCreate builds a FunctionPage, then adds its optional
 * expression, header, graph, summary, buttons, graph panel and footer views in that order, and
 * wires the toolbar menu. The graph button and options item 0 both lead to openEquationGraph,
 * which sends the model's coefficients, discriminant and roots as extras to EquationGraphActivity.
 * In pro mode an extra button is added to the bottom bar.
 */
package app.formula2;

import NaN.calc.StateFlags;
import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.PaintFactory;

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

public class PresentationActivity2 extends BaseActivity
{
	/**
	 * The same object as the local page in onCreate, held as FunctionPage for its builder methods;
	 * the menu callbacks also read it.
	 */
	FunctionPage presenter;

	private boolean proMode;

	/**
	 * Indexed by the TaskType extra, so a value outside the enum's range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	QuadraticFunction.Form[] taskTypes;

	public PresentationActivity2()
	{
		super();

		taskTypes = QuadraticFunction.Form.values();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nan.resources.ResourceIds.LayoutIds.presentationactivity);

		// Only the key's presence matters. OnlyInfo passes 1 instead of 2 to FunctionPage and also
		// sets mode 1.
		boolean onlyInfo = getIntent().getExtras().containsKey("OnlyInfo");

		// Pro mode needs Pro equal to 1 and the QuadraticFunction product not yet purchased; a
		// missing Pro key reads as 0.
		proMode = getIntent().getExtras().getInt("Pro") == 1 && !AppSettings.getBilling().isPurchased(Product.QuadraticFunction);

		int taskType = getIntent().getExtras().getInt("TaskType");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		PresentationContent page;

		page = presenter = new FunctionPage(getApplication().getApplicationContext(), new QuadraticFunction(taskTypes[taskType]), onlyInfo ? 1 : 2, proMode);

		if (onlyInfo)
			page.setMode(1);

		LinearLayout main = (LinearLayout)findViewById(nan.resources.ResourceIds.ViewIds.main);
		LinearLayout root = (LinearLayout)findViewById(nan.resources.ResourceIds.ViewIds.root);
		LinearLayout bottom = (LinearLayout)findViewById(nan.resources.ResourceIds.ViewIds.bottom);

		super.addTitle(page.getTitle(), root, main);

		page.setScrollView((ScrollView)findViewById(nan.resources.ResourceIds.ViewIds.scrollView1));

		// The expression view is wrapped in a layout with 15 dp of padding above and below.
		if (presenter.buildExpressionView() != null)
		{
			LinearLayout zoomLayout = new LinearLayout(getApplicationContext());
			zoomLayout.setPadding(0, PaintFactory.dpToPx(15), 0, PaintFactory.dpToPx(15));
			zoomLayout.addView(presenter.buildExpressionView());
			
			main.addView(zoomLayout);
		}

		View toolbar = presenter.buildToolbar();
		if (toolbar != null)
		{
			// The toolbar goes into the header and is cast to MenuBar to attach the listener, so a
			// non-null toolbar must be a MenuBar.
			setHeaderContent(toolbar);

			((MenuBar)toolbar).setMenuListener(new MenuListener()
			{
				@Override
				public void onMenuAction(MenuItem2 item, String text)
				{
					int taskType = getIntent().getExtras().getInt("TaskType");

					switch (item)
					{
						case Formulas:
							Intent formulaActivity = new Intent(PresentationActivity2.this, FormulaActivity.class);
							PresentationActivity2.this.startActivity(formulaActivity);
							break;

						// ClearAll resets the parameters presenter; any other item falls through
						// to default and does nothing.
						case ClearAll:

							if (PresentationActivity2.this.presenter != null)
								PresentationActivity2.this.presenter.getParametersPresenter().reset();
							break;
						default:
							break;
					}
				}
			});
		}


		View header = page.getHeaderView();
		if (header != null)
			main.addView(header);

		if (page.getGraphView() != null)
			main.addView(page.getGraphView());

		if (page.getSummaryView() != null)
			main.addView(page.getSummaryView());

		if (page.getButtonsContainer() != null)
			main.addView(page.getButtonsContainer());

		// The graph button gets its click listener only when a graph panel was built.
		if (presenter.buildGraphPanel() != null)
		{
			main.addView(presenter.buildGraphPanel());

			if (presenter.getGraphButton() != null)
				presenter.getGraphButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openEquationGraph();
					}
				});
		}

		if (page.getFooterView() != null)
		{
			// The pro button is added to the bottom layout before the footer, so it comes first in
			// that layout.
			if (proMode)
			{
				ImageView proButton = new ImageView(getApplicationContext());
				proButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				proButton.setScaleType(ImageView.ScaleType.CENTER);
				proButton.setClickable(true);
				proButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The URI names this package with a ".pro" suffix; nothing opens when
						// AppSettings has no URI handler.
						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");

						if (AppSettings.getUriHandler() != null)
							AppSettings.getUriHandler().openUri(PresentationActivity2.this, uri);
					}
				});

				bottom.addView(proButton);
			}

			bottom.setBackgroundColor(Color.rgb(206, 218, 219));

			bottom.addView(page.getFooterView());
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Item 0 is enabled only when the model reports an approximate state. The cast requires
		// getModel to return a StateFlags.
		StateFlags model = (StateFlags)presenter.getModel();

		if (model != null && model.isApproximate())
		{
			menu.getItem(0).setEnabled(true);
			return true;
		}

		menu.getItem(0).setEnabled(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns false even after handling item 0, which leaves normal menu processing free to
		// continue.
		if (item.getItemId() == 0)
		{
			openEquationGraph();
		}

		return false;
	}

	private void openEquationGraph()
	{
		Intent graph = new Intent(PresentationActivity2.this, EquationGraphActivity.class);

		StateFlags model = (StateFlags)presenter.getModel();

		// Nothing starts unless the model is simplified and is a QuadraticFunction. Each root is
		// sent only when it is non-null, and EquationGraphActivity reads an absent root as NaN.
		if (model.isSimplified() && model instanceof QuadraticFunction)
		{
			QuadraticFunction function = (QuadraticFunction)model;

			graph.putExtra("A", function.getCoefficientA().toDouble());
			graph.putExtra("B", function.getCoefficientB().toDouble());
			graph.putExtra("C", function.getCoefficientC().toDouble());

			graph.putExtra("P", function.getCoefficientP().toDouble());
			graph.putExtra("Q", function.getCoefficientQ().toDouble());

			graph.putExtra("Delta", function.getDiscriminant().toDouble());

			if (function.getRoot1() != null)
				graph.putExtra("Root1", function.getRoot1().toDouble());

			if (function.getRoot2() != null)
				graph.putExtra("Root2", function.getRoot2().toDouble());

			PresentationActivity2.this.startActivity(graph);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item 0 opens the graph; onPrepareOptionsMenu and onOptionsItemSelected expect it.
		menu.add(0, 0, 0, NaN.text.Translator.translate("Wykres funkcji"));
		return true;
	}
}
