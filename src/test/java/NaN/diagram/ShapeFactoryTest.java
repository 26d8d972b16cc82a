/*
 * Goes through every ShapeType and gets a solver from NaN.triangle.ShapeFactory, skipping types
 * that have none. It feeds the solver two lengths, then builds the view with
 * NaN.diagram.ShapeFactory. The view is measured and laid out at a fixed size, then drawn onto a
 * transparent bitmap whose painted pixels are counted. This happens once plain and once with each
 * solver cell selected. Native graphics mode makes Robolectric really draw the pixels, so the
 * counts mean something.
 */
package NaN.diagram;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import NaN.calc.PaintFactory;
import NaN.calc.formula.Fraction2;
import NaN.triangle.ShapeType;
import NaN.triangle.TwoInputSolver;
import NaN.visualization.VisualizationNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Every figure with a solver gets a view that draws the solved figure, plain and with each of the
 * solver's quantities marked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeFactoryTest {
    /**
     * Side of the view and of the bitmap in pixels; more than SIZE painted pixels counts as a
     * drawn figure.
     */
    private static final int SIZE = 400;

    @Test
    public void everySolvedFigureIsDrawn() {
        Context context = RuntimeEnvironment.getApplication();
        // PaintFactory.density is a static shared by the whole process; here it is taken from the
        // test application's display metrics before any figure view is built.
        PaintFactory.density = context.getResources().getDisplayMetrics().density;
        int shapes = 0;
        for (ShapeType type : ShapeType.values()) {
            TwoInputSolver solver = NaN.triangle.ShapeFactory.createShape(type);
            // Types with no solver are skipped and do not add to shapes.
            if (solver == null) continue;
            // The TreeSet removes duplicate indices and sorts them, so the two inputs always go to
            // the two lowest cell ids.
            ArrayList<Integer> ids = new ArrayList<>(new TreeSet<>(solver.getScreen().getCellIndices()));
            // two plain lengths as input; a value a solver rejects only leaves that cell empty
            solver.computeCell(ids.get(0), new Fraction2(3));
            solver.computeCell(ids.get(1), new Fraction2(4));

            View view = ShapeFactory.create(type, context, solver, false);
            assertNotNull(type.name(), view);
            // The view needs a size from measure and layout before draw, or nothing would be
            // painted.
            view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, SIZE, SIZE);
            assertTrue(type.name(), countPixels(view) > SIZE);
            for (int id : ids) {
                ((VisualizationNode) view).setSelectedVariable(id);
                assertTrue(type + " " + id, countPixels(view) > SIZE);
            }
            shapes++;
        }
        // Checks that the loop did not skip nearly every type, for example if most types had no
        // solver.
        assertTrue(shapes > 40);
    }

    /** Pixels the figure paints on a transparent bitmap. */
    private static int countPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[SIZE * SIZE];
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        int count = 0;
        // The bitmap starts with every pixel 0 (fully transparent), so any non-zero ARGB value was
        // painted by the view.
        for (int pixel : pixels) if (pixel != 0) count++;
        return count;
    }
}
