// Part of the billing stand-in (see BillingHelper): the owned products; nothing is ever owned.
package nan.billing.util;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }
}
