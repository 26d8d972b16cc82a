/*
 * Shows a full-screen GraphView built from the doubles carried in the launching intent's extras.
 */
package app.formula2;

import android.os.Bundle;

import app.tutorial.BaseActivity;

public class EquationGraphActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Root1 and Root2 are optional, and a missing root becomes NaN, which GraphView counts as
		// 0 when sizing the horizontal axis. Bundle.getDouble reads any other missing key as 0.0.
		setContentView(new GraphView(this
									,getIntent().getExtras().getDouble("A")
									,getIntent().getExtras().getDouble("B")
									,getIntent().getExtras().getDouble("C")
									,getIntent().getExtras().getDouble("P")
									,getIntent().getExtras().getDouble("Q")
									,getIntent().getExtras().getDouble("Delta")
									,getIntent().getExtras().containsKey("Root1") ? getIntent().getExtras().getDouble("Root1") : Double.NaN
									,getIntent().getExtras().containsKey("Root2") ? getIntent().getExtras().getDouble("Root2") : Double.NaN));
	}
}
