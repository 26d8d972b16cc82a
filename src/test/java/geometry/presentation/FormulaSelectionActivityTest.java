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
import app.tutorial.MenuBar;
import nan.mathstudio.step.ApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The geometry formula grid, opened by the Formulas menu: each figure opens its formula screen. */
@RunWith(RobolectricTestRunner.class)
public class FormulaSelectionActivityTest {

    @Test
    public void figureButtonOpensItsFormulas() {
        PresentationActivityTest.init();
        ApplicationActivity menu = PresentationActivityTest.openGeometry();
        find(menu, MenuBar.class).getChildAt(0).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(FormulaSelectionActivity.class.getName(), open.getComponent().getClassName());
        FormulaSelectionActivity activity = Robolectric.buildActivity(FormulaSelectionActivity.class, open).setup().get();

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
