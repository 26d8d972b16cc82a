/*
 * Opens the geometry product, starts the formula grid from the menu bar's first item, and clicks
 * every tile in turn, collecting the TaskType extra each click puts on its started intent. That
 * list must equal all ShapeType values in order, minus SphericalLayer and Tube. The test then
 * checks one tile's drawn name, scrolls the grid with synthetic finger drags, taps the last tile
 * by dispatching real touch events at its centre, and builds the FormulaActivity that the tap
 * starts.
 */
package geometry.presentation;

import static geometry.presentation.PresentationActivityTest.find;
import static nan.mathstudio.step.ScreensTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import NaN.label.FixedGridView;
import NaN.label.LabelView;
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
    public void everyFigureShowsAndTheLastOpensItsFormulas() throws Exception {
        // The application and paint set-up in init has to be in place before any activity is
        // built.
        PresentationActivityTest.init();
        ApplicationActivity menu = PresentationActivityTest.openGeometry();
        find(menu, MenuBar.class).getChildAt(0).performClick();
        // The intent the menu click recorded is used to build the activity, and setup drives it
        // through creation to a resumed state.
        FormulaSelectionActivity activity = Robolectric.buildActivity(FormulaSelectionActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        View screen = activity.getWindow().getDecorView();
        layOut(screen);
        FixedGridView grid = find(activity, FixedGridView.class);
        // every figure that ShapeFactory can solve, in order: Barrel too, but not SphericalLayer and Tube
        List<ShapeType> expected = new ArrayList<>(Arrays.asList(ShapeType.values())), shown = new ArrayList<>();
        expected.removeAll(Arrays.asList(ShapeType.SphericalLayer, ShapeType.Tube));
        // The label string is read straight from LabelView's private text field by reflection.
        Field text = LabelView.class.getDeclaredField("text");
        text.setAccessible(true);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ((View) grid.getAdapter().getItem(i)).performClick();
            // Each click leaves one started intent, which getNextStartedActivity takes off the
            // queue; a missing TaskType would give -1 and fail the array lookup.
            shown.add(ShapeType.values()[shadowOf(activity).getNextStartedActivity().getIntExtra("TaskType", -1)]);
            if (shown.get(i) == ShapeType.Barrel)
                assertEquals("Barrel", text.get(grid.getAdapter().getItem(i)));
        }
        // List equality checks both the order and the number of shown figures.
        assertEquals(expected, shown);
        // a name of three words is drawn with single spaces
        StringBuilder drawn = new StringBuilder();
        ((View) grid.getAdapter().getItem(shown.indexOf(ShapeType.CosineTheorem))).draw(new Canvas() {
            @Override
            public void drawText(String line, float x, float y, Paint paint) { drawn.append(line).append('|'); }
        });
        assertEquals("Law of cosines|", drawn.toString());
        View last = (View) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);

        // a finger drags the grid up until its end is on the phone screen
        for (int swipe = 0; swipe < 3; swipe++) {
            long time = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, 1500, 0));
            for (int y = 1450; y >= 300; y -= 50)
                screen.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, 540, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 540, 300, 0));
            layOut(screen);
        }
        // After scrolling, the last tile must still hang in the grid and lie wholly inside the
        // grid's height.
        assertSame(grid, last.getParent());
        assertTrue(last.getHeight() > 0 && last.getBottom() <= grid.getHeight());

        int[] at = new int[2];
        // Window coordinates match the space of events dispatched to the decor view, so the tap
        // lands on the tile's centre.
        last.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        int x = at[0] + last.getWidth() / 2, y = at[1] + last.getHeight() / 2;
        // A press and release at the same point 50 ms apart is a tap, not a drag.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View click handling is posted to the main looper, so it must be idled before the started
        // intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), intent.getComponent().getClassName());
        // The last tile stands for the last ShapeType, whose ordinal is the count of values minus
        // one.
        assertEquals(ShapeType.values().length - 1, intent.getIntExtra("TaskType", -1));
        FormulaActivity formulas = Robolectric.buildActivity(FormulaActivity.class, intent).setup().get();
        assertNotNull(find(formulas, LabeledKeyboard.class));
    }
}
