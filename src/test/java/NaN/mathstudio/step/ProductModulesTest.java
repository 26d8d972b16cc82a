/*
 * Drives each subject module end to end under Robolectric. openProduct starts ApplicationActivity
 * for a Product, openTile clicks one of its LabelView tiles, and startNext builds whichever
 * activity that click asked to start. enter taps an input cell and presses keypad keys one
 * character at a time. Results come back as text from shownText, which flattens every
 * LabeledKeyboard's cells and strips markup and spaces; refusals come back from errors, which
 * collects the cells' hints. Graph screens are checked by finding their graph view and by drawing
 * the whole window into a bitmap, while the Dashboard test uses the fragment helpers imported from
 * ScreensTest.
 */
package nan.mathstudio.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static nan.mathstudio.step.ScreensTest.idle;
import static nan.mathstudio.step.ScreensTest.layOut;
import static nan.mathstudio.step.ScreensTest.openFigure;
import static nan.mathstudio.step.ScreensTest.press;
import static nan.mathstudio.step.ScreensTest.row;
import static nan.mathstudio.step.ScreensTest.start;
import static nan.mathstudio.step.ScreensTest.tapRow;
import static nan.mathstudio.step.ScreensTest.top;
import static nan.mathstudio.step.ScreensTest.values;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import NaN.calc.quadratic.CircleProperty;
import NaN.calc.quadratic.EquationProperty;
import NaN.calc.quadratic.NumberLabel;
import NaN.calc.quadratic.Quantity;
import NaN.calc.quadratic.VectorProperty;
import NaN.keypad.Cell;
import NaN.keypad.KeypadButton;
import NaN.label.DividerRow;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.label.StyledTextRow;
import NaN.sequence.GeometricProperty;
import NaN.sequence.SequenceProperty;
import NaN.text.Translator;
import app.core.Product;
import app.keyboard.LabeledKeyboard;
import app.tutorial.MenuBar;
import calc.ExpressionPresentation.ExpressionPresentationView;
import main.common.mathlab.pro.R;
import nan.app.ScreenFactory;
import nan.app.ScreenType;
import nan.mathstudio.step.topics.TopicManager;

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
        // Initialisation runs again for each test's fresh application, before any activity is
        // built from it.
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
    }

    // ---------------------------------------------------------------------------------------
    // 1. Quadratic function

    @Test
    public void quadraticFunction() {
        ApplicationActivity menu = openProduct(Product.QuadraticFunction);
        assertEquals(4, tiles(menu).size());

        Activity task = openTile(menu, 0);
        enter(task, Quantity.CoefficientA.ordinal(), "1");
        enter(task, Quantity.CoefficientB.ordinal(), "-5");
        enter(task, Quantity.CoefficientC.ordinal(), "6");
        String shown = shownText(task);
        // With a = 1, b = −5 and c = 6: Δ = 25 − 24 = 1, so x₁ = (5 + 1) / 2 = 3 and x₂ = (5 − 1)
        // / 2 = 2.
        assertTrue(shown, shown.contains("\u0394=1\n"));
        assertTrue(shown, shown.contains("x\u2081=3\n") && shown.contains("x\u2082=2\n"));
        // The vertex is (5/2, −1/4); once shownText strips the fraction markup, numerator and
        // denominator run together as 52 and -14.
        assertTrue(shown, shown.contains("V=(52,-14)"));
        // each formula view is measured to its width alone, without the spec's mode bits
        layOut(root(task));
        for (ExpressionPresentationView view : find(root(task), ExpressionPresentationView.class))
            assertEquals(view.getMeasuredWidth(), view.getMeasuredWidthAndState());

        // Button texts are passed in Polish; button() translates them before comparing.
        button(task, "Wykres funkcji").performClick();
        Activity graph = startNext(task);
        assertEquals(1, find(root(graph), app.formula2.GraphView.class).size());

        // Header item 0 must start a screen holding more than three keyboards.
        menu(task, 0);
        assertTrue(keyboardCount(startNext(task)) > 3);

        // the graph of x² − 100000000 is drawn
        task = openTile(menu, 0);
        enter(task, Quantity.CoefficientA.ordinal(), "1");
        enter(task, Quantity.CoefficientB.ordinal(), "0");
        enter(task, Quantity.CoefficientC.ordinal(), "-100000000");
        button(task, "Wykres funkcji").performClick();
        // Nothing is asserted on this graph, so the test fails here only if layout or drawing
        // throws.
        draw(startNext(task));
    }

    @Test
    public void quadraticFunctionRefusesZeroA() {
        Activity task = openTile(openProduct(Product.QuadraticFunction), 0);
        enter(task, Quantity.CoefficientA.ordinal(), "0");
        // message() formats the translated pattern with 0 and adds a newline, the same form
        // errors() gives each hint, so equality means exactly this one hint is shown.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 r\u00f3\u017cna od %s", 0), errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 2. Linear function

    @Test
    public void linearFunction() {
        ApplicationActivity menu = openProduct(Product.LinearFunction);
        assertEquals(3, tiles(menu).size());

        Activity task = openTile(menu, 2);
        // Point A becomes (0.5, 2): after 0 the "...", "." and 5 keys follow, and key() presses
        // only keys that are shown. The line through (0.5, 2) and (2, 5) has slope 3 / 1.5 = 2 and
        // intercept 2 − 2·0.5 = 1, so y = 2x + 1.
        enter(task, EquationProperty.PointAX.ordinal(), "0");
        key(task, "...");
        key(task, ".");
        key(task, "5");
        enter(task, EquationProperty.PointAY.ordinal(), "2");
        enter(task, EquationProperty.PointBX.ordinal(), "2");
        enter(task, EquationProperty.PointBY.ordinal(), "5");
        String shown = shownText(task);
        assertTrue(shown, shown.contains("y=2x+1\n"));

        button(task, "Wykres funkcji").performClick();
        Activity graph = startNext(task);
        // Each module's graph screen holds a GraphView class of its own package, so each test
        // looks up its own type.
        assertEquals(1, find(root(graph), app.formula.GraphView.class).size());

        menu(task, 0);
        Activity formulas = startNext(task);
        assertTrue(keyboardCount(formulas) > 3);
        // f(x) = −1/a·x + b₁ is perpendicular, f(x) = a·x + b₁ parallel
        shown = shownText(formulas);
        // Titles are compared translated and with spaces removed, because shownText drops every
        // space, including those inside the bracketed titles.
        assertTrue(shown, shown.contains("[" + Translator.translate("Prosta prostopad\u0142a").replace(" ", "") + "]\nf(x)=-1a*x+b1\n"));
        assertTrue(shown, shown.contains("[" + Translator.translate("Prosta r\u00f3wnoleg\u0142a").replace(" ", "") + "]\nf(x)=a*x+b1\n"));

        // the graph of y = x + 100000000 is drawn
        task = openTile(menu, 0);
        enter(task, EquationProperty.CoefficientA.ordinal(), "1");
        enter(task, EquationProperty.CoefficientB.ordinal(), "100000000");
        button(task, "Wykres funkcji").performClick();
        draw(startNext(task));
    }

    @Test
    public void linearFunctionRefusesSamePoint() {
        Activity task = openTile(openProduct(Product.LinearFunction), 2);
        enter(task, EquationProperty.PointAX.ordinal(), "0");
        enter(task, EquationProperty.PointAY.ordinal(), "1");
        enter(task, EquationProperty.PointBX.ordinal(), "0");
        enter(task, EquationProperty.PointBY.ordinal(), "1");
        // Two equal points define no line; the refusal's value is formatted from the double 1.0,
        // matching the repeated coordinate 1.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 r\u00f3\u017cna od %s", 1.0), errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 3. Circle equation

    @Test
    public void circleEquation() {
        ApplicationActivity menu = openProduct(Product.CircleEquation);
        assertEquals(3, tiles(menu).size());

        // general form x² + y² − Ax − By + C = 0
        Activity task = openTile(menu, 1);
        enter(task, CircleProperty.CoefficientGeneralA.ordinal(), "4");
        enter(task, CircleProperty.CoefficientGeneralB.ordinal(), "-6");
        enter(task, CircleProperty.CoefficientGeneralC.ordinal(), "-3");
        // With A = 4, B = −6 and C = −3, the centre is (A/2, B/2) = (2, −3) and r² = 4 + 9 + 3 =
        // 16, so r = 4.
        String shown = shownText(task);
        assertTrue(shown, shown.contains("x2+y2-4x+6y-3=0\n"));
        assertTrue(shown, shown.contains("S=(2,-3)\n") && shown.contains("r=4\n"));

        button(task, "Wykres").performClick();
        Activity graph = startNext(task);
        assertEquals(1, find(root(graph), app.expression.GraphView.class).size());

        menu(task, 0);
        assertTrue(keyboardCount(startNext(task)) > 3);

        // tangent at a point on the circle: centre (−3, 2), r = 3, point (0, 2), the y-axis
        task = openTile(menu, 2);
        enter(task, CircleProperty.CoefficientA.ordinal(), "-3");
        enter(task, CircleProperty.CoefficientB.ordinal(), "2");
        enter(task, CircleProperty.Radius.ordinal(), "3");
        enter(task, CircleProperty.PointAX.ordinal(), "0");
        enter(task, CircleProperty.PointAY.ordinal(), "2");
        shown = shownText(task);
        // shownText removes spaces, so the sentence is matched as one run of letters; the distance
        // from (−3, 2) to (0, 2) is 3, equal to r.
        assertTrue(shown, shown.contains("Thepointliesonthecircle\n") && shown.endsWith("3x=0\n"));

        // the graph of a circle of radius 100000000 is drawn
        task = openTile(menu, 0);
        enter(task, CircleProperty.CoefficientA.ordinal(), "1");
        enter(task, CircleProperty.CoefficientB.ordinal(), "2");
        enter(task, CircleProperty.Radius.ordinal(), "100000000");
        button(task, "Wykres").performClick();
        draw(startNext(task));
    }

    @Test
    public void circleEquationRefusesNegativeRadius() {
        Activity task = openTile(openProduct(Product.CircleEquation), 0);
        enter(task, CircleProperty.Radius.ordinal(), "-1");
        // A radius of −1 is refused, with the pattern formatted with 0.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 wi\u0119ksza ni\u017c %s", 0), errors(task));

        // general form: A of either sign needs A² > 4C − B²; after B = 2, C = 5, 3 is refused, −5 taken
        task = openTile(openProduct(Product.CircleEquation), 1);
        enter(task, CircleProperty.CoefficientGeneralB.ordinal(), "2");
        enter(task, CircleProperty.CoefficientGeneralC.ordinal(), "5");
        enter(task, CircleProperty.CoefficientGeneralA.ordinal(), "3");
        // With B = 2 and C = 5, A² must exceed 4·5 − 2² = 16; 3² = 9 fails, and the refusal is
        // formatted with the bound 4.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 wi\u0119ksza ni\u017c %s", 4), errors(task));
        // After the refusal the ← key is pressed before A is entered again, and errors() must then
        // come back empty.
        key(task, "\u2190");
        enter(task, CircleProperty.CoefficientGeneralA.ordinal(), "-5");
        assertEquals("", errors(task));
        String shown = shownText(task);
        // (−5)² = 25 > 16 is accepted: r² = 25/4 + 1 − 5 = 9/4, shown as 32 (the fraction 3/2 with
        // its markup gone) and then as 1.5.
        assertTrue(shown, shown.contains("x2+y2+5x-2y+5=0\n") && shown.contains("r=32=1.5\n"));
    }

    // ---------------------------------------------------------------------------------------
    // 4. Sequences

    @Test
    public void sequences() {
        ApplicationActivity menu = openProduct(Product.Sequences);
        assertEquals(3, tiles(menu).size());

        // arithmetic sequence: a1, r and n
        Activity task = openTile(menu, 0);
        enter(task, SequenceProperty.InitialValue.ordinal(), "2");
        enter(task, SequenceProperty.Difference.ordinal(), "3");
        enter(task, SequenceProperty.NthIndex.ordinal(), "5");
        // Tapping the NthValue cell shows a₅ = 2 + (5 − 1)·3 = 14; tapping Sum then shows (2 + 14)
        // / 2 · 5 = 40.
        tapCell(task, SequenceProperty.NthValue.ordinal());
        String shown = shownText(task);
        assertTrue(shown, shown.contains("an=2+(5-1)*3\nan=14\n"));
        tapCell(task, SequenceProperty.Sum.ordinal());
        shown = shownText(task);
        assertTrue(shown, shown.contains("=40\n"));

        menu(task, 1);
        assertTrue(keyboardCount(startNext(task)) > 0);

        // geometric sequence: with q = 1 a sum alone leaves a1 open, and n gives a1 = S / n
        task = openTile(menu, 1);
        enter(task, GeometricProperty.Ratio.ordinal(), "1");
        enter(task, GeometricProperty.Sum.ordinal(), "12");
        enter(task, GeometricProperty.NthIndex.ordinal(), "4");
        tapCell(task, GeometricProperty.InitialValue.ordinal());
        shown = shownText(task);
        // With q = 1 every term equals a₁, so S = n·a₁ and a₁ = 12 / 4 = 3; 124 is that fraction
        // with its markup stripped.
        assertTrue(shown, shown.contains("a\u2081=124\na\u2081=3\n"));

        // the formula screens of all three tasks
        Activity selection = Robolectric.buildActivity(app.formula.ui.FormulaSelectionActivity2.class,
                new Intent(app, app.formula.ui.FormulaSelectionActivity2.class)).setup().get();
        // The formula selection screen is built straight from its Intent; its grid must hold three
        // items, and item 2's view is clicked to start the next screen.
        FixedGridView grid = find(root(selection), FixedGridView.class).get(0);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        assertTrue(keyboardCount(startNext(selection)) > 0);
    }

    @Test
    public void sequencesRefuseZeroIndex() {
        Activity task = openTile(openProduct(Product.Sequences), 0);
        enter(task, SequenceProperty.NthIndex.ordinal(), "0");
        // n = 0 is refused, with the pattern formatted with 1.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 liczb\u0105 naturaln\u0105 wi\u0119ksz\u0105 od %s", 1), errors(task));

        // r = 0 and S = 12 leave n = S / a1, so a1 = 5 (n = 2.4) is refused
        task = openTile(openProduct(Product.Sequences), 0);
        enter(task, SequenceProperty.Difference.ordinal(), "0");
        enter(task, SequenceProperty.Sum.ordinal(), "12");
        enter(task, SequenceProperty.InitialValue.ordinal(), "5");
        // This refusal is the plain translated message rather than a formatted bound, because 12 /
        // 5 = 2.4 is no whole number of terms.
        assertEquals(Translator.translate("Niepoprawne dane!") + "\n", errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 5. Linear systems

    @Test
    public void linearSystems() {
        ApplicationActivity menu = openProduct(Product.Equations);
        assertEquals(2, tiles(menu).size());

        // Coefficient cells of equation i: a = i - 1, b = i + 2, c = i + 5, d = i + 8.
        // x + y = 3, x − y = 1
        Activity task = openTile(menu, 0);
        // Equation 1 fills cells 0 (a), 3 (b) and 9 (d); with two unknowns the c cell 6 is not
        // entered. Equation 2 uses 1, 4 and 10 after its row is chosen in the "Równania" keyboard.
        enter(task, 0, "1");
        enter(task, 3, "1");
        enter(task, 9, "3");
        tapCell(task, "R\u00f3wnania", 2);
        enter(task, 1, "1");
        enter(task, 4, "-1");
        enter(task, 10, "1");
        String shown = shownText(task);
        // x + y = 3 and x − y = 1 give 2x = 4, so x = 2 and y = 1; shownText turns each table
        // column end into "|".
        assertTrue(shown, shown.contains("x=2|y=1|\n"));

        List<Button> methods = buttons(task);
        assertEquals(4, methods.size());
        // Each of the four method buttons starts its own solution screen; the graphical one, found
        // by its translated text, must show both lines solved for y and open a graph, and the
        // others must show x = 2 and y = 1.
        for (Button method : methods) {
            method.performClick();
            Activity steps = startNext(task);
            String solution = shownText(steps);
            if (method.getText().toString().equals(Translator.translate("Metoda graficzna"))) {
                assertTrue(solution, solution.contains("y=-x+3|y=x-1|\n"));
                button(steps, "Wykres").performClick();
                Activity graph = startNext(steps);
                assertEquals(1, find(root(graph), app.equations.LinearGraphView.class).size());
            } else
                assertTrue(method.getText() + solution, solution.contains("x=2\n") && solution.contains("y=1\n"));
        }

        // one formula list for two and three unknowns
        menu(task, 0);
        shown = shownText(startNext(task));
        // W = a₁·b₂ − a₂·b₁ is the main determinant of the two-unknown system.
        assertTrue(shown, shown.contains("W=a\u2081*b\u2082-a\u2082*b\u2081\n"));
        // a system set again on its view keeps the view's height
        ExpressionPresentationView system = new ExpressionPresentationView(task);
        String[] rows = {"<equations>", "<row>", "<col>", "x=2", "<\\col>", "<\\row>", "<\\equations>"};
        system.setExpression(rows);
        int height = system.getRealHeight();
        system.setExpression(rows);
        assertEquals(height, system.getRealHeight());

        // x + y + z = 6, x − y + z = 2, x + y − z = 0
        task = openTile(menu, 1);
        // Ids of a, b, c and d per equation follow the rule above: equation 1 uses 0, 3, 6, 9,
        // equation 2 uses 1, 4, 7, 10, and equation 3 uses 2, 5, 8, 11.
        int[][] coefficients = {{0, 3, 6, 9}, {1, 4, 7, 10}, {2, 5, 8, 11}};
        String[][] values = {{"1", "1", "1", "6"}, {"1", "-1", "1", "2"}, {"1", "1", "-1", "0"}};
        for (int equation = 0; equation < 3; equation++) {
            tapCell(task, "R\u00f3wnania", equation + 1);
            for (int i = 0; i < 4; i++)
                enter(task, coefficients[equation][i], values[equation][i]);
        }
        shown = shownText(task);
        // Check: 1 + 2 + 3 = 6, 1 − 2 + 3 = 2 and 1 + 2 − 3 = 0.
        assertTrue(shown, shown.contains("x=1|y=2|z=3|\n"));
        button(task, "Rozwi\u0105zanie").performClick();
        shown = shownText(startNext(task));
        // the step after z = −x − y + 6 has z replaced in the two other equations
        assertTrue(shown, shown.contains("z=3\n")
                && shown.contains("z=-x-y+6|x-y+z=2|x+y-z=0|\nx-y-x-y+6=2|x+y-(-x-y+6)=0|\n"));

        // the graph of x + y = 100000000, x − y = 0 is drawn
        task = openTile(menu, 0);
        enter(task, 0, "1");
        enter(task, 3, "1");
        enter(task, 9, "100000000");
        tapCell(task, "R\u00f3wnania", 2);
        enter(task, 1, "1");
        enter(task, 4, "-1");
        enter(task, 10, "0");
        // The graph here is opened from the graphical solution screen, so that screen is started
        // first.
        button(task, "Metoda graficzna").performClick();
        Activity steps = startNext(task);
        button(steps, "Wykres").performClick();
        draw(startNext(steps));
    }

    @Test
    public void linearSystemsRefuseEmptyEquation() {
        Activity task = openTile(openProduct(Product.Equations), 0);
        enter(task, 0, "0");
        enter(task, 3, "0");
        // With a = b = 0 the first equation keeps no unknown; the refusal is formatted with 0.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 r\u00f3\u017cna od %s", 0), errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 6. Vectors

    @Test
    public void vectors() {
        ApplicationActivity menu = openProduct(Product.AnalyticGeometry);
        assertEquals(8, tiles(menu).size());

        // length of u = [3, 4]
        Activity task = openTile(menu, 0);
        enter(task, VectorProperty.UxCoordinate.ordinal(), "3");
        enter(task, VectorProperty.UyCoordinate.ordinal(), "4");
        tapCell(task, VectorProperty.ULength.ordinal());
        // |u| = √(3² + 4²) = √25 = 5; without markup the squares read 32 and 42.
        assertTrue(shownText(task).contains("lul=32+42\nlul=5\n"));

        // sum and difference of u = [1, 2] and v = [3, 4]
        task = openTile(menu, 1);
        enter(task, VectorProperty.UxCoordinate.ordinal(), "1");
        enter(task, VectorProperty.UyCoordinate.ordinal(), "2");
        enter(task, VectorProperty.VxCoordinate.ordinal(), "3");
        enter(task, VectorProperty.VyCoordinate.ordinal(), "4");
        tapCell(task, VectorProperty.UVSum.ordinal());
        // u + v = [1 + 3, 2 + 4] = [4, 6] and u − v = [1 − 3, 2 − 4] = [−2, −2].
        assertTrue(shownText(task), shownText(task).contains("=[4,6]\n"));
        tapCell(task, VectorProperty.UVDifference.ordinal());
        assertTrue(shownText(task), shownText(task).contains("=[-2,-2]\n"));

        // dot product
        task = openTile(menu, 2);
        enter(task, VectorProperty.UxCoordinate.ordinal(), "1");
        enter(task, VectorProperty.UyCoordinate.ordinal(), "2");
        enter(task, VectorProperty.VxCoordinate.ordinal(), "3");
        enter(task, VectorProperty.VyCoordinate.ordinal(), "4");
        tapCell(task, VectorProperty.UVScalarProduct.ordinal());
        // u·v = 1·3 + 2·4 = 11.
        assertTrue(shownText(task).contains("u*v=1*3+2*4\nu*v=11\n"));

        // advanced: every quantity of two vectors
        task = openTile(menu, 3);
        enter(task, VectorProperty.UxCoordinate.ordinal(), "1");
        enter(task, VectorProperty.UyCoordinate.ordinal(), "2");
        enter(task, VectorProperty.VxCoordinate.ordinal(), "3");
        enter(task, VectorProperty.VyCoordinate.ordinal(), "4");
        tapCell(task, VectorProperty.UVScalarProduct.ordinal());
        assertTrue(shownText(task).contains("u*v=11\n"));

        menu(task, 1);
        assertTrue(keyboardCount(startNext(task)) > 3);
    }

    @Test
    public void vectorsRefuseNegativeLength() {
        Activity task = openTile(openProduct(Product.AnalyticGeometry), 0);
        enter(task, VectorProperty.ULength.ordinal(), "-1");
        // A length of −1 is refused, with the pattern formatted with 0.
        assertEquals(message("Warto\u015b\u0107 nie mo\u017ce by\u0107 mniejsza ni\u017c %s", 0), errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 7. Algebra

    @Test
    public void gcdAndLcm() {
        ApplicationActivity menu = openProduct(Product.Algebra);
        assertEquals(2, tiles(menu).size());

        Activity lcm = openTile(menu, 0);
        enter(lcm, NumberLabel.Number1.ordinal(), "12");
        enter(lcm, NumberLabel.Number2.ordinal(), "18");
        tapCell(lcm, NumberLabel.Result1And2.ordinal());
        String shown = shownText(lcm);
        // 12 = 2·2·3 and 18 = 2·3·3, so LCM = 2·2·3·3 = 36 and GCD = 2·3 = 6; the table of 12
        // (rows 12|2, 6|2, 3|3, 1) is accepted with or without line breaks between rows.
        assertTrue(shown, shown.contains("12|2|\n6|2|\n3|3|\n1||\n") || shown.contains("12|2|6|2|3|3|1||"));
        assertTrue(shown, shown.contains("=36\n"));

        Activity gcd = openTile(menu, 1);
        enter(gcd, NumberLabel.Number1.ordinal(), "12");
        enter(gcd, NumberLabel.Number2.ordinal(), "18");
        tapCell(gcd, NumberLabel.Result1And2.ordinal());
        shown = shownText(gcd);
        assertTrue(shown, shown.contains("18|2|9|3|3|3|1||"));
        assertTrue(shown, shown.contains("=6\n"));
    }

    @Test
    public void gcdAndLcmRefuseZero() {
        Activity task = openTile(openProduct(Product.Algebra), 1);
        enter(task, NumberLabel.Number1.ordinal(), "0");
        // Zero is refused, with the pattern formatted with 0.
        assertEquals(message("Warto\u015b\u0107 musi by\u0107 liczb\u0105 naturaln\u0105 wi\u0119ksz\u0105 od %s", 0), errors(task));
    }

    // ---------------------------------------------------------------------------------------
    // 8. The all-in-one Dashboard: a subject, one of its topics, values typed on its input screen

    @Test
    public void dashboardSubjectTopicComputes() {
        // start, idle, tapRow, openFigure, press, row and values come from ScreensTest, so this
        // test works on fragments inside NewMainActivity instead of started activities.
        NewMainActivity activity = start();
        // the start screen of category Dashboard, as NewMainActivity registers it
        activity.registerFragment(ScreenFactory.createScreen(ScreenType.Dashboard, null));
        idle(activity);
        tapRow(activity, top(activity).getView(), "Geometry");
        Fragment screen = openFigure(activity, "Rectangle");
        // 6 is pressed before any row is tapped, then Side II is tapped and takes 8; a 6 × 8
        // rectangle gives 48 at value index 2 and √(36 + 64) = 10 at index 4.
        press(activity, "6");
        row(screen, "Side II").performClick();
        idle(activity);
        press(activity, "8");
        assertEquals("48", values(screen).get(2));
        assertEquals("10", values(screen).get(4));
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    private ApplicationActivity openProduct(Product product) {
        // As the Dashboard opens it: through the subject's item.
        Intent intent = ApplicationActivity.createIntent(app,
                TopicManager.getTopicList().findItem(Product.All.ordinal(), product.ordinal()));
        // setup() runs the activity through its lifecycle up to resumed and visible, so its views
        // exist when tiles() looks for them.
        return Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
    }

    private List<LabelView> tiles(Activity menu) {
        // A tile index is a LabelView's position in the depth-first walk under the generic main
        // window view.
        return find(menu.findViewById(R.id.genericMainWindowId), LabelView.class);
    }

    /** Taps a tile and starts the activity it asks for. */
    private Activity openTile(Activity menu, int index) {
        tiles(menu).get(index).performClick();
        return startNext(menu);
    }

    @SuppressWarnings("unchecked")
    private Activity startNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start; null means the click started nothing, and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // The target class is loaded by name from the intent's component, so any activity type
            // can be built; an unknown name becomes an AssertionError.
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
        // Each character is one key press, so "-5" needs shown "-" and "5" keys and "-100000000"
        // takes ten presses.
        for (char c : value.toCharArray())
            key(screen, String.valueOf(c));
    }

    private void tapCell(Activity screen, int cellId) {
        // Cells of a single-keyboard task sit in the keyboard titled "Parametry".
        tapCell(screen, "Parametry", cellId);
    }

    /** Taps the cell with the given id in the keyboard titled with the given (Polish) key. */
    private void tapCell(Activity screen, String keyboardTitle, int cellId) {
        String title = Translator.translate(keyboardTitle);
        for (LabeledKeyboard keyboard : find(root(screen), LabeledKeyboard.class)) {
            List<StyledTextRow> titles = find(keyboard, StyledTextRow.class);
            // A keyboard matches only when its first StyledTextRow holds the translated title;
            // keyboards without titles are skipped.
            if (titles.isEmpty() || !title.equals(titles.get(0).getTextValue()))
                continue;
            for (DividerRow row : find(keyboard, DividerRow.class))
                if (row.hasOnClickListeners() && Integer.valueOf(cellId).equals(row.getDataId())) {
                    row.performClick();
                    return;
                }
        }
        throw new AssertionError("no input cell " + cellId);
    }

    private void key(Activity screen, String label) {
        // Hidden keys with the same label are passed over; the first shown match in depth-first
        // order is pressed.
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
        // The position is a child index of the first MenuBar found.
        bar.getChildAt(position).performClick();
    }

    private Button button(Activity screen, String text) {
        for (Button button : buttons(screen))
            if (Translator.translate(text).contentEquals(button.getText()))
                return button;
        throw new AssertionError("no button " + text);
    }

    /** The screen's own buttons, keypad keys left out. */
    private List<Button> buttons(Activity screen) {
        List<Button> found = new ArrayList<>();
        for (Button button : find(root(screen), Button.class))
            if (!(button instanceof KeypadButton) && button.isShown())
                found.add(button);
        return found;
    }

    private int keyboardCount(Activity screen) {
        return find(root(screen), LabeledKeyboard.class).size();
    }

    /** Titles and cell texts of every keyboard on the screen, markup removed. */
    private String shownText(Activity screen) {
        // Colour blocks are removed with their contents before the general tag strip, and "<\col>"
        // becomes "|" before tags are stripped, so "x=2<\col>" reads "x=2|"; spaces go last, so
        // expected strings contain none.
        StringBuilder text = new StringBuilder();
        for (LabeledKeyboard keyboard : find(root(screen), LabeledKeyboard.class)) {
            for (StyledTextRow title : find(keyboard, StyledTextRow.class))
                text.append('[').append(title.getTextValue()).append("]\n");
            // Text is read from the keyboard's source cells rather than its views; a keyboard
            // without a source adds only its titles.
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
        // Colour numbers and markup tags are dropped; table columns end with '|'.
        return text.toString().replaceAll("<colorN>[^<]*<\\\\colorN>", "").replace("<\\col>", "|")
                .replaceAll("<[^>]*>", "").replace(" ", "");
    }

    /** A solver message as the screen shows it: the translated pattern with its value. */
    private static String message(String pattern, Object value) {
        // The trailing newline matches the one errors() writes after each hint.
        return String.format(Translator.translate(pattern), value) + "\n";
    }

    /** Error messages the screen shows on its cells. */
    private String errors(Activity screen) {
        StringBuilder text = new StringBuilder();
        // A cell's hint is read as its error message; cells with a null hint add nothing, so an
        // empty string means no errors are shown.
        for (LabeledKeyboard keyboard : find(root(screen), LabeledKeyboard.class))
            if (keyboard.getKeyboard().getSource() != null)
                for (Cell cell : keyboard.getKeyboard().getSource())
                    if (cell.getHint() != null)
                        text.append(cell.getHint()).append('\n');
        return text.toString();
    }

    /** Lays the screen out at phone size and draws it. */
    private static void draw(Activity screen) {
        layOut(root(screen));
        // Nothing is asserted, so drawing checks only that layout and rendering into a 1080 × 1920
        // bitmap finish without an exception.
        root(screen).draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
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
        // The walk is pre-order and includes the starting view itself, so matches come parents
        // first, in child order.
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }
}
