/*
 * Holds the outcome of an inventory query built by BillingManager: the owned products, which are
 * null on failure, a success flag and an optional message.
 */
package nan.mathstudio.step;

import java.util.List;

import app.core.Product;

public class InventoryResult {

    private List<Product> products;
    private Boolean success;
    private String message;

    public InventoryResult(List<Product> products, Boolean success, String message){
        this.products = products;
        this.success = success;
        this.message = message;
    }

    public List<Product> getProducts(){
        return this.products;
    }

    public Boolean getSuccess(){
        return this.success;
    }

    public String getMessage(){
        return this.message;
    }
}
