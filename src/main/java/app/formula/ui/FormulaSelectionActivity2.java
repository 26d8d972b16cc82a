/*
 * Lists the sequence formula tasks as a single-column grid of labels and opens the formula screen
 * for the one that is tapped. Only ArithmeticProgression, GeometricProgression and GeometricSeries
 * are shown, each with the image, key text and colour that TaskFactory gives it. A tap passes the
 * task's ordinal as the "TaskType" extra to FormulaActivity, which turns it back into a TaskType
 * through values(), and then calls the license check.
 */
package app.formula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import app.core.PremiumStatus;
import app.display.DisplayMetrics2;
import app.tutorial.BaseActivity;
import NaN.text.Translator;
import main.common.mathlab.pro.R;

public class FormulaSelectionActivity2 extends BaseActivity {

    /**
     * Holds the same order as the values() call in FormulaActivity, so an ordinal sent from here
     * indexes the same type there.
     */
    static TaskType[] types = TaskType.values();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seqfolmulaselectionactivity);
        Context context = this.getApplicationContext();
        FixedGridView layout = new FixedGridView(this.getApplicationContext());
        layout.setColumnCount(1);
        layout.setVerticalPadding(PaintFactory.dpToPx(10));
        // Every padding value goes through dpToPx, so spacing scales with screen density.
        layout.setPadding(PaintFactory.dpToPx(5), PaintFactory.dpToPx(5), PaintFactory.dpToPx(5), PaintFactory.dpToPx(5));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
        // mainLayout is passed for both layout arguments here, whereas FormulaActivity passes
        // separate root and main layouts.
        this.addTitle(Translator.translate("Wzory"), mainLayout, mainLayout);
        mainLayout.addView(layout);


        DisplayMetrics2 metrics = new DisplayMetrics2(context);
        for (final TaskType type : FormulaSelectionActivity2.types) {
            if (type == TaskType.ArithmeticProgression ||
                    type == TaskType.GeometricProgression ||
                    type == TaskType.GeometricSeries) {
                int imageId = TaskFactory.getTaskImage(type, context, metrics);
                LabelView label = new LabelView(context, true);
                label.setTextAndColor(TaskFactory.getTaskKey(type), TaskFactory.getTaskColor(type, context, metrics));
                // 84 is passed unconverted, unlike the paddings above, which go through dpToPx.
                label.setMinimumHeight(84);
                label.setImageAndSelectedImage(imageId);
                // Copied into a final local so the anonymous listener can capture it; it equals
                // the index FormulaActivity uses in TaskType.values().
                final int taskIndex = type.ordinal();
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(FormulaSelectionActivity2.this, FormulaActivity.class);
                        i.putExtra("TaskType", taskIndex);
                        FormulaSelectionActivity2.this.startActivity(i);
                        // Runs after startActivity has been called for the new screen.
                        PremiumStatus.checkLicense();
                    }
                });
                layout.addView(label);
            }
        }
    }
}
