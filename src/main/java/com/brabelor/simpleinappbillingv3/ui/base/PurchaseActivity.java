package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import billingstandin.BillingStandIn;
import unnamed.PurchaseDetails;
import unnamed.PurchaseResult;

/**
 * Base of a screen that buys one product. startPurchase runs once the billing service is reached,
 * after onCreate has returned, so a subclass can read its extras after super.onCreate.
 */
public abstract class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startPurchase();
                }
            }
        });
    }

    protected abstract void startPurchase();

    // The purchase could not be made (nothing was paid).
    protected abstract void onPurchaseError();

    /**
     * A completed purchase goes to onPurchaseSuccess. The store's "already owned" answer goes to
     * onPurchaseError(PurchaseResult), so the subclass can restore the item; any other failure to
     * onPurchaseError().
     */
    protected void purchaseItem(String productId) {
        PurchaseResult result = BillingStandIn.purchase(productId);
        if (result.isSuccess()) {
            onPurchaseSuccess(result, result.getDetails());
        } else if (result.getResponse() == PurchaseResult.ITEM_ALREADY_OWNED) {
            onPurchaseError(result);
        } else {
            Log.i("PurchaseActivity", "purchase failed: " + result.getMessage());
            onPurchaseError();
        }
    }

    protected void onPurchaseSuccess(PurchaseResult result, PurchaseDetails details) {
        Log.i("PurchaseActivity", "purchased " + details.getProductId());
    }

    protected void onPurchaseError(PurchaseResult result) {
        Log.i("PurchaseActivity", "purchase error " + result.getResponse() + ": " + result.getMessage());
    }
}
