package nan.mathstudio.step;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.geometry.GeometryFragment;
import main.common.mathlab.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of issue 7, each from the start of the launcher.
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
        drawer.openDrawer(GravityCompat.START);
        idle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Favourites", ((TextView) activity.findViewById(R.id.nav_favourite)).getText().toString());
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.nav_settings)).getText().toString());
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
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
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
