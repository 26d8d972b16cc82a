/*
 * Wraps a GraphView drawn from one QuadraticFunction. The constructor reads the coefficients a, b,
 * c, p and q, the discriminant and both roots as doubles, and getView() hands out that single
 * view.
 */
package app.ui.tiles;

import NaN.calc.quadratic.QuadraticFunction;

import android.content.Context;
import android.view.View;

import app.formula2.GraphView;
import app.steps.NullVisualizationView;

public class EquationSummaryView extends NullVisualizationView {

	
	private Context context;
	View rootView;
	
	public EquationSummaryView(Context context, QuadraticFunction function)
	{
		this.context = context;
        
        GraphView view = new GraphView(this.context,function.getCoefficientA().toDouble(),
        		function.getCoefficientB().toDouble(),
        		function.getCoefficientC().toDouble(),
        		function.getCoefficientP().toDouble(),
        		function.getCoefficientQ().toDouble(),
        		function.getDiscriminant().toDouble(),
        		function.getRoot1() != null ? function.getRoot1().toDouble() : Double.NaN,
 				function.getRoot2() != null ? function.getRoot2().toDouble() : Double.NaN);
        
        rootView = view;
	}

	@Override
	public View getView() 
	{
		return rootView;
	}
}
