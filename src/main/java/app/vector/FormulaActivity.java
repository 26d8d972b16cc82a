/*
 * Shows the formulas of one vector task type. It reads the task type from the launching intent and
 * builds a FormulaBoard for that type. Under a translated title it then adds the board's optional
 * header view, followed by one labelled keyboard row for each formula section. The board is given
 * the scroll view before its rows are requested, and the rows are added to the main layout in the
 * order the board returns them.
 */
package app.vector;

import app.keyboard.LabeledKeyboard;
import app.tutorial.BaseActivity;
import NaN.calc.quadratic.VectorProblem;
import NaN.text.Translator;
import nan.resources2.ResourceIds;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FormulaActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.formulaactivity);

        // The default is the ordinal of VectorProblem.Mode.General, and an int "TaskType" extra
        // replaces it. Either way the number is used as an index into VectorType.values().
        int type = VectorProblem.Mode.General.ordinal();
        Bundle b = this.getIntent().getExtras();

        if (b != null && b.containsKey("TaskType"))
        {
            type = getIntent().getExtras().getInt("TaskType");
        }

        // An index outside VectorType's range throws ArrayIndexOutOfBoundsException here.
        VectorType t = VectorType.values()[type];

        FormulaBoard board = new FormulaBoard(getApplication().getApplicationContext(), t);
        LinearLayout root = (LinearLayout) this.findViewById(ResourceIds.ViewIds.root);
        LinearLayout main = (LinearLayout) this.findViewById(ResourceIds.ViewIds.main);
        String txt = Translator.translate("Wzory");
        this.addTitle(txt, root, main);
        board.setScrollView((ScrollView) this.findViewById(ResourceIds.ViewIds.scrollView1));
        View headerView = board.getHeaderView();
        if (headerView != null)
        {
            // Rotation 0 takes the display height, and any other rotation takes the width. For
            // example, a 1280-pixel height at rotation 0 gives the header a minimum height of 320.
            int orientation = getWindowManager().getDefaultDisplay().getOrientation();
            int size = 0;

            if (orientation == 0)
            {
                size = getWindowManager().getDefaultDisplay().getHeight();
            }
            else
            {
                size = getWindowManager().getDefaultDisplay().getWidth();
            }

            headerView.setMinimumHeight(size / 4);
            main.addView(headerView);
        }
        // getRows returns null when the calculator has no sections, and then no rows are added.
        ArrayList<LabeledKeyboard> rows = board.getRows();
        if (rows != null)
        {
            for (LabeledKeyboard row : rows)
            {
                main.addView(row);
            }
        }
    }
}
