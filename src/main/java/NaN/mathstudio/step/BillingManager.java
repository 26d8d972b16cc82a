/*
 * Wraps a BillingHelper behind one shared instance so screens can learn which products the user
 * owns and start purchases, with outcomes reported through InventoryListener and PurchaseListener.
 * getInstance creates the shared object. initialize builds the helper, runs its asynchronous setup
 * and then queries the inventory. purchase builds and sets up the helper itself when none exists,
 * then launches the purchase flow, which ends in purchaseFinishedListener once the hosting
 * activity forwards its result to handleActivityResult. dispose releases the helper but keeps the
 * instance, while destroy also drops the instance so the next getInstance builds a fresh one.
 */
package nan.mathstudio.step;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.core.Product;
import nan.billing.util.BillingHelper;
import nan.billing.util.IabResult;
import nan.billing.util.Inventory;
import nan.billing.util.Purchase;

public class BillingManager {
    /**
     * Null until initialize or purchase creates it, and null again after dispose or destroy. Each
     * callback checks it first, so a result arriving after disposal is reported as an
     * initialization error and the helper is not touched.
     */
    private BillingHelper billingHelper;

    /**
     * Last activity passed to getInstance on first creation, to initialize or to purchase.
     */
    private Activity activity;

    /**
     * initialize stores this only when it creates the helper, so a second initialize keeps the
     * first caller's listener.
     */
    private InventoryListener inventoryListener;
    /**
     * Replaced on every purchase call, so only the latest caller receives a result, even one that
     * belongs to an earlier pending purchase.
     */
    private PurchaseListener purchaseListener;


    /**
     * Passed to launchPurchaseFlow by both branches of purchase, and turns the helper's outcome
     * into exactly one ApplicationEntry for the current purchaseListener, provided one is set.
     */
    private BillingHelper.OnIabPurchaseFinishedListener purchaseFinishedListener
             = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (billingHelper == null) {
                if(purchaseListener != null)
                    purchaseListener.onPurchaseResult(new ApplicationEntry(null, false, "Error during in-app billing initialization"));

                return;
            }

            // This response code gets an unsuccessful entry with a null message, unlike the other
            // failures, which carry text.
            if(result.getResponse() == -1005)
            {
                if(purchaseListener != null)
                    purchaseListener.onPurchaseResult(new ApplicationEntry(null, false, null));
                return;
            }

            // Any other failure passes on the helper's message after the "Error purchasing: "
            // prefix.
            if (!result.isSuccess()) {
                if(purchaseListener != null)
                    purchaseListener.onPurchaseResult(new ApplicationEntry(null, false, "Error purchasing: " + result.getMessage()));
                return;
            }

            // With no purchase listener a successful purchase is dropped here without being
            // recorded.
            if(purchaseListener != null) {

                // The returned SKU is mapped back to a Product constant by product id; an unknown
                // SKU yields a failed entry with a null product.
                Product retrivedProduct = findProductByKey(purchase.getSku());
                if (retrivedProduct == null) {
                    purchaseListener.onPurchaseResult(new ApplicationEntry(retrivedProduct, false, "Error: No such product!"));
                    return;
                }

                purchaseListener.onPurchaseResult(new ApplicationEntry(retrivedProduct,true, "Thank you!"));
            }
        }
    };

    /**
     * Releases only the helper, so a later initialize or purchase on the same instance builds a
     * new one. Before the first getInstance it does nothing.
     */
    public static void dispose() throws BillingHelper.LicenseException {
        BillingManager instance = billingManager;

        if(instance != null)
            instance.disposeHelper();
    }

    /**
     * True from the first getInstance until destroy; dispose leaves it true.
     */
    public static boolean isCreated(){
        return billingManager != null;
    }

    /**
     * Nulling the field after dispose is what makes initialize and purchase build a new helper
     * next time.
     */
    private void disposeHelper() throws BillingHelper.LicenseException {
        if(billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BillingManager(){

    }

    //region Public Members

    public static void destroy() throws BillingHelper.LicenseException {
        // Unlike dispose, this also clears the shared reference, so the next getInstance returns a
        // new object with no listeners.
        BillingManager instance = billingManager;

        if(instance != null) {
            instance.disposeHelper();
            billingManager = null;
        }
    }

    /**
     * Creates the shared instance lazily. The activity argument is stored only on that first call;
     * later calls return the existing object unchanged.
     */
    public static BillingManager getInstance(Activity context){
        BillingManager instance = billingManager;

        if(instance == null)
        {
            instance = new BillingManager();
            instance.activity = context;
            billingManager = instance;
        }

        return instance;
    }

    public void initialize(Activity context, final InventoryListener inventoryListener) throws BillingHelper.LicenseException {

        // The activity is updated before the early return, so a repeated call still records the
        // newest activity.
        this.activity = context;
        // A repeated call returns here without a new inventory query, and its listener is never
        // called.
        if(billingHelper != null) {
            //We are already initialized
            return;
        }

        this.inventoryListener = inventoryListener;

        billingHelper = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously. Only on success does it chain into queryInventoryAsync,
        // whose callback delivers the product list; both failure paths send the same message.
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) throws BillingHelper.LicenseException {

                if (billingHelper == null) {
                    if(BillingManager.this.inventoryListener != null)
                        BillingManager.this.inventoryListener.onInventoryLoaded(new InventoryResult(null, false, "Error during in-app billing initialization"));

                    return;
                }

                if (!result.isSuccess()) {
                    if(BillingManager.this.inventoryListener != null)
                        BillingManager.this.inventoryListener.onInventoryLoaded(new InventoryResult(null, false, "Error during in-app billing initialization"));
                    return;
                }

                billingHelper.queryInventoryAsync(createInventoryListener());
            }
        });
    }

    public void purchase(final Activity context, final Product product, final PurchaseListener purchaseListener) throws BillingHelper.LicenseException {

        // The listener and activity are stored before setup, so the setup callback reads the
        // values from this call.
        this.purchaseListener = purchaseListener;
        this.activity = context;
        // Without a helper the launch waits for setup to succeed inside its callback; with one,
        // the else branch launches at once.
        if(billingHelper == null) {
            billingHelper = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) throws BillingHelper.LicenseException {

                    if (billingHelper == null) {
                        if(BillingManager.this.purchaseListener != null)
                            BillingManager.this.purchaseListener.onPurchaseResult(new ApplicationEntry(null, false, "Error during in-app billing initialization"));

                        return;
                    }

                    if (!result.isSuccess()) {
                        if(BillingManager.this.purchaseListener != null)
                            BillingManager.this.purchaseListener.onPurchaseResult(new ApplicationEntry(null, false, "Error during in-app billing initialization"));

                        return;
                    }

                    // The payload appends the enum ordinal to the product id, for example id "x"
                    // with ordinal 2 gives "x2"; the else branch builds the same string.
                    String payload = product.getProductId() + product.ordinal();
                    billingHelper.launchPurchaseFlow(context, product.getProductId(), 666, purchaseFinishedListener, payload);
                }
            });
        }
        else
        {
            String payload = product.getProductId() + product.ordinal();
            billingHelper.launchPurchaseFlow(context, product.getProductId(), 666, purchaseFinishedListener, payload);
        }
    }

    //endregion

    //region Private Members

    private Product findProductByKey(String productKey){
        // Linear scan over all Product constants that returns the first with an equal id. It
        // returns null when none match, which includes a null key, because equals(null) is false.
        for(Product product : Product.values()) {
            if(product.getProductId().equals(productKey))
                return product;
        }
        return null;
    }

    /**
     * Shared instance behind getInstance, cleared only by destroy.
     */
    private static BillingManager billingManager = null;

    //endregion

    //region Public Members

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        // Without a helper nothing is forwarded and false is returned.
        if(billingHelper != null)
            return billingHelper.handleActivityResult(requestCode, resultCode, data);

        return false;
    }

    //endregion

    //region Listeners

    private BillingHelper.OnQueryInventoryFinishedListener createInventoryListener(){
         // Builds the inventory callback. Owning All short-circuits, so the list holds only All.
         // Otherwise six products are checked in a fixed order, and the result reports success
         // even when the list is empty.
         return new BillingHelper.OnQueryInventoryFinishedListener() {
             @Override
             public void onQueryInventoryFinished(IabResult result,
                                                  Inventory inventory) {

                 if (billingHelper == null) {
                     if(inventoryListener != null)
                         inventoryListener.onInventoryLoaded(new InventoryResult(null, false, "Error during in-app billing initialization"));

                     return;
                 }

                 if (!result.isSuccess()) {
                     if(inventoryListener != null)
                         inventoryListener.onInventoryLoaded(new InventoryResult(null, false, "Error during in-app billing initialization"));

                     return;
                 }

                 List<Product> activeProducts = new ArrayList<>();

                 // Once All is found, the individual products are not checked.
                 if(Boolean.valueOf(inventory.hasPurchase(Product.All.getProductId()))){
                     activeProducts.add(Product.All);
                     if(inventoryListener != null)
                         inventoryListener.onInventoryLoaded(new InventoryResult(activeProducts, true, null));

                     return;
                 }

                 // Sequences, CircleEquation and Algebra are never queried here, so they cannot
                 // appear in the list.
                 if(Boolean.valueOf(inventory.hasPurchase(Product.GeometrySolver.getProductId())))
                     activeProducts.add(Product.GeometrySolver);

                 if(Boolean.valueOf(inventory.hasPurchase(Product.Ads.getProductId())))
                     activeProducts.add(Product.Ads);

                 if(Boolean.valueOf(inventory.hasPurchase(Product.QuadraticFunction.getProductId())))
                     activeProducts.add(Product.QuadraticFunction);

                 if(Boolean.valueOf(inventory.hasPurchase(Product.LinearFunction.getProductId())))
                     activeProducts.add(Product.LinearFunction);

                 if(Boolean.valueOf(inventory.hasPurchase(Product.Equations.getProductId())))
                     activeProducts.add(Product.Equations);

                 if(Boolean.valueOf(inventory.hasPurchase(Product.AnalyticGeometry.getProductId())))
                     activeProducts.add(Product.AnalyticGeometry);

                 if(inventoryListener != null)
                     inventoryListener.onInventoryLoaded(new InventoryResult(activeProducts, true, null));
            }
        };
    }

    //endregion

    //Interfaces

    public interface InventoryListener{
        /**
         * Called at most once for each initialize that creates the helper. On failure the products
         * are null.
         */
        void onInventoryLoaded(InventoryResult result);
    }

    /**
     * Called once per launched purchase. Success is reported only when the purchased SKU matches a
     * Product.
     */
    public interface PurchaseListener{
        void onPurchaseResult(ApplicationEntry result);
    }
}
