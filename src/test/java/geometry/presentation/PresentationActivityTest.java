package geometry.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import NaN.calc.PaintFactory;
import NaN.keypad.Cell;
import NaN.keypad.CellState;
import NaN.label.FixedGridView;
import NaN.triangle.ShapeType;
import NaN.triangle.SquareVariable;
import app.input.KeyboardSwitcher;
import app.keyboard.LabeledKeyboard;
import app.tutorial.BaseActivity;
import app.tutorial.MenuBar;
import geometry.figures.FigureMenu;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.StepAppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The figure menu's rectangle tile, its solver screen and the screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
        PaintFactory.setDisplayMetrics(app.getResources().getDisplayMetrics());
    }

    @Test
    public void rectangleTileSolvesClearsAndRejectsNegativeSide() {
        PresentationActivity activity = openRectangle();
        TaskPanel panel = (TaskPanel) activity.presentation;
        KeyboardSwitcher keys = (KeyboardSwitcher) panel.getBottomView();

        type(keys, SquareVariable.SideA, "3");
        type(keys, SquareVariable.SideB, "4");
        assertEquals("12", value(panel, SquareVariable.Area));
        assertEquals("14", value(panel, SquareVariable.Perimeter));
        assertEquals("5", value(panel, SquareVariable.Diagonal));
        keys.setSelectedButton(SquareVariable.Area.ordinal());
        LabeledKeyboard steps = (LabeledKeyboard) panel.getExtraView();
        assertEquals(View.VISIBLE, steps.getVisibility());

        menuBar(activity).getChildAt(2).performClick(); // ClearAll
        assertEquals("", value(panel, SquareVariable.Area));
        assertEquals(View.GONE, steps.getVisibility());

        type(keys, SquareVariable.SideA, "-3");
        Cell sideA = panel.getActionHandler().getButtons().findByPosition(SquareVariable.SideA.ordinal());
        assertEquals(CellState.Error, sideA.getState());
        assertNotNull(sideA.getHint());
    }

    @Test
    public void informationAndFormulasReopenTheFigure() {
        PresentationActivity activity = openRectangle();
        MenuBar menu = menuBar(activity);

        menu.getChildAt(0).performClick(); // Information
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeType.Rectangle.ordinal(), info.getIntExtra("TaskType", -1));
        PresentationActivity infoActivity = Robolectric.buildActivity(PresentationActivity.class, info).setup().get();
        assertEquals(activity.presentation.getTitle(), infoActivity.presentation.getTitle());
        assertNull(infoActivity.presentation.getExtraView());
        assertNull(findMenuBar(infoActivity.getWindow().getDecorView()));

        menu.getChildAt(1).performClick(); // Formulas
        Intent formulas = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), formulas.getComponent().getClassName());
        FormulaActivity formulaActivity = Robolectric.buildActivity(FormulaActivity.class, formulas).setup().get();
        assertTrue(countKeyboards(formulaActivity.getWindow().getDecorView()) > 0);
    }

    static PresentationActivity openRectangle() {
        BaseActivity menu = Robolectric.setupActivity(BaseActivity.class);
        FixedGridView grid = (FixedGridView) new FigureMenu().createView(new LinearLayout(menu),
                menu.getApplicationContext(), menu, "", null);
        // tiles: the guide (shown while the tutorial pref is unset), the square, the rectangle
        ((View) grid.getAdapter().getItem(2)).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShapeType.Rectangle.ordinal(), intent.getIntExtra("TaskType", -1));
        return Robolectric.buildActivity(PresentationActivity.class, intent).setup().get();
    }

    private static void type(KeyboardSwitcher keys, SquareVariable cell, String text) {
        keys.setSelectedButton(cell.ordinal());
        for (char c : text.toCharArray())
            findKey(keys, String.valueOf(c)).performClick();
    }

    private static String value(TaskPanel panel, SquareVariable cell) {
        String[] row = panel.getActionHandler().getButtons().findByPosition(cell.ordinal()).getTokens();
        return row == null ? "" : String.join("", row);
    }

    private static View findKey(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    private static MenuBar menuBar(PresentationActivity activity) {
        MenuBar menu = findMenuBar(activity.getWindow().getDecorView());
        assertNotNull(menu);
        return menu;
    }

    private static MenuBar findMenuBar(View view) {
        if (view instanceof MenuBar) return (MenuBar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuBar found = findMenuBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    static int countKeyboards(View view) {
        int count = view instanceof LabeledKeyboard ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                count += countKeyboards(((ViewGroup) view).getChildAt(i));
        return count;
    }
}
