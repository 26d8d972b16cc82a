/*
 * Shows the formula sheet for one shape. The TaskType extra selects a ShapeType by ordinal, and
 * the TaskColor extra colors the header. A FormulaPresenter supplies the title, an optional
 * diagram and one keyboard row per formula section, and these are added to the main layout in that
 * order. When the activity is destroyed, the views under the root are unbound.
 */
package geometry.presentation;

import app.keyboard.LabeledKeyboard;
import NaN.triangle.ShapeType;
import app.res.full.FullResources;
import app.tutorial.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class FormulaActivity extends BaseActivity
{
	/**
	 * TaskType indexes this array, so it must lie between 0 and values().length - 1; both senders
	 * shown pass a ShapeType ordinal.
	 */
	static ShapeType[] formulaTypes = ShapeType.values();
    
	@Override
    public void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FullResources.Layout.formulaactivity);
        
        int taskType = getIntent().getExtras().getInt("TaskType");
        int taskColor = getIntent().getExtras().getInt("TaskColor");
        FormulaPresenter formulaPresenter = new FormulaPresenter(getApplication().getApplicationContext(), formulaTypes[taskType]);        
        LinearLayout root = (LinearLayout) this.findViewById(FullResources.Id.root);
        LinearLayout layout = (LinearLayout) this.findViewById(FullResources.Id.main);        
        layout.setBackgroundDrawable(null);
        // add header        
        addTitleWithColor(formulaPresenter.getTitle(), root, layout, taskColor);        
        // The scroll view goes to the presenter's scroll helper here, and the getContentView and
        // getEntries calls below then register the diagram host and the keyboard rows with that
        // same helper.
        formulaPresenter.attachScrollView((ScrollView)findViewById(FullResources.Id.scrollView1));        
        // add shape view
        if ( formulaPresenter.getContentView() != null )
        {
            View formulaView = formulaPresenter.getContentView();
            // At rotation 0 the display height is used, at any other rotation the width; for
            // example, a height of 1920 px at rotation 0 gives a 480 px minimum for the diagram.
            int height = getWindowManager().getDefaultDisplay().getOrientation() == 0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth();
            formulaView.setMinimumHeight( height / 4 );
            layout.addView(formulaView);
        }        
        // add formula entries
        if ( formulaPresenter.getEntries() != null)
        {
        	for ( LabeledKeyboard keyboard : formulaPresenter.getEntries())
            {
                layout.addView(keyboard);
            }
        }
    }
	    
	@Override
	protected void onDestroy()
    {
		super.onDestroy();
		// The views under root are unbound after the base teardown, and then a garbage collection
		// is requested.
		unbindViews(findViewById(FullResources.Id.root));
		System.gc();		
    }
}
