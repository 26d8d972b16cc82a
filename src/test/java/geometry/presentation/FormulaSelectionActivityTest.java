package geometry.presentation;

import static geometry.presentation.PresentationActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import NaN.label.FixedGridView;
import NaN.triangle.ShapeType;
import app.keyboard.LabeledKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The geometry formula grid: each figure opens its formula screen. */
@RunWith(RobolectricTestRunner.class)
public class FormulaSelectionActivityTest {

    @Test
    public void figureButtonOpensItsFormulas() {
        PresentationActivityTest.init();
        FormulaSelectionActivity activity = Robolectric.setupActivity(FormulaSelectionActivity.class);

        FixedGridView grid = find(activity, FixedGridView.class);
        assertEquals(ShapeType.values().length, grid.getAdapter().getCount());
        ((View) grid.getAdapter().getItem(ShapeType.Rectangle.ordinal())).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShapeType.Rectangle.ordinal(), intent.getIntExtra("TaskType", -1));
        assertEquals(Color.rgb(232, 78, 15), intent.getIntExtra("TaskColor", 0));
        FormulaActivity formulas = Robolectric.buildActivity(FormulaActivity.class, intent).setup().get();
        assertNotNull(find(formulas, LabeledKeyboard.class));
    }
}
