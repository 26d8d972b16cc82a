/*
 * Builds the algebra menu: a header, then a one-column grid with two colored, translated labels,
 * LCM above GCD. Tapping either label starts PresentationActivity2 with IsTask set to true and
 * TaskType set to the ordinal of the matching GcdLcmSolver.Operation. The grid is attached to the
 * passed view and also returned. The display metrics are read but never used by the layout.
 */
package app.modules.algebra;

import NaN.calc.PaintFactory;
import NaN.calc.quadratic.GcdLcmSolver;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;
import app.expression2.PresentationActivity2;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class AlgebraMenuBuilder implements ViewFactory
{
    @Override
    public ViewGroup createView(ViewGroup view, Context context, final BaseActivity activity, String text, ViewGroup graphic)
    {
        // add header
        activity.addGraphicHeader(-1, graphic, view);
        // add grid layout manager
        FixedGridView grid = new FixedGridView(context);        
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);        
        // A single column stacks the labels vertically in the order they are added below, so LCM
        // is on top and GCD underneath.
        grid.setColumnCount(1);        
        grid.setVerticalPadding(PaintFactory.dpToPx(10));
        grid.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5), PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));
        // The grid joins the passed view here, and createView later returns this same attached
        // grid.
        view.addView(grid);
        // add LCM button
        LabelView lcm = new LabelView(context, true);        
        // This color, and the GCD color below, match the ones AlgebraModule gives its search
        // items, so a topic looks the same in the menu and in search.
        lcm.setTextAndColor(Translator.translate("Najmniejsza wspólna wielokrotność"), Color.rgb(0, 160, 219));
        lcm.setMinimumHeight(84);
        lcm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, PresentationActivity2.class);
                intent.putExtra("IsTask", true);
                // Only the enum ordinal goes into the intent, so the number sent depends on the
                // declaration order of GcdLcmSolver.Operation: Lcm's position here, Gcd's below.
                intent.putExtra("TaskType", GcdLcmSolver.Operation.Lcm.ordinal());
                activity.startActivity(intent);
            }
        });
        grid.addView(lcm);
        // add GCD button
        LabelView gcd = new LabelView(context, true);
        gcd.setTextAndColor(Translator.translate("Największy wspólny dzielnik"), Color.rgb(0, 111, 87));
        gcd.setMinimumHeight(84);
        gcd.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, PresentationActivity2.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", GcdLcmSolver.Operation.Gcd.ordinal());
                activity.startActivity(intent);
            }
        });
        grid.addView(gcd);
        return grid;
    }
}
