// Stand-in for the in-app billing helper's Purchase (com.inapp.billing.util.Purchase): the item
// (sku) bought. Nothing here ever makes one.
package com.inapp.billing.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
