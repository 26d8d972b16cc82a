/*
 * Holds the outcome of one purchase attempt: the product, whether it succeeded and an optional
 * message, all fixed at construction.
 */
package nan.mathstudio.step;

import app.core.Product;

//========================================================
//Result of a purchase
public class ApplicationEntry{
	
	private String message;
	
	private Product type;
	
	/**
	 * Boxed; PurchaseActivity unboxes it in an if, so a null value throws there.
	 */
	private Boolean success;

	public ApplicationEntry(Product type, Boolean success, String message){
		this.type = type;
		this.message = message;	
		this.success = success;
	}
	
	public String getMessage(){
		return message;
	}
	
	public Boolean isSuccess(){
		return success;
	}
	
	public Product getType(){
		return type;
	}
}
