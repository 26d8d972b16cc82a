/*
 * Builds a single-column grid of three clickable labels for the circle task forms. The grid is
 * added to parent, then returned. Each label's click starts CalculatorActivity with "IsTask" set
 * to true and "TaskType" set to the ordinal of Standard, General or Tangent, so the receiving
 * activity picks the form from that integer. The label colours for Standard and General match the
 * ones CircleTasks uses for the same forms.
 */
package app.tasks;

import NaN.calc.PaintFactory;
import NaN.calc.quadratic.CircleProblem;
import app.core.AppSettings;
import app.core.Product;
import NaN.text.Translator;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import app.expression.CalculatorActivity;
import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class TaskMenuBuilder implements ViewFactory {
    @Override
    public ViewGroup createView(ViewGroup parent, Context context, final BaseActivity activity, String title, ViewGroup view) {
        FixedGridView listView;
        listView = new FixedGridView(context);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // One column with 10 dp between rows; padding is 7 dp left, 5 dp top, 3 dp right and 5 dp
        // bottom, each converted with dpToPx.
        listView.setColumnCount(1);
        listView.setVerticalPadding(PaintFactory.dpToPx(10));
        listView.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5), PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));

        // The grid is attached here and the same instance is returned. A caller that adds the
        // returned view to another parent without removing it first gets Android's
        // IllegalStateException.
        parent.addView(listView);

        LabelView labelView = new LabelView(context, true);
        labelView.setTextAndColor(CircleProblem.buildFormTitle(CircleProblem.CircleForm.Standard), Color.rgb(39, 52, 139));
        // 12 * 7 gives a minimum height of 84 raw pixels. Unlike the padding above, it does not go
        // through dpToPx, so its physical size varies with screen density.
        labelView.setMinimumHeight(12*7);
        // The anonymous listener captures the final activity parameter and launches the calculator
        // from it on each tap.
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CalculatorActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", CircleProblem.CircleForm.Standard.ordinal());

                activity.startActivity(intent);
            }
        });

        listView.addView(labelView);

        labelView = new LabelView(context, true);
        labelView.setTextAndColor(CircleProblem.buildFormTitle(CircleProblem.CircleForm.General), Color.rgb(0, 111, 87));
        labelView.setMinimumHeight(12 * 7);
        // The purchase state is queried here but its result is not used.
        AppSettings.getBilling().isPurchased(Product.CircleEquation);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CalculatorActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", CircleProblem.CircleForm.General.ordinal());

                activity.startActivity(intent);
            }
        });

        listView.addView(labelView);

        labelView = new LabelView(context, true);

        // Unlike the first two labels, this one takes a translated string instead of
        // buildFormTitle and reuses the General colour; its click sends the Tangent ordinal.
        labelView.setTextAndColor(Translator.translate("Styczna do okręgu"), Color.rgb(0, 111, 87));
        labelView.setMinimumHeight(12 * 7);
        AppSettings.getBilling().isPurchased(Product.CircleEquation);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CalculatorActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", CircleProblem.CircleForm.Tangent.ordinal());

                activity.startActivity(intent);
            }
        });

        listView.addView(labelView);
        return listView;
    }
}
