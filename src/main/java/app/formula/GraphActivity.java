/*
 * Shows a full-screen GraphView of the line whose coefficients arrive as the intent extras A and
 * B.
 */
package app.formula;

import android.os.Bundle;
import app.tutorial.BaseActivity;

@SuppressWarnings("deprecation")
public class GraphActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GraphView view = new GraphView(this,getIntent().getExtras().getDouble("A"), getIntent().getExtras().getDouble("B"));
		setContentView(view);
		
	}
	
	
}
