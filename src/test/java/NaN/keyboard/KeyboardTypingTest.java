/*
 * Builds a real Activity with Robolectric and lays out a seven-column RecyclerView whose
 * KeyboardAdapter holds one row of keys from the layout. Keys are tapped through performClick on
 * the grid's child views, so the adapter's click wiring is what delivers them to the listener. The
 * listener sends each key's text to the Cell and parses the row's tokens whenever the key is
 * accepted. Each test then checks the tokens the row shows and the last parsed value.
 */
package NaN.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import NaN.calc.formula.ExpressionParser;
import NaN.calc.formula.Operand;
import NaN.keypad.Cell;
import nan.ApplicationBase.ItemClickListener;
import nan.keyboard.KeyboardAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Keys tapped on the seven-column keyboard go, as PresentationFragment sends them, into the row
 * editor (Cell.findValues); the row shows the expression and its value is what the parser reads.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    /**
     * Keys of the tested keyboard row; a key's index here is also its child index in the laid-out
     * grid.
     */
    private List<Key> keys;
    private RecyclerView grid;
    private Cell row;
    /**
     * Last parsed value: null when parsing fails, and left as it was when the Cell refuses a key.
     */
    private Double value;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keys = new KeyboardLayoutProvider().getLayout(false).getRow(1);
        row = new Cell(null, new String[]{""}, 0, false, null, null);
        row.findValues("");
        KeyboardAdapter adapter = new KeyboardAdapter(keys);
        adapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // what the presenter does: a valid expression is parsed, an invalid one is not
                if (row.findValues(keys.get(position).getText()) != null) {
                    Operand operand = new ExpressionParser(row.getTokens()).parse();
                    // An empty row does not parse, so value becomes null, as after "deleteAll".
                    value = operand == null ? null : operand.toDouble();
                }
            }

            @Override
            public void onItemLongClick(int position, View view) {
            }
        });
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 7));
        grid.setAdapter(adapter);
        // A RecyclerView creates no child views until it is measured and laid out; 700 px gives
        // each of the 7 columns 100 px, and 2000 px is tall enough to lay out every key.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 2000);
    }

    private void type(String... commands) {
        for (String command : commands) {
            // If more than one key has the text, the last one wins; if none has it, getChildAt(-1)
            // returns null and the click throws, so a mistyped command fails the test.
            int position = -1;
            for (int i = 0; i < keys.size(); i++)
                if (keys.get(i).getText().equals(command)) position = i;
            // Relies on child i being key i, which holds because every key is laid out in order.
            grid.getChildAt(position).performClick();
        }
    }

    /** The expression as the row shows it, caret "|" included. */
    private String shown() {
        // The caret "|" is one of the row's tokens.
        return String.join("", row.getTokens());
    }

    @Test
    public void digits() {
        type("1", "2", "7");
        assertEquals("127|", shown());
        assertEquals(127, value, 1e-9);
    }

    @Test
    public void fraction() {
        type("counter", "3", "end", "4", "end", "+", "1");
        // "counter" 3 "end" 4 gives 3/4, the second "end" leaves the fraction, and 3/4 + 1 = 1.75.
        assertEquals(1.75, value, 1e-9);
    }

    @Test
    public void root() {
        // √49 = 7, "end" closes the root, and 7·2 = 14.
        type("sqrt", "4", "9", "end", "*", "2");
        assertEquals(14, value, 1e-9);
    }

    @Test
    public void deleteAndClearAll() {
        // "delete" removes the 1 before the caret, so 8 then 5 gives 85.
        type("8", "1", "delete", "5");
        assertEquals("85|", shown());
        assertEquals(85, value, 1e-9);
        type("deleteAll");
        // "deleteAll" empties the row, caret included.
        assertEquals("", shown());
        assertNull(value);
        type("6");
        assertEquals(6, value, 1e-9);
    }

    @Test
    public void aKeyTheExpressionCannotTakeLeavesItUnchangedWithItsError() {
        type("4", "2", "+");
        String error = row.getHint();
        assertNotNull(error);
        // With the trailing "+", the value is still 42.
        assertEquals(42, value, 1e-9);
        // nothing is open, so "end" has nowhere to go
        String before = shown();
        // A refused key leaves both the tokens and the error hint as they were.
        type("end");
        assertEquals(before, shown());
        assertEquals(error, row.getHint());
        assertEquals(42, value, 1e-9);
        type("1");
        // Adding a digit completes the expression, so the hint is cleared and 42 + 1 = 43.
        assertNull(row.getHint());
        assertEquals(43, value, 1e-9);
    }
}
