/*
 * Shows a quadratic function as an inflated card with a title, its expression and a solution
 * button. setKeyboard() fills the card from the calculator and shows the button only for a
 * simplified function, pulsing it when it appears. A tap on the card sends -1 to the registered
 * listener, but only while the button is visible.
 */
package app.ui.widget;

import calc.ExpressionPresentation.ExpressionPresentationView;
import NaN.calc.Calculator;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;
import NaN.calc.quadratic.QuadraticFunction;
import NaN.visualization.ValueSource;
import NaN.visualization.VisualizationClickListener;
import NaN.visualization.VisualizationNode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

public class QuadraticVisualization implements VisualizationNode {

	private Context context;

	private VisualizationClickListener visualizationListener;


    View rootView;
	TextView titleView;
	ExpressionPresentationView expressionView;
	ImageView solutionButton;
	RelativeLayout presentationLayout;
	
	public QuadraticVisualization(Context context) 
	{
		this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.quadraticfunctionvisualization, null);
		
		titleView = (TextView) rootView.findViewById(R.id.title);
		expressionView = (ExpressionPresentationView) rootView.findViewById(R.id.expression);
		solutionButton = (ImageView) rootView.findViewById(R.id.show_solution);
		presentationLayout = (RelativeLayout) rootView.findViewById(R.id.presentation_layout);
		
		presentationLayout.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				onPresentationClick();
			}
		});
	}

	private void onPresentationClick() 
	{
		// The button's visibility follows isSimplified() from the last setKeyboard() call, so taps
		// before then do nothing.
		if (this.solutionButton.getVisibility() == View.VISIBLE)
		{
			notifyListener(-1);
		}
	}
	
	private void notifyListener(int originIndex)
	{
		// The listener is null until setOnVisualizationClickListener() is called, and clicks
		// before that are dropped.
		if (visualizationListener != null)
		{
			visualizationListener.onVariableClick(originIndex);
		}
	}
	
	@Override
	public void setKeyboard(Calculator calculator) 
	{
		// The calculator must be a QuadraticFunction, or this cast throws ClassCastException.
		QuadraticFunction quadratic = (QuadraticFunction) calculator;
		
		titleView.setText(calculator.getName());
		// The width is 0 until layout. Once it is known, the expression is limited to the width
		// minus 70 dp, for example 1080 - 70*3 = 870 px at density 3.
		if (rootView.getWidth() != 0){
			expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false, (int)(rootView.getWidth() - 70*PaintFactory.density));	
		}
		else{
			expressionView.setExpression(calculator.getHeaders(), TextStyle.Big, false);
		}
				
		boolean simplified = quadratic.isSimplified();

		
		Runnable endAction = new Runnable()
		{

			@Override
			public void run() 
			{
				solutionButton.animate().setStartDelay(0).setDuration(250).scaleX(1.0f).scaleY(1.0f).start();
			}
			
		};

		// Read before setVisibility below, so the pulse runs only when the button changes from
		// hidden to shown. After 2 s it scales to 1.7 over 250 ms, then endAction scales it back
		// to 1.0.
		if (simplified && this.solutionButton.getVisibility() == View.GONE)
		{
			solutionButton.animate().setStartDelay(2000).setDuration(250).scaleX(1.7f).scaleY(1.7f).withEndAction(endAction).start();
		}
		
		solutionButton.setVisibility(simplified ? View.VISIBLE : View.GONE);
	}


	@Override
	public Boolean getEnabled() 
	{
		return true;
	}

	@Override
	public View getView() 
	{
		return this.rootView;
	}

	@Override
	public void setOnVisualizationClickListener(
			VisualizationClickListener listener) 
	{
		this.visualizationListener = listener;

	}

	@Override
	public boolean isSelectable() 
	{
		return true;
	}

	@Override
	public void setValueSource(ValueSource valueSource) 
	{
	}

	@Override
	public int getUniqueId() 
	{
		return 1;
	}

	@Override
	public void setSelectedVariable(int variableId) 
	{
	}

}
