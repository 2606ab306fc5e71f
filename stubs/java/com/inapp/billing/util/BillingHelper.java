// Stand-in for the in-app billing helper (com.inapp.billing.util.BillingHelper, an IabHelper-like
// wrapper of Google Play billing). Billing is never available here: launchPurchaseFlow answers
// the listener at once with a failure (BILLING_UNAVAILABLE, no purchase), so nothing is ever paid.
// Only one purchase flow may run at a time; endAsyncOperation ends a flow left running.
package com.inapp.billing.util;

import android.app.Activity;
import android.content.Context;

public class BillingHelper {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Context context;
    private boolean asyncInProgress;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void endAsyncOperation() {
        asyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        if (asyncInProgress)
            throw new IllegalStateException("Can't start purchase of " + sku + ": another async operation is in progress.");
        asyncInProgress = true;
        try {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        } finally {
            asyncInProgress = false;
        }
    }
}
