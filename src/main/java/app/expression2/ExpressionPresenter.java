/*
 * Builds the views of a calculation screen around one Calculator and hands them to the activity,
 * wiring each one to a shared GridController. The parameters grid is always created. The formulas,
 * data and solution views exist only when mode is not 1 and pro is not required; otherwise their
 * getters return null, so nothing is added. Each view is created on first request and cached. Side
 * views start hidden, and the controller shows them when a cell with sections is clicked.
 */
package app.expression2;

import NaN.calc.Calculator;
import NaN.calc.PlotColor;
import app.core.AppSettings;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import NaN.label.RowStyle;
import NaN.text.Translator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;

public class ExpressionPresenter implements ExpressionHost {
	int index = 0;

	private Context context;
	private Calculator model;
	private GridController gridController;

	private LabeledKeyboard parametersView;
	private View previewView;
	private LabeledKeyboard formulasView;
	private LabeledKeyboard solutionView;
	private LabeledKeyboard dataView;
	private KeyboardSwitcher solutionPanel;
	private int mode;
	private boolean proOnly;

	public ExpressionPresenter(Context applicationContext, Calculator model, int mode, boolean needPro) {
		context = applicationContext;
		this.model = model;
		// Hints are shown only when the mode passed here is 1, and needPro makes the grid compact
		// (no "|" placeholder in the selected cell). Both are fixed at this point, so a later
		// setMode does not change them.
		gridController = new GridController(this.model, mode == 1, needPro);
		this.mode = mode;
		this.proOnly = needPro;
	}

	public View getExtraView() {
		return null;
	}
	
	public View getPreviewView() {
		return previewView;
	}

	public View getFormulasView() {
		if (mode != 1 && !proOnly) {
			// Created once; later calls return the same view that the controller fills in
			// fillSection.
			if (formulasView == null) {
				formulasView = new LabeledKeyboard(context, Translator.translate("Wzory"), RowStyle.Normal,
						KeyboardMode.Preview, PlotColor.LightGreen2);
				// Stays hidden until the controller has formula tokens to show for a clicked cell.
				formulasView.setVisibility(View.GONE);
				formulasView.getKeyboard().setShowIcon(false);
				gridController.setFormulaView(formulasView);				
			}
			return formulasView;
		} else {
			return null;
		}
	}

	public View getDataView() {
		if (mode != 1 && !proOnly) {
			if (dataView == null) {
				dataView = new LabeledKeyboard(context, Translator.translate("Dane"), RowStyle.Normal,
						KeyboardMode.Preview, PlotColor.Gray);
				dataView.setVisibility(View.GONE);
				dataView.getKeyboard().setShowIcon(false);
				gridController.setInputDataView(dataView);				
			}
			return dataView;
		} else {
			return null;
		}
	}
	
	public View getParametersView() {
		if (parametersView == null) {
			// The only view built in FullEdition mode. The controller binds its click listener
			// first, and then its cells come from the controller's grid model.
			parametersView = new LabeledKeyboard(context, Translator.translate("Parametry"), RowStyle.Normal,
					KeyboardMode.FullEdition, PlotColor.Orange);
			gridController.bindGridView(parametersView);
			parametersView.bindSource(gridController.getGridModel());
		}
		return parametersView;
	}

	public View getSolutionView() {
		if (mode != 1 && !proOnly) {
			if (solutionView == null) {
				solutionView = new LabeledKeyboard(context, Translator.translate("Rozwiązanie"), RowStyle.Normal,
						KeyboardMode.Preview, PlotColor.Red2);
				solutionView.setVisibility(View.GONE);
				solutionView.getKeyboard().setShowIcon(false);
				gridController.setCalculationsView(solutionView);				
			}
			return solutionView;
		} else {
			return null;
		}
	}

	@Override public String getTitle() {
		// Mode 1 has no title, so the activity is given null.
		if (mode == 1) {
			return null;
		}
		return model.getName();
	}

	public View getSolutionPanel() {
		if (solutionPanel == null) {
			// Every call, the first included, hides the panel in mode 1 or
			// when pro is required.
			solutionPanel = new KeyboardSwitcher(context, model, true, AppSettings.isSmallScreen());
			// Registering the panel attaches the controller's selection and text listeners, so
			// typed input and button choices reach the grid only after this first call.
			gridController.setSolutionPanel(solutionPanel);
			if (mode == 1 || proOnly) {
				solutionPanel.setVisibility(View.GONE);
			}
			return solutionPanel;
		} else {
			if (mode != 1 && !proOnly) {
				return solutionPanel;
			} else {
				// hidden in information-only mode or when the pro version is required
				solutionPanel.setVisibility(View.GONE);
				return solutionPanel;
			}
		}
	}

	@Override public void setScrollView(ScrollView scrollView) {
		gridController.setScrollView(scrollView);
	}

	@Override public void setMode(int mode) {
		this.mode = mode;
	}

	public GridController getGridController() {
		return gridController;
	}

	public View getClearAllButton() {
		// A fresh MenuBar holding only ClearAll is built on each call; the activity attaches its
		// menu listener to the one it gets.
		if (mode == 1) {
			return null;
		} else {
			MenuItem2[] items = new MenuItem2[]{MenuItem2.ClearAll};
			return new MenuBar(context, items);
		}
	}

	public ViewGroup getBottomView() {
		return null;
	}
}
