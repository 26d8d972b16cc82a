/*
 * Build settings for this app variant, plus the billing checks that decide what is unlocked. The
 * static purchasedProducts list is set from the inventory through setPurchasedProducts and is
 * shared by the static helpers and by the hasPremium and isPurchased overrides of BillingProvider.
 * primaryProduct selects the package name and icon.
 */
package nan.mathstudio.step;

import java.util.List;

import app.core.BillingProvider;
import app.core.Product;
import main.common.mathlab.pro.R;
import nan.app.ScreenType;

public class StepAppConfig extends BillingProvider {

    //TODO: Choose your application!
    public final static ScreenType category = ScreenType.Geometry;
    public final static Product primaryProduct = Product.GeometrySolver;
    /**
     * While true, isPurchased returns true for every product before any purchase state is read.
     */
    public final static Boolean allProductsFree = true;
    public final static Boolean trialEnabled = true;

    public final static Boolean legacyMode = false;

    public static int launchCount = 0;

    /**
     * Null until setPurchasedProducts runs. The caller's list is stored as given, so
     * addPurchasedProduct changes that same list.
     */
    private static List<Product> purchasedProducts = null;

    private static Boolean proUnlocked = false;

    public static void setPurchasedProducts(List<Product> activeProducts){
        purchasedProducts = activeProducts;
    }

    public static Boolean hasPurchasedProducts(){
        if(purchasedProducts == null)
            return false;

        return true;
    }

    public static String getPackageName(){
        if(primaryProduct == Product.All)
            return "nan.mathstudio";
        return "main.common.mathlab.pro";
    }

    @Override
    public String getProductId() {
        return "Math Step by Step";
    }

    @Override
    public Boolean hasPremium(){

        // Returns true while no list is stored, and false once the list holds All or Ads.
        if(purchasedProducts == null)
            return true;

        if(purchasedProducts.contains(Product.All))
            return false;

        if(purchasedProducts.contains(Product.Ads))
            return false;

        return true;
    }
    @Override
    public Boolean isPurchased(Product product){

        if(allProductsFree)
            return true;

        // Algebra and Sequences are unlocked whatever has been purchased.
        if(product == Product.Algebra)
            return true;

        if(product == Product.Sequences)
            return true;

        if(purchasedProducts == null)
            return false;

        if(purchasedProducts.contains(Product.All))
            return true;

        // A product counts as owned when All or that product is in the stored list.
        if(purchasedProducts.contains(product))
            return true;

        return false;
    }

    public static void addPurchasedProduct(Product product){

        // Adds only to a list that is already stored and skips duplicates, so before
        // setPurchasedProducts it does nothing.
        if(purchasedProducts != null && !purchasedProducts.contains(product))
            purchasedProducts.add(product);
    }

    public static void unlockPro(){
        proUnlocked = true;
    }

    public static int getIconResource(){
        if(primaryProduct == Product.All)
            return  main.common.mathlab.pro.R.drawable.web_hi_res_512;

        return R.drawable.geometry_web;
    }
}
