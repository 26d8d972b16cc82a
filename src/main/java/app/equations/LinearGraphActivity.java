/*
 * Shows a LinearGraphView for two lines whose slopes and intercepts come from the intent's A1, B1,
 * A2 and B2 double extras; a missing key reads as 0.
 */
package app.equations;

import android.os.Bundle;

import app.tutorial.BaseActivity;

public class LinearGraphActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    setContentView(new LinearGraphView(this, getIntent().getExtras().getDouble("A1"), getIntent().getExtras().getDouble("B1"), getIntent().getExtras().getDouble("A2"), getIntent().getExtras().getDouble("B2")));
	}
}
