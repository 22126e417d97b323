/*
 * Static facade through which native code drives in-app purchases. Every call forwards to one
 * lazily created wwIAP. The Google Play implementation is used when
 * wwActivity.GooglePlayIAPEnabled() is true at first use, and the base wwIAP otherwise. Startup,
 * LoadStore and StartPurchase are posted to the UI thread. setPublicKey, Shutdown and
 * OnActivityResult run on the caller's thread. Results reach native code through the two native
 * methods.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Intent;

import com.quaravik.wwlibandroid.iap.wwIAP;
import com.quaravik.wwlibandroid.iap.wwIAPGooglePlay;

public class wwInAppPurchaseUtil {

    public static final int REQUEST_PURCHASE = 1234590;

    // Product and info structs to be passed back and forth to Native code using JNI
    public static class wwProductIndex {
        public String id;
        public boolean isConsumable;
    }
    public static class wwProductInfo {
        public String id;
        public String title;
        public String description;
        public String price;
        public String currency;
        public boolean hasPurchased;
    }

    // JNI methods to report back the result
    public static native void JniQueryInventoryFinished(boolean success, wwProductInfo[] products);
    /**
     * Implemented on the native side and invoked by the implementation to report a purchase
     * outcome for productId.
     */
    public static native void JniPurchaseDone(boolean success, String productId);

    private static wwIAP m_IAPImp = null;
    /**
     * The implementation is chosen on the first call and then kept for the life of the process.
     * Changing the Google Play setting later has no effect.
     */
    private static wwIAP getIAPImp() {
        if (m_IAPImp==null) {
            if (wwActivity.GooglePlayIAPEnabled()) {
                m_IAPImp = new wwIAPGooglePlay();
            }
            else {
                m_IAPImp = new wwIAP();
            }
        }
        return m_IAPImp;
    }

    public static void setPublicKey(String publicKey)
    {
        getIAPImp().setPublicKey(publicKey);
    }

    /**
     * runOnUiThread runs the task at once on the UI thread and otherwise queues it. From other
     * threads, this returns before Startup has run.
     */
    public static void Startup(final NativeActivity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getIAPImp().Startup(activity);
            }
        });
    }


    public static void Shutdown() {
        getIAPImp().Shutdown();
    }


    public static void LoadStore(final NativeActivity activity, final wwProductIndex[] productIds) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getIAPImp().LoadStore(activity, productIds);
            }
        });
    }


    public static void StartPurchase(final NativeActivity activity, final String productId) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getIAPImp().StartPurchase(activity, productId);
            }
        });
    }


    /**
     * Called directly on the caller's thread, unlike the purchase and store calls.
     */
    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        getIAPImp().OnActivityResult(requestCode, resultCode, data);
    }
}
