/*
 * Lists the formula shapes as a grid of labeled icons. A shape appears only if ShapeFactory can
 * create a solver for it. Tapping a label opens FormulaActivity with the shape's ordinal as
 * TaskType and the icon color as TaskColor. The grid has three columns in portrait, and in
 * landscape the count grows with the aspect ratio; this is recomputed whenever the configuration
 * changes.
 */
package geometry.presentation;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;
import NaN.triangle.ShapeFactory;
import NaN.triangle.ShapeType;
import app.res.full.FullResources;
import app.tutorial.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FormulaSelectionActivity extends BaseActivity
{
    /**
     * Every ShapeType that ShapeFactory can solve gets a button, and its ordinal is sent as TaskType.
     */
    static ShapeType[] formulaTypes = ShapeType.values();    
    /**
     * Kept as a field so onConfigurationChanged can change the column count of the same grid.
     */
    private FixedGridView grid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setContentView(FullResources.Layout.folmulaselectionactivity);        
        final LinearLayout layout = (LinearLayout)this.findViewById(FullResources.Id.mainLayout);        
        addTitle(Translator.translate("Wzory"), layout, layout);        
        grid = new FixedGridView(getApplicationContext());        
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; there the columns are width /
        // height * 3, truncated, so 1920 x 1080 gives 1.78 * 3 = 5.33, which becomes 5 columns,
        // while portrait always uses 3.
        if ( getResources().getConfiguration().orientation == 2 )
        {
            int columns = (int)(metrics.widthPixels / (float) metrics.heightPixels * 3);
            grid.setColumnCount(columns);
        }
        else
        {
            grid.setColumnCount(3);
        }
        grid.setVerticalPadding(PaintFactory.dpToPx(15));
        grid.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5), PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));
        layout.addView(grid);        
        Context context = getApplicationContext();
        for (ShapeType type : formulaTypes)
        {        	
            // The solver created here only serves as a test and is discarded; FormulaActivity
            // builds its own through FormulaPresenter.
            if (ShapeFactory.createShape(type) == null) continue;
            final FormulaIcon icon = PresentationFactory.createIcon(type, context);
            LabelView view = new LabelView(context);        	
            String name = ShapeFactory.getShapeName(type);
            view.setTextAndColor(name, icon.getColor());            
            view.setMinimumHeight(84);
            view.setImageAndSelectedImage( icon.getImage() );
            // Final copies for the listener; the ordinal becomes the index FormulaActivity uses in
            // ShapeType.values().
            final int typeIndex = type.ordinal();
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(FormulaSelectionActivity.this, FormulaActivity.class);
                    intent.putExtra("TaskType", typeIndex);
                    // Passing the icon color lets FormulaActivity paint its header in the same
                    // color as the tapped label.
                    intent.putExtra("TaskColor", icon.getColor());                                
                    startActivity(intent);
                }
            });           
            grid.addView(view);
        }
    }
	    
    @Override
    public void onConfigurationChanged(Configuration newConfig)	{
        super.onConfigurationChanged(newConfig);            
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        
        // The same rule as in onCreate; only the column count of the existing grid changes, and no
        // labels are rebuilt.
        if ( getResources().getConfiguration().orientation == 2 )
        {
            int columns = (int)(metrics.widthPixels / (float) metrics.heightPixels * 3);
            grid.setColumnCount(columns);
        }
        else
        {
            grid.setColumnCount(3);
        }
    }
    
	@Override
	protected void onDestroy()
    {
		super.onDestroy();
		// The views under mainLayout are unbound after the base teardown, and then a garbage
		// collection is requested.
		unbindViews(findViewById(FullResources.Id.mainLayout));
		System.gc();		
    }
}
