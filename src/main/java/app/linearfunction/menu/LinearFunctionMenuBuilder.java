/*
 * Builds a one-column grid of three coloured labels and adds it to the tutorial layout. Each label
 * opens PresentationActivity2 as a task for one line-equation form. The form travels under
 * "TaskType" as the ordinal of LineEquation.EquationForm, so the receiving activity must decode it
 * with the same enum order. Reordering that enum changes which form each label opens. The grid is
 * attached to tutorialLayout before the labels are filled in, and the same grid is returned to the
 * caller.
 */
package app.linearfunction.menu;

import NaN.calc.PaintFactory;
import NaN.calc.quadratic.LineEquation;
import app.core.AppSettings;
import app.core.Product;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;
import app.formula.PresentationActivity2;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class LinearFunctionMenuBuilder implements ViewFactory {
    @Override
    public ViewGroup createView(ViewGroup tutorialLayout,
                                Context context, final BaseActivity baseActivity, String keyword,
                                ViewGroup slideLayout) {

        FixedGridView gridView = new FixedGridView(context);

        DisplayMetrics outMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        gridView.setColumnCount(1);
        // Vertical spacing and padding go through PaintFactory.dpToPx, so they scale with screen
        // density.
        gridView.setVerticalPadding(PaintFactory.dpToPx(10));
        gridView.setPadding( PaintFactory.dpToPx(7),  PaintFactory.dpToPx(5),
                PaintFactory.dpToPx(3),  PaintFactory.dpToPx(5));

        tutorialLayout.addView(gridView);

        //add labels to label grid

        LabelView slopeInterceptView = new LabelView(context, true);
        slopeInterceptView.setTextAndColor(Translator.translate("Postać kierunkowa"), Color.rgb(39, 52, 139));
        slopeInterceptView.setMinimumHeight(84);
        // Each click builds a new intent with "IsTask" set to true, so the activity always opens
        // in task mode for the chosen form rather than as a plain presentation.
        slopeInterceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, PresentationActivity2.class);
                intent.putExtra("IsTask", true);
                // The ordinal is a plain int, which the activity maps back to an EquationForm; the
                // label colour is the same one LinearFunctionTopicList gives this form's search
                // entry.
                intent.putExtra("TaskType", LineEquation.EquationForm.SlopeIntercept.ordinal());
                baseActivity.startActivity(intent);
            }
        });

        gridView.addView(slopeInterceptView);

        LabelView generalView = new LabelView(context, true);
        generalView.setTextAndColor( Translator.translate("Postać ogólna"), Color.rgb(0, 111, 87));
        generalView.setMinimumHeight(84);
        boolean needPro = !AppSettings.getBilling().isPurchased(Product.LinearFunction);
        // This listener and the two-points one also put "Pro" with the constant value 1 into the
        // intent; the slope-intercept label sends no "Pro" extra at all.
        generalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, PresentationActivity2.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", LineEquation.EquationForm.General.ordinal());
                intent.putExtra("Pro", 1);
                baseActivity.startActivity(intent);
            }
        });

        gridView.addView(generalView);

        LabelView twoPointsView = new LabelView(context, true);
        twoPointsView.setTextAndColor(Translator.translate("Dwa punkty"), Color.rgb(55, 214, 179));
        twoPointsView.setMinimumHeight(84);
        needPro = !AppSettings.getBilling().isPurchased(Product.LinearFunction);
        twoPointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, PresentationActivity2.class);
                intent.putExtra("IsTask", true);
                // Same intent layout as the other two labels; only the TaskType ordinal and the
                // label text and colour differ.
                intent.putExtra("TaskType", LineEquation.EquationForm.TwoPoints.ordinal());
                intent.putExtra("Pro", 1);
                baseActivity.startActivity(intent);
            }
        });
        gridView.addView(twoPointsView);

        return gridView;
    }
}
