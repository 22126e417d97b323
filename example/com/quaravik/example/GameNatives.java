/*
 * Stands in for the game's C++ half as Robolectric shadows. Each shadowed Jni* native formats its
 * arguments into one line, and print both writes that line out and adds it to the shared received
 * list. Tests clear that list, run frames and then match exact lines from it. JniGetNativeActivity
 * answers with the activity that ShadowGameNativeActivity.onCreate last stored, so it is null
 * until an activity has been created.
 */
package com.quaravik.example;

import android.app.NativeActivity;

import com.quaravik.wwlibandroid.wwActivity;
import com.quaravik.wwlibandroid.wwFacebookUtil;
import com.quaravik.wwlibandroid.wwHttpUtil;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;
import com.quaravik.wwlibandroid.wwPictureUtil;
import com.quaravik.wwlibandroid.wwTwitterUtil;
import com.quaravik.wwlibandroid.wwUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's C++ half as Robolectric shadows: each Jni* native prints what it received and keeps
 * it in {@link #received}.
 */
public class GameNatives {
    /**
     * Synchronized because calls may be recorded on one thread while a test reads the list on
     * another; tests clear it between runs.
     */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    static void print(String call) {
        System.out.println("native " + call);
        received.add(call);
    }

    /**
     * Native code asking for its activity gets whichever activity ran its shadowed onCreate most
     * recently.
     */
    @Implements(wwUtil.class)
    public static class UtilNatives {
        @Implementation
        protected static NativeActivity JniGetNativeActivity() {
            return ShadowGameNativeActivity.running;
        }
    }

    /**
     * Extends the NativeActivity shadow, so the activity's shadow also keeps the onCreate that
     * records running.
     */
    @Implements(wwActivity.class)
    public static class ActivityNatives extends ShadowGameNativeActivity {
        @Implementation
        protected static void JniSetShowingAd(int value, int status) {
            print("JniSetShowingAd " + value + " " + status);
        }
    }

    @Implements(wwHttpUtil.class)
    public static class HttpNatives {
        @Implementation
        protected static void JniHandleHttpComplete(int sessionIndex, String responseText) {
            print("JniHandleHttpComplete " + sessionIndex + " " + responseText);
        }

        @Implementation
        protected static void JniHandleHttpError(int sessionIndex, int statusCode) {
            print("JniHandleHttpError " + sessionIndex + " " + statusCode);
        }

        @Implementation
        protected static void JniHandleDownloadComplete(int sessionIndex, byte[] responseBytes, String responseType) {
            // Only the byte count is printed, so a test can match a fixed line whatever the bytes
            // are.
            print("JniHandleDownloadComplete " + sessionIndex + " " + responseBytes.length + " " + responseType);
        }

        @Implementation
        protected static void JniHandleDownloadError(int sessionIndex, int statusCode) {
            print("JniHandleDownloadError " + sessionIndex + " " + statusCode);
        }
    }

    @Implements(wwTwitterUtil.class)
    public static class TwitterNatives {
        @Implementation
        protected static void JniHandleLoginComplete(boolean success) {
            print("JniHandleLoginComplete " + success);
        }

        @Implementation
        protected static void JniHandlePublishTweetComplete(boolean success) {
            print("JniHandlePublishTweetComplete " + success);
        }
    }

    @Implements(wwInAppPurchaseUtil.class)
    public static class PurchaseNatives {
        @Implementation
        protected static void JniQueryInventoryFinished(boolean success, wwInAppPurchaseUtil.wwProductInfo[] products) {
            StringBuilder line = new StringBuilder("JniQueryInventoryFinished " + success);
            // A null product array prints just the flag; otherwise "true a(owned) b" lists ids in
            // order and marks the ones already purchased.
            for (int i = 0; products != null && i < products.length; i++) {
                line.append(" ").append(products[i].id).append(products[i].hasPurchased ? "(owned)" : "");
            }
            print(line.toString());
        }

        @Implementation
        protected static void JniPurchaseDone(boolean success, String productId) {
            print("JniPurchaseDone " + success + " " + productId);
        }
    }

    @Implements(wwFacebookUtil.class)
    public static class FacebookNatives {
        @Implementation
        protected static void JniReceiveDeeplink(String url) {
            print("JniReceiveDeeplink " + url);
        }
    }

    @Implements(wwPictureUtil.class)
    public static class PictureNatives {
        @Implementation
        protected static void JniHandlePictureComplete(int requestCode, byte[] pictureBytes) {
            // For a 5-byte picture under request 1234567 this prints "JniHandlePictureComplete
            // 1234567 5".
            print("JniHandlePictureComplete " + requestCode + " " + pictureBytes.length);
        }

        @Implementation
        protected static void JniHandlePictureError(int requestCode) {
            print("JniHandlePictureError " + requestCode);
        }
    }
}
