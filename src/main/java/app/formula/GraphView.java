/*
 * Custom view that stores a line's coefficients and draws them through a GraphRenderer on a fixed
 * blue background.
 */
package app.formula;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class GraphView extends View {
	private double xValue;
	private double yValue;
	
	private GraphRenderer renderer;
	
	public GraphView(Context context, double xValue, double yValue) {
		super(context);
		
		this.xValue = xValue;
		this.yValue = yValue;
		
		initRenderer();
		
		this.setBackgroundColor(Color.parseColor("#2196f3"));
	}
	
	private void initRenderer(){
		renderer = new GraphRenderer();
		renderer.initDefaults();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The view's current size is read on every draw, so the plot rescales with the view.
		renderer.drawGraph(canvas,getWidth(),getHeight(),xValue,yValue);
	}
}
