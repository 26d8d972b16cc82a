/*
 * Abstract contract for checking purchases per Product, premium status and a product id.
 */
package app.core;

public abstract class BillingProvider {
	public abstract Boolean isPurchased(Product product);

	public abstract Boolean hasPremium();

	public abstract String getProductId();
}
