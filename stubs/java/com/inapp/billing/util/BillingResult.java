// Stand-in for the in-app billing helper's result (com.inapp.billing.util.BillingResult): a
// response code (0 = OK) and its message.
package com.inapp.billing.util;

public class BillingResult {

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public boolean isFailure() {
        return response != 0;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
