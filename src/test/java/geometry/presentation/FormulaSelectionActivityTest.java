package geometry.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import NaN.triangle.ShapeType;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.StepAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid of figures opens the chosen figure's formula screen. */
@RunWith(RobolectricTestRunner.class)
public class FormulaSelectionActivityTest {

    @Test
    public void figureButtonOpensItsFormulas() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
        PaintFactory.setDisplayMetrics(app.getResources().getDisplayMetrics());

        FormulaSelectionActivity activity = Robolectric.setupActivity(FormulaSelectionActivity.class);
        FixedGridView grid = findGrid(activity.getWindow().getDecorView());
        assertEquals(ShapeType.values().length, grid.getAdapter().getCount());
        ((View) grid.getAdapter().getItem(ShapeType.Rectangle.ordinal())).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShapeType.Rectangle.ordinal(), intent.getIntExtra("TaskType", -1));
        assertEquals(Color.rgb(232, 78, 15), intent.getIntExtra("TaskColor", 0));
        FormulaActivity formulas = Robolectric.buildActivity(FormulaActivity.class, intent).setup().get();
        assertTrue(PresentationActivityTest.countKeyboards(formulas.getWindow().getDecorView()) > 0);
    }

    private static FixedGridView findGrid(View view) {
        if (view instanceof FixedGridView) return (FixedGridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FixedGridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
