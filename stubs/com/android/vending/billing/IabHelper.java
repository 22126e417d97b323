// Stand-in for the in-app billing helper and Google Play's store side (catalogue, ownership); purchases are never paid; not the real SDK.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int OK = 0;
    private static final int ERROR = 6;

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
    private static final Set<String> owned = new LinkedHashSet<String>();

    private boolean debug;
    private boolean setupDone;
    private int purchaseRequestCode;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static void addProduct(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    public static void markOwned(String sku) {
        owned.add(sku);
    }

    /**
     * Ignores the context and key in this stub; the billing helper keeps them and uses the key to
     * verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        log("setup done");
        // Reports success at once, on the caller's thread, in this stub; the billing helper first
        // binds to the Play billing service and reports when that connection is made.
        listener.onIabSetupFinished(new IabResult(OK, "setup successful"));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void dispose() {
        setupDone = false;
        purchaseListener = null;
        log("disposed");
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        if (!setupDone) {
            listener.onQueryInventoryFinished(new IabResult(ERROR, "billing helper is not set up"), null);
            return;
        }
        List<SkuDetails> skus = new ArrayList<SkuDetails>();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (catalogue.containsKey(sku)) {
                    skus.add(catalogue.get(sku));
                }
            }
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (String sku : owned) {
            purchases.add(new Purchase(sku));
        }
        log("inventory: " + skus + " owned " + purchases);
        listener.onQueryInventoryFinished(new IabResult(OK, "inventory refreshed"), new Inventory(skus, purchases));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new IabResult(OK, "consumed " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(ERROR, purchase.getSku() + " is not owned"));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(ERROR, "billing helper is not set up"), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        log("purchase flow for " + sku + " (payload " + extraData + ")");
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        log("purchase of " + purchaseSku + " ended with result code " + resultCode);
        // Every purchase fails in this stub whatever the result code; the billing helper reads the
        // purchase data from the returned Intent and can report success.
        listener.onIabPurchaseFinished(new IabResult(ERROR, "purchase of " + purchaseSku + " not paid"), null);
        return true;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
