/*
 * Builds and caches the views of an equation-solving page, with each getter creating its view
 * lazily on first call and registering it with the TaskPresenter made in the constructor. The
 * presenter supplies the content: step items, type items, the selectable solution-method ids and
 * their titles. The read-only view is re-bound to step items on every call, while the parameters
 * view is bound only when it is created. The solution container holds a preview keyboard, a title
 * row and one button per method, tagged with its id and exposed through getMethodButtons. The mode
 * decides the graph: mode 2 is passed to KeyboardSwitcher, and mode 1 or hideGraph hides it.
 */
package app.equations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.core.AppSettings;
import app.core.Product;
import app.input.KeyboardSwitcher;
import app.keyboard.KeyboardMode;
import app.keyboard.LabeledKeyboard;
import app.res.linear.LinearResources;
import app.tutorial.MenuBar;
import app.tutorial.MenuItem2;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.PlotColor;
import NaN.label.RowStyle;
import NaN.label.StyledTextRow;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.text.Translator;

import java.util.ArrayList;

public class SolutionPage implements ExpressionRules
{
	/**
	 * Created once in the constructor from the same model, mode, context and hideGraph, and every
	 * view getter registers its view with it.
	 */
	private TaskPresenter controller;
	private Calculator model;
	private Context context;
	private LabeledKeyboard readOnlyView;
	private LabeledKeyboard parametersView;
	private LabeledKeyboard solutionView;
	private ViewGroup container;
	private ArrayList<Button> methodButtons;
	private KeyboardSwitcher graphView;
	/**
	 * setMode changes only this field, which getGraphView reads; the presenter keeps the mode it
	 * got at construction.
	 */
	private int mode;
	private boolean hideGraph;
	int index = 0;
	
	public SolutionPage(Context context, Calculator model, int mode, boolean hideGraph)
	{
		this.context=context;
		this.model=model;
		this.controller= new TaskPresenter(this.model,mode,context,hideGraph);
		this.mode=mode;
		this.hideGraph=hideGraph;		
	}
		
	public Calculator getModel()
	{
		return model;
	}
	
	@Override
	public View getReadOnlyView()
	{
		if(readOnlyView==null)
		{
			readOnlyView = new LabeledKeyboard(context,Translator.translate("R\u00F3wnania"),RowStyle.Yellow,KeyboardMode.ReadOnly,PlotColor.Red2);
		}
		// Registration and binding run on every call, not only on creation, so the keypad shows
		// the presenter's current step items each time the view is requested.
		getController().setKeypad(readOnlyView);
		readOnlyView.bindSource(getController().getStepItems());
		return readOnlyView;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getParametersView()
	{
		if(parametersView==null)
		{
			parametersView = new LabeledKeyboard(context,Translator.translate("Parametry"),RowStyle.Normal,KeyboardMode.FullEdition,PlotColor.Orange);
			// Bound only once; later calls return the same view without re-reading the type items.
			getController().setTypeGrid(parametersView);
			parametersView.bindSource(getController().getTypeItems());
		}
		return parametersView;
	}
		
	@SuppressWarnings("deprecation")
	@Override
	public ViewGroup getSolutionContainer()
	{
		if(container==null)
		{
			container=new LinearLayout(context);
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((LinearLayout)container).setOrientation(LinearLayout.VERTICAL);
			// Created only here, so getMethodButtons returns null until this method has run once.
			methodButtons= new ArrayList<Button>();
			
			// The presenter gets the container before any child is added.
			getController().setContainer(container);
			ArrayList<Integer> items=getController().getSelectableItems();
			solutionView = new LabeledKeyboard(context,Translator.translate("Rozwi\u0105zanie"),RowStyle.Normal,KeyboardMode.Preview,PlotColor.Red2);
			solutionView.getKeyboard().setShowIcon(false);
			container.addView(solutionView);
			getController().setStepGrid(solutionView);
			
			StyledTextRow titleRow = new StyledTextRow(context,RowStyle.Normal);
			titleRow.setTextValue(Translator.translate("Metody rozwi\u0105zania"));
			container.addView(titleRow);
			
			// Adds one white, padded row with a bold button for each selectable method id, in the
			// order the presenter returns them.
			for(Integer i : items)
			{
				LinearLayout layout=new LinearLayout(context);
				layout.setBackgroundColor(Color.WHITE);
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setPadding(PaintFactory.dpToPx(10),PaintFactory.dpToPx(6),PaintFactory.dpToPx(10),PaintFactory.dpToPx(1));
				final Button button=new Button(context);
				if (!AppSettings.getBilling().isPurchased(Product.Equations) && i!=LinearSystemSolver.SolutionMethod.BySubstitution.getValue())
				{
					LinearSystemSolver.SolutionMethod.Mixed.getValue();
				}
				button.setText(getController().getItemTitle(i));
				button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				button.setBackgroundResource(LinearResources.Drawable.flatbutton);
				button.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				button.setPadding(PaintFactory.dpToPx(6),PaintFactory.dpToPx(6),PaintFactory.dpToPx(6),PaintFactory.dpToPx(6));
				button.setTextSize(PaintFactory.scaleFloat(16f));
				button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				button.setTextColor(Color.BLACK);
				layout.addView(button);
				
				container.addView(layout);
				// The tag holds the method id so a click handler can tell which method was chosen;
				// no listener is attached here.
				button.setTag(i);
				methodButtons.add(button);
				// Runs once per method, so the container ends up hidden whenever at least one
				// button is added, and stays visible when the list is empty.
				container.setVisibility(View.GONE);
			}
		}
		
		return container;
	}

	@Override
	public String getTitle()
	{
		return model.getName();
	}
	
	@Override
	public View getGraphView()
	{
		if(graphView==null)
		{
			// The mode == 2 flag and the small-screen setting are read only here, when the
			// switcher is first created.
			graphView=new KeyboardSwitcher(context,model,mode==2,AppSettings.isSmallScreen());
			getController().setKeyboardSwitcher(graphView);
		}
		
		// This check only hides the graph and never makes it visible again, so a later setMode
		// call does not bring it back.
		if(mode==1||hideGraph)
		{
			graphView.setVisibility(View.GONE);
		}
		
		return graphView;
	}
	
	@Override
	public void attachScrollView(ScrollView view)
	{
		getController().setScrollView(view);
	}
	
	@Override
	public View getFooterView()
	{
		// No footer or extra view is supplied for this page.
		return null;
	}

	@Override
	public View getExtraView()
	{
		return null;
	}

	@Override
	public void setMode(int i)
	{
		mode=i;
	}

	public ArrayList<Button> getMethodButtons()
	{
		return methodButtons;
	}

	/**
	 * Builds a new menu bar with the Formulas and ClearAll items on each call; no listeners are
	 * attached here.
	 */
	public View createMethodsView()
	{
		MenuItem2[] items= new MenuItem2[] { MenuItem2.Formulas, MenuItem2.ClearAll};
		MenuBar bar = new MenuBar(context, items);
		return bar;
	}
	
	public TaskPresenter getController()
	{
		return controller;
	}
}
