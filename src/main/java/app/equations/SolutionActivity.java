/*
 * Shows the steps of one solution method passed in by intent. The Solution extra, when it is a
 * TokenGroup, becomes the step list, and the A1, A2, B1 and B2 extras are stored on a
 * SolutionPanel. The step grid is added first. Then, only when ShowGraph is set, a graph container
 * is added whose button opens LinearGraphActivity with the stored coefficients.
 */
package app.equations;

import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.keyboard.LabeledKeyboard;
import app.res.linear.LinearResources;
import app.tutorial.BaseActivity;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

public class SolutionActivity extends BaseActivity{	
	
	/**
	 * Kept so openGraph can read the coefficients after onCreate returns.
	 */
	SolutionPanel panel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LinearResources.Layout.solutionactivity);		
		SolutionPanel panel = new SolutionPanel(getApplication().getApplicationContext());
		
		Object obj = getIntent().getExtras().get("Solution");
		if (obj !=null && obj instanceof TokenGroup)
			panel.setSteps(((TokenGroup)obj).getTokens());
		
		String title=getIntent().getExtras().getString("Title");
		
		boolean showGraph=getIntent().getExtras().getBoolean("ShowGraph");
		
		// The argument order A1, A2, B1, B2 matches the parameter order of setCoefficients;
		// missing keys read as 0.
		panel.setCoefficients(getIntent().getExtras().getDouble("A1"),getIntent().getExtras().getDouble("A2"), getIntent().getExtras().getDouble("B1"),getIntent().getExtras().getDouble("B2"));
		
		this.panel=panel;
        
		LinearLayout main=(LinearLayout)findViewById(LinearResources.Id.main);
	
		LinearLayout root=(LinearLayout)findViewById(LinearResources.Id.root);
		// Falls back to a translated default title when no Title extra is given.
		addTitle(title!=null?title:Translator.translate("Wzory"),root,main);
		
		ScrollView scrollView=(ScrollView)findViewById(LinearResources.Id.scrollView1);
		
		if (panel.getGraphView()!=null)
		{
			View graphView=panel.getGraphView();
			// a quarter of the screen's longer side in the current orientation
			int height = getWindowManager().getDefaultDisplay().getOrientation()==Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
			graphView.setMinimumHeight(height/4);
			main.addView(graphView);
		}
	
		if (panel.getStepItems()!=null)
			for (LabeledKeyboard item : panel.getStepItems())
				main.addView(item);			
		
		// The container is built before getGraphButton is called, because the panel creates the
		// button inside getGraphContainer.
		if (showGraph && panel.getGraphContainer()!=null)
		{
			View container=panel.getGraphContainer();
			main.addView(container);
		
			if (panel.getGraphButton()!=null)
				panel.getGraphButton().setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						SolutionActivity.this.openGraph();

					}

				});
		}

		
	}
	
	private void openGraph(){
		 // Passes the coefficients on under the same keys this activity received them with.
		 Intent intent = new Intent(this,LinearGraphActivity.class);
		 intent.putExtra("A1", this.panel.getA1());
		 intent.putExtra("B1", this.panel.getB1());
		 intent.putExtra("A2", this.panel.getA2());
		 intent.putExtra("B2", this.panel.getB2());
		 
		 startActivity(intent);	
	}

}
