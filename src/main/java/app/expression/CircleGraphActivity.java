/*
 * Rebuilds a CircleModel from the extras that CalculatorActivity.openGraph puts in the intent and
 * shows it full-screen in a GraphView.
 */
package app.expression;

import android.os.Bundle;
import app.tutorial.BaseActivity;

public class CircleGraphActivity extends BaseActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	

		

		// A, B and R are read unconditionally; Bundle.getDouble returns 0.0 for a missing key, so
		// a missing value draws a zero centre coordinate or radius.
		CircleModel circle = new CircleModel(getIntent().getExtras().getDouble("A"), getIntent().getExtras().getDouble("B"), getIntent().getExtras().getDouble("R"));
		
	  // The point and each line are set only when both keys of their pair are present; otherwise
	  // they keep the NaN defaults from the CircleModel constructor.
	  if(getIntent().getExtras().containsKey("AX") && getIntent().getExtras().containsKey("AY"))
		{ 	
			circle.setPointX(getIntent().getExtras().getDouble("AX"));
			circle.setPointY(getIntent().getExtras().getDouble("AY"));
		}
		
		if(getIntent().getExtras().containsKey("lf1A") && getIntent().getExtras().containsKey("lf1B"))
		{
			circle.setLine1A(getIntent().getExtras().getDouble("lf1A"));
			circle.setLine1B(getIntent().getExtras().getDouble("lf1B"));        
		}
		
		if(getIntent().getExtras().containsKey("lf2A") && getIntent().getExtras().containsKey("lf2B"))
		{		
			circle.setLine2A(getIntent().getExtras().getDouble("lf2A"));
			circle.setLine2B(getIntent().getExtras().getDouble("lf2B"));
		}
		
		setContentView(new GraphView(this,circle));
	}	
	
}
