// Stand-in for the store's in-app billing helper, which this build cannot have. It answers "unpaid":
// setup succeeds, the inventory holds nothing, and every purchase fails (billing unavailable).
package nan.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
    /** Response code the stand-in gives every purchase: billing is not available. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static class LicenseException extends Exception {
        public LicenseException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result) throws LicenseException;
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) throws LicenseException {
        checkNotDisposed();
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) throws LicenseException {
        checkNotDisposed();
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws LicenseException {
        checkNotDisposed();
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable"), null);
    }

    /** No purchase flow ever waits for a result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() throws LicenseException {
        if (disposed)
            throw new LicenseException("Billing helper was disposed.");
    }
}
