// Part of the billing stand-in (see BillingHelper): the outcome of a billing call, a response code
// (0 = OK) and a message.
package nan.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
