/*
 * A payment screen that buys the single product whose id arrives in the launching intent, records
 * it with PurchaseManager when the purchase succeeds, and finishes. The base PurchaseActivity
 * drives the flow and calls back into startPurchase, onPurchaseSuccess and the two onPurchaseError
 * hooks overridden here. When a purchase fails because the product is already owned, a restore
 * dialog leads to a success dialog whose OK button saves the purchase. Every dialog built here
 * cannot be cancelled, so it stays up until the user presses a button, and each button except the
 * restore dialog's OK ends the activity with finish().
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import unnamed.PurchaseDetails;
import unnamed.PurchaseManager;
import unnamed.PurchaseResult;

public  class PurchaseMainActivity extends PurchaseActivity {

    /**
     * Static, so the id is shared across instances and outlives this activity; it is overwritten
     * by each onCreate.
     */
    public static String  purchaseId;
    PurchaseManager purchaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchaseManager = new PurchaseManager(this);
        // The launching intent must carry extras with a "PurchaseID" string, because getExtras()
        // is used without a null check.
        Bundle bundle = getIntent().getExtras();
        purchaseId = bundle.getString("PurchaseID");
    }

    // callback in case of error in purchase
    @Override
    protected void onPurchaseError() {
        // The title is the application's label, looked up from the label resource in its
        // ApplicationInfo.
        showMessageDialog(
                getResources().getString(getApplicationContext().getApplicationInfo().labelRes),
                "Unable to purchase, please check your Google Play Store settings."
                );
    }

    public void showMessageDialog(String title, String message) {
        // Wrapping the activity in a device-default dialog theme styles the alert without changing
        // the activity's own theme.
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog);
        AlertDialog alert = new AlertDialog.Builder(cw).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Closing the dialog also ends the purchase screen, so an error never leaves the
                // user on an empty activity.
                PurchaseMainActivity.this.finish();
            }
        });
        alert.show();
    }

    // standard process/steps to make in-app purchase
    @Override
    protected void startPurchase() {
        // Uses the id read in onCreate, so onCreate must have run before the base class asks for
        // the purchase.
        purchaseItem(purchaseId);
    }

    @Override
    protected void onPurchaseSuccess(PurchaseResult purchases, PurchaseDetails pr) {
        super.onPurchaseSuccess(purchases, pr);
        // Concatenating with "" turns a null id into the text "null" rather than throwing.
        purchaseManager.savePurchase("" + purchaseId);
        Log.i("PurchaseMainActivitydealWithPurchaseSuccess", "in app is done for:" + purchaseId);
        finish();
    }

    // if "item already owned" restore purchase
    @Override
    protected void onPurchaseError(PurchaseResult purchaseResult) {
        super.onPurchaseError(purchaseResult);
        // The already-owned case is detected only by this substring of the result message; any
        // other message simply closes the screen.
        if(purchaseResult.getMessage().contains("Item Already Owned")) {
            showRestoreDialog("" ,
                    "You have already purchased this. Would you like to get it again for free?");
        } else {
            finish();
        }
    }

    public void showRestoreDialog(String title, String message) {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog);
        AlertDialog alert = new AlertDialog.Builder(cw).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The success dialog is shown before this one is dismissed; the purchase is saved
                // only when the user confirms that second dialog.
                showSuccessDialog(
                        getResources().getString(PurchaseMainActivity.this.getApplicationContext().getApplicationInfo().labelRes),
                        "You have successfully restored the product.",
                        PurchaseMainActivity.this
                );
                dialog.dismiss();
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                PurchaseMainActivity.this.finish();
            }
        });
        alert.show();
    }

    public void showSuccessDialog(String title, String message, final Context context) {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog);
        AlertDialog alert = new AlertDialog.Builder(cw).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A new PurchaseManager is built from the passed context rather than reusing the
                // field; the raw static id is saved without the "" conversion used on success.
                new PurchaseManager(context).savePurchase(purchaseId);
                dialog.dismiss();
                PurchaseMainActivity.this.finish();
            }

        });
        alert.show();
    }

    @Override
    public void onBackPressed() {
        Log.i("PurchaseMainActivity", "back button is clicked");
        super.onBackPressed();
    }

}
