/*
 * Checks that keypad rows built from cells by ExpressionListView, and DividerRow label rows built
 * directly, look different when normal, selected or in error. The test runs under Robolectric with
 * native graphics, so drawn pixels carry real colours. Each row's state is read from its child
 * views and from the colour of its bottom pixel line. bottomTone gets that colour by measuring,
 * laying out and drawing the row into a bitmap. setUp gives PaintFactory the application's display
 * metrics and density before any row is built.
 */
package NaN.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import NaN.calc.PaintFactory;
import NaN.label.DividerRow;
import NaN.label.RowState;
import app.keyboard.KeyboardMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A keypad row (one ExpressionListView row per cell) and its label row (DividerRow) show a normal,
 * a selected and an error cell each in its own style.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RowStateStyleTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // PaintFactory keeps display metrics and density as static state, so both are set again
        // before each test, ahead of any row that may read them.
        PaintFactory.setDisplayMetrics(context.getResources().getDisplayMetrics());
        PaintFactory.density = context.getResources().getDisplayMetrics().density;
    }

    private static Cell cell(String label, String value) {
        // Each helper cell has one label and one value and starts unchecked in CellState.None; the
        // tests change checked state, state and error afterwards through setters.
        return new Cell(new String[]{label}, new String[]{value}, 1, false, CellState.None, null);
    }

    @Test
    public void keypadRowsShowTheirTextInTheStyleOfTheirState() {
        Cell normal = cell("a", "5");
        Cell selected = cell("b", "6");
        selected.setChecked(true);
        Cell error = cell("c", "7");
        // The error cell is checked as well, so its expected red bottom line below means the error
        // style takes precedence over the selected one.
        error.setChecked(true);
        error.setState(CellState.Error);
        error.setError("bad value");
        CellList cells = new CellList();
        cells.add(normal);
        cells.add(selected);
        cells.add(error);

        ExpressionListView list = new ExpressionListView(context, KeyboardMode.FullEdition, 0);
        list.setSource(cells);
        // populate() turns each cell of the source into one child row, so the three cells give
        // three DividerRow children in list order.
        list.populate();
        assertEquals(3, list.getChildCount());

        DividerRow normalRow = (DividerRow) list.getChildAt(0);
        DividerRow selectedRow = (DividerRow) list.getChildAt(1);
        DividerRow errorRow = (DividerRow) list.getChildAt(2);
        assertFalse(normalRow.isSelected());
        assertTrue(selectedRow.isSelected());
        assertEquals("a", label(normalRow).getText().toString());
        // A null typeface counts as not bold, so the normal label passes whether it has no
        // typeface or a regular one.
        assertFalse(label(normalRow).getTypeface() != null && label(normalRow).getTypeface().isBold());
        assertEquals("b", label(selectedRow).getText().toString());
        assertTrue(label(selectedRow).getTypeface().isBold());
        // the selected row opens its value for editing; only the error row shows a message
        assertTrue(last(selectedRow).getVisibility() == View.GONE && last(selectedRow).getError() == null);
        assertEquals(View.VISIBLE, last(errorRow).getVisibility());
        assertEquals("bad value", last(errorRow).getError().toString());

        assertEquals("grey", bottomTone(normalRow));
        assertEquals("blue", bottomTone(selectedRow));
        assertEquals("red", bottomTone(errorRow));
    }

    @Test
    public void labelRowOutlinesFollowTheirState() {
        // With its divider turned off, an Editable row is still expected to end in a grey line,
        // while a None row with its divider off ends in white.
        DividerRow idle = new DividerRow(context, RowState.Editable);
        idle.setShowDivider(false);
        DividerRow chosen = new DividerRow(context, RowState.Editable);
        chosen.setIsSelected(true);
        DividerRow wrong = new DividerRow(context, RowState.Error);
        DividerRow none = new DividerRow(context, RowState.None);
        none.setShowDivider(false);
        assertEquals("grey", bottomTone(idle));
        assertEquals("blue", bottomTone(chosen));
        assertEquals("red", bottomTone(wrong));
        assertEquals("white", bottomTone(none));
    }

    private static TextView label(DividerRow row) {
        return (TextView) row.getChildAt(0);
    }

    private static TextView last(DividerRow row) {
        return (TextView) row.getChildAt(row.getChildCount() - 1);
    }

    /** Tone of the row's last pixel line, in the middle of the row. */
    private static String bottomTone(View row) {
        // Width is fixed at 400 px and height left unspecified, so the row picks its own height;
        // the bitmap uses that measured height, so its last line is the row's bottom edge.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 400, row.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(400, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        // The pixel is read at x = 200, the middle of the 400 px width, on the last line (height −
        // 1).
        int c = bitmap.getPixel(200, row.getMeasuredHeight() - 1);
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // A margin of 60 separates tinted lines from neutral ones: (220, 40, 40) is red since 220
        // > 40 + 60, while (180, 180, 180) passes both checks and is grey because its channels are
        // equal and below 250; a pixel that is neither gives "?".
        if (r > b + 60) return "red";
        if (b > r + 60) return "blue";
        return r == g && g == b && r < 250 ? "grey" : r >= 250 && g >= 250 && b >= 250 ? "white" : "?";
    }
}
