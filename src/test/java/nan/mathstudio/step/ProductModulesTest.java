package nan.mathstudio.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import NaN.keypad.Cell;
import NaN.keypad.KeypadButton;
import NaN.label.DividerRow;
import NaN.label.LabelView;
import NaN.label.StyledTextRow;
import app.core.Product;
import app.input.KeyboardSwitcher;
import app.keyboard.LabeledKeyboard;
import app.tutorial.MenuBar;
import main.common.mathlab.pro.R;

/**
 * The seven subject modules, each started from ApplicationActivity with its Product: a tile opens
 * the subject's screen, values are typed on its keyboard, and the results, graph and formula list
 * are read back from the views.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductModulesTest {

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
    }

    // ---------------------------------------------------------------------------------------
    // 1. Quadratic function

    @Test
    public void quadraticStandardForm() {
        ApplicationActivity menu = openProduct(Product.QuadraticFunction);
        assertEquals(4, tiles(menu).size());

        Activity task = openTile(menu, 0);
        enter(task, 0, "1");
        enter(task, 1, "-5");
        enter(task, 2, "6");
        String shown = shownText(task);
        System.out.println(shown);
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    private ApplicationActivity openProduct(Product product) {
        Intent intent = new Intent(app, ApplicationActivity.class);
        intent.putExtra("ApplicationType", product.ordinal());
        intent.putExtra("ApplicationName", product.name());
        return Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
    }

    private List<LabelView> tiles(Activity menu) {
        return find(menu.findViewById(R.id.genericMainWindowId), LabelView.class);
    }

    /** Taps a tile and starts the activity it asks for. */
    private Activity openTile(Activity menu, int index) {
        tiles(menu).get(index).performClick();
        return startNext(menu);
    }

    @SuppressWarnings("unchecked")
    private Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects the input cell with the given id and types the value on the keypad. */
    private void enter(Activity screen, int cellId, String value) {
        tapCell(screen, cellId);
        for (char c : value.toCharArray())
            key(screen, String.valueOf(c));
    }

    private void tapCell(Activity screen, int cellId) {
        for (LabeledKeyboard keyboard : find(root(screen), LabeledKeyboard.class))
            for (DividerRow row : find(keyboard, DividerRow.class))
                if (row.hasOnClickListeners() && Integer.valueOf(cellId).equals(row.getDataId())) {
                    row.performClick();
                    return;
                }
        throw new AssertionError("no input cell " + cellId);
    }

    private void key(Activity screen, String label) {
        for (KeypadButton button : find(root(screen), KeypadButton.class))
            if (label.contentEquals(button.getText()) && button.isShown()) {
                button.performClick();
                return;
            }
        throw new AssertionError("no key " + label);
    }

    /** Taps an item of the screen's header menu (Formulas, ClearAll, Information). */
    private void menu(Activity screen, int position) {
        MenuBar bar = find(root(screen), MenuBar.class).get(0);
        bar.getChildAt(position).performClick();
    }

    /** Titles and cell texts of every keyboard on the screen, markup removed. */
    private String shownText(Activity screen) {
        StringBuilder text = new StringBuilder();
        for (LabeledKeyboard keyboard : find(root(screen), LabeledKeyboard.class)) {
            for (StyledTextRow title : find(keyboard, StyledTextRow.class))
                text.append('[').append(title.getTextValue()).append("]\n");
            ArrayList<Cell> cells = keyboard.getKeyboard().getSource();
            if (cells == null)
                continue;
            for (Cell cell : cells) {
                if (cell.getRows() == null)
                    continue;
                for (String[] row : cell.getRows()) {
                    if (row == null)
                        continue;
                    for (String token : row)
                        text.append(token);
                    text.append('\n');
                }
            }
        }
        return text.toString().replaceAll("<[^>]*>", "").replace(" ", "");
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }
}
