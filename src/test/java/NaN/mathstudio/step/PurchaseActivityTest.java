package nan.mathstudio.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import NaN.calc.PaintFactory;
import NaN.label.FixedGridView;
import app.core.AppSettings;
import app.tutorial.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The UriHandler opens the purchase grid; buying through the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void purchaseThroughStandInIsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), new StepAppConfig());
        PaintFactory.setDisplayMetrics(app.getResources().getDisplayMetrics());

        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        AppSettings.getUriHandler().openUri(host, Uri.parse("market://details?id=x"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        FixedGridView grid = findGrid(activity.getWindow().getDecorView());
        // no ads, geometry, quadratic function, equations, linear function, vectors
        assertEquals(6, grid.getAdapter().getCount());
        View noAds = (View) grid.getAdapter().getItem(0);
        assertTrue(noAds.isEnabled());
        noAds.performClick();
        assertEquals("Error purchasing: Billing unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(noAds.isEnabled());
    }

    private static FixedGridView findGrid(View view) {
        if (view instanceof FixedGridView) return (FixedGridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FixedGridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
