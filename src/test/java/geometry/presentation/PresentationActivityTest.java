/*
 * Robolectric tests of the rectangle solver screen and its menu. The public helpers are also used
 * by FormulaSelectionActivityTest. init prepares the application, openGeometry starts the geometry
 * product's tile menu, and openRectangle clicks its rectangle tile and builds the solver screen
 * from the recorded intent. type enters text by clicking keypad buttons labelled with each
 * character, value joins a cell's tokens, and find walks the view tree depth first.
 */
package geometry.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import NaN.calc.PaintFactory;
import NaN.keypad.Cell;
import NaN.keypad.CellState;
import NaN.label.FixedGridView;
import NaN.triangle.ShapeType;
import NaN.triangle.SquareVariable;
import app.core.Product;
import app.input.KeyboardSwitcher;
import app.keyboard.LabeledKeyboard;
import app.tutorial.MenuBar;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.ApplicationActivity;
import nan.mathstudio.step.StepAppConfig;
import nan.mathstudio.step.topics.TopicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The geometry product's rectangle tile, its solver screen and the screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    @Before
    public void setUp() {
        // Each test builds activities, and those need the application state that init creates.
        init();
    }

    @Test
    public void rectangleTileSolvesClearsAndRejectsNegativeSide() {
        PresentationActivity activity = openRectangle();
        // The solver screen's presentation is a TaskPanel whose bottom view is the keypad switcher
        // used for typing.
        TaskPanel panel = (TaskPanel) activity.presentation;
        KeyboardSwitcher keys = (KeyboardSwitcher) panel.getBottomView();

        type(keys, SquareVariable.SideA, "3");
        type(keys, SquareVariable.SideB, "4");
        // For sides 3 and 4, the area is 3·4 = 12, the perimeter is 2(3 + 4) = 14 and the diagonal
        // is √(9 + 16) = 5.
        assertEquals("12", value(panel, SquareVariable.Area));
        assertEquals("14", value(panel, SquareVariable.Perimeter));
        assertEquals("5", value(panel, SquareVariable.Diagonal));
        // Selecting a solved cell shows its steps in the panel's extra view.
        keys.setSelectedButton(SquareVariable.Area.ordinal());
        LabeledKeyboard steps = (LabeledKeyboard) panel.getExtraView();
        assertEquals(View.VISIBLE, steps.getVisibility());

        find(activity, MenuBar.class).getChildAt(2).performClick(); // ClearAll
        assertEquals("", value(panel, SquareVariable.Perimeter)); // Area, still selected, shows the caret
        assertEquals("", value(panel, SquareVariable.Diagonal));
        // Clearing the values also hides the steps view.
        assertEquals(View.GONE, steps.getVisibility());

        // The minus sign and the digit are separate key presses; the negative side puts the cell
        // in the Error state with a hint.
        type(keys, SquareVariable.SideA, "-3");
        // Cells are looked up by a position equal to the quantity's ordinal.
        Cell sideA = panel.getActionHandler().getButtons().findByPosition(SquareVariable.SideA.ordinal());
        assertEquals(CellState.Error, sideA.getState());
        assertNotNull(sideA.getHint());
    }

    @Test
    public void informationAndFormulasReopenTheFigure() {
        PresentationActivity activity = openRectangle();
        MenuBar menu = find(activity, MenuBar.class);

        menu.getChildAt(0).performClick(); // Information
        Intent info = shadowOf(activity).getNextStartedActivity();
        // The Information item reopens the same figure, passing its ShapeType ordinal as TaskType.
        assertEquals(ShapeType.Rectangle.ordinal(), info.getIntExtra("TaskType", -1));
        PresentationActivity infoActivity = Robolectric.buildActivity(PresentationActivity.class, info).setup().get();
        assertEquals(activity.presentation.getTitle(), infoActivity.presentation.getTitle());
        // The information view of the figure has the same title but no steps view and no menu bar.
        assertNull(infoActivity.presentation.getExtraView());
        assertNull(find(infoActivity, MenuBar.class));

        menu.getChildAt(1).performClick(); // Formulas
        Intent formulas = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), formulas.getComponent().getClassName());
        FormulaActivity formulaActivity = Robolectric.buildActivity(FormulaActivity.class, formulas).setup().get();
        assertNotNull(find(formulaActivity, LabeledKeyboard.class));
    }

    /**
     * Sets up the application with its own assets, resources and StepAppConfig, and gives
     * PaintFactory the display metrics so drawing sizes can be worked out.
     */
    public static void init() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
        PaintFactory.setDisplayMetrics(app.getResources().getDisplayMetrics());
    }

    /** ApplicationActivity as the geometry product shows it: FigureMenu's tiles under a Formulas menu. */
    public static ApplicationActivity openGeometry() {
        // The topic is found by the ordinals of Product.All and Product.GeometrySolver.
        Intent start = ApplicationActivity.createIntent(RuntimeEnvironment.getApplication(),
                TopicManager.getTopicList().findItem(Product.All.ordinal(), Product.GeometrySolver.ordinal()));
        return Robolectric.buildActivity(ApplicationActivity.class, start).setup().get();
    }

    static PresentationActivity openRectangle() {
        ApplicationActivity menu = openGeometry();
        // tiles: the guide (shown while the tutorial pref is unset), the square, the rectangle
        ((View) find(menu, FixedGridView.class).getAdapter().getItem(2)).performClick();
        // Index 2 only reaches the rectangle while the guide tile is shown, and this assertion
        // catches the case where it is not.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShapeType.Rectangle.ordinal(), intent.getIntExtra("TaskType", -1));
        return Robolectric.buildActivity(PresentationActivity.class, intent).setup().get();
    }

    /**
     * Selects the cell first so the key presses go to it; every character needs a button labelled
     * exactly with it, or findKey returns null and the click throws.
     */
    private static void type(KeyboardSwitcher keys, SquareVariable cell, String text) {
        keys.setSelectedButton(cell.ordinal());
        for (char c : text.toCharArray())
            findKey(keys, String.valueOf(c)).performClick();
    }

    private static String value(TaskPanel panel, SquareVariable cell) {
        // A cell with no tokens gives null, which is read as an empty string.
        String[] row = panel.getActionHandler().getButtons().findByPosition(cell.ordinal()).getTokens();
        return row == null ? "" : String.join("", row);
    }

    /**
     * Returns the first Button, in depth-first order, whose text equals the label, or null if none
     * matches.
     */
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

    /**
     * Searches from the window's decor view and returns the first match in depth-first preorder,
     * which may be the root itself, or null.
     */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
