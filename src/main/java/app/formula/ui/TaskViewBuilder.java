/*
 * Supplies TaskActivity's views for one calculator and wires each of them to a ProblemPresenter.
 * Each panel is created on the first call to its getter and registered with the presenter at that
 * moment, so the presenter holds only the panels the activity has asked for. In mode 1, or when
 * infoOnly is set, the formulas, data and solution panels are withheld and the solution bar is
 * hidden. The parameters panel is always built.
 */
package app.formula.ui;

import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import app.core.AppSettings;
import NaN.label.RowStyle;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.text.Translator;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class TaskViewBuilder implements TaskViews
{
	private ProblemPresenter presenter;
	private View headerView;
	private LabeledKeyboard formulasPanel, dataPanel, solutionPanel, parametersPanel;
	private KeyboardSwitcher solutionBar;
	int index = 0;
	private Calculator task;
	private int mode;
	private boolean infoOnly;
	private boolean compactMode = false;
	private Context context;

	public TaskViewBuilder(Context context, Calculator task, int mode, boolean infoOnly)
	{
		this.context = context;
		this.task = task;
		compactMode = AppSettings.isResultsInDecimal(context);
		// The presenter receives mode == 1 as showFormatted, infoOnly as its compact flag and the
		// decimal-results setting as its showAdvanced flag.
		this.presenter = new ProblemPresenter(task, mode == 1, infoOnly, compactMode);
		this.mode = mode;
		this.infoOnly = infoOnly;
	}

	@Override
	public View getHeaderView()
	{
		return headerView;
	}

	@Override
	public View getFormulasPanel()
	{
		// A withheld panel returns null and is never set on the presenter, so hidePanels skips it.
		if (mode == 1 || infoOnly)
			return null;
		if (formulasPanel == null)
		{
			formulasPanel = new LabeledKeyboard(
				context,
				Translator.translate("Wzory"),
				RowStyle.Normal,
				KeyboardMode.Preview,
				PlotColor.LightGreen2
			);
			// Starts hidden; the presenter shows it only when a row has formula tokens.
			formulasPanel.setVisibility(View.GONE);
			formulasPanel.getKeyboard().setShowIcon(false);
			presenter.setFormulasPanel(formulasPanel);
		}
		return formulasPanel;
	}

	@Override
	public View getDataPanel()
	{
		if (mode == 1 || infoOnly)
			return null;
		if (dataPanel == null)
		{
			dataPanel = new LabeledKeyboard(
				context,
				Translator.translate("Dane"),
				RowStyle.Normal,
				KeyboardMode.Preview,
				PlotColor.Gray
			);
			dataPanel.setVisibility(View.GONE);
			dataPanel.getKeyboard().setShowIcon(false);
			presenter.setDataPanel(dataPanel);
		}
		return dataPanel;
	}

	@Override
	public View getParametersPanel()
	{
		if (parametersPanel == null)
		{
			parametersPanel = new LabeledKeyboard(
				context,
				Translator.translate("Parametry"),
				RowStyle.Normal,
				KeyboardMode.FullEdition,
				PlotColor.Orange
			);

			// The click listener is attached before binding, and the bound list is the presenter's
			// own CellList, which presenter.refresh later redraws through
			// parametersPanel.refresh().
			presenter.attachParametersPanel(parametersPanel);
			parametersPanel.bindSource(presenter.getItems());
		}
		return parametersPanel;
	}

	@Override
	public View getSolutionPanel()
	{
		if (mode == 1 || infoOnly)
			return null;
		if (solutionPanel == null)
		{
			solutionPanel = new LabeledKeyboard(
				context,
				Translator.translate("Rozwiązanie"),
				RowStyle.Normal,
				KeyboardMode.Preview,
				PlotColor.Red2
			);
			solutionPanel.setVisibility(View.GONE);
			solutionPanel.getKeyboard().setShowIcon(false);
			// This becomes the presenter's calculations panel, the only one whose final token is
			// shown bold.
			presenter.setCalculationsPanel(solutionPanel);
		}
		return solutionPanel;
	}

	@Override
	public String getTitle()
	{
		// Mode 1 has no task title, so the caller supplies its own.
		if (mode == 1)
			return null;
		return task.getName();
	}

	@Override
	public View getSolutionBar()
	{
		// The first call creates and wires the bar. In mode 1 or info-only it is hidden on every
		// call.
		if (solutionBar == null)
		{
			this.solutionBar = new KeyboardSwitcher(context, task, true, AppSettings.isSmallScreen());
			presenter.attachSolutionBar(solutionBar);
			if (mode == 1 || infoOnly)
				solutionBar.setVisibility(View.GONE);
			return solutionBar;
		}
		if (mode == 1 || infoOnly)
		{
			solutionBar.setVisibility(View.GONE);
			return solutionBar;
		}
		return solutionBar;
	}

	@Override
	public View getMenuBar()
	{
		// A new MenuBar is built on every call, and mode 1 gets none.
		if (mode == 1)
			return null;
		MenuItem2[] items = new MenuItem2[]
		{
			MenuItem2.Information,
			MenuItem2.Formulas,
			MenuItem2.ClearAll
		};
		return new MenuBar(context, items);
	}

	@Override
	public View getBanner()
	{
		return null;
	}

	@Override
	public ViewGroup getExtraPanel()
	{
		return null;
	}

	@Override
	public void setScrollView(ScrollView scroller) { presenter.setScrollView(scroller); }

	public ProblemPresenter getPresenter() { return presenter; }

	@Override
	public void setMode(int mode)
	{
		this.mode = mode;
	}

}
