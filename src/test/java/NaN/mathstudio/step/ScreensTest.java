package nan.mathstudio.step;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import NaN.calc.quadratic.LinearSystemSolver;
import NaN.text.Translator;
import NaN.visualization.VisualizationView;
import app.core.AppSettings;
import app.core.Product;
import app.geometry.GeometryFragment;
import app.parameter.list.PresentationFragment;
import app.purchase.PurchaseFragment;
import app.settings.SettingsFragment;
import app.ui.model.Row;
import app.whatsnew.WhatsNewFragment;
import main.common.mathlab.pro.R;
import nan.favorite.FavoriteFragment;
import nan.formulas.FormulasFragment;
import nan.mathstudio.step.topics.TopicManager;
import nan.screens.about.AboutFragment;
import nan.search.SearchFragment;
import nan.solution.SolutionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's jobs, each from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    // 1. The app opens on the list of geometry figures, with the drawer.
    @Test
    public void opensOnFigureListWithDrawer() {
        NewMainActivity activity = start();

        assertTrue(top(activity) instanceof GeometryFragment);
        assertEquals("Dashboard", activity.getTitle().toString());
        List<String> shown = texts(top(activity).getView());
        assertTrue(shown.toString(), shown.contains("Triangles") && shown.contains("Square"));

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Favourites", ((TextView) activity.findViewById(R.id.nav_favourite)).getText().toString());
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.nav_settings)).getText().toString());
    }

    // 2. A figure opens its input screen: values typed on its keyboard compute the others, shown
    //    with the figure's diagram; a side of 0 shows an error on its row.
    @Test
    public void figureComputesTypedValues() {
        NewMainActivity activity = start();
        Fragment screen = openFigure(activity, "Square");
        assertTrue(screen instanceof PresentationFragment);
        assertEquals("Square", activity.getTitle().toString());

        press(activity, "4");
        List<String> values = values(screen);
        assertEquals("4", values.get(0));
        assertEquals("4√2", values.get(1));
        assertEquals("16", values.get(2));
        assertEquals("16", values.get(3));
        ViewGroup graphic = (ViewGroup) screen.getView().findViewById(R.id.graphic_layout);
        assertTrue(graphic.isShown() && graphic.getChildCount() == 1 && graphic.getChildAt(0).getHeight() > 0);

        // Keys typed with pauses between them all count, and the row tapped again can be changed.
        press(activity, "C", "1");
        press(activity, "2");
        assertEquals("12", values(screen).get(0));
        row(screen, "Side").performClick();
        idle(activity);
        press(activity, "5");
        assertEquals("125", values(screen).get(0));
        assertEquals("125√2", values(screen).get(1));
        assertEquals("15625", values(screen).get(2));
        assertEquals("500", values(screen).get(3));

        press(activity, "C", "0");
        TextView error = (TextView) row(screen, "Side").findViewById(R.id.error);
        assertEquals("The value must be greater than 0", error.getText().toString());
        assertEquals(1f, error.getAlpha(), 0f);
        assertEquals("", values(screen).get(2));
    }

    // 2b. An angle typed after two sides of a triangle is accepted and gives the third side; an
    //     impossible angle is refused and leaves nothing solved from it.
    @Test
    public void triangleAngleAfterTwoSides() {
        NewMainActivity activity = start();
        Fragment screen = openFigure(activity, "Triangle");
        press(activity, "5");
        row(screen, "Side II").performClick();
        press(activity, "6");
        row(screen, "Angle III").performClick();
        press(activity, "6", "0");
        assertEquals("", ((TextView) row(screen, "Angle III").findViewById(R.id.error)).getText().toString());
        assertEquals("√31", values(screen).get(2));

        // Typed on to 600, the angle is refused and nothing solved from it stays: the two sides
        // alone give no other value.
        row(screen, "Angle III").performClick();
        press(activity, "0");
        assertEquals("The value must be less than 180", ((TextView) row(screen, "Angle III").findViewById(R.id.error)).getText().toString());
        assertEquals("[5, 6, , , , , , , , , 600]", values(screen).toString());

        press(activity, "C");
        row(screen, "Angle III").performClick();
        press(activity, "1", "9", "0");
        TextView error = (TextView) row(screen, "Angle III").findViewById(R.id.error);
        assertEquals("The value must be less than 180", error.getText().toString());
    }

    // 3. A computed value opens its step-by-step solution.
    @Test
    public void computedValueOpensSolution() {
        NewMainActivity activity = start();
        Fragment screen = openFigure(activity, "Square");
        press(activity, "4");

        row(screen, "Area").performClick();
        idle(activity);
        assertTrue(top(activity) instanceof SolutionFragment);
        assertEquals("Solution", activity.getTitle().toString());
        RecyclerView steps = (RecyclerView) top(activity).getView().findViewById(R.id.parameter_list);
        assertTrue(steps.getAdapter().getItemCount() > 0 && steps.getChildCount() > 0);

        activity.onBackPressed();
        idle(activity);
        assertTrue(top(activity) == screen);
    }

    // 4. The formulas menu opens the figure's formula list, and a formula opens its detail.
    @Test
    public void formulasMenuOpensListAndDetail() {
        NewMainActivity activity = start();
        openFigure(activity, "Square");

        menu(activity).performIdentifierAction(2, 0);
        idle(activity);
        assertTrue(top(activity) instanceof FormulasFragment);
        assertEquals("Formulas", activity.getTitle().toString());

        View list = top(activity).getView().findViewById(R.id.parameter_list);
        View formula = null;
        for (int i = 0; i < ((ViewGroup) list).getChildCount() && formula == null; i++) {
            View detailImage = ((ViewGroup) list).getChildAt(i).findViewById(R.id.detail_image);
            if (detailImage != null && detailImage.getVisibility() == View.VISIBLE)
                formula = ((ViewGroup) list).getChildAt(i);
        }
        assertTrue("no formula with a detail", formula != null);
        formula.performClick();
        idle(activity);
        View detail = top(activity).getView().findViewById(R.id.formula_detail_view);
        assertTrue(detail != null && detail.isShown());
        assertTrue(texts(detail).contains("Formula"));
    }

    // 5. Search finds figures by part of a name and opens the one tapped; a query matching
    //    nothing shows the empty text.
    @Test
    public void searchFindsAndOpensFigures() {
        NewMainActivity activity = start();
        menu(activity).performIdentifierAction(R.id.action_search, 0);
        idle(activity);
        assertTrue(top(activity) instanceof SearchFragment);

        SearchView query = (SearchView) top(activity).getView().findViewById(R.id.search_view);
        query.setQuery("trapez", false);
        idle(activity);
        List<String> found = texts(top(activity).getView().findViewById(R.id.option_list));
        assertTrue(found.toString(), found.contains("Right trapezoid") && !found.contains("Square"));

        query.setQuery("xyzxyz", false);
        idle(activity);
        TextView empty = (TextView) top(activity).getView().findViewById(R.id.no_result_textview);
        assertTrue(empty.isShown());
        assertEquals("No search results", empty.getText().toString());

        query.setQuery("squ", false);
        idle(activity);
        tapRow(activity, top(activity).getView(), "Square");
        assertTrue(top(activity) instanceof PresentationFragment);
        assertEquals("Square", activity.getTitle().toString());
    }

    // 6. The star on an input screen adds the figure to Favourites, the drawer's Favourites lists
    //    it, and a second tap removes it.
    @Test
    public void starAddsAndRemovesFavourite() {
        NewMainActivity activity = start();
        openFigure(activity, "Rhombus");
        menu(activity).performIdentifierAction(1, 0);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        nav(activity, R.id.nav_favourite);
        assertTrue(top(activity) instanceof FavoriteFragment);
        assertEquals("Favourites", activity.getTitle().toString());
        tapRow(activity, top(activity).getView(), "Rhombus");
        menu(activity).performIdentifierAction(1, 0);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        idle(activity);
        assertTrue(top(activity) instanceof FavoriteFragment);
        TextView empty = (TextView) top(activity).getView().findViewById(R.id.no_result_textview);
        assertTrue(empty.isShown());
        assertEquals("No favourites yet", empty.getText().toString());
    }

    // 7. Settings: choosing a language changes the drawer and the titles; decimal places and
    //    results as decimals change how results show.
    @Test
    public void settingsChangeLanguageAndDecimals() {
        NewMainActivity activity = start();
        nav(activity, R.id.nav_settings);
        assertEquals("Settings", activity.getTitle().toString());

        choose(activity, "language", "Deutsch");
        assertEquals("Einstellungen", activity.getTitle().toString());
        assertEquals("Favoriten", ((TextView) activity.findViewById(R.id.nav_favourite)).getText().toString());

        choose(activity, "decimalPrecision", "2");
        SwitchPreferenceCompat decimals = (SwitchPreferenceCompat) ((SettingsFragment) top(activity)).findPreference("resultsInDecimal");
        if (decimals.callChangeListener(true))
            decimals.setChecked(true);

        nav(activity, R.id.nav_overview);
        assertEquals("Übersicht", activity.getTitle().toString());
        Fragment screen = openFigure(activity, "Quadrat");
        assertEquals("Quadrat", activity.getTitle().toString());
        press(activity, "4");
        assertEquals("5.66", values(screen).get(1));

        // A solid's row and a subject's method name are in the chosen language too.
        String crossSection = Translator.translate("Pole przekroju");
        String substitution = new LinearSystemSolver(false).getMethodName(LinearSystemSolver.SolutionMethod.BySubstitution.getValue());
        assertTrue(crossSection + ", " + substitution, !crossSection.equals("Pole przekroju") && !substitution.equals("Metoda podstawienia"));
        activity.onBackPressed();
        idle(activity);
        row(openFigure(activity, "Zylinder"), crossSection);
    }

    @After
    public void backToEnglish() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppInitializer.applyLanguage(app, app.getAssets(), app.getResources(), "English");
        TopicManager.reset();
    }

    // 8. What's new lists the changelog; About shows its texts and the version.
    @Test
    public void whatsNewAndAbout() {
        NewMainActivity activity = start();
        nav(activity, R.id.nav_new);
        assertTrue(top(activity) instanceof WhatsNewFragment);
        assertEquals("What's new", activity.getTitle().toString());
        List<String> changes = texts(top(activity).getView());
        assertTrue(changes.toString(), changes.contains("Version 2.07") && changes.contains("Spherical wedge"));

        nav(activity, R.id.nav_contact);
        assertTrue(top(activity) instanceof AboutFragment);
        assertEquals("About", activity.getTitle().toString());
        List<String> about = texts(top(activity).getView());
        String version = AppSettings.getVersionName(activity);
        assertTrue(version != null && !version.equals("???"));
        assertTrue(about.toString(), about.contains("Contact us") && about.contains("Version " + version));
    }

    // 9. Buy Premium shows the purchase screen, and a purchase through the billing stand-in
    //    answers unpaid and says so; Rate us hands the store's address to an intent.
    @Test
    public void premiumPurchaseAndRating() {
        NewMainActivity activity = start();
        nav(activity, R.id.nav_basket);
        assertTrue(top(activity) instanceof PurchaseFragment);
        assertEquals("Premium version", activity.getTitle().toString());
        assertTrue(texts(top(activity).getView()).contains("Upgrade to Premium"));

        // The purchase window, as the app's link handler opens it.
        AppSettings.getUriHandler().openUri(activity, Uri.parse("market://details?id=" + StepAppConfig.getPackageName()));
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        PurchaseActivity window = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // every product tile is on the phone screen
        View shown = window.getWindow().getDecorView();
        layOut(shown);
        int[] at = new int[2];
        for (Product product : new Product[] {Product.All, Product.Ads, Product.GeometrySolver,
                Product.QuadraticFunction, Product.Equations, Product.LinearFunction, Product.AnalyticGeometry}) {
            View tile = shown.findViewWithTag(product);
            if (tile != null)
                tile.getLocationInWindow(at);
            assertTrue(product.name(), tile != null && tile.isShown() && tile.getHeight() > 0
                    && at[1] + tile.getHeight() <= 1920);
        }
        window.findViewById(R.id.mainLayout).findViewWithTag(Product.All).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error purchasing: Billing unavailable", ShadowToast.getTextOfLatestToast());

        nav(activity, R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=main.common.mathlab.pro", rate.getData().toString());
    }

    //region Helpers

    static NewMainActivity start() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle(activity);
        return activity;
    }

    /** Runs what is posted and lays the window out at phone size, so lists make their rows. */
    static void idle(NewMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a window out at phone size. */
    public static void layOut(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Lets time pass; the drawer slides as it would between frames. */
    static void wait(NewMainActivity activity, long millis) {
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10));
            idle(activity);
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /** Taps a drawer item. */
    static void nav(NewMainActivity activity, int id) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(activity);
        activity.findViewById(id).performClick();
        wait(activity, 1000);
    }

    /** The toolbar's menu. */
    static Menu menu(NewMainActivity activity) {
        idle(activity);
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Taps a figure in the list shown and declines the tutorial offered on the first input screen. */
    static Fragment openFigure(NewMainActivity activity, String name) {
        tapRow(activity, top(activity).getView(), name);
        wait(activity, 500);
        View noThanks = top(activity).getView().findViewById(R.id.no_thanks_button);
        if (noThanks != null && noThanks.isShown()) {
            // A tap on the dimmed overlay while the tutorial is only offered is blocked.
            assertTrue(top(activity).getView().findViewById(R.id.tutorial_frame_layout)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
            noThanks.performClick();
            idle(activity);
        }
        return top(activity);
    }

    /** Taps keys of the input screen's keyboard. */
    static void press(NewMainActivity activity, String... keys) {
        for (String key : keys)
            tapRow(activity, top(activity).getView().findViewById(R.id.keyboard_list), key);
        wait(activity, 2000);
    }

    /** The values of the input screen's rows, as they are drawn (the markup of roots as √). */
    static List<String> values(Fragment screen) {
        List<String> result = new ArrayList<>();
        for (Object item : solver(screen).getItemsAt(null)) {
            StringBuilder value = new StringBuilder();
            for (String token : ((Row) item).getTokens()) {
                if (token.equals("<sqrt>"))
                    value.append('√');
                else if (!token.startsWith("<") && !token.equals("|"))
                    value.append(token);
            }
            result.add(value.toString());
        }
        return result;
    }

    static VisualizationView solver(Fragment screen) {
        try {
            Field field = PresentationFragment.class.getDeclaredField("solver");
            field.setAccessible(true);
            return (VisualizationView) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the input screen whose description is text. */
    static View row(Fragment screen, String text) {
        ViewGroup list = (ViewGroup) screen.getView().findViewById(R.id.parameter_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString().equals(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** Picks a value in a list preference of the settings screen, as its dialog does. */
    static void choose(NewMainActivity activity, String key, String value) {
        ListPreference preference = (ListPreference) ((SettingsFragment) top(activity)).findPreference(key);
        if (preference.callChangeListener(value))
            preference.setValue(value);
        idle(activity);
    }

    /** The screen shown: the last added fragment that is not hidden. */
    static Fragment top(NewMainActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment.isAdded() && !fragment.isHidden())
                shown = fragment;
        return shown;
    }

    /** The texts of the visible text views under root. */
    static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), result);
    }

    /** Taps the list row that shows text. */
    static void tapRow(NewMainActivity activity, View root, String text) {
        View view = find(root, text);
        assertTrue("no row " + text + " in " + texts(root), view != null);
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        view.performClick();
        idle(activity);
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    //endregion
}
