// Part of the billing stand-in (see BillingHelper): a completed purchase. The stand-in never
// completes one, so nothing creates it.
package nan.billing.util;

public class Purchase {
    private String sku;

    public String getSku() {
        return sku;
    }
}
