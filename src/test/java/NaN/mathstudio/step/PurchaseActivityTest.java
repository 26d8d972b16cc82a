package nan.mathstudio.step;

import static geometry.presentation.PresentationActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import NaN.label.FixedGridView;
import app.core.AppSettings;
import geometry.presentation.PresentationActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The UriHandler opens the purchase grid; buying through the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void purchaseThroughStandInIsUnpaid() {
        PresentationActivityTest.init();
        ApplicationActivity host = PresentationActivityTest.openGeometry();
        AppSettings.getUriHandler().openUri(host, Uri.parse("market://details?id=x"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        FixedGridView grid = find(activity, FixedGridView.class);
        // no ads, geometry, quadratic function, equations, linear function, vectors
        assertEquals(6, grid.getAdapter().getCount());
        View noAds = (View) grid.getAdapter().getItem(0);
        assertTrue(noAds.isEnabled());
        noAds.performClick();
        assertEquals("Error purchasing: Billing unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(noAds.isEnabled());
    }
}
