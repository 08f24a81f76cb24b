/*
 * Stand-in for the app store's billing service, which can't be had here: every purchase answers
 * unpaid.
 */
package com.android.vending.billing;

import android.content.Context;

public class PlayBilling {
    public interface OnPurchaseListener {
        void onPurchaseFinished(String sku, boolean isPaid);
    }

    public PlayBilling(Context context) {
    }

    public void purchase(String sku, OnPurchaseListener listener) {
        listener.onPurchaseFinished(sku, isPaid(sku));
    }

    protected boolean isPaid(String sku) {
        return false;
    }
}
